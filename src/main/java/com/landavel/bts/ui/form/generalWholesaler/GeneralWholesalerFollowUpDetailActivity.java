/*
 * Shows one wholesale follow-up record, picked by the "ID" extra, and lets the user post a remark
 * on it. onCreate injects the views, reads the id, then initView binds the photo grid to
 * lstSolution, starts the detail request and builds two full-screen popup editors. getDetail fills
 * the text views and rebuilds lstSolution from the response. The stored contact is the shared
 * state that the click handler and the submit methods read. A successful remark or reply sets
 * RESULT_OK and calls getDetail again, so the page redraws with fresh data.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContactDetailSend;
import com.landavel.bts.business.jasondata.ContactGetlist;
import com.landavel.bts.business.jasondata.ContactRemarkedit;
import com.landavel.bts.business.jasondata.ContactRemarkeditSend;
import com.landavel.bts.business.jasondata.ContactReplySend;
import com.landavel.bts.business.jasondata.GeneralWholesalerContactDetailGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.form.WholesaleCustomerDetailActivity;
import com.landavel.bts.ui.widget.PopupEditView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GeneralWholesalerFollowUpDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_customer)
    TextView tv_name;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_stageName)
    TextView tv_stageName;
    @ViewInject(R.id.tv_user)
    TextView tv_user;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_comment)
    TextView tv_comment;
    @ViewInject(R.id.tv_edit)
    TextView tv_edit;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.rl_remark)
    RelativeLayout rl_remark;
    @ViewInject(R.id.lv_remark)
    ListView lv_remark;

    /**
     * The first popup hosts popupEditView and sends through comment(); the second hosts
     * popupReplyEditView and sends through doSubmitReply().
     */
    PopupWindow popupWindow_float, popupReplyWindow_float;
    CommonATAAdapter<ContactGetlist.Contact.Record> recordAdapter;
    private PopupEditView popupEditView, popupReplyEditView;
    /**
     * id is the record to load; commentId is sent as reviewId by doSubmitReply, and by comment()
     * when status is EDIT.
     */
    private long id, commentId;
    /**
     * comment() compares status against these two values to decide which reviewId it sends.
     */
    private final int COMMENT = 1, EDIT = 2;
    private int status;

    GeneralWholesalerContactDetailGet.Contact contact;
    /**
     * Backs solutionAdapter. It is cleared and refilled in place, then the adapter is notified, so
     * the adapter keeps reading this same list instance.
     */
    ArrayList<ImageIcon> lstSolution = new ArrayList<>();
    ImageIconGridViewDynAdapter solutionAdapter;
    @ViewInject(R.id.gv_file)
    GridViewNoScroll gv_file;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_wholesaler_followup_detail);
        // Must run before initView, which uses the injected gv_file and the text views.
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        // Falls back to 0 when the extra is missing, and the detail request is still sent with
        // that id.
        id = getIntent().getLongExtra("ID", 0);

    }

    private void initView() {
        setTitleBarText("跟进详情");

        // The adapter starts over the empty lstSolution; photos appear only after getDetail's
        // response fills the list.
        solutionAdapter=new ImageIconGridViewDynAdapter(this,lstSolution, R.layout.view_image_icon,gv_file,false, 130);
        gv_file.setAdapter(solutionAdapter);

        // The request is asynchronous, so contact stays null until the response arrives. The
        // handlers below check for that before using it.
        getDetail();
        popupEditView = new PopupEditView(this);
        popupWindow_float = new PopupWindow(popupEditView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the edit field inside the popup take keyboard input, and ADJUST_RESIZE
        // shrinks the popup when the soft keyboard opens.
        popupWindow_float.setFocusable(true);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupEditView.setTitle("评论").setCancleClick(new PopupEditView.CancleClick() {
            @Override
            public void Click() {
                popupWindow_float.dismiss();
            }
        }).setComfirmClick(new PopupEditView.ComfirmClick() {
            @Override
            public void Click() {
                // comment() reads the editor text and only starts the request; the popup closes
                // without waiting for the server's answer.
                comment();
                popupWindow_float.dismiss();
            }
        });
        popupReplyEditView = new PopupEditView(this);
        popupReplyWindow_float = new PopupWindow(popupReplyEditView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupReplyWindow_float.setFocusable(true);
        popupReplyWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupReplyEditView.setTitle("回复").setCancleClick(new PopupEditView.CancleClick() {
            @Override
            public void Click() {
                popupReplyWindow_float.dismiss();
            }
        }).setComfirmClick(new PopupEditView.ComfirmClick() {
            @Override
            public void Click() {
                // Same pattern as the comment popup: the reply is sent asynchronously and the
                // popup closes at once.
                doSubmitReply();
                popupReplyWindow_float.dismiss();
            }
        });
    }

    /**
     * Loads the record from /wholesalecontact/detail and redraws every field. comment() and
     * doSubmitReply() call it again after a successful submit.
     */
    public void getDetail() {
        ContactDetailSend send = new ContactDetailSend();
        send.userId = getDdzCache().getAccountEncryId();
        send.id = id;
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(), "/wholesalecontact/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String s) {
                GeneralWholesalerContactDetailGet responseJason = new Gson().fromJson(s, GeneralWholesalerContactDetailGet.class);
                // rc 0 means success; any other code is turned into a message by DDZResponseUtils
                // and shown as a toast.
                if (responseJason.rc == 0) {
                    contact = responseJason.contact;
                    tv_name.setText(contact.custName + "  " + contact.phoneNo);
                    tv_content.setText(contact.content);
                    // The remark view is hidden on every load.
                    tv_remark.setVisibility(View.GONE);
                    tv_address.setText(contact.addr);
                    tv_stageName.setText(contact.stage.name);
                    tv_user.setText(contact.user);
                    // contact.time is read as epoch milliseconds through Date(long).
                    tv_time.setText(ATADateUtils.getStrTime(new Date(contact.time), "yyyy年MM月dd"));

                    // Clearing first keeps photos from doubling when getDetail runs again after a
                    // submit.
                    lstSolution.clear();
                    ImageIcon imageIcon;
                    for (GeneralWholesalerContactDetailGet.Contact.Photo photo : contact.photos) {
                        imageIcon = new ImageIcon();
                        imageIcon.url = photo.url;
                        imageIcon.ext = photo.ext;
                        imageIcon.id = photo.id;
                        imageIcon.smallUrl = photo.smallurl;
                        imageIcon.name = photo.name;
                        lstSolution.add(imageIcon);
                    }
                    solutionAdapter.notifyDataSetChanged();

                    // The location line is set and shown only for a non-empty addrStr; otherwise
                    // tv_addr keeps whatever visibility it already had.
                    if (responseJason.contact.addrStr != null && responseJason.contact.addrStr.length() > 0) {
                        tv_addr.setText("定位地址：" + responseJason.contact.addrStr);
                        tv_addr.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.makeText(GeneralWholesalerFollowUpDetailActivity.this, DDZResponseUtils.GetReCode(responseJason));
                }
            }
        });
    }

    /**
     * xUtils binds these three view ids to this handler. The local id shadows the record id field
     * inside the method.
     */
    @Event({R.id.btn_detail, R.id.tv_comment, R.id.tv_edit })
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_detail) {
            // Ignores the tap until the detail has loaded, because the customer id comes from
            // contact.
            if (contact == null) {
                return;
            }
            Intent intent = new Intent(this, WholesaleCustomerDetailActivity.class);
            // The customer id is passed under the DEPART_ID key.
            intent.putExtra("DEPART_ID", contact.custId);
            startActivity(intent);
        } else if (id == R.id.tv_comment) {
            // Shows the comment editor centered on screen, shifted by 7 and 112 pixels.
            popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
        } else if (id == R.id.tv_edit) {
            popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
        }
    }

    /**
     * Posts the editor text to /contact/remarkedit for the loaded record. It returns quietly if
     * the detail has not arrived yet.
     */
    private void comment() {
        ContactRemarkeditSend send = new ContactRemarkeditSend();
        if (contact == null) {
            return;
        }
        send.content = popupEditView.getContent();
        send.userId = getDdzCache().getAccountEncryId();
        send.recordId = contact.id;
        // A new comment is sent with reviewId 0; an edit carries commentId so the server targets
        // the existing remark.
        if (status == COMMENT) {
            send.reviewId = 0L;
        } else if (status == EDIT) {
            send.reviewId = commentId;
        }
        String strJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(), "/contact/remarkedit", strJson, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                ContactRemarkedit parser = new Gson().fromJson(s, ContactRemarkedit.class);
                if (parser.rc == 0) {
                    Toast.makeText(GeneralWholesalerFollowUpDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the calling screen that something changed; getDetail then
                    // reloads this page.
                    setResult(RESULT_OK);
                    getDetail();
                } else {
                    ToastUtils.makeText(GeneralWholesalerFollowUpDetailActivity.this, DDZResponseUtils.GetReCode(parser));
                }
            }
        });

    }

    /**
     * Posts the reply editor text to /contact/reply, with commentId as reviewId. The answer is
     * parsed with the same ContactRemarkedit type as a comment, and success is handled the same
     * way.
     */
    private void doSubmitReply() {
        ContactReplySend send = new ContactReplySend();
        send.content = popupReplyEditView.getContent();
        send.userId = getDdzCache().getAccountEncryId();
        send.recordId = contact.id;
        send.reviewId = commentId;
        String strJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(), "/contact/reply", strJson, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                ContactRemarkedit parser = new Gson().fromJson(s, ContactRemarkedit.class);
                if (parser.rc == 0) {
                    Toast.makeText(GeneralWholesalerFollowUpDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    getDetail();
                } else {
                    ToastUtils.makeText(GeneralWholesalerFollowUpDetailActivity.this, DDZResponseUtils.GetReCode(parser));
                }
            }
        });

    }
}
