/*
 * Shows one information item: its id comes from the launch intent, and each resume fetches the
 * detail, sets the title and date and puts the HTML content in a WebView. A new WebView replaces
 * the old one for every successful response, so webView always points at the one inside
 * ll_container. onDestroy tears it down, and the back key moves back through the WebView history
 * before leaving.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PlatForGetInformationDetail;
import com.landavel.bts.business.jasondata.PlatForGetInformationDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InfomationDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_title_base)
    TextView tv_title_base;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    /**
     * Taken from the DEPART_ID extra, defaulting to 0 when the extra is absent.
     */
    private long id;
    WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        x.view().inject(this);
        initView();
        // The id is read in onCreate, which runs before onResume makes the request that needs it.
        initIntent();
    }

    private void initIntent() {
        Intent i=getIntent();
        id = i.getLongExtra("DEPART_ID",0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is fetched again on every resume, so coming back to this screen rebuilds the
        // content.
        getDetailInfo();
    }

    private void getDetailInfo() {
        PlatForGetInformationDetailSend send=new PlatForGetInformationDetailSend();
        send.id = id;
        DDZGetJason.getEnterpriseJasonData(this,"http://www.portal.example", "/platform/getinformationdetail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String respStr) {
                PlatForGetInformationDetail detail=new Gson().fromJson(respStr,PlatForGetInformationDetail.class);
                if(detail.rc==0) {
                    // addTime goes through Date(long), so it is read as milliseconds since the
                    // epoch and shown as yyyy-MM-dd.
                    tv_date.setText("时间：" + ATADateUtils.getStrTime(new Date(detail.info.addTime), "yyyy-MM-dd"));
                    tv_title_base.setText(detail.info.title);
                    // The previous WebView is removed from the layout before being stopped and
                    // destroyed, so a refetch replaces the content instead of stacking a second
                    // copy.
                    if(webView != null){
                        ll_container.removeView(webView);
                        webView.stopLoading();
                        webView.removeAllViews();
                        webView.destroy();
                    }
                    webView=new WebView(getApplicationContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    webView.setLayoutParams(params);
                    WebSettings settings = webView.getSettings();
                    //设置WebView属性，能够执行Javascript脚本
                    settings.setLoadWithOverviewMode(true);
                    settings.setJavaScriptEnabled(true);
                    settings.setBuiltInZoomControls(true); //支持缩放
                    settings.setSupportZoom(true);
                    webView.requestFocusFromTouch();
                    // With a null base URL the HTML string is loaded as is, and the last null
                    // leaves no history URL.
                    webView.loadDataWithBaseURL(null, detail.info.content, "text/html", "utf-8", null);
                    ll_container.addView(webView);
                }else{
                    Toast.makeText(InfomationDetailActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("招标详情");
    }

    @Override
    protected void onDestroy() {
        // The WebView is the only view this class adds to ll_container, so a non-empty container
        // means there is a WebView to tear down; it is nulled so it cannot be used afterwards.
        if(ll_container.getChildCount()>0){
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
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // the WebView only exists once the detail has loaded
            if(webView != null && webView.canGoBack()){
                webView.goBack();
                return true;
            }
        }
        // When there is no WebView history to go back through, the default handling runs.
        return super.onKeyDown(keyCode, event);
    }

}
