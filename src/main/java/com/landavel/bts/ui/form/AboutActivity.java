/*
 * About screen showing the app's version name, with a five-tap gesture on the icon that can open
 * SwitchAccountActivity. Views are injected by xUtils before loadView reads them.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关于
 */

public class AboutActivity extends DDZTitleActivity {

    @ViewInject(R.id.iv_icon)
    ImageView iv_icon;

    @ViewInject(R.id.tv_version)
    TextView tv_version;

    /**
     * count starts at 1, so taps two to four raise it to 5 and the fifth tap takes the else branch
     * and resets it.
     */
    int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Injection must follow setContentView and precede loadView, since the @ViewInject fields
        // are found in the inflated layout and loadView uses them.
        x.view().inject(this);
        loadView();
    }

    private void loadView(){
        setTitleBarText("关于");
        PackageManager packageManager=getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo=packageManager.getPackageInfo(getPackageName(),0);
            // Appends "_75" to the package's version name. If the lookup fails, the stack trace is
            // printed and the version text keeps its layout value.
            tv_version.setText(packageInfo.versionName+"_75");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count < 5){
                    count++;
                }else {
                    count = 1;
                    // The activity opens only while isClicked is true. It is cleared after
                    // launching, so later fifth taps do nothing unless something sets it again.
                    if (isClicked){
                        Intent intent = new Intent(AboutActivity.this,SwitchAccountActivity.class);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
    }
}
