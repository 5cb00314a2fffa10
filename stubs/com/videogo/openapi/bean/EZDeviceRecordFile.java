// Stand-in for the EZVIZ SDK's description of one recording on a device.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {
    private final Calendar mBegin;
    private final Calendar mEnd;

    public EZDeviceRecordFile(Calendar begin, Calendar end) {
        mBegin = begin;
        mEnd = end;
    }

    public Calendar getStartTime() {
        return mBegin;
    }

    public Calendar getStopTime() {
        return mEnd;
    }

    @Override
    public String toString() {
        return "EZDeviceRecordFile " + mBegin.getTime() + " - " + mEnd.getTime();
    }
}
