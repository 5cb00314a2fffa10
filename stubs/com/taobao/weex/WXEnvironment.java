// Stand-in for the uni-app (weex) host's environment: it holds the Application that the host sets.
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    private static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }
}
