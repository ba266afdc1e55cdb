/*
 * Wraps a string map as AsyncHttpClient request parameters, each entry becoming one body field.
 */
package com.mk.overseas.sdk.http;

import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * A request's body parameters; its text is their query string.
 */
public class MKRequestParams extends RequestParams {
    public MKRequestParams(Map<String, String> source) {
        super(source);
    }
}
