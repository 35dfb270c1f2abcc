/*
 * Runs the startup sequence behind the welcome screen. A second after each resume it asks the
 * platform for the newest version and offers an upgrade if the installed version code is lower.
 * Otherwise it either opens the login screen or logs in again with the cached account. That login
 * is a strict chain of callbacks (company server lookup, employee login, rights and help links,
 * then the app title), each started only from the previous step's success handler and each falling
 * back to LoginActivity when its rc is non-zero. Results go into the shared ddzCache so later
 * steps and the next screens can read them.
 */
package com.landavel.bts.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAEncryption;
import com.google.gson.Gson;
import com.landavel.bts.MainActivity;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetrights;
import com.landavel.bts.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts.business.jasondata.EmployeeLogin;
import com.landavel.bts.business.jasondata.EmployeeLoginSend;
import com.landavel.bts.business.jasondata.ParamGet;
import com.landavel.bts.business.jasondata.ParamGetSend;
import com.landavel.bts.business.jasondata.PlatformGetUpdata;
import com.landavel.bts.business.jasondata.PlatformGetUpdataSend;
import com.landavel.bts.business.jasondata.PlatformGetcompanyserver;
import com.landavel.bts.business.jasondata.PlatformGetcompanyserverSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZAccount;
import com.landavel.bts.business.util.DDZDownAndInstall;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.form.LoginActivity;
import com.landavel.bts.ui.form.MainForDealerActivity;
import com.landavel.bts.ui.runtimepermissions.PermissionsManager;
import com.landavel.bts.ui.runtimepermissions.PermissionsResultAction;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 欢迎页：检查版本并自动登录
 */
@ContentView(R.layout.fragment_welcome)
public class WelcomeFragment extends DDZFragment {
    /**
     * Inflated view kept across onCreateView calls, so injection and the click listener are set up
     * only once per fragment instance.
     */
    private View mView;
    @ViewInject(R.id.v_goLogin)
    View v_goLogin;
    /**
     * Server address returned by the company server lookup; it is held here and copied into
     * ddzCache only after the employee login against it succeeds.
     */
    private String enterpriseUrlTemp = "";
    /**
     * Enterprise number captured at lookup time and later passed to DDZAccount.saveAccount.
     */
    private String enterpriseCode = "";
    /**
     * Countdown of taps on v_goLogin; the fifth tap and every tap after it open the login screen
     * directly, skipping the automatic flow.
     */
    private int click = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("DDZTAG", "WelcomeFragment onCreateView");
        // Injection runs only on first creation; a recreated view hierarchy reuses the same mView.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadEvent();
        }
        // A reused mView may still be attached to its previous container, and a view that has a
        // parent cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadEvent() {
        v_goLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from 5, the count after each tap is 4, 3, 2, 1, 0, so goLoginActivity
                // first fires on the fifth tap.
                click--;
                if (click <= 0) {
                    goLoginActivity();
                }
            }
        });
    }

    // 判断写文件的权限
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private static final int REQUEST_GET_ACCOUNT = 112;

    // 请求写文件和相机的权限
    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_GET_ACCOUNT);
    }


    /**
     * Handler and runnable are fields so that onPause can cancel exactly the pending load posted
     * by onResume.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mLoadRunnable = new Runnable() {
        @Override
        public void run() {
            loadInfo();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (mView != null) {
            // Delays the startup checks by one second. Every resume posts a new load, which is why
            // the pause handler must remove it.
            mHandler.postDelayed(mLoadRunnable, 1000);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a load that has not run yet, so leaving the screen within the first second
        // starts no network calls or navigation from a paused fragment.
        mHandler.removeCallbacks(mLoadRunnable);
    }

    private void loadInfo() {
        getPlatformVersion();
    }

    /**
     * 获取APP平台版本
     */
    private void getPlatformVersion() {
        final PlatformGetUpdataSend jsonSend = new PlatformGetUpdataSend();
        // The version request carries only the cached enterprise number, sent as companyCode.
        jsonSend.companyCode = ddzCache.getEnterpriseNo();
        String sendStrdata = jsonSend.getJsonString();
        DDZGetJason.getPlatformGetUpdata(getActivity(), sendStrdata, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PlatformGetUpdata platformGetUpdata = new Gson().fromJson(result, PlatformGetUpdata.class);
                // upData is assigned here, before toAppStore runs, because the package-update
                // choice in that dialog calls upData.downFile.
                upData = new DDZDownAndInstall(getActivity());
                // The cast drops any fractional part. For example, a reported 12 against an
                // installed version code of 11 opens the upgrade dialog, while equal values
                // continue to the login path.
                if ((int) platformGetUpdata.verNum > upData.getVersionCode()) {
                    // The upgrade flag is persisted before the dialog opens.
                    ddzCache.setShowUpgrade(true);
                    ddzApplication.saveDDZCache();
                    toAppStore(platformGetUpdata.oosFileUrl);
                }else {
                    // 如果已经登录状态，去获取当前账户的访问路径
                    if (ddzCache.isLogined()) {
                        //已登录
                        getPlatformGetcompanyserver();
                    } else {
                        goLoginActivity();
                    }
                }
            }
        });
    }

    DDZDownAndInstall upData;
    public void showUpdataDialog(final String url, String desc) {
        AlertOpeUtil alert = new AlertOpeUtil(getActivity(), new IAlertCallBack() {
            @Override
            public void onOkCallBack() {
                // 更新
                upData.downFile(url);
            }

            @Override
            public void onCancelBack() {
                getActivity().finish();
            }
        });
        alert.showDialog("版本升级", desc);
    }
    /**
     * Builds a single-choice dialog that lists only those entries from a fixed set of store
     * package names that DDZGetJason.isAvilible reports for this device, followed by a
     * package-update entry and a cancel entry.
     */
    private void toAppStore(final String url){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("需要版本升级");

            final List<String> items=new ArrayList<String>();
            if(DDZGetJason.isAvilible(getActivity(), "com.tencent.android.qqdownloader")) {
                items.add("应用宝");
            }
            if(DDZGetJason.isAvilible(getActivity(), "com.xiaomi.market")) {
                items.add("小米应用商店");
            }
            if(DDZGetJason.isAvilible(getActivity(), "com.huawei.appmarket")) {
                items.add("华为应用商店");
            }
            if(DDZGetJason.isAvilible(getActivity(), "com.bbk.appstore")) {
                items.add("vivo应用商店");
            }
            if(DDZGetJason.isAvilible(getActivity(), "com.oppo.market")) {
                items.add("oppo应用商店");
            }
            // These two entries always come last. With no store detected, the list is just these
            // two, and index 0 means download the package.
            items.add("安装包更新");
            items.add("取消");
            // -1 leaves no item preselected, so the listener acts on the first tap. The choice is
            // matched by label text, so each label added above must equal the string compared
            // below.
            builder.setSingleChoiceItems(items.toArray(new String[items.size()]), -1,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (items.get(which).equals("应用宝")) {
                        DDZGetJason.launchAppDetail(getActivity(), "com.landavel.bts", "com.tencent.android.qqdownloader");
                    }else if(items.get(which).equals("小米应用商店")){
                        DDZGetJason.launchAppDetail(getActivity(), "com.landavel.bts", "com.xiaomi.market");
                    }else if(items.get(which).equals("华为应用商店")){
                        DDZGetJason.launchAppDetail(getActivity(), "com.landavel.bts", "com.huawei.appmarket");
                    }else if(items.get(which).equals("vivo应用商店")){
                        DDZGetJason.launchAppDetail(getActivity(), "com.landavel.bts", "com.bbk.appstore");
                    }else if(items.get(which).equals("oppo应用商店")){
                        DDZGetJason.launchAppDetail(getActivity(), "com.landavel.bts", "com.oppo.market");
                    }else if(items.get(which).equals("安装包更新")){
                        // 更新
                        upData.downFile(url);
                    }else{
                        // Any label not matched above, which can only be the cancel entry,
                        // finishes the hosting activity.
                        getActivity().finish();
                    }
                    // The dialog is dismissed after every choice, including after a store page has
                    // been launched.
                    dialog.dismiss();
                }
            });
            // Back presses and outside taps cannot dismiss the dialog, so the user must pick a
            // store, the package download or cancel.
            builder.setCancelable(false);
            builder.create().show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getPlatformGetcompanyserver() {
        try {
            PlatformGetcompanyserverSend jsonSend = new PlatformGetcompanyserverSend();
            jsonSend.code = ddzCache.getEnterpriseNo();
            String sendStrdata = jsonSend.getJsonString();
            DDZGetJason.getPlatformGetcompanyserver(getActivity(), sendStrdata, new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    PlatformGetcompanyserver jasonData = new Gson().fromJson(result, PlatformGetcompanyserver.class);
                    // Throughout this chain, rc 0 means success; any other value drops to the
                    // manual login screen.
                    if (jasonData.rc == 0) {
                        enterpriseUrlTemp = jasonData.serverAddr;
                        enterpriseCode = ddzCache.getEnterpriseNo();
                        getEmployeeLogin();
                    } else {
                        goLoginActivity();
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request also falls back to manual login.
            goLoginActivity();
        }
    }

    private void getEmployeeLogin() {
        EmployeeLoginSend jsonSend = new EmployeeLoginSend();
        jsonSend.user = ddzCache.getAccount();
        // The cached password is passed through ATAEncryption.MD5 before sending, while
        // saveAccount below receives getDdzpassword() as cached.
        jsonSend.pwd = ATAEncryption.MD5(ddzCache.getDdzpassword());
        jsonSend.phoneId = android.provider.Settings.System.getString(getActivity().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        String sendStrdata = jsonSend.getJsonString();

        // Unlike the later calls, this one targets the address just looked up rather than the
        // cached enterprise URL, because the cached URL is updated only on success.
        DDZGetJason.getHostJasonData(getActivity(), enterpriseUrlTemp, "/employee/login", sendStrdata, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                // A failed request arrives as the literal result "error", which is checked before
                // parsing so that Gson never receives it.
                if (!result.equals("error")) {
                    EmployeeLogin jasonData = new Gson().fromJson(result, EmployeeLogin.class);
                    if (jasonData.rc == 0) {
                        // These writes must come before getBasedataGetrights, which reads the
                        // enterprise URL and the account id back from ddzCache.
                        ddzCache.setEnterpriseUrl(enterpriseUrlTemp);
                        ddzCache.setAccountEncryId(jasonData.userId);
                        ddzCache.setRealName(jasonData.realName);
                        ddzCache.setRealUserId(jasonData.realUserId);
                        ddzCache.setDealer(jasonData.isDealer);
                        ddzCache.setBoss(jasonData.isBoss);
                        ddzCache.setLeftDay(jasonData.leftDay);
                        ddzCache.setAlias(jasonData.alias);
                        ddzCache.setCompanyName(jasonData.companyName);
                        ddzCache.setLogined(true);
                        ddzApplication.pushSetAlias(jasonData.alias);
                        // Persists the cache only after the logged-in flag and all profile fields
                        // are set.
                        ddzApplication.saveDDZCache();
                        DDZAccount ddzAccount = new DDZAccount(getActivity());
                        ddzAccount.saveAccount(enterpriseCode, ddzCache.getAccount(), ddzCache.getDdzpassword());
                        getBasedataGetrights();
                    } else {
                        goLoginActivity();
                    }
                } else {
                    goLoginActivity();
                }
            }
        });
    }

    /**
     * 获取权限和帮助地址列表
     */
    private void getBasedataGetrights() {
        BasedataGetrightsSend jsonSend = new BasedataGetrightsSend();
        // The account id used here is the userId stored from the login response just before this
        // call.
        jsonSend.userId = ddzCache.getAccountEncryId();
        String sendStrdata = jsonSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/basedata/getrights", sendStrdata, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGetrights jasonData = new Gson().fromJson(result, BasedataGetrights.class);
                if (jasonData.rc == 0) {
                    // Rights are stored on the application object and merged with the help
                    // document URLs for use by later screens.
                    ddzApplication.getDdzRight().rights = jasonData.rights;
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(jasonData.rights, jasonData.docUrls);
                    getAppTitle();
                } else {
                    goLoginActivity();
                }
            }
        });
    }

    /**
     * 获取App标题
     */
    private void getAppTitle() {
        ParamGetSend jsonSend = new ParamGetSend();
        // Requests parameter type 6; its paramValue becomes the cached app name.
        jsonSend.type = 6;
        String sendStrdata = jsonSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/param/get", sendStrdata, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ParamGet jasonData = new Gson().fromJson(result, ParamGet.class);
                if (jasonData.rc == 0) {
                    ddzCache.setAppName(jasonData.paramValue);
                    goMainActivity();
                } else {
                    goLoginActivity();
                }
            }
        });
    }


    /**
     * 跳转到主页面
     */
    private void goMainActivity() {
        Intent intent;
        // The dealer flag saved from the login response decides which main screen opens.
        if(ddzCache.isDealer()){
            intent = new Intent(getActivity(), MainForDealerActivity.class);
        }else{
            intent = new Intent(getActivity(), MainActivity.class);
        }
        // Forwards the EXTRA_MESSAGE_DATA string from this fragment's arguments to the main
        // screen.
        intent.putExtra("EXTRA_MESSAGE_DATA", getArguments().getString("EXTRA_MESSAGE_DATA"));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_right_out);
        // Finishing the welcome activity means back navigation from the main screen does not
        // return here.
        getActivity().finish();
    }

    private void goLoginActivity() {
        // Shared fallback for every failed step and for the tap shortcut. The welcome activity is
        // finished so that back navigation from the login screen does not return to it.
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(getActivity(), new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

}
