package com.youzan.canyin.common;

public final class BuildConfig {
}
