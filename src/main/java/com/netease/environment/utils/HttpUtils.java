/*
 * Checks whether a string is an http or https address with a host.
 */
package com.netease.environment.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils {
    /**
     * True only for an http or https URL that names a host.
     */
    public static boolean verifyURL(String url) {
        try {
            URL u = new URL(url);
            return ("http".equals(u.getProtocol()) || "https".equals(u.getProtocol())) && !u.getHost().isEmpty();
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
