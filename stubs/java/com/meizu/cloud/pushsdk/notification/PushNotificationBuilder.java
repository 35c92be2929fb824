// Plain stand-in for the Meizu Flyme push SDK (not served): how Flyme shows a notification message;
// the default style (nothing to set).
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
