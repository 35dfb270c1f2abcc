/*
 * Shows one follow-up record, fetched by the id passed in the intent, with its attachments, its
 * review list and a workflow for commenting, editing a review and replying. onCreate reads the id,
 * then initView builds the attachment grid, requests the detail and prepares two popup editors:
 * one for adding or editing a review, one for replying. The detail callback fills the views,
 * rebuilds the review list and sets status, editReviewId and the review popup's prefilled text
 * from isremark and each review's flags. comment and doSubmitReply post the popup text and, when
 * rc is 0, set RESULT_OK and call getDetail again so the screen shows the change.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContactDetailGet;
import com.landavel.bts.business.jasondata.ContactDetailSend;
import com.landavel.bts.business.jasondata.ContactGetlist;
import com.landavel.bts.business.jasondata.ContactRemarkedit;
import com.landavel.bts.business.jasondata.ContactRemarkeditSend;
import com.landavel.bts.business.jasondata.ContactReplySend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.PopupEditView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FollowUpDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_nextStageTime)
    TextView tv_nextStageTime;
    @ViewInject(R.id.rl_remark)
    RelativeLayout rl_remark;
    @ViewInject(R.id.tv_edit)
    TextView tv_edit;
    @ViewInject(R.id.tv_comment)
    TextView tv_comment;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.lv_remark)
    ListView lv_remark;

    /**
     * COMMENT and EDIT equal the status values 1 and 2, and comment() compares status against them
     * to choose reviewId.
     */
    private final int COMMENT=1;
    private final int EDIT=2;

    private int status;// 2---编辑 1---评论 0---不能编辑不能评论

    ImageIconGridViewDynAdapter solutionAdapter;
    ArrayList<ImageIcon> lstSolution=new ArrayList<ImageIcon>();
    @ViewInject(R.id.gv_file)
    GridViewNoScroll gv_file;
    @ViewInject(R.id.tv_customer)
    TextView tv_name;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_stageName)
    TextView tv_stageName;
    @ViewInject(R.id.tv_nextStageRemark)
    TextView tv_nextStageRemark;
    /**
     * Follow-up record id from the intent extra "ID", or 0 when the extra is absent; it is sent
     * unchanged to /contact/getdetail.
     */
    private long id;

    private PopupEditView popupEditView;
    PopupWindow popupWindow_float;

    private PopupEditView popupReplyEditView;
    PopupWindow popupReplyWindow_float;
    /**
     * Review targeted by the next reply; written both each time a review row is bound and when a
     * row's reply button is clicked.
     */
    private long commentId;
    /**
     * Set only in the isremark 2 branch when a review has canchange 1; otherwise it keeps its
     * earlier value.
     */
    private long editReviewId;
    /**
     * Null until the first successful detail response; btn_detail checks it, while comment and
     * doSubmitReply read contact.id directly.
     */
    ContactGetlist.Contact contact;
    CommonATAAdapter<ContactGetlist.Contact.Record> recordAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followup_detail);
        // Injection runs after setContentView because the @ViewInject fields are looked up in that
        // layout, and initView uses them right after.
        x.view().inject(this);
        initIntent();
        initView();
    }
    private void initIntent() {
        id= getIntent().getLongExtra("ID",0);
    }
    private void initView() {

        setTitleBarText("跟进详情");
        // The adapter keeps a reference to lstSolution, so getDetail refills this same list and
        // notifies instead of creating a new one.
        solutionAdapter = new ImageIconGridViewDynAdapter(FollowUpDetailActivity.this, lstSolution,
                R.layout.view_image_icon, gv_file, false,130);
        gv_file.setAdapter(solutionAdapter);
        getDetail();
        popupEditView = new PopupEditView(this);
        // Full-screen and focusable so the popup's text field can take keyboard input;
        // ADJUST_RESIZE shrinks the popup's layout to sit above the soft keyboard.
        popupWindow_float = new PopupWindow(popupEditView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float.setFocusable(true);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupEditView.setTitle("评论") .setCancleClick(new PopupEditView.CancleClick() {
            @Override
            public void Click() {
                popupWindow_float.dismiss();
            }
        }).setComfirmClick(new PopupEditView.ComfirmClick() {
            @Override
            public void Click() {

                // comment() reads the popup text before dismiss runs, so the text is captured
                // while the popup is still showing.
                comment();
                popupWindow_float.dismiss();
            }
        });

        // A separate popup for replies keeps reply text apart from the review popup, which
        // getDetail may prefill with an editable review.
        popupReplyEditView = new PopupEditView(this);
        popupReplyWindow_float = new PopupWindow(popupReplyEditView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupReplyWindow_float.setFocusable(true);
        popupReplyWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupReplyEditView.setTitle("回复") .setCancleClick(new PopupEditView.CancleClick() {
            @Override
            public void Click() {
                popupReplyWindow_float.dismiss();
            }
        }).setComfirmClick(new PopupEditView.ComfirmClick() {
            @Override
            public void Click() {

                doSubmitReply();
                popupReplyWindow_float.dismiss();
            }
        });

    }
    /**
     * Posts userId and the record id to /contact/getdetail and parses the reply with Gson; rc 0
     * fills the screen, any other rc shows the message from DDZResponseUtils.GetReCode. It runs at
     * start and again after every successful submit.
     */
    public void getDetail(){
        ContactDetailSend send=new ContactDetailSend();
        send.userId=ddzCache.getAccountEncryId();
        send.id=id;

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/contact/getdetail",send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ContactDetailGet resultData = new Gson().fromJson(result, ContactDetailGet.class);
                        if (resultData.rc == 0) {
                            contact=resultData.contact;

                            tv_name.setText(contact.custName+"  "+contact.phoneNo);
                            tv_content.setText(contact.content);
                            // The count comes from reviewlist size, so three reviews show as
                            // 评论（3）.
                            tv_remark.setText("评论（"+contact.reviewlist.size()+"）");
                            tv_address.setText(contact.addr);
                            tv_stageName.setText(contact.stageName);
                            // nextStageTime goes to new Date(long) as milliseconds since the epoch
                            // and is shown with a year-month-day pattern.
                            tv_nextStageTime.setText(ATADateUtils.getStrTime(new Date(contact.nextStageTime), "yyyy年MM月dd日"));
                            tv_nextStageRemark.setText(contact.nextStageRemark);

                            //附件
                            lstSolution.clear();
                            // Each photo becomes an ImageIcon carrying the same url, ext, id,
                            // smallurl and name; the list is cleared first so a refresh after a
                            // submit does not repeat attachments.
                            for (ContactGetlist.Contact.Photo photo : contact.photos) {
                                ImageIcon icon = new ImageIcon();
                                icon.url = photo.url;
                                icon.ext = photo.ext;
                                icon.id = photo.id;
                                icon.smallUrl = photo.smallurl;
                                icon.name = photo.name;
                                lstSolution.add(icon);
                            }
                            solutionAdapter.notifyDataSetChanged();

                            // A new adapter over contact.reviewlist is built on every response and
                            // replaces the previous one on lv_remark.
                            recordAdapter=new CommonATAAdapter<ContactGetlist.Contact.Record>(FollowUpDetailActivity.this
                                    ,contact.reviewlist,R.layout.item_followup_remark) {
                                @Override
                                public void convert(ViewATAHolder holder, final ContactGetlist.Contact.Record record, int position) {
                                    // Because this runs for every bound row, commentId ends up
                                    // holding the last bound row's id; the click handler below
                                    // sets it again before the reply popup opens.
                                    commentId=record.id;
                                    holder.setText(R.id.tv_content,record.content);
                                    holder.setText(R.id.tv_time, record.username+"  创建于 " +ATADateUtils.getStrTime(new Date(record.time), "yyyy-MM-dd HH:mm"));
                                    final LinearLayout view= (LinearLayout) holder.getView(R.id.ll_reply_detail);
                                    // A row has three states: with a reply, the reply block shows
                                    // and the reply button hides; with no reply and canReplay 1,
                                    // only the reply button shows; otherwise both hide. Each
                                    // branch sets both views, since rows can be reused.
                                    if(record.reply!=null){
                                        view.setVisibility(View.VISIBLE);
                                        holder.getView(R.id.ll_reply).setVisibility(View.GONE);
                                        holder.setText(R.id.tv_reply_content,record.reply.content);
                                        // Html.fromHtml renders the font tag, so 回复 appears in
                                        // orange between the replier's name and the reviewer's
                                        // name, followed by the reply time.
                                        holder.setText(R.id.tv_reply_time, Html.fromHtml(record.reply.username+"  <font color=\"#ff6900\">回复</font>  " +record.username+"  "
                                                +ATADateUtils.getStrTime(new Date(record.reply.time), "yyyy-MM-dd HH:mm")));
                                    }else{
                                        view.setVisibility(View.GONE);
                                        final LinearLayout ll_reply= (LinearLayout) holder.getView(R.id.ll_reply);
                                        if(record.canReplay==1) {
                                            ll_reply.setVisibility(View.VISIBLE);

                                            ll_reply.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // reply goes to the review whose row was clicked
                                                    commentId=record.id;
                                                    popupReplyWindow_float.showAtLocation(ll_reply, Gravity.CENTER, 7, 112);
                                                }
                                            });
                                        }else{
                                            ll_reply.setVisibility(View.GONE);
                                        }
                                    }

                                }
                            };
                            lv_remark.setAdapter(recordAdapter);


                            // isremark maps to status: 0 hides the remark bar; 1 shows the comment
                            // button; 2 shows the edit button only if some review has canchange 1,
                            // and otherwise status stays 0 with the bar hidden. For example, with
                            // canchange flags [0,1,1], the second review's id goes into
                            // editReviewId and its text prefills the popup.
                            if (contact.isremark ==0){
                                status=0;
                                rl_remark.setVisibility(View.GONE);
                            }else if(contact.isremark ==1){
                                status=1;
                                rl_remark.setVisibility(View.VISIBLE);
                                tv_edit.setVisibility(View.GONE);
                                tv_comment.setVisibility(View.VISIBLE);

                            }else if(contact.isremark ==2){
                                status=0;
                                rl_remark.setVisibility(View.GONE);
                                for(ContactGetlist.Contact.Record record:contact.reviewlist){
                                    if(record.canchange==1){
                                        status=2;
                                        rl_remark.setVisibility(View.VISIBLE);
                                        tv_edit.setVisibility(View.VISIBLE);
                                        tv_comment.setVisibility(View.GONE);
                                        // Prefilling the shared review popup lets an edit start
                                        // from the review's current text.
                                        popupEditView.setEt_content(record.content);
                                        editReviewId=record.id;

                                        // This leaves only the loop.
                                        break;
                                    }
                                }
                            }

                            // tv_addr is changed only when addrStr is non-empty; otherwise it
                            // keeps the visibility it already had.
                            if(resultData.contact.addrStr!=null&&resultData.contact.addrStr.length()>0){
                                tv_addr.setText("定位地址："+resultData.contact.addrStr);
                                tv_addr.setVisibility(View.VISIBLE);
                            }

                        }else {
                            ToastUtils.makeText(FollowUpDetailActivity.this, DDZResponseUtils.GetReCode(resultData));
                        }
                    }});

    }

    @Event(value = {R.id.btn_detail,R.id.tv_edit,R.id.tv_comment})
    private void onClick(View v) {
        int id=v.getId();
        if(id==R.id.btn_detail){
            // Opening the customer page needs contact.custId, so taps before the detail has loaded
            // do nothing.
            if(contact==null)
                return;
            Intent intent=new Intent(FollowUpDetailActivity.this,CustomerDetailSlideActivity.class);
            intent.putExtra("CUSTOM_ID", contact.custId);
           startActivity(intent);
        }else if(id==R.id.tv_comment){
            // The comment and edit buttons open the same popup; whether comment() adds or edits
            // depends on status, not on which button was tapped.
            popupWindow_float.showAtLocation(v, Gravity.CENTER, 7, 112);
        }else if(id==R.id.tv_edit){
            popupWindow_float.showAtLocation(v, Gravity.CENTER, 7, 112);

        }
    }
    /**
     * Sends the review popup text to /contact/remarkedit with recordId taken from contact.id, so
     * it relies on a detail response having been loaded.
     */
    private void comment(){
        ContactRemarkeditSend send=new ContactRemarkeditSend();
        send.content=popupEditView.getContent();
        send.userId=ddzCache.getAccountEncryId();
        send.recordId= contact.id;
        // In COMMENT mode reviewId 0 makes /contact/remarkedit add a new review. In EDIT mode it
        // carries the id of the editable review found in getDetail. Any other status
        // leaves reviewId at the send object's default.
        if(status==COMMENT)
            send.reviewId=0;
        else if(status==EDIT)
            send.reviewId=editReviewId;
        String json=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/contact/remarkedit",json, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ContactRemarkedit resultData = new Gson().fromJson(result, ContactRemarkedit.class);
                        if (resultData.rc == 0)
                        {
                            Toast.makeText(FollowUpDetailActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells the calling screen that data changed, and getDetail
                            // reloads the record so the new or edited review appears.
                            setResult(Activity.RESULT_OK);
                            getDetail();

                        }else {
                            ToastUtils.makeText(FollowUpDetailActivity.this, DDZResponseUtils.GetReCode(resultData));
                        }
                    }

                }
        );
    }

    /**
     * Posts the reply popup text to /contact/reply for review commentId under the current record;
     * the response is parsed as ContactRemarkedit because only its rc is checked.
     */
    private void doSubmitReply(){
        ContactReplySend send=new ContactReplySend();
        send.content=popupReplyEditView.getContent();
        send.userId=ddzCache.getAccountEncryId();
        send.recordId= contact.id;
        // commentId holds the id that the row's reply click set just before this popup opened.
        send.reviewId=commentId;
        String json=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/contact/reply",json, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ContactRemarkedit resultData = new Gson().fromJson(result, ContactRemarkedit.class);
                        if (resultData.rc == 0)
                        {
                            Toast.makeText(FollowUpDetailActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                            setResult(Activity.RESULT_OK);
                            getDetail();

                        }else {
                            ToastUtils.makeText(FollowUpDetailActivity.this, DDZResponseUtils.GetReCode(resultData));
                        }
                    }

                }
        );
    }


}
