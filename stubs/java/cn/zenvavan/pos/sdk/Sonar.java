/*
 * Stand-in for the Weipos SDK's sound-wave modem type (a vendor SDK that no registry serves); the
 * members are those that impl.SonarImp implements.
 */
package cn.zenvavan.pos.sdk;

public interface Sonar {
    interface OnReceiveListener {
        void onReceive(byte[] data);
    }

    void setOnReceiveListener(OnReceiveListener listener);

    void send(byte[] data);

    void init(int mode);

    void pause();

    void resume();

    void release();

    void destory();
}
