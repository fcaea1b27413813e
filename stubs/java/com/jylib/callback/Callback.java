/*
 * Stand-in for the com.jylib HTTP/base library (not served by any registry), written from its
 * callers: the outcome of an asynchronous request, delivered on the main thread.
 */
package com.jylib.callback;

import com.jylib.HttpInfo;

import java.io.IOException;

public interface Callback {
    /** A 2xx reply; its body is info.getRetDetail(). */
    void onSuccess(HttpInfo info) throws Exception;

    /** A non-2xx reply or an IO error; info.getRetDetail() tells why. */
    void onFailure(HttpInfo info) throws IOException;
}
