/*
 * Plain JUnit checks, without Robolectric, of RegexValidateUtil's mobile number and email
 * validators, using accepted and rejected samples.
 */
package com.eltavel.fitup.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The phone check of the SMS login and of feedback, and the e-mail check of feedback.
 */
public class RegexValidateUtilTest {

    @Test
    public void phoneMustBeAnElevenDigitMobileNumber() {
        assertTrue(RegexValidateUtil.checkMobileNumber("13812345678"));
        assertTrue(RegexValidateUtil.checkMobileNumber("19912345678"));
        // A second digit of 2 is rejected while 3 and 9 pass, and only the bare 11 digits count: a
        // country prefix or spaces fail.
        assertFalse(RegexValidateUtil.checkMobileNumber("12812345678"));
        assertFalse(RegexValidateUtil.checkMobileNumber("1381234567"));
        assertFalse(RegexValidateUtil.checkMobileNumber("+8613812345678"));
        assertFalse(RegexValidateUtil.checkMobileNumber("138 1234 5678"));
        // Null gives false instead of throwing.
        assertFalse(RegexValidateUtil.checkMobileNumber(null));
    }

    @Test
    public void emailNeedsNameDomainAndTopLevel() {
        assertTrue(RegexValidateUtil.checkEmail("ann.lee+fit@mail.example.com"));
        // A domain without a dot-separated top-level part is rejected, as is a missing name before
        // the @.
        assertFalse(RegexValidateUtil.checkEmail("ann@example"));
        assertFalse(RegexValidateUtil.checkEmail("ann lee@example.com"));
        assertFalse(RegexValidateUtil.checkEmail("@example.com"));
        assertFalse(RegexValidateUtil.checkEmail(""));
    }
}
