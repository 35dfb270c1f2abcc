/*
 * Base fragment that loads the application-wide DDZCache when it is created and resets isClicked
 * to true on every pause.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.landavel.bts.DDZApplication;
import com.landavel.bts.business.util.DDZCache;

public class DDZFragment extends Fragment {

    protected DDZCache ddzCache;
    protected DDZApplication ddzApplication;

    protected boolean isClicked = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "DDZFragment onCreate");
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so ddzCache stays null until then; subclasses that read
        // their arguments before calling super.onCreate cannot use it yet.
        loadCache();
    }

    /**
     * 加载缓存的验证信息和数据
     */
    public void loadCache() {
        ddzApplication = (DDZApplication) getActivity().getApplicationContext();
        ddzCache = ddzApplication.getDdzCache();
        Log.i("DDZTAG", "DDZFragment loadCache OK");
    }


    @Override
    public void onPause() {
        super.onPause();
        isClicked = true;
    }

    //获取全局登陆和程序信息
    public DDZCache getDdzCache() {
        return ddzCache;
    }
}
