// Stand-in for Aliyun HTTPDNS's internal error type q (com.alibaba.sdk.android.httpdns.k): an error with a message.
package com.alibaba.sdk.android.httpdns.k;

public class q extends Exception {

    public q(String message) {
        super(message);
    }
}
