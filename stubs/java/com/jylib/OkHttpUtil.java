/*
 * Stand-in for the com.jylib HTTP/base library (not served by any registry), written from its
 * callers: an OkHttp wrapper. Every request goes to the network (cache settings are accepted and
 * not acted on); POST params go as a form with the values as the app gives them, addParamJson as a
 * JSON body, uploads as multipart. Callbacks come back on the main thread, ProgressCallback on the
 * worker. When the system property yunnan.server is set (e.g. http://127.0.0.1:8089), every
 * request goes to that server, path and query kept.
 */
package com.jylib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jylib.base.HttpInterceptor;
import com.jylib.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    private static OkHttpClient client = new OkHttpClient();
    private static String requestEncoding = "UTF-8";
    private static String responseEncoding = "UTF-8";
    private static String logTag = "HttpLog";
    private static boolean showLog;
    private static final List<HttpInterceptor.Interceptor> resultInterceptors = new ArrayList<>();
    private static final List<HttpInterceptor.Interceptor> exceptionInterceptors = new ArrayList<>();

    private OkHttpUtil() {
    }

    /** Global settings, applied by the returned builder's build(). */
    public static Builder init(Context context) {
        return new Builder(true);
    }

    public static Builder Builder() {
        return new Builder(false);
    }

    /**
     * The tag is ignored in this stub, so requests are not tied to it and are never cancelled with
     * it, whereas the library binds each request to its tag for cancelling.
     */
    public static OkHttpUtil getDefault(Object tag) {
        return new OkHttpUtil();
    }

    public void doAsync(HttpInfo info, Callback callback) {
        send(info, info.requestType == HttpInfo.POST, callback);
    }

    public void doPostAsync(HttpInfo info, Callback callback) {
        send(info, true, callback);
    }

    public void doGetAsync(HttpInfo info, Callback callback) {
        send(info, false, callback);
    }

    public void doUploadFileAsync(HttpInfo info) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : info.params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        File file = new File(info.uploadPath);
        // The file goes as one plain part with no upload progress reported, while the library's
        // ProgressCallback also gets progress updates before the final reply.
        body.addFormDataPart(info.uploadParam, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        enqueue(info, new Request.Builder().url(target(info.url)).post(body.build()), null);
    }

    private void send(HttpInfo info, boolean post, Callback callback) {
        Request.Builder request;
        try {
            if (!post) {
                String query = form(info.params);
                String url = query.isEmpty() ? info.url : info.url + (info.url.contains("?") ? "&" : "?") + query;
                request = new Request.Builder().url(target(url)).get();
            } else {
                RequestBody body = info.paramJson != null
                        ? RequestBody.create(MediaType.parse("application/json;charset=" + requestEncoding), info.paramJson)
                        : RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=" + requestEncoding), form(info.params));
                request = new Request.Builder().url(target(info.url)).post(body);
            }
        } catch (IllegalArgumentException e) {
            fail(info, -1, e, callback);
            return;
        }
        enqueue(info, request, callback);
    }

    private void enqueue(HttpInfo info, Request.Builder request, Callback callback) {
        for (Map.Entry<String, String> h : info.heads.entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
        client.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(info, -1, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = new String(response.body().bytes(), responseEncoding);
                response.close();
                if (showLog) Log.d(logTag, call.request().url() + " -> " + response.code() + " " + body);
                info.setRetCode(response.code());
                if (!response.isSuccessful()) {
                    info.setRetDetail(body);
                    fail(info, response.code(), null, callback);
                    return;
                }
                info.setRetDetail(body);
                HttpInfo result = info;
                for (HttpInterceptor.Interceptor i : resultInterceptors) result = i.intercept(result);
                deliver(result, true, callback);
            }
        });
    }

    private void fail(HttpInfo info, int code, Exception e, Callback callback) {
        info.setRetCode(code);
        if (e != null) {
            info.setRetDetail(String.valueOf(e.getMessage()));
            if (showLog) Log.d(logTag, info.url + " failed", e);
        }
        HttpInfo result = info;
        for (HttpInterceptor.Interceptor i : exceptionInterceptors) result = i.intercept(result);
        deliver(result, false, callback);
    }

    private void deliver(HttpInfo info, boolean ok, Callback callback) {
        if (callback == null) {
            info.progressCallback.onResponseSync(info.getRetDetail(), info);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (ok) callback.onSuccess(info);
                else callback.onFailure(info);
            } catch (Exception e) {
                Log.e(logTag, "callback of " + info.url, e);
            }
        });
    }

    /** Params as name=value pairs joined by &, the values as the app gives them. */
    private static String form(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** The URL as given, or sent to yunnan.server with its path and query kept. */
    static String target(String url) {
        String server = System.getProperty("yunnan.server");
        if (server == null || server.isEmpty()) return url;
        int host = url.indexOf("://");
        int path = url.indexOf('/', host < 0 ? 0 : host + 3);
        String rest = path < 0 ? "/" : url.substring(path);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
    }

    public static class Builder {
        private final boolean global;
        private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        private final List<HttpInterceptor.Interceptor> results = new ArrayList<>();
        private final List<HttpInterceptor.Interceptor> exceptions = new ArrayList<>();
        private String requestEnc = "UTF-8";
        private String responseEnc = "UTF-8";
        private String tag = "HttpLog";
        private boolean log;

        private Builder(boolean global) {
            this.global = global;
        }

        public Builder setConnectTimeout(int seconds) {
            clientBuilder.connectTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setWriteTimeout(int seconds) {
            clientBuilder.writeTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setReadTimeout(int seconds) {
            clientBuilder.readTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setRetryOnConnectionFailure(boolean retry) {
            clientBuilder.retryOnConnectionFailure(retry);
            return this;
        }

        public Builder setCookieJar(CookieJar cookieJar) {
            clientBuilder.cookieJar(cookieJar);
            return this;
        }

        public Builder setRequestEncoding(String encoding) {
            requestEnc = encoding;
            return this;
        }

        public Builder setResponseEncoding(String encoding) {
            responseEnc = encoding;
            return this;
        }

        public Builder setHttpLogTAG(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setShowHttpLog(boolean show) {
            log = show;
            return this;
        }

        public Builder addResultInterceptor(HttpInterceptor.Interceptor interceptor) {
            results.add(interceptor);
            return this;
        }

        public Builder addExceptionInterceptor(HttpInterceptor.Interceptor interceptor) {
            exceptions.add(interceptor);
            return this;
        }

        /** Cache settings: accepted, not acted on (every request goes to the network). */
        public Builder setCacheType(int cacheType) {
            return this;
        }

        public Builder setCacheSurvivalTime(int seconds) {
            return this;
        }

        public Builder setMaxCacheSize(int bytes) {
            return this;
        }

        public Builder setCachedDir(File dir) {
            return this;
        }

        /** Settings with no effect here: nothing downloads through this wrapper, bodies go uncompressed. */
        public Builder setDownloadFileDir(String dir) {
            return this;
        }

        public Builder setIsGzip(boolean gzip) {
            return this;
        }

        public Builder setShowLifecycleLog(boolean show) {
            return this;
        }

        /** Applies the settings of init(Context) to every later request. */
        public OkHttpUtil build() {
            if (global) {
                client = clientBuilder.build();
                requestEncoding = requestEnc;
                responseEncoding = responseEnc;
                logTag = tag;
                showLog = log;
                resultInterceptors.clear();
                resultInterceptors.addAll(results);
                exceptionInterceptors.clear();
                exceptionInterceptors.addAll(exceptions);
            }
            return new OkHttpUtil();
        }

        public OkHttpUtil build(Object tag) {
            return build();
        }
    }
}
