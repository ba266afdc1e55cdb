/*
 * Adds nothing to AsyncHttpClient; it gives the SDK a client type of its own.
 */
package com.mk.overseas.sdk.http;

import com.loopj.android.http.AsyncHttpClient;

public class MKAsyncHttpClient extends AsyncHttpClient {
}
