/*
 * Resolves a relative link against a base URL and strips any fragment; absolute links are returned
 * unchanged.
 */
package com.app.dfjy.std.apiurl;

import java.net.MalformedURLException;
import java.net.URL;

public class Urls {
    public static final String BASE_URL_DEL="http://www.reader-site.example/";

    public static String getBaseUrl(String baseUrl,String url){
        // Null, and any url starting with http (including https), is returned as is.
        if (null != url && !url.startsWith("http")) {
            String newurl ="";
            try {
                URL myURL = new URL(new URL(baseUrl),url);
                newurl=myURL.toExternalForm();
            } catch (MalformedURLException e) {

            }

            // drop the fragment part
            if (newurl.indexOf("#") != -1) {
                // Keeps only the text before the first #, so "page.html#top" becomes "page.html".
                newurl = newurl.replaceAll("^(.+?)#.*?$", "$1");
            }
            return newurl;
        }else {
            return url;
        }
    }
}
