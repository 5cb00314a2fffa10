// Stand-in for the EZVIZ SDK's device probe result: no exception when the device answered.
package com.videogo.openapi.bean;

import com.videogo.exception.BaseException;

public class EZProbeDeviceInfoResult {
    private final BaseException mBaseException;

    public EZProbeDeviceInfoResult(BaseException baseException) {
        mBaseException = baseException;
    }

    public BaseException getBaseException() {
        return mBaseException;
    }
}
