/*
 * Listener for the whole app moving between foreground and background.
 */
package com.youzan.canyin.core.app;

/**
 * @see AppLifecycleManager
 */
public interface AppLifecycleCallbacks {
    void onEnterForeground();

    void onEnterBackground();
}
