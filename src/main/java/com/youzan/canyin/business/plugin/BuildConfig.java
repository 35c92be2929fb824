package com.youzan.canyin.business.plugin;

public final class BuildConfig {
}
