/*
 * Runs HttpUtils.testMilinkNetworkStatus for one url on a thread of its own, so the caller is not
 * blocked.
 */
package cn.com.evteria.basetool.io;

/**
 * Probes the network in the background after MiLink gave a reply that could not be read.
 */
public class UrlRetryThread extends Thread {
    private final String url;

    public UrlRetryThread(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        HttpUtils.testMilinkNetworkStatus(url);
    }
}
