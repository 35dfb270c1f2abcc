/*
 * Main tabbed screen shown after startup. onCreate pins the orientation to the current screen
 * shape, takes the shared cache from DDZApplication and records the screen size. It then warns
 * when notifications are blocked, applies the push do-not-disturb choice, builds the four tabs,
 * opens any screen that push data in the intent asks for, and offers a password change. onResume
 * repeats the orientation pin and requests the user's sign-in record from the enterprise server.
 * The cache has to be fetched in onCreate before loadView and showIsUpdatePwd run, because both
 * use it.
 */
package com.landavel.bts;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.EmployeeGetsigninfo;
import com.landavel.bts.business.jasondata.EmployeeGetsigninfoSend;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.MainTabItemAdapter;
import com.landavel.bts.ui.form.PasswordChangeActivity;
import com.landavel.bts.ui.form.schedule.ScheduleCalendarFragment;
import com.landavel.bts.ui.fragment.MainAddressBookFragment;
import com.landavel.bts.ui.fragment.MainHomePage2Fragment;
import com.landavel.bts.ui.fragment.MainMineFragment;
import com.landavel.bts.ui.widget.MainTabView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
    /**
     * Last parsed sign-in response; replaced on each successful request made from onResume.
     */
    EmployeeGetsigninfo employeeGetsigninfo = null;
    MainTabView mtv_main;
    /**
     * Tab fragments in tab order; index 0 is the home page selected at startup.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * These default instances are replaced in loadView by any fragment of the same class that the
     * fragment manager has already restored.
     */
    MainAddressBookFragment mainAddressBookFragment = new MainAddressBookFragment();
    MainHomePage2Fragment mainHomePageFragment = new MainHomePage2Fragment();
    MainMineFragment mainMineFragment = new MainMineFragment();
    ScheduleCalendarFragment scheduleCalendarFragment = new ScheduleCalendarFragment();
    DDZCache ddzCache;
    DDZApplication ddzApplication;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private long pressBackTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wider than tall in dp counts as landscape and pins the orientation there; equal or
        // taller pins portrait, so a square screen counts as portrait.
        if(getApplicationContext().getResources().getConfiguration().screenWidthDp
                > getApplicationContext().getResources().getConfiguration().screenHeightDp){
            //是横屏
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else{
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_main);
        mtv_main = (MainTabView) findViewById(R.id.mtv_main);
        ddzApplication = (DDZApplication) getApplication();
        ddzCache = ddzApplication.getDdzCache();
        loadScreen();

        //推送是否开启工具
        if (!isNotificationEnabled(this) && !ddzCache.isRefuseAllNotice()) {
            DeleteLogUtil confirmFromUtils = new DeleteLogUtil(MainActivity.this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {

                }
            });
            confirmFromUtils.showDialog("通知：", "系统检测到您没有开启通知权限，为了更好的使用软件请到设置界面开启通知！");
        }

        // 阿里推送消息免打扰模式的设置
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        // Refusing all notices sets a do-not-disturb window from 00:00 to 23:59 (start hour, start
        // minute, end hour, end minute), which covers almost the whole day; otherwise the mode is
        // switched off.
        if (ddzCache.isRefuseAllNotice()) {
            cloudPushService.setDoNotDisturb(0, 0, 23, 59, new CommonCallback() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onFailed(String s, String s1) {

                }
            });
        } else {
            cloudPushService.closeDoNotDisturbMode();
            ddzCache.setRefuseAllNotice(false);
        }

        loadView();
        showIsUpdatePwd();
    }

    private void loadScreen() {
        try {
            DDZHardwareInfo ddzHardwareInfo = ((DDZApplication) getApplication()).getDdzHardwareInfo();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // A zero width or height is not stored, and any exception is only logged, so the
            // hardware info may end up with no screen size.
            if (dm.widthPixels != 0 && dm.heightPixels != 0) {
                ddzHardwareInfo.setHasScreenSize(true, dm.widthPixels, dm.heightPixels);
                Log.i("DDZTAG", "获取到屏幕大小:" + "width=" + dm.widthPixels + "height=" + dm.heightPixels);
            }
        } catch (Exception e) {
            Log.i("DDZTAG", "获取到屏幕大小异常" + e.getMessage());
        }
    }

    private void loadView() {
        // After the activity is recreated, the fragment manager may already hold these fragments;
        // reusing them keeps each tab from getting a second copy.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getClass() == MainHomePage2Fragment.class) {
                mainHomePageFragment = (MainHomePage2Fragment) f;
            } else if (f.getClass() == ScheduleCalendarFragment.class) {
                scheduleCalendarFragment = (ScheduleCalendarFragment) f;
            } else if (f.getClass() == MainAddressBookFragment.class) {
                mainAddressBookFragment = (MainAddressBookFragment) f;
            } else if (f.getClass() == MainMineFragment.class) {
                mainMineFragment = (MainMineFragment) f;
            }
        }
        fragments.add(mainHomePageFragment);
        fragments.add(scheduleCalendarFragment);
        fragments.add(mainAddressBookFragment);
        fragments.add(mainMineFragment);
        // The adapter is not stored after it is built, so it links the fragment list, the
        // tab_content container and the tab bar in its constructor.
        MainTabItemAdapter mainTabItemAdapter = new MainTabItemAdapter(this, fragments, R.id.tab_content, mtv_main);
        mtv_main.selectTab(0);
        Intent intent = getIntent();
        // Same key that AliPopupPushActivity writes: a JSON object of push extras.
        String data = intent.getStringExtra("EXTRA_MESSAGE_DATA");
        if (!ATAStringUtils.isNullOrEmpty(data)) {
            try {
                JSONObject jJson = new JSONObject(data);
                String id = jJson.optString("FunctionId");
                String paramId = jJson.optString("ParamId");
                String msgId = jJson.optString("MsgId");
                Log.e("DDZTAG", "onReceive:收到的id   " + id);
                // FunctionId goes through Integer.valueOf, so a missing or non-numeric id throws
                // NumberFormatException into the catch and nothing opens; a null intent from
                // getAimIntent also opens nothing. Example: {"FunctionId":"5","MsgId":"m1"} asks
                // getAimIntent for function 5 and adds MSG_ID m1.
                Intent temp = DDZConsts.getAimIntent(MainActivity.this, Integer.valueOf(id), paramId, msgId);
                if (temp != null) {
                    if (msgId != null && msgId.length() > 0) {
                        temp.putExtra("MSG_ID", msgId);
                    }
                    startActivity(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        long mNowTime = System.currentTimeMillis();//获取第一次按键时间
        // Two presses within 3000 ms exit. A press at 10000 ms shows the hint and stores 10000; a
        // press at 11500 ms (1500 ms later) calls super.onBackPressed; a press at 14000 ms would
        // only show the hint again.
        if ((mNowTime - pressBackTime) > 3000) {//比较两次按键时间差
            pressBackTime = mNowTime;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {//退出程序
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("DDZTAG", "onResume:activity_footprint");
        // Requests the sign-in record on every resume, including the first one right after
        // onCreate.
        getWorkInInfo();
        if(getApplicationContext().getResources().getConfiguration().screenWidthDp
                > getApplicationContext().getResources().getConfiguration().screenHeightDp){
            //是横屏
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else{
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    private void showIsUpdatePwd() {
        // Prompts only when the cached password equals this literal initial value; confirming
        // opens PasswordChangeActivity.
        if (ddzCache.getDdzpassword().equals("123456")) {
            DeleteLogUtil confirmFromUtils = new DeleteLogUtil(MainActivity.this);
            confirmFromUtils.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    Intent intent = new Intent(MainActivity.this, PasswordChangeActivity.class);
                    startActivity(intent);
                }
            });
            confirmFromUtils.showDialog("初始密码不安全，是否去修改？");
        }
    }

    /**
     * 获取考勤信息
     */
    private void getWorkInInfo() {
        getEmployeeGetsigninfo();
    }


    /**
     * 获取用户签到信息
     */
    private void getEmployeeGetsigninfo() {
        EmployeeGetsigninfoSend employeeGetsigninfoSend = new EmployeeGetsigninfoSend();
        // The request carries the encrypted account id from the cache and is posted to the
        // enterprise URL plus /employee/getsigninfo.
        employeeGetsigninfoSend.userId = ddzCache.getAccountEncryId();
        String requestJson = employeeGetsigninfoSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(MainActivity.this,
                ddzCache.getEnterpriseUrl(), "/employee/getsigninfo", requestJson,
                new IGetJason() {
                    @Override
                    public void onSuccess(String content) {
                        Gson gson = new Gson();
                        employeeGetsigninfo = gson.fromJson(content, EmployeeGetsigninfo.class);
                        // rc 0 together with a sign record counts as success and shows nothing;
                        // any other reply shows the message that DDZResponseUtils builds from it.
                        if (employeeGetsigninfo.rc == 0 && employeeGetsigninfo.sign != null) {
                            if (!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workonTime)) {
                                ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workoffTime);
                            }
                        } else {
                            Toast.makeText(MainActivity.this, DDZResponseUtils.GetReCode(employeeGetsigninfo), Toast.LENGTH_SHORT)
                                    .show();

                        }
                    }
                });
    }

    /**
     * 判断是否开启通知
     */
    private boolean isNotificationEnabled(Context context) {
        // AppOpsManager.checkOpNoThrow and the OP_POST_NOTIFICATION constant are reached by
        // reflection because they are hidden from the public SDK.
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotification = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to get is ignored. The op code, the app's
            // uid and its package go to checkOpNoThrow, and only MODE_ALLOWED counts as enabled.
            int value = (int) opPostNotification.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure ends here, so notifications are reported as disabled and onCreate
        // may show the warning.
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("DDZTAG", "onStop:Activity");
    }
}
