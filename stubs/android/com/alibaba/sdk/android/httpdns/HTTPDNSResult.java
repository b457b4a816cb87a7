// Stand-in for Aliyun HTTPDNS's HTTPDNSResult (com.alibaba.sdk.android.httpdns): the addresses found for a host.
package com.alibaba.sdk.android.httpdns;

import java.util.HashMap;

/**
 * The SDK class has getters such as getIps; this stub has none.
 */
public class HTTPDNSResult {

    private final String host;
    private final String[] ips;
    private final String[] ipv6s;
    private final HashMap<String, String> extras;
    private final boolean expired;
    private final boolean fromDB;

    public HTTPDNSResult(String host, String[] ips, String[] ipv6s, HashMap<String, String> extras, boolean expired,
                         boolean fromDB) {
        this.host = host;
        this.ips = ips;
        this.ipv6s = ipv6s;
        this.extras = extras;
        this.expired = expired;
        this.fromDB = fromDB;
    }
}
