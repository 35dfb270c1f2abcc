/*
 * Runs the login screen: on creation it clears the agreement tick, fills the enterprise and
 * account fields from the cache and asks the platform whether a newer app version exists, offering
 * store or package updates. Login is a chain of asynchronous requests, each started only from the
 * previous one's success callback: enterprise server lookup, employee login against that server,
 * rights and help links, then the app title, and finally the dealer or regular main screen. Shared
 * state lives in the inherited ddzCache, which ddzApplication saves after each change, plus two
 * fields that hold the looked-up server until login succeeds. A non-zero result code at any step
 * stops the chain with a toast.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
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
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends DDZBaseActivity {
    @ViewInject(R.id.et_enterprise)
    EditText et_enterprise;
    @ViewInject(R.id.et_account)
    EditText et_account;
    @ViewInject(R.id.et_password)
    EditText et_password;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_select)
    TextView tv_select;


    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;
    /**
     * Server address from the last successful enterprise lookup; it is written to the cache only
     * after login succeeds, so a failed login leaves the cached enterprise URL unchanged.
     */
    private String enterpriseUrlTemp = "";
    /**
     * Enterprise code captured when the server lookup succeeds, so later edits to the enterprise
     * field do not change which code is saved with the login.
     */
    private String enterpriseCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        x.view().inject(this);
        requestPermissions();
        // The agreement tick is cleared and saved on every creation, so loadView always draws the
        // unticked icon and the user must tick it again before the submit button will log in.
        ddzCache.setLogin_agreement(false);
        ddzApplication.saveDDZCache();
        loadView();
        loadEvent();
        // Runs after loadView so the version request uses the enterprise number cached from the
        // previous login.
        getPlatformVersion();
    }

    /**
     * Reads the real display metrics, which include system decoration areas, rather than only the
     * app window area.
     */
    public static int getScreenHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 检查存储权限
     */
    private boolean checkPermission() {
        int permissionView = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // True only when write access to external storage is granted; the camera permission is not
        // checked here.
        return permissionView == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare
     * against it, so every permission result takes the same path.
     */
    private static final int REQUEST_GET_ACCOUNT = 112;

    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                REQUEST_GET_ACCOUNT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each denied entry records the current time, so when several permissions are denied the
        // last write wins, with nearly the same value each time.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                //保存拒绝权限时间
                ddzCache.setPermissionRefuseTime(ATADateUtils.getDateLongs(new Date()));
                ddzApplication.saveDDZCache();

            }
        }
    }

    private void requestPermissions() {
    }

    /**
     * 获取版本信息
     */
    private void getPlatformVersion() {
        PlatformGetUpdataSend platformGetUpdataSend = new PlatformGetUpdataSend();
        // The cached enterprise number goes along as the company code; on a first run with nothing
        // cached, whatever the cache returns is sent.
        platformGetUpdataSend.companyCode = ddzCache.getEnterpriseNo();

        DDZGetJason.getPlatformGetUpdata(this, platformGetUpdataSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PlatformGetUpdata platformGetUpdata = new Gson().fromJson(result, PlatformGetUpdata.class);
                // upData is created only when the version reply arrives, and both toAppStore and
                // showUpdataDialog later use it to download the package.
                upData = new DDZDownAndInstall(LoginActivity.this);//版本下载对象
                // verNum is truncated to an int before being compared with the installed version
                // code; for example, a server value of 12.9 compares as 12, so an installed code
                // of 12 shows no prompt.
                if ((int) platformGetUpdata.verNum > upData.getVersionCode()) {
                    // The upgrade flag is saved before the dialog opens, so other screens can see
                    // it even if the user leaves without choosing.
                    ddzCache.setShowUpgrade(true);
                    ddzApplication.saveDDZCache();
                    toAppStore(platformGetUpdata.oosFileUrl);
                }

            }
        });
    }

    DDZDownAndInstall upData;

    private void toAppStore(String updataUrl) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setTitle("需要版本升级");
            // Choices are built at run time: one entry for each app store package that is
            // installed, then the package-download entry and the cancel entry, which are always
            // last.
            List<String> items = new ArrayList<String>();

            if (DDZGetJason.isAvilible(LoginActivity.this, "com.tencent.android.qqdownloader")) {
                items.add("应用宝");
            }
            if (DDZGetJason.isAvilible(LoginActivity.this, "com.xiaomi.market")) {
                items.add("小米应用商店");
            }
            if (DDZGetJason.isAvilible(LoginActivity.this, "com.huawei.appmarket")) {
                items.add("华为应用商店");
            }
            if (DDZGetJason.isAvilible(LoginActivity.this, "com.bbk.appstore")) {
                items.add("vivo应用商店");
            }
            if (DDZGetJason.isAvilible(LoginActivity.this, "com.oppo.market")) {
                items.add("oppo应用商店");
            }
            items.add("安装包更新");
            items.add("取消");
            // No item starts selected (-1), and the handler maps the tapped index back through
            // items.get(which), because store entries that are not installed shift the positions.
            builder.setSingleChoiceItems(items.toArray(new CharSequence[items.size()]), -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (items.get(which).equals("应用宝")) {
                        DDZGetJason.launchAppDetail(LoginActivity.this, "com.landavel.bts", "com.tencent.android.qqdownloader");
                    } else if (items.get(which).equals("小米应用商店")) {
                        DDZGetJason.launchAppDetail(LoginActivity.this, "com.landavel.bts", "com.xiaomi.market");
                    } else if (items.get(which).equals("华为应用商店")) {
                        DDZGetJason.launchAppDetail(LoginActivity.this, "com.landavel.bts", "com.huawei.appmarket");
                    } else if (items.get(which).equals("vivo应用商店")) {
                        DDZGetJason.launchAppDetail(LoginActivity.this, "com.landavel.bts", "com.bbk.appstore");
                    } else if (items.get(which).equals("oppo应用商店")) {
                        DDZGetJason.launchAppDetail(LoginActivity.this, "com.landavel.bts", "com.oppo.market");
                    } else if (items.get(which).equals("安装包更新")) {
                        upData.downFile(updataUrl);
                    } else {
                        LoginActivity.this.finish();
                    }
                    dialog.dismiss();
                }
            });
            // The dialog ignores back presses and outside taps, so one of the listed choices is
            // the only way to close it.
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //显示更新dialog
    public void showUpdataDialog(final String downLoadFileUrl, String message) {
        new AlertOpeUtil(this, new IAlertCallBack() {
            @Override
            public void onOkCallBack() {
                upData.downFile(downLoadFileUrl);
            }

            @Override
            public void onCancelBack() {
                LoginActivity.this.finish();
            }
        }).showDialog("版本升级", message);
    }

    private void loadView() {
        // Marks the first-login step as done and saves the cache before the fields are filled.
        ddzCache.setFirstLogin(false);
        ddzApplication.saveDDZCache();
        //加载缓存账号
        et_enterprise.setText(ddzCache.getEnterpriseNo());
        et_account.setText(ddzCache.getAccount());
        //加载图标
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        tv_select.setTypeface(iconfont);
        if (ddzCache.isLogin_agreement()) {
            tv_select.setText(getResources().getString(R.string.iconfont_xuanzhong));
        } else {
            tv_select.setText(getResources().getString(R.string.iconfont_buxuanzhong));
        }

        //加载协议
        String title = "我已阅读并同意" + "《服务协议》" + "和" + "《隐私政策》";
        SpannableString ss = new SpannableString(title);
        NoLineClickSpan span = new NoLineClickSpan("http://knowledge.example/company/service");
        NoLineClickSpan span2 = new NoLineClickSpan("http://knowledge.example/company/agree");
        // Span offsets are character counts of the parts: the prefix has 7 characters and each
        // bracketed title 6, so the service link spans 7 to 13.
        int valueSpan = "我已阅读并同意".length() + "《服务协议》".length();
        ss.setSpan(span, "我已阅读并同意".length(), valueSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置hyperspan
        int valueSpan2 = "我已阅读并同意".length() + "《服务协议》".length();
        // The privacy link skips the single joining character: it starts at 7 + 6 + 1 = 14 and
        // ends at 7 + 6 + 6 + 1 = 20, the end of the 20-character text.
        int valueSpan3 = "我已阅读并同意".length() + "《服务协议》".length() + "《隐私政策》".length() + 1;
        ss.setSpan(span2, valueSpan2 + 1, valueSpan3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置hyperspan
        tv_content.setText(ss);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // LinkMovementMethod is what lets taps on the spans reach NoLineClickSpan.onClick.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());//响应链接
    }

    /**
     * Clickable span that opens its URL in WebLookActivity and draws in the link colour with no
     * underline.
     */
    private class NoLineClickSpan extends ClickableSpan {
        String text;

        public NoLineClickSpan(String text) {
            super();
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // isClicked gates the click and is cleared right after the activity starts, so a
            // second tap opens nothing more until that flag is set to true again.
            if (isClicked) {
                Intent intent = new Intent(LoginActivity.this, WebLookActivity.class);
                // The URL is handed to WebLookActivity under the "WEBURL" extra key.
                intent.putExtra("WEBURL", this.text);
                startActivity(intent);
                isClicked = false;
            }
        }
    }

    private void loadEvent() {
        //添加回车登陆
        et_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Login starts from the keyboard when the action is IME_ACTION_SEARCH or on an
                // Enter key-down; the key-up of the same press returns false, so login is not
                // started a second time.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) et_password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_password.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Goes straight to the server lookup, the same chain the submit button starts.
                    getPlatformGetcompanyserver();
                    return true;
                }
                return false;

            }
        });
        // Flips the agreement flag, swaps the icon to match and saves the cache, so the submit
        // button's check sees the new value at once.
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ddzCache.isLogin_agreement()) {
                    ddzCache.setLogin_agreement(false);
                    tv_select.setText(getResources().getString(R.string.iconfont_buxuanzhong));
                } else {
                    ddzCache.setLogin_agreement(true);
                    tv_select.setText(getResources().getString(R.string.iconfont_xuanzhong));

                }
                ddzApplication.saveDDZCache();
            }
        });
    }


    @Event(value = {R.id.fl_content, R.id.tv_apply, R.id.btn_submit})
    private void OnClick(View view) {
        switch (view.getId()) {

            case R.id.fl_content:
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;

            case R.id.tv_apply:
                startActivity(new Intent(this, ProbationApplyActivity.class));
                break;
            case R.id.btn_submit:
                // Login starts only after the agreement is ticked; otherwise a toast asks the user
                // to read and accept both documents.
                if (ddzCache.isLogin_agreement()) {
                    getPlatformGetcompanyserver();
                } else {
                    Toast.makeText(this, "请首先阅读并同意《服务协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    private void getPlatformGetcompanyserver() {
        //获取企业服务器地址
        PlatformGetcompanyserverSend platformGetcompanyserverSend = new PlatformGetcompanyserverSend();
        // The enterprise code is read from the field as typed, with no trimming or empty check
        // before it is sent.
        platformGetcompanyserverSend.code = et_enterprise.getText().toString();
        DDZGetJason.getPlatformGetcompanyserver(this, platformGetcompanyserverSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PlatformGetcompanyserver platformGetcompanyserver = new Gson().fromJson(result, PlatformGetcompanyserver.class);
                if (platformGetcompanyserver.rc == 0) {
                    enterpriseUrlTemp = platformGetcompanyserver.serverAddr;
                    // The field is read again inside the callback, so this is its text when the
                    // reply arrives, not when the request was sent.
                    enterpriseCode = et_enterprise.getText().toString();
                    //登录
                    getEmployeeLogin();
                } else {
                    Toast.makeText(LoginActivity.this, DDZResponseUtils.GetReCode(platformGetcompanyserver), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //获取登录信息
    private void getEmployeeLogin() {
        EmployeeLoginSend employeeLoginSend = new EmployeeLoginSend();
        employeeLoginSend.user = et_account.getText().toString();
        // Only the ATAEncryption.MD5 form of the password goes into the request; the typed text is
        // read again later for the cache.
        employeeLoginSend.pwd = ATAEncryption.MD5(et_password.getText().toString());
        // The device's ANDROID_ID setting is sent as phoneId with the login.
        employeeLoginSend.phoneId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String sendStr = employeeLoginSend.getJsonString();

        // Sent to the server address just returned by the lookup, which is not yet in the cache.
        DDZGetJason.getHostJasonData(LoginActivity.this, enterpriseUrlTemp, "/employee/login", sendStr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                EmployeeLogin employeeLogin = new Gson().fromJson(result, EmployeeLogin.class);
                if (employeeLogin.rc == 0) {
                    //企业号，登录用户名，存储
                    ddzCache.setEnterpriseNo(enterpriseCode);
                    ddzCache.setEnterpriseUrl(enterpriseUrlTemp);
                    ddzCache.setAccount(et_account.getText().toString());
                    ddzCache.setAccountEncryId(employeeLogin.userId);
                    ddzCache.setRealName(employeeLogin.realName);
                    ddzCache.setRealUserId(employeeLogin.realUserId);
                    ddzCache.setDdzpassword(et_password.getText().toString());
                    ddzCache.setLogined(true);
                    ddzCache.setDealer(employeeLogin.isDealer);
                    ddzCache.setBoss(employeeLogin.isBoss);
                    ddzCache.setLeftDay(employeeLogin.leftDay);
                    ddzCache.setIsDefaultPwd(employeeLogin.isDefaultPwd);
                    //推送
                    ddzApplication.pushDeleteAlias();
                    ddzCache.setAlias(employeeLogin.alias);
                    ddzCache.setCompanyName(employeeLogin.companyName);
                    // The cache is saved before the next request, because getBasedataGetrights
                    // reads the enterprise URL and user id back from it.
                    ddzApplication.saveDDZCache();
                    DDZAccount ddzAccountSP = new DDZAccount(LoginActivity.this);
                    // Also stores the enterprise code, account and typed password through
                    // DDZAccount, separate from ddzCache.
                    ddzAccountSP.saveAccount(enterpriseCode, et_account.getText().toString(), et_password.getText().toString());
                    // The new alias is registered only after it has been cached and saved.
                    ddzApplication.pushSetAlias(employeeLogin.alias);
                    //获取用户权限及帮助链接
                    getBasedataGetrights();
                } else {
                    Toast.makeText(LoginActivity.this, DDZResponseUtils.GetReCode(employeeLogin), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    //获取用户权限及帮助连接
    private void getBasedataGetrights() {
        BasedataGetrightsSend basedataGetrightsSend = new BasedataGetrightsSend();
        // The user id comes from the cache set by the login step, so this must run only after that
        // step has saved it.
        basedataGetrightsSend.userId = ddzCache.getAccountEncryId();
        String sendStr = basedataGetrightsSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(LoginActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/getrights", sendStr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGetrights basedataGetrights = new Gson().fromJson(result, BasedataGetrights.class);
                if (basedataGetrights.rc == 0) {
                    //保存用户权限及手册信息
                    ddzApplication.getDdzRight().rights = basedataGetrights.rights;
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(basedataGetrights.rights, basedataGetrights.docUrls);

                    getAppTitle();
                } else {
                    Toast.makeText(LoginActivity.this, DDZResponseUtils.GetReCode(basedataGetrights), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //获取应用标题
    private void getAppTitle() {
        ParamGetSend paramGetSend = new ParamGetSend();
        // Asks the enterprise server for parameter type 6, whose paramValue is cached as the app
        // name.
        paramGetSend.type = 6;
        String sendJson = paramGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(LoginActivity.this, ddzCache.getEnterpriseUrl(), "/param/get", sendJson, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ParamGet paramGet = new Gson().fromJson(result, ParamGet.class);
                if (paramGet.rc == 0) {
                    ddzCache.setAppName(paramGet.paramValue);
                    // The main screen opens only after all four requests have succeeded.
                    goMainActivity();
                } else {
                    Toast.makeText(LoginActivity.this, DDZResponseUtils.GetReCode(paramGet), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void goMainActivity() {
        Intent intent;
        // The isDealer flag saved at login decides between the dealer main screen and the regular
        // one.
        if (ddzCache.isDealer()) {
            intent = new Intent(this, MainForDealerActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // NEW_TASK with CLEAR_TASK starts a fresh task, so back from the main screen does not
        // return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_right_out);
    }
}
