// Stand-in for the Umeng share SDK: result hand-on from the share apps (the stand-in needs none).
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Empty here; Umeng's passes the share app's result on to the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
