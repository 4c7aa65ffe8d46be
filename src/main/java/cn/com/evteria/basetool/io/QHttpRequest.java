/*
 * Holds one request for HttpUtils: the target url, an optional body and its content type, extra
 * headers, the MiLink fallback flags and the read timeout.
 */
package cn.com.evteria.basetool.io;

import cn.com.evteria.basetool.utils.Pair;

import java.util.List;

/**
 * A request for HttpUtils: a null or empty postData means GET, any body means POST.
 */
public class QHttpRequest {
    public String url;
    public byte[] postData;
    public String contentType;
    /**
     * Each pair is sent as one request header named by its key; null means no extra headers.
     */
    public List<Pair<String, String>> headers;
    /** When MiLink fails, fall back to HTTP. */
    public boolean needHttp;
    /** Skip MiLink and go over HTTP at once. */
    public boolean forceHttp;
    /** Read timeout in milliseconds. */
    public int readTimeout = 15000;

    public int getReadTimeout() {
        return readTimeout;
    }
}
