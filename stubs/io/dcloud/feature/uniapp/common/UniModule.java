// Stand-in for the uni-app host: the base of a native module.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

public abstract class UniModule {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
