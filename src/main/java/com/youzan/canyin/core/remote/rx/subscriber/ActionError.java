package com.youzan.canyin.core.remote.rx.subscriber;

import android.util.Log;

import com.youzan.canyin.core.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.functions.Action1;

/**
 * RxJava error action whose behaviour depends on level, from 0 to 3.
 */
public class ActionError implements Action1<Throwable> {

    @Retention(RetentionPolicy.SOURCE)
    @interface  Type{}

    private final int level;
    public ActionError() {
        this(0);
    }

    public ActionError(int level){
        this.level = level;
    }

    @Override
    public void call(Throwable throwable) {
        handleError(throwable);
    }

    /**
     * Level 0 and unknown levels ignore the error. Level 1 logs only when LogUtil.isDebug() is true.
     * Level 2 prints the stack trace and then falls through to level 3's return. Level 3 does
     * nothing.
     */
    public void handleError(Throwable throwable){
        switch (level){
            case 0:
                return;
            case 1:
                if (LogUtil.isDebug())
                    Log.e("ActionError","RxJava action on error",throwable);
                return;
            case 2:
                throwable.printStackTrace();
            case 3:
                return;

        }
    }

    /**
     * The default is level 0, which swallows errors silently.
     */
    public static ActionError getDefault() {
        return forLevel(0);
    }

    public static ActionError forLevel(@Type int level) {
        return new ActionError(level);
    }
}
