// Replacement for the MiLink channel's command table (its server can't be had here): the command
// registered for each URL that goes over the channel. The table starts empty.
package com.xiaomi.gamecenter.sdk.milink;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MiLinkCommand {
    private static final Map<String, String> COMMANDS = new ConcurrentHashMap<>();

    /** Registers the command that requests to url go over. */
    public static void putCommand(String url, String command) {
        COMMANDS.put(url, command);
    }

    /** The command registered for url, or null when it has none. */
    public static String getCommand(String url) {
        return url == null ? null : COMMANDS.get(url);
    }
}
