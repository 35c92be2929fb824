package com.youzan.canyin.business.orders;

public final class BuildConfig {
}
