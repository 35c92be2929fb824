package com.youzan.canyin.business.asset;

public final class BuildConfig {
}
