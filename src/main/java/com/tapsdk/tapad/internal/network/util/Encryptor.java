/*
 * Appends query parameters to a URL, form-encoding each key and value as UTF-8.
 */
package com.tapsdk.tapad.internal.network.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class Encryptor {

    private Encryptor() {
    }

    /**
     * 将参数 URL 编码后追加到地址上
     */
    public static String buildUrl(String url, Map<String, String> params) {
        // A null or empty map returns the URL unchanged, with no "?" added.
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // The first parameter uses "&" if the URL already has a query, e.g. "/r?x=1" with {k: "a
        // b"} gives "/r?x=1&k=a+b".
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // A null key or value is encoded as empty, so a null value yields "k=".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this wraps an exception that should not occur.
            throw new IllegalStateException(e);
        }
    }
}
