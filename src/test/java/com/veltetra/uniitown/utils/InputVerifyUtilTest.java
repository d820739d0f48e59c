/*
 * Checks the phone rule on three cases: eleven digits starting 13 pass, ten digits fail, and a
 * second digit of 2 fails.
 */
package com.veltetra.uniitown.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phone-number rule that registration and the address forms rest on. */
public class InputVerifyUtilTest {
    @Test
    public void acceptsAMobileNumberAndRefusesOthers() {
        assertTrue(InputVerifyUtil.verifyPhoneno("13812345678"));
        assertFalse(InputVerifyUtil.verifyPhoneno("1381234567"));
        assertFalse(InputVerifyUtil.verifyPhoneno("12812345678"));
    }
}
