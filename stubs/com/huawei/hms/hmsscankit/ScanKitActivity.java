// Stand-in for the Huawei scan kit's camera screen: returns the code given to ScanUtil.given (cancelled when there is none).
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.ml.scan.HmsScan;

public class ScanKitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ScanUtil.given != null) {
            setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, new HmsScan(ScanUtil.given)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
