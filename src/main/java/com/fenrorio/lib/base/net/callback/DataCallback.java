/*
 * Generic result listener for the network layer, typed by the reply it receives on success.
 */
package com.fenrorio.lib.base.net.callback;

import org.json.JSONObject;

/**
 * Receives the outcome of one request on the main thread: the parsed reply, or the error code,
 * message and raw reply (null when no reply arrived).
 */
public interface DataCallback<T> {

    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage, JSONObject rawData);
}
