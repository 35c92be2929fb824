package com.youzan.benedict.push;

/**
 * Names the route a push token request took, each with a readable description.
 */
public enum PushTokenSetType {
    ACCESS_TOKEN("access token"),
    SIGN("sign");


    public String description;

    PushTokenSetType(String description) {
        this.description = description;
    }
}
