package com.unionpay.cloudpos;

/** Timeouts of the listening operations are in milliseconds; -1 waits without a limit. */
public interface TimeConstants {
}
