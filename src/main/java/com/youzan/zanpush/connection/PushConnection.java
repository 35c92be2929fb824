package com.youzan.zanpush.connection;

import android.content.Context;

import rx.Observable;

/**
 * The connection to one push service: registering emits the token, "prefix" + the service's id
 * [+ suffix], once the service has given it.
 */
public abstract class PushConnection {

    /**
     * The emitted token has the same form getRegistrationId gives, "prefix" plus id, with the
     * optional suffix.
     */
    public abstract Observable<String> observeRegistration(Context context);

    public abstract void unregister(Context context);

    /**
     * The token, "" while the service has given no id.
     */
    public abstract String getRegistrationId(Context context);
}
