// Stand-in for the uni-app host's page instance: it gives components their context and hands the
// events they fire to whatever the host set as its listener.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance {
    public interface EventListener {
        void onEvent(String type, Map<String, Object> params);
    }

    private final Context mContext;
    private EventListener mEventListener;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (mEventListener != null) {
            mEventListener.onEvent(type, params);
        }
    }
}
