package com.youzan.canyin.business.pay;

public final class BuildConfig {
}
