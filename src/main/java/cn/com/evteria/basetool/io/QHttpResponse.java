/*
 * Result of HttpUtils: the status code and the raw answer bytes.
 */
package cn.com.evteria.basetool.io;

/**
 * The HTTP status of an answer and its body.
 */
public class QHttpResponse {
    public int code;
    public byte[] data;
}
