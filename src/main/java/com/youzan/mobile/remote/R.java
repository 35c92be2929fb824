package com.youzan.mobile.remote;

public final class R {
    public static final class string {
        public static final int app_name = 2131296408;
        public static final int zan_remote_request_failed = 2131298685;
    }
}
