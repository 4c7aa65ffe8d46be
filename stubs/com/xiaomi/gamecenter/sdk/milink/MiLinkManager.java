// Replacement for the MiLink channel (its server can't be had here). Logging in only marks the
// channel as logged in; a transfer does what the channel's server does: it makes the HTTP request
// itself and answers a packet holding the status and the body as an HttpTransfer.ResponseInfo.
package com.xiaomi.gamecenter.sdk.milink;

import android.util.Log;

import cn.com.evteria.basetool.io.QHttpRequest;
import cn.com.evteria.basetool.utils.Pair;

import com.mi.milink.sdk.aidl.PacketData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.xiaomi.gamecenter.milink.msg.HttpTransfer;

public final class MiLinkManager {
    private static final String TAG = "MiLinkManager";
    private static final MiLinkManager INSTANCE = new MiLinkManager();

    /** Set once the channel has failed: later requests that allow HTTP skip the channel. */
    public static boolean needOnlyUseHttp = false;

    public ChannelClient miLinkChannelClient = new ChannelClient();

    public static MiLinkManager getInstance() {
        return INSTANCE;
    }

    public boolean isMilinkLogined() {
        return miLinkChannelClient.logined;
    }

    /** Sends request to url over the channel; null when the exchange fails. */
    public PacketData sendSyncHttpTransfer(String url, QHttpRequest request, boolean flag) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(request.getReadTimeout());
            if (request.headers != null) {
                for (Pair<String, String> header : request.headers) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.postData != null && request.postData.length > 0) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", request.contentType);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.postData);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(body);
                }
            }
            HttpTransfer.ResponseInfo info = HttpTransfer.ResponseInfo.newBuilder()
                    .setCode(code)
                    .setBody(body.toString(StandardCharsets.UTF_8))
                    .build();
            return new PacketData(0, 0, info.toByteArray());
        } catch (IOException e) {
            Log.e(TAG, "transfer failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The channel's connection. */
    public static final class ChannelClient {
        private volatile boolean logined;

        public void initUseChannelMode() {
            logined = true;
            Log.i(TAG, "channel logged in");
        }
    }
}
