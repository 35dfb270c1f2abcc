/*
 * Shows a customer's follow-up contact records and lets the user add a record, or write or edit a
 * review on one. The customer id comes from the CUSTOM_ID extra. Every onResume posts it to
 * /contact/getlist and refills lstContact, so the list is reloaded after returning from the add
 * screen or after a review is saved. Each row binds address, contact, time, content, stage, photos
 * and reviews, and its review button opens a dialog that posts to /contact/remarkedit and reloads
 * on success. Which rows show their full review list is kept in expandedIds, so the choice
 * survives rebinds.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContactGetlist;
import com.landavel.bts.business.jasondata.ContactGetlistSend;
import com.landavel.bts.business.jasondata.ContactRemarkedit;
import com.landavel.bts.business.jasondata.ContactRemarkeditSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.ContactRemarkView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerOperateFollowUpActivity extends DDZTitleActivity {
    //联系人信息
    private long customId;
    /**
     * Filled by x.view().inject in onCreate, so it is null until that call; initView uses it and
     * must run after the injection.
     */
    @ViewInject(R.id.lvns_contact)
    ListView lvns_contact;
    /**
     * Row adapter over lstContact. The review toggle calls notifyDataSetChanged on it, so every
     * visible row rebinds and reads its expanded state again.
     */
    CommonATAAdapter<ContactGetlist.Contact> contactCommonATAAdapter;
    CommonATAAdapter<ContactGetlist.Contact.Record> contactRemarkAdapter;

    /**
     * This field and lstPhoto are rebuilt inside convert for each row that has photos, so after a
     * pass they hold only the last such row's adapter and icons.
     */
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    ArrayList<ImageIcon> lstPhoto;

    /**
     * Backing list handed to the row adapter; getContactGetlist clears and refills this same
     * object rather than assigning a new list.
     */
    ArrayList<ContactGetlist.Contact> lstContact;
    ArrayList<ContactGetlist.Contact.Record> lstRemark = new ArrayList<>();
    /**
     * 0 when the row last toggled was collapsed and 1 when it was expanded. Each row's own state
     * is kept in expandedIds.
     */
    public int check = 0;
    /**
     * Holds the ids of contacts whose full review list is open. It is keyed by item id rather than
     * row position because ListView reuses row views, so convert reads the state back on every
     * bind.
     */
    private final Set<Long> expandedIds = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_operate_follow_up);
        // Fields annotated with ViewInject are set here; initView touches lvns_contact, so it has
        // to come after this call.
        x.view().inject(this);
        initIntent();
        initView();
    }
    private void initIntent() {
        // A missing extra gives 0, which is then sent as the customer id in every request.
        customId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }
    private void initView(){
        setTitleBarText("跟进记录");
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Opens the add screen for this customer. Clearing isClicked after the start makes
                // further taps do nothing until it is true again.
                if (isClicked) {
                    Intent intent = new Intent(CustomerOperateFollowUpActivity.this,FollowUpAddActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        lstContact = new ArrayList<ContactGetlist.Contact>();
        contactCommonATAAdapter = new CommonATAAdapter<ContactGetlist.Contact>(CustomerOperateFollowUpActivity.this,
                lstContact, R.layout.view_customerdetail_contactinfo) {
            @Override
            public void convert(ViewATAHolder viewHolder, final ContactGetlist.Contact item, int pos) {

                // A null or empty address hides the whole address line rather than showing an
                // empty label.
                if (item.addrStr == null || item.addrStr.length() <= 0) {
                    viewHolder.setViewVisible(R.id.ll_addr,View.GONE);
                } else {
                    viewHolder.setViewVisible(R.id.ll_addr, View.VISIBLE);
                    viewHolder.setText(R.id.tv_addr,item.addrStr);
                }

                viewHolder.setText(R.id.tv_people,"联系人: "+item.user);
                // item.time is read as epoch milliseconds by java.util.Date and shown to the
                // minute.
                viewHolder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time),"yyyy-MM-dd HH:mm"));
                EditText tv_content = (EditText) viewHolder.getView(R.id.tv_content);
                tv_content.setText("联系内容: "+item.content);
                viewHolder.setText(R.id.tv_stageName, item.stageName);

                GridViewNoScroll gridViewNoScroll = (GridViewNoScroll)viewHolder.getView(R.id.gv_img_show);
                // Each photo entry is copied into an ImageIcon with a null tag, and the grid is
                // hidden when there are no photos. item.photos must be non-null here, since size()
                // is called on it.
                if (item.photos.size() > 0) {
                    gridViewNoScroll.setVisibility(View.VISIBLE);
                    lstPhoto = new ArrayList<ImageIcon>();
                    for (int i=0;i<item.photos.size();i++) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.id = item.photos.get(i).id;
                        imageIcon.url = item.photos.get(i).url;
                        imageIcon.smallUrl = item.photos.get(i).smallurl;
                        imageIcon.tag = null;
                        imageIcon.ext = item.photos.get(i).ext;
                        imageIcon.name = item.photos.get(i).name;
                        lstPhoto.add(imageIcon);
                    }
                    imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(CustomerOperateFollowUpActivity.this, lstPhoto,
                            R.layout.view_image_icon, gridViewNoScroll, false, 160);
                } else {
                    gridViewNoScroll.setVisibility(View.GONE);
                }

                RelativeLayout rl_operate = (RelativeLayout) viewHolder.getView(R.id.rl_operate);
                // isremark picks the action area: 0 hides it, 1 offers a new review and 2 offers
                // editing the existing one.
                if (item.isremark == 0) {
                    rl_operate.setVisibility(View.GONE);
                } else {
                    rl_operate.setVisibility(View.VISIBLE);
                }
                if (item.isremark == 1) {
                    TextView tv_operate = (TextView) viewHolder.getView(R.id.tv_operate);
                    tv_operate.setText("我要评价");
                    tv_operate.setTextColor(getResources().getColor(R.color.base_red));
                    ImageView iv_edit = (ImageView) viewHolder.getView(R.id.iv_edit);
                    iv_edit.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_remark));
                    rl_operate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new review opens the dialog with empty text and reviewId 0.
                            showEidtDialog(item.id,"",0);
                        }
                    });
                } else if (item.isremark == 2) {
                    TextView tv_operate = (TextView) viewHolder.getView(R.id.tv_operate);
                    tv_operate.setText("编辑评价");
                    tv_operate.setTextColor(getResources().getColor(R.color.color_999999));
                    ImageView iv_edit = (ImageView) viewHolder.getView(R.id.iv_edit);
                    iv_edit.setImageDrawable(getResources().getDrawable(R.drawable.ic_contactedit));
                    rl_operate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String str = "";
                            long reviewId = 0;
                            // The last review with canchange equal to 1 supplies both the text and
                            // the id. For reviews A (canchange 1), B (0) and C (1), the dialog is
                            // prefilled with C. If none match, it opens empty with reviewId 0.
                            for (int i = 0;i < item.reviewlist.size(); i++) {
                                if (item.reviewlist.get(i).canchange == 1) {
                                    str = item.reviewlist.get(i).content;
                                    reviewId = item.reviewlist.get(i).id;
                                }
                            }
                            showEidtDialog(item.id,str,reviewId);
                        }
                    });
                }

                final LinearLayout ll_asses = (LinearLayout) viewHolder.getView(R.id.ll_asses);
                final LinearLayout ll_container  = (LinearLayout) viewHolder.getView(R.id.ll_container);
                final LinearLayout ll_only = (LinearLayout) viewHolder.getView(R.id.ll_only);

                // When there are reviews, the header fields show the first review and ll_container
                // gets one ContactRemarkView per review.
                if (item.reviewlist.size() > 0) {
                    ll_asses.setVisibility(View.VISIBLE);
                    if (lstRemark.size() > 0) {
                        lstRemark.clear();
                    }

                    viewHolder.setText(R.id.tv_remark_man, item.reviewlist.get(0).username);
                    viewHolder.setText(R.id.tv_remark_time, ATADateUtils.getStrTime(new Date(item.reviewlist.get(0).time),"yyyy-MM-dd"));
                    viewHolder.setText(R.id.tv_remark_content, item.reviewlist.get(0).content);

                    // Old children are removed first because a recycled row would otherwise keep
                    // the previous contact's reviews and append these after them.
                    if (ll_container.getChildCount() > 0) {
                        ll_container.removeAllViews();
                    }
                    for (int i = 0;i < item.reviewlist.size(); i++) {
                        ContactRemarkView contactRemarkView = new ContactRemarkView(CustomerOperateFollowUpActivity.this);
                        contactRemarkView.refresh(item.reviewlist.get(i));
                        ll_container.addView(contactRemarkView);
                    }
                    FrameLayout fl_more = (FrameLayout) viewHolder.getView(R.id.fl_more);
                    final ImageView checkIcon  = (ImageView) viewHolder.getView(R.id.cb_contact);
                    // Expanded rows show ll_container and hide ll_only, and collapsed rows do the
                    // reverse. The arrow icon points up when expanded and down when collapsed.
                    final boolean expanded = expandedIds.contains(item.id);
                    checkIcon.setImageDrawable(getResources().getDrawable(expanded ? R.drawable.ic_contact_up : R.drawable.ic_contact_down));
                    ll_container.setVisibility(expanded ? View.VISIBLE : View.GONE);
                    ll_only.setVisibility(expanded ? View.GONE : View.VISIBLE);
                    fl_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click flips this contact's entry in expandedIds and updates the
                            // views at once. notifyDataSetChanged then rebinds every row, and each
                            // row reapplies its state from the set.
                            lstRemark.clear();
                            if(!expandedIds.contains(item.id)){
                                expandedIds.add(item.id);
                                check = 1;
                                checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_up));
                                ll_container.setVisibility(View.VISIBLE);
                                ll_only.setVisibility(View.GONE);
                                lvns_contact.requestLayout();
                                contactCommonATAAdapter.notifyDataSetChanged();
                            }else{
                                expandedIds.remove(item.id);
                                check = 0;
                                checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_down));
                                ll_container.setVisibility(View.GONE);
                                ll_only.setVisibility(View.VISIBLE);
                                lvns_contact.requestLayout();
                                contactCommonATAAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    ll_asses.setVisibility(View.GONE);
                }
            }
        };
        lvns_contact.setAdapter(contactCommonATAAdapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen returns to
        // the foreground, including after FollowUpAddActivity closes.
        loadInfo();
    }

    private void loadInfo() {
        getContactGetlist();
    }
    //联系人刷新
    private void getContactGetlist() {
        ContactGetlistSend send = new ContactGetlistSend();
        // The request carries the account id from ddzCache and the customer id, and the reply is
        // parsed with Gson into ContactGetlist.
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        String url = "/contact/getlist";
        String params = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, params, new IGetJason() {
            @Override
            public void onSuccess(String results) {
                Gson gson = new Gson();
                ContactGetlist contactGetlist = gson.fromJson(results, ContactGetlist.class);
                // rc 0 means success. Any other code keeps the current rows and shows the message
                // that DDZResponseUtils builds from the reply.
                if (contactGetlist.rc == 0) {
                    lstContact.clear();
                    lstContact.addAll(contactGetlist.contacts);
                    contactCommonATAAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CustomerOperateFollowUpActivity.this, DDZResponseUtils.GetReCode(contactGetlist), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
    /**
     * id is the contact record id, str prefills the input, and reviewId is 0 for a new review or
     * the id of the review being edited. Cancel closes the dialog without sending anything.
     */
    private void showEidtDialog(final long id,String str,final long reviewId) {
        final EditText inputServer = new EditText(this);
        inputServer.setText(str);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请输入内容").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = "/contact/remarkedit";
                // The text is read when OK is pressed, so an edited prefill is what gets sent;
                // empty text is sent as it is.
                String str = inputServer.getText().toString();
                ContactRemarkeditSend send = new ContactRemarkeditSend();
                send.content = str;
                send.custId = customId;
                send.userId = ddzCache.getAccountEncryId();
                send.recordId = id;
                send.reviewId = reviewId;
                String params = send.getJsonString();
                DDZGetJason.getEnterpriseJasonData(CustomerOperateFollowUpActivity.this, ddzCache.getEnterpriseUrl(), url, params, new IGetJason() {
                    @Override
                    public void onSuccess(String results) {
                        Gson gson = new Gson();
                        ContactRemarkedit contactRemarkedit = gson.fromJson(results, ContactRemarkedit.class);
                        // A non-zero rc shows a failure message.
                        if (contactRemarkedit.rc == 0) {
                            Toast.makeText(CustomerOperateFollowUpActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            // On success the whole list is fetched again, so the rows show what
                            // the server now returns, including the saved review.
                            loadInfo();
                        } else {
                            Toast.makeText(CustomerOperateFollowUpActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        builder.show();
    }
}
