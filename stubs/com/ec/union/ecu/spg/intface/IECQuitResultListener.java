// Stand-in for the ad-union SDK (not rebuilt here): the player's answer to the quit dialog.
package com.ec.union.ecu.spg.intface;

public interface IECQuitResultListener {
    void onQuit();

    void onCancel();
}
