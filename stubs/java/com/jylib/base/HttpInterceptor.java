/*
 * Stand-in for the com.jylib HTTP/base library (not served by any registry), written from its
 * callers: the interceptors MyApplication hands to OkHttpUtil.init.
 */
package com.jylib.base;

import com.jylib.HttpInfo;

public class HttpInterceptor {

    public interface Interceptor {
        HttpInfo intercept(HttpInfo info);
    }

    /** Replies of the portal need no rewriting: passed on as they came. */
    public static final Interceptor ResultInterceptor = info -> info;

    /** Gives a failed request the text the screens show (they toast getRetDetail()). */
    public static final Interceptor ExceptionInterceptor = info -> {
        if (info.getRetCode() < 0) {
            info.setRetDetail("网络连接失败，请检查网络");
        } else {
            info.setRetDetail("服务器异常(" + info.getRetCode() + ")");
        }
        return info;
    };
}
