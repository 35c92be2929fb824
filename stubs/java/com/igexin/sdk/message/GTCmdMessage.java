// Plain stand-in for the Getui push SDK (not served): the result of a command (tags, alias); the
// app sends none, so none is ever delivered.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
}
