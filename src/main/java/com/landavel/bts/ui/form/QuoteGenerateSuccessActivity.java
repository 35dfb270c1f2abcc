/*
 * Shows a generated quote page from the URL passed in the intent inside a WebView, and lets the
 * user save it to a customer, save it as a template or share it. onCreate injects the views, reads
 * the intent extras and then builds the WebView, so the extras must be read before initView runs.
 * The save button either posts the quote straight to the customer given in the intent or opens a
 * menu whose entries depend on the type extra. Each server call posts a JSON body to the
 * enterprise URL and reads the reply's rc code, where 0 means success.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.MainActivity;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.EmployeeLogoGet;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.QuoteSave;
import com.landavel.bts.business.jasondata.QuoteSaveSend;
import com.landavel.bts.business.jasondata.QuoteSaveTemplate;
import com.landavel.bts.business.jasondata.QuoteSaveTemplateSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.LoadingUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
报价模板生成之后的显示
 */
public class QuoteGenerateSuccessActivity extends DDZTitleActivity {

    /**
     * Request code for saving the quote to a customer; a RESULT_OK reply reloads the page.
     */
    private static final int REFRESH = 123;

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_save)
    TextView tv_save;
    @ViewInject(R.id.tv_close)
    TextView tv_close;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    private LoadingUtil loadingUtil;
    private long quoteId;//报价id
    private long customId;//客户id
    /**
     * Page address loaded into the WebView, and also used as the link when sharing.
     */
    private String quoteUrl;
    private String title;
    private WebView webView;
    /**
     * Entries for the save menu, set by initView from type; showSelectDialog matches taps against
     * these exact strings.
     */
    private String[] menuLabels;
    public static final int TYPE_DEFAULT = 0;//默认
    public static final int TYPE_ONLY_LOOK = 1;//仅仅查看
    public static final int TYPE_WATERPARAM = 2;
    /**
     * Chosen from the TYPE extra. TYPE_ONLY_LOOK hides the save button, TYPE_WATERPARAM drops the
     * template entry, and any other value gets the full three-entry menu.
     */
    private int type = TYPE_DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_generatesuccess);
        x.view().inject(QuoteGenerateSuccessActivity.this);
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing ids default to -1. A customId of -1 makes the save button open the menu
            // instead of saving directly.
            quoteId = intent.getLongExtra("SEND_QUOTEID", -1);
            quoteUrl = intent.getStringExtra("SEND_QUOTEURL");
            customId = intent.getLongExtra("CUST_ID", -1);
            title = intent.getStringExtra("FRAGMENT_TITLE");
            type = intent.getIntExtra("TYPE", TYPE_DEFAULT);
        }
        initView();
    }

    //初始化界面
    private void initView() {
        tv_title.setText("报表");
        switch (type) {
            case TYPE_ONLY_LOOK://只能查看不能操作
                // menuLabels stays null in this case; tv_save is the button that leads to the
                // menu, and it is hidden.
                tv_save.setVisibility(View.GONE);
                break;
            case TYPE_WATERPARAM:
                menuLabels = new String[]{"保存到客户", "分享"};
                break;
            default:
                menuLabels = new String[]{"保存到客户", "保存到模板", "分享"};
                break;
        }
        loadingUtil = new LoadingUtil();
        // Built in code and added to ll_container at the end of initView; onDestroy removes it
        // from that container before destroying it.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        final WebSettings webSettings = webView.getSettings();
        // Together with the next setting, this lays the page out at its own viewport width and
        // zooms out so the whole width fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置是否允许与js互动
        webSettings.setJavaScriptEnabled(true);
        //设置是否显示缩放按钮，默认false，这里在webview显示缩放按钮
        webSettings.setBuiltInZoomControls(true);
        //设置是否支持缩放，这里webview支持缩放
        webSettings.setSupportZoom(true);
        webView.requestFocusFromTouch();
        // Each page load, including a reload or a step back in history, shows the loading dialog
        // in onPageStarted and hides it in onPageFinished.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingUtil.showDialog(QuoteGenerateSuccessActivity.this, R.layout.loading_process_dialog_bg);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingUtil.hideDialog();
            }
        });
        // quoteUrl comes from the SEND_QUOTEURL extra read in initIntent.
        webView.loadUrl(quoteUrl);
        ll_container.addView(webView);
    }

    /**
     * xUtils binds these three view ids to this method through the injection done in onCreate.
     */
    @Event({R.id.fl_back, R.id.tv_save, R.id.tv_close})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_close:
                // The confirm callback starts MainActivity but does not finish this activity.
                new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        Intent intent = new Intent(QuoteGenerateSuccessActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }).showDialog("确定返回主页面?");
                break;
            case R.id.tv_save:
                // With a customer id from the intent, the quote is saved to that customer at once;
                // otherwise the user picks an action from menuLabels.
                if (customId != -1) {
                    submitQuote(customId);
                } else {
                    showSelectDialog();
                }
                break;
        }
    }

    public void showSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(menuLabels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dispatches on the label text, so these strings must match the entries in
                // menuLabels exactly.
                switch (menuLabels[which]) {
                    case "保存到客户":
                        Intent intent = new Intent(QuoteGenerateSuccessActivity.this, CustomerSelectActivity.class);
                        // The program id and the customer type list 1 to 6 are passed on
                        // unchanged to CustomerSelectActivity.
                        intent.putExtra("PROGRAM_ID", DDZTypes.DDZPROGRAM_QUOTE);
                        intent.putExtra("SEND_QUOTEID", quoteId);
                        intent.putExtra("CUSTTYPES", new int[]{1, 2, 3, 4, 5, 6});
                        // The request code must match the check in onActivityResult so that the
                        // page is reloaded after a customer is picked.
                        startActivityForResult(intent, REFRESH);
                        break;
                    case "保存到模板":
                        inputTitleDialog();
                        break;
                    case "分享":
                        shareCase();
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the customer picker started with REFRESH reloads the page; other
        // results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REFRESH) {
                webView.reload();
            }
        }
    }

    //输入标题弹窗
    private void inputTitleDialog() {
        // Shows a text input dialog; only the OK callback acts, and cancel does nothing.
        new DeleteLogUtil(this, new DeleteLogUtil.IInputButtonCallBack() {
            @Override
            public void onOkClick(String templateName) {
                // An empty name closes the dialog with no request and no message.
                if (!TextUtils.isEmpty(templateName)) {
                    QuoteSaveTemplateSend send = new QuoteSaveTemplateSend();
                    send.quoteId = quoteId;
                    send.templateName = templateName;
                    send.userId = ddzCache.getAccountEncryId();
                    String jsonString = send.getJsonString();
                    // Posts quoteId, the name and the user id to /quote/savetemplatenew. rc 0
                    // shows a success toast, and any other code shows the message DDZResponseUtils
                    // maps it to.
                    DDZGetJason.getEnterpriseJasonData(QuoteGenerateSuccessActivity.this, ddzCache.getEnterpriseUrl(), "/quote/savetemplatenew", jsonString, new IGetJason() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            QuoteSaveTemplate qst = gson.fromJson(result, QuoteSaveTemplate.class);
                            if (qst.rc == 0) {
                                Toast.makeText(QuoteGenerateSuccessActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(QuoteGenerateSuccessActivity.this, DDZResponseUtils.GetReCode(qst), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancleClick() {

            }
        }).showInputDialog("请输入模板的名称");
    }

    /**
     * Any message, whatever it carries, opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so if
     * MainActivity is already in the task the activities above it are closed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(QuoteGenerateSuccessActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    @Override
    protected void onDestroy() {
        //释放WebView
        if (ll_container.getChildCount() > 0) {
            ll_container.removeAllViews();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history; only when there is no earlier page does the
        // activity handle the key as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only errors are reported to the user; start, result and cancel are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(QuoteGenerateSuccessActivity.this, platform + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    //案例分享
    private void shareCase() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        // The logo is fetched before sharing so it can serve as the link thumbnail. On a non-zero
        // rc nothing is shared, and the mapped error is shown instead.
        DDZGetJason.getEnterpriseJasonData(QuoteGenerateSuccessActivity.this, ddzCache.getEnterpriseUrl(), "/employee/getlogo", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                EmployeeLogoGet baseGet = gson.fromJson(result, EmployeeLogoGet.class);
                if (baseGet.rc == 0) {
                    UMWeb web = new UMWeb(quoteUrl);
                    web.setTitle("快速报价");//标题
                    web.setDescription("点击查看详情");//描述
                    // Without a logo URL, the link is shared with no thumbnail.
                    if (!TextUtils.isEmpty(baseGet.logoUrl)) {
                        web.setThumb(new UMImage(QuoteGenerateSuccessActivity.this, baseGet.logoUrl));  //缩略图
                    }
                    // The share panel offers only the two SHARE_MEDIA targets listed, with
                    // quoteUrl as the link.
                    new ShareAction(QuoteGenerateSuccessActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText("多平台分享")
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .open();
                } else {
                    Toast.makeText(QuoteGenerateSuccessActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //上传报价
    private void submitQuote(final long customId) {
        // Sends the user id, the customId parameter and the quoteId field to /quote/savenew.
        QuoteSaveSend send = new QuoteSaveSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        send.quoteId = quoteId;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(QuoteGenerateSuccessActivity.this, ddzCache.getEnterpriseUrl(), "/quote/savenew", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                QuoteSave qs = gson.fromJson(result, QuoteSave.class);
                // On rc 0 it opens CustomerSolutionPriceAdd2Activity for that customer with
                // FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
                if (qs.rc == 0) {
                    Toast.makeText(QuoteGenerateSuccessActivity.this, "上传报价成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(QuoteGenerateSuccessActivity.this, CustomerSolutionPriceAdd2Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("CUSTOM_ID", customId);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
