/*
 * Shows one service request so the user can accept or refuse it. onCreate reads the request id
 * from the intent and then sends two asynchronous requests: the service-type list and the request
 * detail. Both callbacks can write the service-type label. The shared repairType field lets the
 * label be filled whichever response arrives last. Accepting asks for confirmation, posts the
 * accept request, opens the follow-up screen and closes this one; refusing opens
 * TaskRefuseActivity with the same id. onStop and onDestroy stop and then release the audio held
 * by the handling-record views added from the detail response.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairAccept;
import com.landavel.bts.business.jasondata.RepairAcceptSend;
import com.landavel.bts.business.jasondata.RepairDetailNew;
import com.landavel.bts.business.jasondata.RepairDetailSend;
import com.landavel.bts.business.jasondata.RepairEditSend;
import com.landavel.bts.business.jasondata.RepairGetTypeList;
import com.landavel.bts.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.NavigationUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.AfterSaleView;
import com.landavel.bts.ui.widget.HaveCallImageView;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Read-only acceptance screen; only product remarks and barcodes can be edited, and those edits
 * are written back into lstProduct entries.
 */
public class AfterServiceReceiveActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    @ViewInject(R.id.rsv_other_contact)
    RecycleSwipeView rsv_other_contact;
    /**
     * Binds lstLinkman to the other-contact list; it is created in initView and refreshed from the
     * detail response.
     */
    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman> linkmanCommonATAAdapter;

    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;

    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    /**
     * Created only when the detail response has at least one image, so it stays null otherwise.
     */
    ImageIconGridViewDynAdapter photoCommonATAAdapter;

    @ViewInject(R.id.tv_username)
    TextView tv_username;

    @ViewInject(R.id.lecav_contractphone)
    HaveCallImageView lecav_contractphone;

    @ViewInject(R.id.lecav_custaddr)
    LineTitleContentATAView lecav_custaddr;

    @ViewInject(R.id.lecav_cilent)
    LineTitleContentATAView lecav_cilent;

    @ViewInject(R.id.lecav_cilentTelNo)
    LineTitleContentATAView lecav_cilentTelNo;

    @ViewInject(R.id.lecav_factoryNo)
    LineTitleContentATAView lecav_factoryNo;

    @ViewInject(R.id.lecav_telNO)
    HaveCallImageView lecav_telNO;

    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;

    @ViewInject(R.id.lscav_type)
    LineTitleContentATAView lscav_type;

    /**
     * Displays the request's error code from the detail response.
     */
    @ViewInject(R.id.lscav_errortype)
    LineTitleContentATAView getLscav_errortype;
    @ViewInject(R.id.rl_ms_msg)
    RelativeLayout rl_ms_msg;
    @ViewInject(R.id.tv_msgcontent)
    TextView tv_msgcontent;
    @ViewInject(R.id.iv_after_jinji)
    ImageView iv_after_jinji;
    @ViewInject(R.id.iv_after_bao)
    ImageView iv_after_bao;
    @ViewInject(R.id.rl_code)
    RelativeLayout rl_code;
    @ViewInject(R.id.rl_user_name)
    RelativeLayout rl_user_name;

    /**
     * Holds the order code; its whole row rl_code is hidden when the code is empty.
     */
    @ViewInject(R.id.tv_code)
    EditText tv_code;

    /**
     * Set once from the intent; the same id is sent to the detail and accept requests and passed
     * to the refuse screen.
     */
    private long repairId;
    //详情返回的服务类型，详情未返回时为null
    private Integer repairType;
    //服务请求详情及处理信息请求发送实体
    RepairDetailSend repairDetailSend = new RepairDetailSend();
    //产品信息
    ArrayList<RepairEditSend.Repair.Product> lstProduct = new ArrayList<>();
    /**
     * Replaced by the type-list response; getType searches it, so lookups before that response
     * return null.
     */
    public ArrayList<RepairGetTypeList.Type> types = new ArrayList<>();

    //图片集合
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    //其他人信息
    ArrayList<RepairEditSend.Repair.Linkman> lstLinkman = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry, since the layout and the product rows contain
        // EditText fields that could otherwise take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_after_receive);

        //xuitls3注解获取控件
        x.view().inject(this);
        //获取intent中的数据
        initIntent();
        // The type-list and detail requests both run asynchronously, so either may answer first;
        // repairType is what reconciles the two.
        initConfig();
        initView();
    }

    public void initConfig() {
        RepairGetTypeListSend repairGetTypeList = new RepairGetTypeListSend();
        repairGetTypeList.userId = ddzCache.getAccountEncryId();

        String orgJason = repairGetTypeList.getJsonString();

        // Only a success callback is given here, so this screen reacts only through onSuccess.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/gettypelist", orgJason, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                RepairGetTypeList repairGetTypeList = new Gson().fromJson(json, RepairGetTypeList.class);
                // rc 0 means success; any other code is turned into a message by DDZResponseUtils
                // and shown as a toast.
                if (repairGetTypeList.rc == 0) {
                    types = repairGetTypeList.types;
                    // A non-null repairType means the detail already arrived and its getType call
                    // found an empty list and returned null, so the label is filled again now.
                    if (repairType != null) {
                        lscav_type.setEt_content(getType(repairType));
                    }
                } else {
                    Toast.makeText(AfterServiceReceiveActivity.this, DDZResponseUtils.GetReCode(repairGetTypeList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //获取intent中的数据
    private void initIntent() {
        // Falls back to -1 when the extra is missing, and that value is then sent as is to the
        // server.
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
    }

    private void initView() {
        setTitleBarText("接单");
        // refreshOtherContactListview, called from this response, uses linkmanCommonATAAdapter,
        // which is only assigned below, so the response must be delivered after initView returns.
        getRepairDetail();
        lecav_telNO.setTv_title("电话号码");
        // 其他联系人列表
        linkmanCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman>(this, lstLinkman, R.layout.item_add_repair_msg_rsv_other_contact) {
            // Binds one contact row with its name, phone and a dial button.
            @Override
            public void convert(ViewHolder holder, RepairEditSend.Repair.Linkman linkman, int Position) {
                holder.setText(R.id.tv_name, linkman.name);
                holder.setText(R.id.tv_phone, linkman.phoneNo);

                ImageView iv_call = (ImageView) holder.getView(R.id.iv_call);
                ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
                iv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + linkman.phoneNo));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

                // Deleting is hidden because contacts are only viewed on this screen.
                iv_delete.setVisibility(View.GONE);

            }
        };
        rsv_other_contact.setAdapter(linkmanCommonATAAdapter);
        // Turns off pull-to-refresh and load-more, since the whole list comes from the single
        // detail response.
        rsv_other_contact.setRefreshLoadStatus(false);
        rsv_other_contact.setDividerHeight(1);


    }

    private void getRepairDetail() {
        repairDetailSend.userId = ddzCache.getAccountEncryId();
        repairDetailSend.repairId = repairId;
        String jsonString = repairDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/detailnew", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                // Declared final so the click listeners created below can read the response after
                // this callback returns.
                final RepairDetailNew repairDetail = new Gson().fromJson(json, RepairDetailNew.class);
                if (repairDetail.rc == 0) {

                    //订单编号
                    if (repairDetail.repair.code != null && repairDetail.repair.code.length() > 0) {
                        tv_code.setText(repairDetail.repair.code);
                    } else {
                        rl_code.setVisibility(View.GONE);
                    }
                    //急
                    if (repairDetail.repair.urgency == 1) {
                        iv_after_jinji.setVisibility(View.VISIBLE);
                    } else {
                        iv_after_jinji.setVisibility(View.GONE);
                    }
                    //保
                    if (repairDetail.repair.guarantee == 1) {
                        iv_after_bao.setVisibility(View.VISIBLE);
                    } else if (repairDetail.repair.guarantee == 2) {
                        iv_after_bao.setVisibility(View.VISIBLE);
                        Drawable draw = getResources().getDrawable(R.drawable.ic_after_baowai);
                        iv_after_bao.setImageDrawable(draw);
                    } else {
                        iv_after_bao.setVisibility(View.GONE);
                    }
                    //产品机型信息
                    if (repairDetail.repair.products != null) {
                        //保存产品信息
                        lstProduct.clear();
                        lstProduct.addAll(repairDetail.repair.products);
                        //刷新产品机型信息视图控件
                        refershProductView();
                    }
                    //其他人信息
                    if (repairDetail.repair.linkmans != null) {
                        //保存其他人信息
                        lstLinkman.clear();
                        lstLinkman.addAll(repairDetail.repair.linkmans);
                        //刷新其他人信息视图控件
                        refreshOtherContactListview();
                    }
                    //图片信息
                    if (repairDetail.repair.images != null && repairDetail.repair.images.size() > 0) {
                        // A fresh list and adapter replace the old ones; showDelete false keeps
                        // the images read-only.
                        lstPhoto = new ArrayList<>();
                        for (int i = 0; i < repairDetail.repair.images.size(); i++) {
                            ImageIcon imageIcon = new ImageIcon();
                            imageIcon.ext = repairDetail.repair.images.get(i).ext;
                            imageIcon.showDelete = false;
                            imageIcon.id = repairDetail.repair.images.get(i).id;
                            imageIcon.name = repairDetail.repair.images.get(i).name;
                            imageIcon.url = repairDetail.repair.images.get(i).url;
                            imageIcon.smallUrl = repairDetail.repair.images.get(i).smallurl;
                            lstPhoto.add(imageIcon);
                        }
                        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(AfterServiceReceiveActivity.this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
                        gv_pic.setAdapter(photoCommonATAAdapter);
                    }

                    //用户名
                    if (repairDetail.repair.custType == 0) {
                        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
                        tv_username.setTypeface(iconfont);
                        tv_username.setText(repairDetail.repair.custName + getResources().getString(R.string.iconfont_xiangyou));
                        tv_username.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AfterServiceReceiveActivity.this, CustomerDetailSlideActivity.class);
                                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                                intent.putExtra("CUSTOM_ID", repairDetail.repair.custId);
                                startActivity(intent);
                            }
                        });
                    } else {
                        tv_username.setText(repairDetail.repair.custName);
                    }


                    //客户电话
                    lecav_contractphone.setmContext(repairDetail.repair.phoneNo);
                    //客户地址
                    lecav_custaddr.setEt_content(repairDetail.repair.addr);
                    //客户名称
                    lecav_cilent.setEt_content(repairDetail.repair.client);
                    //客户电话
                    lecav_cilentTelNo.setEt_content(repairDetail.repair.clientTelNo);
                    //工控号
                    lecav_factoryNo.setEt_content(repairDetail.repair.factoryNo);
                    //电话号码
                    lecav_telNO.setmContext(repairDetail.repair.telNo);
                    //服务时间
                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(repairDetail.repair.reqTime), "yyyy-MM-dd HH:mm"));
                    //故障代码
                    getLscav_errortype.setEt_content(repairDetail.repair.errorCode);

                    lecav_custaddr.getContainer().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A zero latitude or longitude is treated as a missing position, so
                            // navigation runs only when both are non-zero.
                            if (repairDetail.repair.longitude != 0 && repairDetail.repair.latitude != 0) {
                                NavigationUtil navigationUtil = new NavigationUtil(AfterServiceReceiveActivity.this);
                                navigationUtil.selectNavigationMap(repairDetail.repair.latitude, repairDetail.repair.longitude, repairDetail.repair.addr);
                            } else {
                                Toast.makeText(AfterServiceReceiveActivity.this, "位置坐标错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    //服务类型
                    repairType = repairDetail.repair.type;
                    lscav_type.setEt_content(getType(repairDetail.repair.type));
                    //服务内容
                    if (!repairDetail.repair.content.equals("")) {
                        rl_ms_msg.setVisibility(View.VISIBLE);
                        tv_msgcontent.setText(repairDetail.repair.content);
                    } else {
                        rl_ms_msg.setVisibility(View.GONE);
                    }
                    //显示处理记录视图
                    if (repairDetail.repair.handles.size() > 0) {
                        if (ll_container.getChildCount() > 0) {
                            ll_container.removeAllViews();
                        }
                        for (int i = 0; i < repairDetail.repair.handles.size(); i++) {
                            AfterSaleView afterSaleView = new AfterSaleView(AfterServiceReceiveActivity.this);
                            afterSaleView.refresh(repairDetail.repair.handles.get(i));
                            ll_container.addView(afterSaleView);
                        }

                    }

                    // The row-wide click is added only when the customer has a positive id; unlike
                    // the name click above, it checks custId as well as custType.
                    if (repairDetail.repair.custType == 0 && repairDetail.repair.custId > 0) {
                        rl_user_name.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(AfterServiceReceiveActivity.this, CustomerDetailSlideActivity.class);
                                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                                intent.putExtra("CUSTOM_ID", repairDetail.repair.custId);
                                startActivity(intent);
                            }
                        });
                    }

                }
            }
        });

    }

    /**
     * Scans the whole list and keeps the last match, returning null when the list is empty or no
     * id matches; with types {1 "A", 3 "B"}, id 3 gives "B" and id 2 gives null.
     */
    public String getType(int id) {
        String str = null;
        int size = types.size();
        if (size > 0) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).id == id) {
                    str = types.get(i).name;
                }
            }
        }

        return str;
    }

    /**
     * xUtils binds both buttons to this handler through the injection done in onCreate.
     */
    @Event({R.id.ll_refuse, R.id.ll_receive})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_refuse:
                // The refuse screen receives the id under the same extra key this screen reads.
                Intent intent = new Intent(this, TaskRefuseActivity.class);
                intent.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                startActivity(intent);
                break;
            case R.id.ll_receive:
                // Accepting needs a confirmation; cancelling does nothing, and only OK sends the
                // accept request.
                new AlertOpeUtil(AfterServiceReceiveActivity.this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        receiveTask();
                    }

                    @Override
                    public void onCancelBack() {

                    }
                }).showDialog("提示", "确认接收任务？");

                break;
        }
    }


    /**
     * Posts the accept request for this repairId and the current account.
     */
    private void receiveTask() {
        RepairAcceptSend send = new RepairAcceptSend();
        send.repairId = repairId;
        send.userId = ddzCache.getAccountEncryId();

        String orgJason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/accept", orgJason, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                RepairAccept repairAccept = new Gson().fromJson(json, RepairAccept.class);
                // On success the follow-up screen is opened with the same id and this one is
                // finished, so going back does not return to an already accepted task; on failure
                // the user stays here.
                if (repairAccept.rc == 0) {
                    Toast.makeText(AfterServiceReceiveActivity.this, "接单成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(AfterServiceReceiveActivity.this, AfterServiceCompailActivity.class);
                    intent.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(AfterServiceReceiveActivity.this, DDZResponseUtils.GetReCode(repairAccept), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Rebuilds every product row from lstProduct, first clearing the old rows, so the views always
     * match the list.
     */
    public void refershProductView() {
        //产品机型信息
        ll_product.removeAllViews();
        for (int i = 0; i < lstProduct.size(); i++) {
            final RepairEditSend.Repair.Product product = lstProduct.get(i);

            // Null entries get no row, but their index still counts, so each tag stays equal to
            // the item's position in lstProduct.
            if (product != null) {
                View view = View.inflate(this, R.layout.view_product_show_edit, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_bland = (TextView) view.findViewById(R.id.tv_bland);
                TextView tv_model = (TextView) view.findViewById(R.id.tv_model);
                EditText et_remark = (EditText) view.findViewById(R.id.et_remark);
                EditText et_barcode = (EditText) view.findViewById(R.id.et_barcode);

                tv_name.setText(product.name);
                tv_bland.setText(product.bland.name);
                tv_model.setText(product.model);
                et_remark.setText(product.remark);
                et_barcode.setText(product.barCode);

                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                LinearLayout ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
                // A positive installTime is shown as a date; zero or less hides the time row.
                if (product.installTime > 0) {
                    tv_time.setText(ATADateUtils.getStrTime(new Date(product.installTime), "yyyy-MM-dd"));
                } else {
                    ll_time.setVisibility(View.GONE);
                }

                // Remark edits are written straight into the product object held in lstProduct,
                // with no separate save step.
                et_remark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        product.remark = s.toString();
                    }
                });

                // Barcode edits are written back into the product object in the same way.
                et_barcode.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        product.barCode = s.toString();
                    }
                });
                final TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                // The tag records the position used when deleting; after a removal the rebuild
                // renumbers all rows, so with three products, deleting index 1 leaves two rows
                // tagged 0 and 1.
                tv_delete.setTag(i);
                // findViewById on a view with the matching id returns that view, so the listener
                // is set on tv_delete itself.
                tv_delete.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Integer tag is unboxed so List.remove(int) removes by position, not
                        // by object.
                        lstProduct.remove(((Integer) v.getTag()).intValue());
                        refershProductView();
                    }
                });

                ll_product.addView(view);
            }
        }
    }

    /**
     * Refreshes the contact list and sets its height to 41dp per contact, for example 3 contacts
     * give 123dp converted to pixels; no contacts give height 0.
     */
    private void refreshOtherContactListview() {
        linkmanCommonATAAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams layoutParams = rsv_other_contact.getLayoutParams();

        layoutParams.height = DensityUtil.dip2px(this, (lstLinkman.size()) * 41);
        rsv_other_contact.setLayoutParams(layoutParams);
    }


    @Override
    protected void onStop() {
        // Stops audio in each handling-record view; the cast relies on ll_container holding only
        // the AfterSaleView children added from the detail response.
        super.onStop();
        // 动态停止音频播放
        for (int i = 0; i < ll_container.getChildCount(); i++) {
            AfterSaleView afterSaleView = (AfterSaleView) ll_container.getChildAt(i);
            if (afterSaleView != null) {
                afterSaleView.stopAudio();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the audio resources of the same handling-record views once the screen is
        // destroyed.
        super.onDestroy();
        // 动态释放资源
        for (int i = 0; i < ll_container.getChildCount(); i++) {
            AfterSaleView afterSaleView = (AfterSaleView) ll_container.getChildAt(i);
            if (afterSaleView != null) {
                afterSaleView.releaseAudio();
            }
        }
    }
}
