/*
 * Sends a QHttpRequest and hands back a QHttpResponse only when a 200 status is obtained. It first
 * tries to tunnel the request over the MiLink channel when the URL maps to a MiLink command, and
 * otherwise or on failure falls back to a direct HttpURLConnection. sendRequest checks the active
 * network, performRequest picks the channel, openConnection builds the connection with WAP gateway
 * or proxy handling, and configureConnection applies timeouts and headers. Failures are recorded
 * in the static lastErrorCode rather than thrown. A MiLink attempt that falls through sets the
 * static MiLinkManager.needOnlyUseHttp, which changes how later requests are routed.
 * testMilinkNetworkStatus is a separate timed reachability probe.
 */
package cn.com.evteria.basetool.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.com.evteria.basetool.log.Logger;
import cn.com.evteria.basetool.utils.Pair;
import cn.com.evteria.basetool.utils.SystemConfig;

import com.mi.milink.sdk.aidl.PacketData;
import com.xiaomi.gamecenter.sdk.milink.MiLinkCommand;
import com.xiaomi.gamecenter.sdk.milink.MiLinkManager;
import com.xiaomi.gamecenter.sdk.utils.ReporterUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xiaomi.gamecenter.milink.msg.HttpTransfer;

public final class HttpUtils {
    /**
     * Reset to -1 at the start of each sendRequest call, then set to the HTTP status of a non-200
     * reply or to a local code for where it stopped: 59 no active network, 60 not connected, 58 no
     * connection object, 55 protocol error on connect, 56 I/O error, 57 any other exception.
     */
    public static int lastErrorCode = -1;

    /**
     * Delegates straight to sendRequest, so the result is null for anything but a 200 reply;
     * lastErrorCode can still be -1 when a MiLink reply carried a non-200 code.
     */
    public static QHttpResponse execute(Context paramContext, QHttpRequest paramQHttpRequest) {
        return sendRequest(paramContext, paramQHttpRequest);
    }

    /**
     * When the request is plain http on cmwap or uniwap and useOnlineHost is set, request.url is
     * rewritten in place, so later uses of the same request see the gateway URL. For POST the body
     * is written here, so the connection comes back already connected. Exceptions are logged and
     * not rethrown. X-Online-Host names the host that the URL held before the rewrite.
     */
    private static HttpURLConnection openConnection(Context paramContext, QHttpRequest paramQHttpRequest, boolean useOnlineHost, boolean notWifi) {
        HttpURLConnection localHttpURLConnection = null;
        try {
            // Stays null when useOnlineHost is false, and configureConnection only sends it in the
            // opposite case.
            String onlineHost = useOnlineHost ? URI.create(paramQHttpRequest.url).getHost() : null;
            // On WAP networks plain http requests go through the 10.0.0.172 gateway
            if (notWifi) {
                // https URLs are never rewritten, and the rewrite needs both a cmwap or uniwap
                // network and the WAP flag passed in.
                if ((!paramQHttpRequest.url.startsWith("https")) && (((SystemConfig.isCmwap(paramContext)) || (SystemConfig.isUniwap(paramContext))) && (useOnlineHost))) {
                    String requestUrl = paramQHttpRequest.url;
                    if (requestUrl.indexOf("http://10.0.0.172") < 0) {
                        StringBuffer localStringBuffer = new StringBuffer();
                        URI localURI = URI.create(requestUrl);
                        localStringBuffer.append("http://10.0.0.172");
                        // A port of -1 means the URL named none, so the gateway is reached on the
                        // http default port.
                        if (localURI.getPort() != -1) {
                            localStringBuffer.append(":" + localURI.getPort());
                        }
                        localStringBuffer.append(localURI.getPath());
                        if (localURI.getQuery() != null) {
                            localStringBuffer.append('?');
                            localStringBuffer.append(localURI.getQuery());
                        }
                        requestUrl = localStringBuffer.toString();
                    }
                    paramQHttpRequest.url = requestUrl;
                }
            }
            Proxy localProxy = null;
            // On ctwap networks a Java HTTP proxy is used instead of rewriting the URL; unlike the
            // rewrite, this also applies to https URLs and does not depend on useOnlineHost.
            if ((notWifi) && (SystemConfig.isCtwap(paramContext))) {
                localProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
            }
            // A null or empty body selects GET; any non-empty body selects POST.
            if ((paramQHttpRequest.postData == null) || (paramQHttpRequest.postData.length <= 0)) {
                if (localProxy == null) {
                    localHttpURLConnection = (HttpURLConnection) new URL(paramQHttpRequest.url).openConnection();
                } else {
                    localHttpURLConnection = (HttpURLConnection) new URL(paramQHttpRequest.url).openConnection(localProxy);
                }
                localHttpURLConnection.setRequestMethod("GET");
                configureConnection(useOnlineHost, onlineHost, paramQHttpRequest, localHttpURLConnection);
            } else {
                if (localProxy == null) {
                    localHttpURLConnection = (HttpURLConnection) new URL(paramQHttpRequest.url).openConnection();
                } else {
                    localHttpURLConnection = (HttpURLConnection) new URL(paramQHttpRequest.url).openConnection(localProxy);
                }
                localHttpURLConnection.setRequestMethod("POST");
                localHttpURLConnection.setRequestProperty("Content-Type", paramQHttpRequest.contentType);
                localHttpURLConnection.setRequestProperty("Content-Encoding", "");
                // Fixed-length streaming sends a Content-Length equal to postData.length and
                // streams the body unbuffered; writing a different number of bytes makes the
                // stream fail.
                localHttpURLConnection.setFixedLengthStreamingMode(paramQHttpRequest.postData.length);
                localHttpURLConnection.setDoOutput(true);
                // Must run before getOutputStream below, because timeouts and request properties
                // can no longer be changed once the connection is open.
                configureConnection(useOnlineHost, onlineHost, paramQHttpRequest, localHttpURLConnection);
                // Opening the output stream connects implicitly, which is why a POST connection is
                // returned already connected.
                BufferedOutputStream localBufferedOutputStream = new BufferedOutputStream(localHttpURLConnection.getOutputStream());
                localBufferedOutputStream.write(paramQHttpRequest.postData);
                localBufferedOutputStream.flush();
                localBufferedOutputStream.close();
            }
        } catch (Exception localException) {
            // The exception is swallowed and whatever connection object exists so far is returned,
            // or null if URL parsing or opening failed; performRequest turns null into code 58.
            localException.printStackTrace();
            Logger.e(Log.getStackTraceString(localException));
        }
        return localHttpURLConnection;
    }

    // Requests a probe page and reports whether it could be reached and how long it took
    static void testMilinkNetworkStatus(String requestUrl) {
        int status = 1;
        Log.e("SDK-HttpUtils", "begin test milink network status");
        long startTime = System.currentTimeMillis();
        // Stays at this large value unless the probe completes, so a failed probe is reported with
        // it instead of a real duration.
        long costTime = 100000000L;
        BufferedReader localBufferedReader = null;
        HttpURLConnection localHttpURLConnection = null;
        try {
            // The current time in the query, together with the no-cache header and disabled caches
            // below, keeps every probe from being served from a cache.
            localHttpURLConnection = (HttpURLConnection) new URL("http://probe.example/t.html?time=" + System.currentTimeMillis()).openConnection();
            localHttpURLConnection.setConnectTimeout(3000);
            localHttpURLConnection.setReadTimeout(5000);
            localHttpURLConnection.setRequestMethod("GET");
            localHttpURLConnection.addRequestProperty("Cache-Control", "no-cache");
            localHttpURLConnection.setUseCaches(false);
            localHttpURLConnection.setDefaultUseCaches(false);
            localHttpURLConnection.setDoInput(true);
            localHttpURLConnection.connect();
            localBufferedReader = new BufferedReader(new InputStreamReader(localHttpURLConnection.getInputStream()));
            StringBuilder localStringBuilder = new StringBuilder();
            String line;
            while ((line = localBufferedReader.readLine()) != null) {
                localStringBuilder.append(line);
            }
            Log.e("SDK-HttpUtils", "isInternetAvailable result=" + localStringBuilder.toString());
            // A reply that lacks the marker text still gets a measured cost time, but status
            // becomes 2; an exception gives status 3.
            if (!localStringBuilder.toString().contains("milink.test")) {
                status = 2;
            }
            // Measured only after the whole body has been read, so it covers connect, request and
            // full download.
            costTime = System.currentTimeMillis() - startTime;
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
            Log.e("SDK-HttpUtils", "isInternetAvailable error");
            status = 3;
        } finally {
            if (localHttpURLConnection != null) {
                localHttpURLConnection.disconnect();
            }
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        }
        Log.e("SDK-HttpUtils", "test milink network status:" + status);
        // Only costTime and the caller's URL are reported; status is only logged above.
        ReporterUtils.getInstance().reportMilink(costTime, 7514, requestUrl);
    }

    /**
     * Sets a fixed 15 second connect timeout and the request's own read timeout. X-Online-Host is
     * set before the caller's headers, and setRequestProperty replaces same-named values, so a
     * caller header of that name wins. Connection close is set last, so it overrides any caller
     * Connection header.
     */
    private static void configureConnection(boolean useOnlineHost, String onlineHost, QHttpRequest paramQHttpRequest, HttpURLConnection paramHttpURLConnection) {
        paramHttpURLConnection.setConnectTimeout(15000);
        paramHttpURLConnection.setReadTimeout(paramQHttpRequest.getReadTimeout());
        if (useOnlineHost) {
            paramHttpURLConnection.setRequestProperty("X-Online-Host", onlineHost);
        }
        if (paramQHttpRequest.headers != null) {
            Iterator<Pair<String, String>> pairIterator = paramQHttpRequest.headers.iterator();
            while (pairIterator.hasNext()) {
                Pair<String, String> pair = pairIterator.next();
                paramHttpURLConnection.setRequestProperty(pair.getKey(), pair.getValue());
            }
        }
        paramHttpURLConnection.setRequestProperty("Connection", "close");
    }

    public static QHttpResponse sendRequest(Context paramContext, QHttpRequest paramQHttpRequest) {
        QHttpResponse localQHttpResponse = null;
        lastErrorCode = -1;
        ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, or one that is not connected, no request is attempted and null
        // is returned with code 59 or 60.
        if (localConnectivityManager.getActiveNetworkInfo() == null) {
            lastErrorCode = 59;
        } else if (!localConnectivityManager.getActiveNetworkInfo().isConnected()) {
            lastErrorCode = 60;
        } else {
            localQHttpResponse = performRequest(paramContext, paramQHttpRequest);
            if (localQHttpResponse == null) {
                SystemConfig.isNetworkAvailable(paramContext);
            }
            // Any non-200 reply, including one from the MiLink path that carried its own code,
            // becomes null here, so callers only ever receive successful responses.
            if ((localQHttpResponse == null) || (localQHttpResponse.code != 200)) {
                localQHttpResponse = null;
            }
        }
        return localQHttpResponse;
    }

    private static QHttpResponse performRequest(Context paramContext, QHttpRequest paramQHttpRequest) {
        // Passed to openConnection, where it controls both the gateway rewrite and the
        // X-Online-Host header.
        boolean useOnlineHost = SystemConfig.isWap(paramContext);
        ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
        // sendRequest has already checked the network, so this null branch is only reached if the
        // network drops between the two checks, and then lastErrorCode stays -1.
        if (localNetworkInfo != null) {
            boolean usedMilink = false;
            // One response object is shared by both paths; whichever path returns fills its code
            // and data.
            QHttpResponse localQHttpResponse = new QHttpResponse();
            String requestUrl = paramQHttpRequest.url;
            if (Logger.isDebug) {
                Logger.d("HttpUtils request only use http:" + MiLinkManager.needOnlyUseHttp);
            }

            // Counted before any routing flag is checked, so every URL that maps to a MiLink
            // command is reported even when it goes on to use http.
            if (!TextUtils.isEmpty(MiLinkCommand.getCommand(requestUrl))) {
                ReporterUtils.getInstance().reportMilink(0L, 7541, requestUrl);
            }

            // Try the MiLink channel first unless plain http is forced
            if ((!MiLinkManager.needOnlyUseHttp || !paramQHttpRequest.needHttp) && !paramQHttpRequest.forceHttp) {
                try {
                    if (!TextUtils.isEmpty(MiLinkCommand.getCommand(requestUrl))) {

                        // Set before the login check, so every later outcome that does not return
                        // falls into the fallback block below: not logged in, null packet, one of
                        // the listed business codes, a null parse result or an IOException.
                        usedMilink = true;

                        ReporterUtils.getInstance().reportMilink(0L, 7538, requestUrl);

                        Logger.e("HttpUtils Transfer requestUrl:" + requestUrl);

                        if (MiLinkManager.getInstance().isMilinkLogined()) {
                            long startTime = System.currentTimeMillis();
                            // A synchronous call, timed on both sides so the cost can be reported
                            // with failure codes.
                            PacketData localPacketData = MiLinkManager.getInstance().sendSyncHttpTransfer(requestUrl, paramQHttpRequest, false);
                            long endTime = System.currentTimeMillis();
                            // The availability result is only used for the log line below.
                            int networkStatus = SystemConfig.isNetworkAvailable(paramContext) ? 1 : 2;
                            long costTime = endTime - startTime;

                            if (networkStatus == 2) {
                                Log.e("SDK-HttpUtils", "network status unavailable!");
                            }

                            if (localPacketData != null) {
                                int busiCode = localPacketData.getBusiCode();
                                int mnsCode = localPacketData.getMnsCode();
                                // These three business codes skip parsing entirely and are
                                // reported with zero cost before falling through to the fallback.
                                if ((busiCode != 515) && (busiCode != 519) && (busiCode != 520)) {
                                    // If parsing throws an IOException, the catch below sets code
                                    // 56 and the flow continues to the fallback decision.
                                    HttpTransfer.ResponseInfo localResponseInfo = HttpTransfer.ResponseInfo.parseFrom(localPacketData.getData());
                                    if (localResponseInfo != null) {
                                        int code = localResponseInfo.getCode();
                                        localQHttpResponse.code = code;

                                        Logger.e("HttpUtils transfer response code:" + code + ",busCode:" + busiCode + ",mnsCode:" + mnsCode);

                                        // Only a 200 copies the body; any other code returns with
                                        // data unset, and sendRequest then turns it into null.
                                        if (code == 200) {
                                            if (Logger.isDebug) {
                                                Logger.d("milink_ret.url====", requestUrl);
                                                Logger.d("milink_ret.data====", localResponseInfo.getBody());
                                            }
                                            localQHttpResponse.data = localResponseInfo.getBodyBytes().toByteArray();
                                        } else {
                                            Log.e("SDK-HttpUtils", "milink responseCode:" + code);

                                            ReporterUtils.getInstance().reportMilink(costTime, 7511, requestUrl);
                                        }

                                        // Returning here skips both the http fallback and the
                                        // needOnlyUseHttp update, so a reply that parsed always
                                        // ends the request whatever its code.
                                        return localQHttpResponse;
                                    } else {

                                        Logger.d("transfer busCode:" + localPacketData.getBusiCode() + ",mnsCode:" + localPacketData.getMnsCode());

                                        Logger.e("HttpUtils transfer busCode:" + localPacketData.getBusiCode() + ",mnsCode:" + localPacketData.getMnsCode());

                                        ReporterUtils.getInstance().reportMilink(costTime, 7500, requestUrl + " busCode:" + localPacketData.getBusiCode() + ",mnsCode:" + localPacketData.getMnsCode());

                                        ReporterUtils.getInstance().reportMilink(costTime, 7534, requestUrl + " busCode:" + localPacketData.getBusiCode() + ",mnsCode:" + localPacketData.getMnsCode());


                                        // Started and not awaited, so it runs while this method
                                        // goes on to the fallback decision below.
                                        new UrlRetryThread(requestUrl).start();
                                    }

                                } else {

                                    Logger.d("transfer busCode:" + localPacketData.getBusiCode() + ",mnsCode:" + localPacketData.getMnsCode());

                                    Logger.e("HttpUtils transfer busCode:" + localPacketData.getBusiCode() + ",mnsCode:" + localPacketData.getMnsCode());

                                    ReporterUtils.getInstance().reportMilink(0L, 7534, requestUrl + " busCode:" + localPacketData.getBusiCode() + ",mnsCode:" + localPacketData.getMnsCode());
                                }

                            } else {

                                Logger.e("HttpUtils transfer packetData is null");

                            }
                        } else {

                            // Not logged in: the channel is re-initialised and the request falls
                            // through to the fallback block, because usedMilink is already true.
                            MiLinkManager.getInstance().miLinkChannelClient.initUseChannelMode();
                        }
                    } else {

                        // The URL maps to no command, so usedMilink stays false and the http path
                        // runs without changing needOnlyUseHttp.
                        MiLinkManager.getInstance().miLinkChannelClient.initUseChannelMode();

                        Logger.e("HttpUtils requestUrl:" + requestUrl);
                    }

                } catch (IOException e) {
                    // Execution continues after the catch, so whether http is tried next depends
                    // on usedMilink and needHttp.
                    lastErrorCode = 56;
                    e.printStackTrace();
                    Logger.e(Log.getStackTraceString(e));
                }

                if (usedMilink) {
                    // Set globally after any MiLink attempt that did not return, and nothing here
                    // sets it back to false, so from now on requests with needHttp true bypass
                    // MiLink.
                    MiLinkManager.needOnlyUseHttp = true;

                    String needHttp = paramQHttpRequest.needHttp ? "true" : "false";

                    Logger.d("Milink Transfer need http request:" + needHttp);

                    Logger.e("HttpUtils Transfer need http request:" + needHttp);

                    ReporterUtils.getInstance().reportMilink(0L, 7529, paramQHttpRequest.url);
                    // A request that does not allow http ends here with null, leaving
                    // lastErrorCode as it was.
                    if (!paramQHttpRequest.needHttp) {

                        Logger.e(">>>>>MILINK TRANSFER REQUEST ERROR, NOT USE HTTP REQUEST<<<<<");

                        return null;
                    }

                    ReporterUtils.getInstance().reportMilink(0L, 7540, paramQHttpRequest.url);

                    Logger.e(">>>>>MILINK TRANSFER REQUEST ERROR, USE HTTP REQUEST<<<<<");

                }

            } else {
                Logger.e("HttpUtils requestUrl:" + requestUrl);
            }

            // Any network type other than Wi-Fi takes the WAP handling.
            boolean notWifi = localNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI;

            try {
                // For POST the body has already been sent inside this call; a null result means
                // creation or writing failed.
                HttpURLConnection localHttpURLConnection = openConnection(paramContext, paramQHttpRequest, useOnlineHost, notWifi);
                if (localHttpURLConnection == null) {
                    lastErrorCode = 58;
                    return null;
                }
                try {
                    // Opens the socket for GET and does nothing for an already-connected POST.
                    // ProtocolException must be caught before IOException because it is a subclass
                    // of it.
                    localHttpURLConnection.connect();
                } catch (ProtocolException localProtocolException) {
                    lastErrorCode = 55;
                    localProtocolException.printStackTrace();
                    Logger.e(Log.getStackTraceString(localProtocolException));
                    localHttpURLConnection.disconnect();
                    return null;
                } catch (IOException localIOException) {
                    lastErrorCode = 56;
                    localIOException.printStackTrace();
                    Logger.e(Log.getStackTraceString(localIOException));
                    localHttpURLConnection.disconnect();
                    return null;
                }
                // Reads the status line, so it blocks for up to the read timeout from
                // configureConnection.
                int responseCode = localHttpURLConnection.getResponseCode();
                if (responseCode != 200) {
                    // The HTTP status itself becomes the error code, for example 404 for a missing
                    // page.
                    lastErrorCode = localHttpURLConnection.getResponseCode();

                    Logger.e("HttpUtils response code:" + lastErrorCode);

                    // Only for 400 and 403 are the content and header values read before the
                    // method disconnects and returns null. An IOException while reading is
                    // swallowed, so the flow still reaches that point.
                    if (lastErrorCode == 403 || lastErrorCode == 400) {
                        InputStream localInputStream = null;
                        try {
                            StringBuilder headerBuilder = new StringBuilder();
                            if (localHttpURLConnection != null) {
                                if (localHttpURLConnection.getContent() != null) {
                                    String errorBody = "";
                                    localInputStream = localHttpURLConnection.getInputStream();
                                    BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
                                    String line;
                                    while ((line = localBufferedReader.readLine()) != null) {
                                        errorBody = errorBody + line + "\n";
                                    }
                                    localBufferedReader.close();
                                }
                                Map<String, List<String>> headerFields = localHttpURLConnection.getHeaderFields();
                                if (headerFields != null && headerFields.size() > 0) {
                                    Iterator<Map.Entry<String, List<String>>> entryIterator = headerFields.entrySet().iterator();
                                    while (entryIterator.hasNext()) {
                                        Map.Entry<String, List<String>> entry = entryIterator.next();
                                        headerBuilder.append(entry.getValue().toString());
                                    }
                                }
                            }
                        } catch (IOException localIOException) {
                            localIOException.printStackTrace();
                        } finally {
                            if (localInputStream != null) {
                                // An IOException from close escapes to the outer catch and becomes
                                // code 57.
                                localInputStream.close();
                            }
                        }
                    }
                } else {
                    Logger.e("HttpUtils http Response Code:" + responseCode);
                    localQHttpResponse.code = localHttpURLConnection.getResponseCode();
                    String responseBody = "";
                    InputStream localInputStream = null;
                    try {
                        localInputStream = localHttpURLConnection.getInputStream();
                        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
                        String line;
                        // The body is rebuilt line by line with a newline after each line and
                        // re-encoded in the platform default charset. Example: "ok\r\n" comes back
                        // as "ok\n", and "ab" with no newline comes back as "ab\n".
                        while ((line = localBufferedReader.readLine()) != null) {
                            responseBody = responseBody + line + "\n";
                        }
                        localBufferedReader.close();
                        localQHttpResponse.data = responseBody.getBytes();
                    } catch (IOException localIOException) {
                        // A read failure after a 200 status still yields null, with code 56.
                        lastErrorCode = 56;
                        localIOException.printStackTrace();
                        return null;
                    } finally {
                        if (localInputStream != null) {
                            localInputStream.close();
                        }
                    }
                    // Reported only when http succeeded after a MiLink attempt had fallen through.
                    if (usedMilink) {
                        ReporterUtils.getInstance().reportMilink(0L, 7539, requestUrl);
                    }
                    return localQHttpResponse;
                }

                Logger.d("Http Response Code:" + responseCode);

                Logger.e("HttpUtils http Response Code:" + responseCode);

                // Every non-200 http reply ends here with null, after lastErrorCode has been set
                // to its status.
                localHttpURLConnection.disconnect();
                return null;

            } catch (Exception localException) {
                // Covers everything else, such as a failing getResponseCode or stream close; the
                // logged URL is the one after any gateway rewrite.
                lastErrorCode = 57;
                localException.printStackTrace();
                Logger.e(paramQHttpRequest.url + "\n" + Log.getStackTraceString(localException));
                return null;
            }
        }
        return null;
    }

}
