// Stand-in for the ad-union SDK (a sign-in service, not rebuilt here): the answer to a sign-in.
package com.ec.union.ecu.spg.intface;

import com.ec.union.ecu.spg.model.UserInfo;

public interface IECELoginResultListener {
    void onSuccess(UserInfo userInfo);

    void onFailure(String msg);
}
