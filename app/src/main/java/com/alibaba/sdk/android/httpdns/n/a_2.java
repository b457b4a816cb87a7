/*
 * Holds shared constants: a null int array, an empty String array, an empty map, an HTTPDNSResult
 * built from those empty values with both flags false, and two prebuilt error objects with fixed
 * messages.
 */
package com.alibaba.sdk.android.httpdns.n;

import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.k.q;

import java.util.HashMap;

public class a_2 {

    public static final int[] a = null;

    public static final String[] a_6 = new String[0];
    public static final HashMap<String, String> a_7 = new HashMap<String, String>();

    public static final HTTPDNSResult a_8 = new HTTPDNSResult("",
                                                              a_6,
                                                              a_6,
                                                              a_7,
                                                              false,
                                                              false);

    public static final q a_9 = new q("sniff too often");
    /**
     * Built once when the class loads, so its stack trace records class initialization, not the
     * place where it is later used.
     */
    public static final Exception a_10 = new Exception("region not match");
}
