/*
 * Stand-in for the com.jylib HTTP/base library (not served by any registry), written from its
 * callers: the outcome of a file upload, delivered on the worker thread that sent it.
 */
package com.jylib.callback;

import com.jylib.HttpInfo;

public abstract class ProgressCallback {
    /** Called on the worker thread with the reply body (or failure message) and the request. */
    public abstract void onResponseSync(String retDetail, HttpInfo info);
}
