/*
 * Base subscriber that turns request failures into user feedback. For an ErrorResponseException,
 * onError shows the server's message in a short toast. A YodaRetrofitException goes to the app
 * tracker, and any other error shows a generic failure string. IllegalStateException is ignored.
 * An exception raised while reporting is caught and printed, so onError itself does not throw.
 * onCompleted and handleError do nothing here.
 */
package com.youzan.canyin.core.remote.rx.subscriber;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.widget.Toast;

import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.remote.core.YodaRetrofitException;
import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;

public abstract class ToastSubscriber<T> extends BaseSubscriber<T>{
    public ToastSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCompleted() {

    }

    @CallSuper
    @Override
    public void onError(Throwable e) {
        try{
            if(!(e instanceof IllegalStateException)){
                if(e instanceof ErrorResponseException){
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }else if(e instanceof YodaRetrofitException){
                    BaseApplication.instance().getAppTracker().trackException((YodaRetrofitException) e);
                }else {
                    Toast.makeText(getContext(), R.string.zan_remote_request_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void handleError(ErrorResponseException e) {

    }
}
