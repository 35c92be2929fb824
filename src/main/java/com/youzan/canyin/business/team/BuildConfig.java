package com.youzan.canyin.business.team;

public final class BuildConfig {
}
