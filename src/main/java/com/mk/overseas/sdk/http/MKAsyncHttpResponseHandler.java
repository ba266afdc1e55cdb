package com.mk.overseas.sdk.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Gets the SDK server's reply in onSuccess, or the failure in onFailure, on the thread that made it.
 */
public abstract class MKAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
}
