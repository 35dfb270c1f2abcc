// Stand-in for the Huawei scan kit (a camera scanner): startScan opens ScanKitActivity, which hands back the code it is given (ScanUtil.given) as the "SCAN_RESULT" HmsScan.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";
    public static String given;

    /**
     * Options are ignored here, unlike the scan kit, which scans only the code types they set.
     */
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
        return 0;
    }
}
