/*
 * Shows one notice fetched by id: onCreate reads the id from the ITEM_NAME extra, then posts it
 * with the user id to /notice/detail. A successful reply fills the title, an optional category
 * line, the formatted date and an attachment grid, and loads the notice body into the WebView from
 * its contentUrl. An rc error shows a toast and leaves the screen unfilled.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.NoticeDetail;
import com.landavel.bts.business.jasondata.NoticeDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoticeDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.wv_info)
    WebView wv_info;
    /**
     * Taken from the ITEM_NAME long extra; it is 0 when the extra is missing and is sent as is.
     */
    long noticeId;
    @ViewInject(R.id.tv_ntitle)
    TextView tv_ntitle;
    @ViewInject(R.id.tv_type_name)
    TextView tv_type_name;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    public static final double DOUBLE = 17.0;

    @ViewInject(R.id.gv_img_show)
    GridViewNoScroll gv_img_show;
    @ViewInject(R.id.ll_files)
    LinearLayout ll_files;
    ArrayList<ImageIcon> lstPhoto;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_notice_detail);
        x.view().inject(this);
        loadView();
        // loadIntent must run before loadInfo because the request reads noticeId.
        loadIntent();
        loadInfo();
    }
    
    private void loadView() {
        setTitleBarText("公告");
    }

    private void loadIntent() {
        Intent intent = getIntent();
        noticeId = intent.getLongExtra("ITEM_NAME", 0);
    }

    private void loadInfo() {
        getNoticeDetail();
    }

    private void getNoticeDetail(){
        NoticeDetailSend send = new NoticeDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.noticeId = noticeId;
        String sendSring =  send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),"/notice/detail", sendSring, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                NoticeDetail noticeDetail = new Gson().fromJson(jasonString,NoticeDetail.class);
                if (noticeDetail.rc ==0) {
                    // An rc of 0 with a null notice leaves every view untouched.
                    if (noticeDetail.notice != null) {
                        tv_ntitle.setText(noticeDetail.notice.title);
                        // A null typeName hides the category line; an empty string still shows the
                        // label prefix with nothing after it.
                        if (noticeDetail.notice.typeName!= null) {
                            tv_type_name.setVisibility(View.VISIBLE);
                            tv_type_name.setText("类别：" + noticeDetail.notice.typeName);
                        } else {
                            tv_type_name.setVisibility(View.GONE);
                        }
                        // time is used as milliseconds since the epoch and formatted to the
                        // minute.
                        tv_date.setText(ATADateUtils.getStrTime(new Date(noticeDetail.notice.time),"yyyy-MM-dd HH:mm"));

                        // The attachment block shows only when there is at least one file; each
                        // file becomes an ImageIcon with its id, both urls and its extension
                        // copied, and tag and name left null.
                        if (noticeDetail.notice.files.size() > 0) {
                            ll_files.setVisibility(View.VISIBLE);
                            lstPhoto = new ArrayList<>();
                            for (NoticeDetail.File file : noticeDetail.notice.files) {
                                ImageIcon imageIcon = new ImageIcon();
                                imageIcon.id = file.id;
                                imageIcon.url = file.url;
                                imageIcon.smallUrl = file.smallurl;
                                imageIcon.tag = null;
                                imageIcon.ext = file.ext;
                                imageIcon.name = null;
                                lstPhoto.add(imageIcon);
                            }
                            // The grid view is handed to the adapter constructor with false and
                            // 160; this method makes no setAdapter call.
                            imageIconGridViewDynAdapter =
                                    new ImageIconGridViewDynAdapter(NoticeDetailActivity.this,lstPhoto,R.layout.view_image_icon,gv_img_show,false,160);
                        } else {
                            ll_files.setVisibility(View.GONE);
                        }
                        // The body is not in the reply itself; the WebView loads it from
                        // contentUrl.
                        wv_info.loadUrl(noticeDetail.notice.contentUrl);
                    }
                } else {
                    Toast.makeText(NoticeDetailActivity.this, DDZResponseUtils.GetReCode(noticeDetail),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
