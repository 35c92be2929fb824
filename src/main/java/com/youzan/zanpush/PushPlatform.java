package com.youzan.zanpush;

/**
 * The push services, by the name that tags their messages and tokens.
 */
public enum PushPlatform {
    HUAWEI("huawei"),
    /**
     * The names differ from the constant names: MI is tagged "xiaomi" and FLYME "flyme".
     */
    MI("xiaomi"),
    FLYME("flyme"),
    GETUI("getui");

    private final String name;

    PushPlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
