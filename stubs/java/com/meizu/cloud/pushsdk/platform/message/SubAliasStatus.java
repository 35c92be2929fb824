// Plain stand-in for the Meizu Flyme push SDK (not served): a status that Flyme reports; nothing
// here changes it, so none is ever sent.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
