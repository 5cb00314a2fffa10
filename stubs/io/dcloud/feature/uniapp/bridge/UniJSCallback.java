// Stand-in for the uni-app host: a JS function handed to native code.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
