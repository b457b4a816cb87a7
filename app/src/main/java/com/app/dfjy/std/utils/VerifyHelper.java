package com.app.dfjy.std.utils;

import com.app.dfjy.std.apiurl.Conts;

/**
 * Input checks for the sign-in forms, by the patterns in Conts.
 */
public class VerifyHelper {

    /** A mainland mobile number, Conts.REGEX_PHONE_NUMBER. */
    public static boolean checkMobileNumber1(String mobile) {
        return mobile != null && mobile.matches(Conts.REGEX_PHONE_NUMBER);
    }

    /** An SMS verification code: exactly six digits, Conts.REGEX_6_NUMBER. */
    public static boolean checkVerifyPassWord(String code) {
        return code != null && code.matches(Conts.REGEX_6_NUMBER);
    }
}
