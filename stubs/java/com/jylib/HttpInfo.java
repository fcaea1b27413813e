/*
 * Stand-in for the com.jylib HTTP/base library (not served by any registry), written from its
 * callers: one request (URL, form params or a JSON body, heads, an upload file) and its outcome.
 */
package com.jylib;

import com.jylib.callback.ProgressCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpInfo {
    /** Request types as the app passes them to setRequestType. */
    public static final int POST = 1;
    public static final int GET = 2;

    final String url;
    final Map<String, String> params;
    final Map<String, String> heads;
    final String paramJson;
    final int requestType;
    final String uploadParam;
    final String uploadPath;
    final ProgressCallback progressCallback;

    private int retCode;
    private String retDetail;

    private HttpInfo(Builder b) {
        url = b.url;
        params = b.params;
        heads = b.heads;
        paramJson = b.paramJson;
        requestType = b.requestType;
        uploadParam = b.uploadParam;
        uploadPath = b.uploadPath;
        progressCallback = b.progressCallback;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** HTTP status of the reply, or -1 when no reply came (connection or IO error). */
    public int getRetCode() {
        return retCode;
    }

    /** Body of the reply; on failure the message that tells why. */
    public String getRetDetail() {
        return retDetail;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetDetail(String retDetail) {
        this.retDetail = retDetail;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> heads = new LinkedHashMap<>();
        private String paramJson;
        private int requestType = GET;
        private String uploadParam;
        private String uploadPath;
        private ProgressCallback progressCallback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            if (params != null) this.params.putAll(params);
            return this;
        }

        public Builder addHeads(Map<String, String> heads) {
            if (heads != null) this.heads.putAll(heads);
            return this;
        }

        /** The request body becomes this JSON text (application/json). */
        public Builder addParamJson(String json) {
            this.paramJson = json;
            return this;
        }

        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        /** The file at path is sent as multipart part param; callback gets the reply on the worker thread. */
        public Builder addUploadFile(String param, String path, ProgressCallback callback) {
            this.uploadParam = param;
            this.uploadPath = path;
            this.progressCallback = callback;
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }
}
