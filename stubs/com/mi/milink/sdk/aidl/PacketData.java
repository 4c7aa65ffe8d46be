// Replacement for the MiLink channel's packet (its server can't be had here): the business code,
// the channel's own code and the payload of one answer.
package com.mi.milink.sdk.aidl;

public class PacketData {
    private final int busiCode;
    private final int mnsCode;
    private final byte[] data;

    public PacketData(int busiCode, int mnsCode, byte[] data) {
        this.busiCode = busiCode;
        this.mnsCode = mnsCode;
        this.data = data;
    }

    public int getBusiCode() {
        return busiCode;
    }

    public int getMnsCode() {
        return mnsCode;
    }

    public byte[] getData() {
        return data;
    }
}
