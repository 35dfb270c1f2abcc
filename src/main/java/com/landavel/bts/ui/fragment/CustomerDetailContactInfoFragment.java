/*
 * Shows a customer's follow-up records in a list and lets the user add or edit a review on a
 * record. The customer id is read from the arguments in onCreate. The list adapter is built once,
 * when the view is first inflated. Records are reloaded from the enterprise server path
 * "/contact/getlist" on every onResume. Each row's convert binds the address, author, time,
 * content, stage, photos, a review action and a collapsible review list. The review action opens a
 * dialog that posts to "/contact/remarkedit" and, on success, reloads the list through the same
 * path.
 */
package com.landavel.bts.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContactGetlist;
import com.landavel.bts.business.jasondata.ContactGetlistSend;
import com.landavel.bts.business.jasondata.ContactRemarkedit;
import com.landavel.bts.business.jasondata.ContactRemarkeditSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.ContactRemarkView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_contactinfo)
public class CustomerDetailContactInfoFragment extends DDZFragment {
    /**
     * Root view cached across onCreateView calls, so injection and adapter setup run only once per
     * fragment instance.
     */
    private View mView;
    @ViewInject(R.id.lvns_contact)
    ListView lvns_contact;

    /**
     * Adapter over lstContact; rows are redrawn by notifyDataSetChanged after lstContact is
     * refilled.
     */
    CommonATAAdapter<ContactGetlist.Contact> contactCommonATAAdapter;

    CommonATAAdapter<ContactGetlist.Contact.Record> contactRemarkAdapter;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
     * reading the same object.
     */
    ArrayList<ContactGetlist.Contact> lstContact;

    /**
     * Rebuilt inside convert for every row that has photos, so it holds only the photos of the row
     * bound last.
     */
    ArrayList<ImageIcon> lstPhoto;

    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    /**
     * 客户id
     */
    long customId;

    /**
     * One sixth of the screen width, set in onCreateView; for example a 1080 px wide screen gives
     * 180.
     */
    private int widthSpace;

    DDZApplication ddzApplication;
    DDZHardwareInfo ddzHardwareInfo;
    /**
     * Expanded state of the review list: 0 collapsed, 1 expanded. It is one field for the whole
     * fragment, flipped by a "more" click on any row.
     */
    public int check = 0;

    /**
     * Cleared in convert and in the "more" click listener.
     */
    ArrayList<ContactGetlist.Contact.Record> lstRemark = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        // A view can have only one parent, so the cached view is detached from the container it
        // was last added to; otherwise adding it again would throw.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Application and hardware info are fetched on every onCreateView call, after the view is
        // ready.
        ddzApplication = (DDZApplication) getActivity().getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        widthSpace = ddzHardwareInfo.getScreenWidth() / 6;
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before any view exists, so customId is set by the time onResume
        // requests the records.
        loadIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the records each time the fragment comes back to the
        // foreground.
        loadInfo();
    }

    private void loadIntent() {
        // getLong returns 0 when the key is absent; there is no zero check in this fragment, so a
        // missing argument is sent as custId 0.
        customId = getArguments().getLong("CUSTOM_ID");
    }

    /**
     * 加载界面
     */
    private void loadView() {
        lstContact = new ArrayList<>();
        contactCommonATAAdapter = new CommonATAAdapter<ContactGetlist.Contact>(getActivity(), lstContact,
                R.layout.view_customerdetail_contactinfo) {
            @Override
            public void convert(ViewATAHolder helper, final ContactGetlist.Contact item, int pisition) {
                /**地址*/
                if (item.addrStr != null && item.addrStr.length() > 0) {
                    // The address row is shown only for a non-null, non-empty address and is
                    // hidden otherwise, so a recycled row does not keep an earlier address.
                    helper.setViewVisible(R.id.ll_addr, View.VISIBLE);
                    helper.setText(R.id.tv_addr, item.addrStr);
                } else {
                    helper.setViewVisible(R.id.ll_addr, View.GONE);
                }

                /**跟进人*/
                helper.setText(R.id.tv_people, "跟进人: " + item.user);
                /**跟进时间*/
                helper.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));
                /**内容*/
                EditText editText = helper.getView(R.id.tv_content);
                // The content is shown in an EditText, prefixed with the label.
                editText.setText("跟进内容: " + item.content);
                /**阶段*/
                helper.setText(R.id.tv_stageName, item.stageName);
                /**照片*/
                GridViewNoScroll gridView = helper.getView(R.id.gv_img_show);
                // Each photo is copied into an ImageIcon with tag left null and passed, together
                // with this row's grid view, to ImageIconGridViewDynAdapter; for example 3 photos
                // give a list of 3 icons. A record with no photos hides the grid.
                if (item.photos.size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    lstPhoto = new ArrayList<>();
                    for (int i = 0; i < item.photos.size(); i++) {
                        ImageIcon icon = new ImageIcon();
                        icon.id = item.photos.get(i).id;
                        icon.url = item.photos.get(i).url;
                        icon.smallUrl = item.photos.get(i).smallurl;
                        icon.tag = null;
                        icon.ext = item.photos.get(i).ext;
                        icon.name = item.photos.get(i).name;
                        lstPhoto.add(icon);
                    }
                    imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(getActivity(), lstPhoto, R.layout.view_image_icon, gridView, false, 160);
                } else {
                    gridView.setVisibility(View.GONE);
                }
                /**操作按钮*/
                final RelativeLayout rl_operate = helper.getView(R.id.rl_operate);
                // isremark 0 hides the review action and any other value shows it; only 1 and 2
                // set its label, icon and click action below.
                if (item.isremark == 0) {
                    rl_operate.setVisibility(View.GONE);
                } else {
                    rl_operate.setVisibility(View.VISIBLE);
                }
                if (item.isremark == 1) {
                    /**我要评价*/
                    final TextView operate = helper.getView(R.id.tv_operate);
                    // For isremark 1 the dialog opens with empty text and review id 0.
                    operate.setText("我要评价");
                    operate.setTextColor(getResources().getColor(R.color.base_red));
                    ImageView iv_edit = helper.getView(R.id.iv_edit);
                    iv_edit.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_remark));
                    rl_operate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEidtDialog(item.id, "", 0l);
                        }
                    });
                } else if (item.isremark == 2) {
                    /**编辑评价*/
                    final TextView operate = helper.getView(R.id.tv_operate);
                    operate.setText("编辑评价");
                    operate.setTextColor(getResources().getColor(R.color.color_999999));
                    ImageView iv_edit = helper.getView(R.id.iv_edit);
                    iv_edit.setImageDrawable(getResources().getDrawable(R.drawable.ic_contactedit));
                    rl_operate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loop keeps the last review with canchange == 1. For example,
                            // canchange values [1, 0, 1] give the third review's content and id.
                            // If no review matches, the dialog opens empty with review id 0.
                            String remark = "";
                            long recordId = 0;
                            for (int i = 0; i < item.reviewlist.size(); i++) {
                                if (item.reviewlist.get(i).canchange == 1) {
                                    remark = item.reviewlist.get(i).content;
                                    recordId = item.reviewlist.get(i).id;
                                }
                            }
                            showEidtDialog(item.id, remark, recordId);
                        }
                    });
                }
                /**评论*/
                final LinearLayout ll_asses = helper.getView(R.id.ll_asses);
                final LinearLayout ll_container = helper.getView(R.id.ll_container);
                final LinearLayout linear=helper.getView(R.id.ll_only);
                // With at least one review, the first one fills the summary line (ll_only) and
                // every review is rendered as a ContactRemarkView in ll_container.
                if (item.reviewlist.size() > 0) {
                    ll_asses.setVisibility(View.VISIBLE);
                    if (lstRemark.size() > 0) {
                        lstRemark.clear();
                    }
                    helper.setText(R.id.tv_remark_man, item.reviewlist.get(0).username);
                    // The review date is shown without a time, unlike the record time above.
                    helper.setText(R.id.tv_remark_time, ATADateUtils.getStrTime(new Date(item.reviewlist.get(0).time), "yyyy-MM-dd"));
                    helper.setText(R.id.tv_remark_content, item.reviewlist.get(0).content);
                    // Rows are recycled by the list, so earlier ContactRemarkViews are removed
                    // first; without this each rebind would append duplicates.
                    if (ll_container.getChildCount() > 0) {
                        ll_container.removeAllViews();
                    }
                    for (int i = 0; i < item.reviewlist.size(); i++) {
                        ContactRemarkView contactRemarkView = new ContactRemarkView(getActivity());
                        contactRemarkView.refresh(item.reviewlist.get(i));
                        ll_container.addView(contactRemarkView);
                    }
                    FrameLayout fl_more = helper.getView(R.id.fl_more);
                    final ImageView contactCheck = helper.getView(R.id.cb_contact);
                    fl_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click flips the shared check field and switches between the
                            // expanded container and the one-line summary, swapping the arrow
                            // icon. requestLayout and notifyDataSetChanged make the list measure
                            // the row again after its height changes.
                            lstRemark.clear();
                            if (check == 0) {
                                check=1;
                                contactCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_up));
                                ll_container.setVisibility(View.VISIBLE);
                                linear.setVisibility(View.GONE);
                                lvns_contact.requestLayout();
                                contactCommonATAAdapter.notifyDataSetChanged();
                            }else {
                                check=0;
                                contactCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_down));
                                ll_container.setVisibility(View.GONE);
                                linear.setVisibility(View.VISIBLE);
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
        // The adapter is attached while the list is still empty; data arrives later through
        // getContactGetlist.
        lvns_contact.setAdapter(contactCommonATAAdapter);
    }


    private void loadInfo() {
        getContactGetlist();
    }

    /**
     * 跟进记录列表
     */
    private void getContactGetlist() {
        // The request carries the value from ddzCache.getAccountEncryId() and the customer id read
        // from the arguments.
        ContactGetlistSend temp = new ContactGetlistSend();
        temp.userId = ddzCache.getAccountEncryId();
        temp.custId = customId;
        String json = temp.getJsonString();
        com.landavel.bts.business.util.DDZGetJason.getEnterpriseJasonData(getActivity(),
                ddzCache.getEnterpriseUrl(), "/contact/getlist", json, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gson = new Gson();
                        ContactGetlist contactGetlist = gson.fromJson(json, ContactGetlist.class);
                        // On rc 0 the list is replaced as a whole. Any other rc shows a toast with
                        // the text from DDZResponseUtils.GetReCode.
                        if (contactGetlist.rc == 0) {
                            lstContact.clear();
                            lstContact.addAll(contactGetlist.contacts);
                            contactCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(contactGetlist), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 弹出评价的框
     */
    private void showEidtDialog(final long id, String s, final long recordId) {
        // A new EditText is made for each dialog and prefilled with the existing review text, or
        // empty for a new review.
        final EditText inputServer = new EditText(getActivity());
        inputServer.setText(s);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请输入内容").setView(inputServer).setNegativeButton(
                "取消", null);
        // On confirm, the parameter id is sent as recordId and the parameter recordId as reviewId,
        // along with the typed text, customer id and account id.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String remark = inputServer.getText().toString();
                ContactRemarkeditSend temp = new ContactRemarkeditSend();
                temp.content = remark;
                temp.custId = customId;
                temp.userId = ddzCache.getAccountEncryId();
                temp.recordId = id;
                temp.reviewId = recordId;
                String json = temp.getJsonString();
                DDZGetJason.getEnterpriseJasonData(getActivity(),
                        ddzCache.getEnterpriseUrl(), "/contact/remarkedit", json, new IGetJason() {
                            @Override
                            public void onSuccess(String json) {
                                Gson gson = new Gson();
                                ContactRemarkedit contactRemarkedit = gson.fromJson(json, ContactRemarkedit.class);
                                // On rc 0 a toast is shown and the whole list reloads, so the new
                                // review appears; other rc values produce no message.
                                if (contactRemarkedit.rc == 0) {
                                    Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                                    loadInfo();
                                }
                            }
                        });
            }
        });
        builder.show();
    }
}
