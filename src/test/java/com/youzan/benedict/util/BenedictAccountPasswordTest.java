/*
 * Checks BenedictAccountPassword.isPasswordInvalid, which returns true for a password to refuse,
 * against one accepted value and five refused ones.
 */
package com.youzan.benedict.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The password rule that sign-up and change-password check before they reach the server. */
@RunWith(RobolectricTestRunner.class)
public class BenedictAccountPasswordTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void passwordNeedsLettersAndDigitsWithinTheLengthLimits() {
        // Cases: eight mixed characters pass; seven (abc1234) and twenty-one (8+8+5 letters and
        // digits) are refused by length; letters only, digits only, and a trailing non-ASCII word
        // are refused by content.
        assertFalse(BenedictAccountPassword.isPasswordInvalid(context, "abcd1234"));
        assertTrue(BenedictAccountPassword.isPasswordInvalid(context, "abc1234"));
        assertTrue(BenedictAccountPassword.isPasswordInvalid(context, "abcdefgh12345678ijklm"));
        assertTrue(BenedictAccountPassword.isPasswordInvalid(context, "abcdefgh"));
        assertTrue(BenedictAccountPassword.isPasswordInvalid(context, "12345678"));
        assertTrue(BenedictAccountPassword.isPasswordInvalid(context, "abcd1234密码"));
    }
}
