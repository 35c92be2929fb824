// Plain stand-in for the maker's unserved com.youzan.showad ad service, which is not rebuilt: no ad
// is ever available, so a started request tells the listener onEmpty, then onFinish, and show()
// only finishes.
package com.youzan.showad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.youzan.showad.listener.AdListener;
import com.youzan.showad.model.AnimatorType;

import java.util.Map;

public class AdManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private long delay;

    public AdManager(Activity activity) {
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setDisplayDuration(long displayDuration) {
    }

    public void setAnimationDuration(long animationDuration) {
    }

    public void setDebug(Boolean debug) {
    }

    public void setAnimatorType(AnimatorType type) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public Request request() {
        return new Request();
    }

    /** With no ad to show, the ad flow ends. */
    public void show(boolean show, String imageUrl) {
        finish();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void finish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /** An ad request; start() answers, after the set delay, that there is no ad. */
    public class Request {
        public Request url(String url) {
            return this;
        }

        public Request params(Map<String, String> params) {
            return this;
        }

        public Request into(ImageView imageView) {
            return this;
        }

        public Request method(String method) {
            return this;
        }

        public void start() {
            handler.postDelayed(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    if (listener != null) {
                        listener.onEmpty(null);
                    }
                    finish();
                }
            }, delay);
        }
    }
}
