/*
 * Collects form pairs in call order and encodes both key and value with URLEncoder. add returns
 * the builder so calls can chain, and build returns the text so far; for example add("a",
 * 1).add("b", "x y") gives a=1&b=x+y.
 */
package com.dg11185.carkeeper.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a request's form parameters, UTF-8 encoded: "a=1&b=2".
 */
public class UrlParamBuilder {

    private final StringBuilder params = new StringBuilder();

    public UrlParamBuilder add(String key, Object value) {
        // The separator goes only between pairs, so a single pair has no leading '&' and an empty
        // builder builds an empty string.
        if (params.length() > 0) {
            params.append('&');
        }
        try {
            // The value goes through String.valueOf, so null becomes the text null. A repeated key
            // is kept as a separate pair.
            params.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must provide UTF-8, so this checked exception is rethrown
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
        return this;
    }

    public String build() {
        return params.toString();
    }
}
