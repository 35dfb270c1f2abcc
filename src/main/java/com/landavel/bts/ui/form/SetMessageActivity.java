/*
 * Builds a notification settings screen with one switch row for each notice type from
 * /personalnotice/detail, plus a final device-level "refuse all new messages" row. Flipping a
 * notice row sets that notice's status (0 for on, 1 for off) and posts the full notices list to
 * /personalnotice/edit. The refuse-all row does not call the server. Instead it switches the push
 * service's do-not-disturb mode and stores a flag in ddzCache, which is then saved. The notices
 * field links the two requests, so edits work only after the detail reply has filled it.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.elberio.platform.ui.widget.LineSelectSimpleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GetMessageSet;
import com.landavel.bts.business.jasondata.OnlyIdBaseGet;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.SetMessageSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SetMessageActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;

    /**
     * Filled by getSet and sent back whole by setMessage, so setMessage depends on getSet having
     * succeeded first.
     */
    private ArrayList<GetMessageSet.Notice> notices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_message);
        x.view().inject(this);
        loadView();
    }


    private void loadView() {
        setTitleBarText("通知设置");

        getSet();
    }

    private void getSet() {
        OnlyUserIdSend getlead = new OnlyUserIdSend();
        getlead.userId = ddzCache.getAccountEncryId();
        String send = getlead.getJsonString();
        DDZGetJason.getEnterpriseJasonData(SetMessageActivity.this, ddzCache.getEnterpriseUrl(), "/personalnotice/detail", send, new IGetJason() {
            @Override
            public void onSuccess(String response) {

                GetMessageSet set = new Gson().fromJson(response, GetMessageSet.class);
                if (set.rc == 0) {
                    notices = set.notices;
                    // The container is cleared only when at least one notice arrives, and each
                    // notice gets its own inflated row.
                    if (notices.size() > 0) {
                        ll_content.removeAllViews();
                        for (int i = 0; i < notices.size(); i++) {
                            final GetMessageSet.Notice notice = notices.get(i);
                            View view = View.inflate(SetMessageActivity.this, R.layout.view_message_set, null);
                            LineSelectSimpleATAView lssav_item = (LineSelectSimpleATAView) view.findViewById(R.id.lssav_item);
                            lssav_item.setTitle(notice.name);
                            // A row shows as on when status is 0. A toggle writes 0 or 1 into the
                            // shared Notice object and then saves the whole list, so each change
                            // resends every notice.
                            lssav_item.setSelected(notice.status == 0);
                            lssav_item.setIChangeCallback(new LineSelectSimpleATAView.IChangeCallback() {
                                @Override
                                public void onChange(boolean select) {

                                    notice.status = select ? 0 : 1;
                                    setMessage();
                                }
                            });

                            ll_content.addView(view);

                        }
                    }

                    new GetMessageSet.Notice();
                    // The last row reflects the cached refuse-all flag rather than server data.
                    View view = View.inflate(SetMessageActivity.this, R.layout.view_message_set, null);
                    LineSelectSimpleATAView lssav_item = (LineSelectSimpleATAView) view.findViewById(R.id.lssav_item);
                    lssav_item.setTitle("拒绝接收新消息通知");
                    if (ddzCache.isRefuseAllNotice()) {
                        lssav_item.setSelected(true);
                    } else {
                        lssav_item.setSelected(false);
                    }
                    lssav_item.setIChangeCallback(new LineSelectSimpleATAView.IChangeCallback() {
                        @Override
                        public void onChange(boolean select) {

                            CloudPushService pushService = PushServiceFactory.getCloudPushService();

                            if (select) {

                                ddzCache.setRefuseAllNotice(true);
                                // Do-not-disturb is set from 00:00 to 23:59, covering the whole
                                // day. The cache flag is already set before this call, and the
                                // callback only reports the outcome with a toast.
                                pushService.setDoNotDisturb(0, 0, 23, 59, new CommonCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        Toast.makeText(SetMessageActivity.this, "设置免打扰成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailed(String s, String s1) {
                                        Toast.makeText(SetMessageActivity.this, "设置免打扰失败", Toast.LENGTH_SHORT).show();

                                    }
                                });
                            } else {

                                // Turning the row off closes do-not-disturb and clears the cached
                                // flag.
                                pushService.closeDoNotDisturbMode();
                                ddzCache.setRefuseAllNotice(false);
                            }

                            // Runs after either branch, so the changed flag is written out in both
                            // cases.
                            ddzApplication.saveDDZCache();
                        }
                    });

                    ll_content.addView(view);
                } else {
                    Toast.makeText(SetMessageActivity.this, DDZResponseUtils.GetReCode(set), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends userId and the complete notices list; rc 0 shows a success toast, and anything else
     * shows the derived error message.
     */
    private void setMessage() {
        SetMessageSend set = new SetMessageSend();
        set.userId = ddzCache.getAccountEncryId();
        set.notices = notices;
        String send = set.getJsonString();
        DDZGetJason.getEnterpriseJasonData(SetMessageActivity.this, ddzCache.getEnterpriseUrl(), "/personalnotice/edit", send, new IGetJason() {
            @Override
            public void onSuccess(String response) {

                OnlyIdBaseGet spqdGet = new Gson().fromJson(response, OnlyIdBaseGet.class);
                if (spqdGet.rc == 0) {
                    Toast.makeText(SetMessageActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SetMessageActivity.this, DDZResponseUtils.GetReCode(spqdGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
