package com.youzan.canyin.business.statistics;

public final class BuildConfig {
}
