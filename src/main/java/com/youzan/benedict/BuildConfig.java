package com.youzan.benedict;

public final class BuildConfig {
}
