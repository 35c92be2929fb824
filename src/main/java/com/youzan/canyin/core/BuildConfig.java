package com.youzan.canyin.core;

public final class BuildConfig {
}
