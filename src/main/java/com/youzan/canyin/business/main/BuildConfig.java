package com.youzan.canyin.business.main;

public final class BuildConfig {
}
