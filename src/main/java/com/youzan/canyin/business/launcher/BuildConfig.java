package com.youzan.canyin.business.launcher;

public final class BuildConfig {
}
