/*
 * Loads one repair record by id from the enterprise server and fills a read-only detail screen
 * with it. The screen covers status, badges, contacts, address navigation, products, photos,
 * handling entries and a customer link. It also lets the user cancel the record after a
 * confirmation dialog. On first view creation two independent requests start: one for the type
 * list and one for the detail. Their replies may arrive in either order, so the shared fields
 * types and repairType let whichever reply comes second fill the type row. Bundle arguments must
 * be read before the detail request is sent, because the request needs repairId.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairCancelSend;
import com.landavel.bts.business.jasondata.RepairDetailNew;
import com.landavel.bts.business.jasondata.RepairDetailNewSend;
import com.landavel.bts.business.jasondata.RepairEditSend;
import com.landavel.bts.business.jasondata.RepairGetTypeList;
import com.landavel.bts.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.NavigationUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts.ui.widget.AfterSaleView;
import com.landavel.bts.ui.widget.HaveCallImageView;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_dispatch_detail)
public class AfterDispatchDetailFragment extends DDZFragment {
    /**
     * Root view built once and kept for later onCreateView calls, so requests and listener setup
     * run only the first time the fragment creates its view.
     */
    private View mView;
    @ViewInject(R.id.iv_after_jinji)
    ImageView iv_after_jinji;
    @ViewInject(R.id.iv_after_bao)
    ImageView iv_after_bao;
    @ViewInject(R.id.tv_username)
    TextView tv_username;
    @ViewInject(R.id.tv_msgcontent)
    TextView tv_msgcontent;
    @ViewInject(R.id.tv_faultMessage)
    TextView tv_faultMessage;
    @ViewInject(R.id.rl_ms_msg)
    RelativeLayout rl_ms_msg;
    @ViewInject(R.id.rl_customer_info)
    RelativeLayout rl_customer_info;
    @ViewInject(R.id.rl_faultMessage)
    RelativeLayout rl_faultMessage;
    @ViewInject(R.id.avltc_source)
    LineTitleContentATAView avltc_source;
    @ViewInject(R.id.avltc_salesman)
    LineTitleContentATAView avltc_salesman;
    @ViewInject(R.id.lscav_cilentTelNo)
    HaveCallImageView lscav_cilentTelNo;
    @ViewInject(R.id.lscav_cilent)
    LineTitleContentATAView lscav_cilent;
    @ViewInject(R.id.lscav_factoryNo)
    LineTitleContentATAView lscav_factoryNo;
    @ViewInject(R.id.lecav_contractphone)
    HaveCallImageView lecav_contractphone;
    @ViewInject(R.id.lscav_errortype)
    LineTitleContentATAView lscav_errortype;
    @ViewInject(R.id.lscav_warrantyType)
    LineTitleContentATAView lscav_warrantyType;
    @ViewInject(R.id.lecav_custaddr)
    LineTitleContentATAView lecav_custaddr;
    @ViewInject(R.id.lscav_time)
    LineTitleContentATAView lscav_time;
    @ViewInject(R.id.lscav_checktime)
    LineTitleContentATAView lscav_checktime;
    @ViewInject(R.id.rsv_other_contact)
    RecycleSwipeView rsv_other_contact;
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;
    @ViewInject(R.id.lscav_type)
    LineTitleContentATAView lscav_type;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.ll_cancel)
    LinearLayout ll_cancel;
    @ViewInject(R.id.rl_code)
    RelativeLayout rl_code;
    /**
     * Its title is set in code in loadView, not taken from the layout.
     */
    @ViewInject(R.id.lecav_telNO)
    HaveCallImageView lecav_telNO;
    /**
     * Shows the repair code from the detail reply; when the code is null or empty the whole
     * rl_code row is hidden instead.
     */
    @ViewInject(R.id.tv_code)
    EditText tv_code;
    private ArrayList<String> lstPhotoPath;
    /**
     * Read from the AFTER_CUSTOMER_REPAIRID argument, -1 when that key is missing, and left at 0
     * when there are no arguments at all; both the detail and the cancel request send it.
     */
    private long repairId;
    /**
     * Read from the TYPE argument; only the value 1 lets the cancel row appear, and then only for
     * an order that is neither void nor finished.
     */
    private int type = 0;
    /**
     * Replaced by a new list, with a new adapter, each time a detail reply carries at least one
     * image.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    ImageIconGridViewDynAdapter photoCommonATAAdapter;

    /**
     * Backing list for the product rows; the rows' text watchers write edits straight into its
     * elements, and each row's delete button removes an element by index.
     */
    ArrayList<RepairEditSend.Repair.Product> lstProduct = new ArrayList<>();

    /**
     * Shared with linkmanCommonATAAdapter, so the detail reply clears and refills it in place
     * rather than assigning a new list, which keeps the adapter pointing at the same data.
     */
    ArrayList<RepairEditSend.Repair.Linkman> lstLinkman = new ArrayList<>();
    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman> linkmanCommonATAAdapter;
    /**
     * Paths are appended to the enterprise URL from ddzCache by DDZGetJason, like the two paths
     * below.
     */
    private static final String API_GET_TYPE = "/repair/gettypelist";
    /**
     * Replaced as a whole by a successful type list reply; getType searches it and returns null
     * while it is still empty.
     */
    public ArrayList<RepairGetTypeList.Type> types = new ArrayList<>();
    //详情返回的服务类型，详情未返回时为null
    private Integer repairType;
    private static final String API_REPAIR_INFO = "/repair/detailnew";
    private static final String API_CANCEL = "/repair/cancel";

    /**
     * The system re-creates fragments through a public no-argument constructor, so inputs arrive
     * through getArguments in loadIntent rather than through constructor parameters.
     */
    public AfterDispatchDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only while no root view is cached; later calls skip it and just reuse mView.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            // Must come before loadView, since getRepairDetail sends repairId read here.
            loadIntent();
            // initConfig and loadView each start a server request, and their replies can be
            // handled in either order.
            initConfig();
            loadView();
            loadEvent();
        }

        // A reused root view may still be attached to the container from an earlier creation;
        // Android will not add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * Requests the list of repair types for the current account. On rc 0 it stores the list and,
     * if the detail reply has already set repairType, resolves that id to a name for the type row.
     * For example, if the detail stored type 5 and the list holds {5, "B"}, the row shows "B".
     */
    public void initConfig() {
        RepairGetTypeListSend repairGetTypeListSend = new RepairGetTypeListSend();
        repairGetTypeListSend.userId = ddzCache.getAccountEncryId();
        String jsonData = repairGetTypeListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), API_GET_TYPE, jsonData
                , new IGetJason() {
                    @Override
                    public void onSuccess(String resultJson) {
                        Gson gson = new Gson();
                        RepairGetTypeList repairGetTypeList = gson.fromJson(resultJson, RepairGetTypeList.class);
                        // rc 0 marks success; any other code is turned into a message by
                        // DDZResponseUtils.GetReCode and shown as a short toast, leaving types
                        // unchanged.
                        if (repairGetTypeList.rc == 0) {
                            types = repairGetTypeList.types;
                            // Still null when the detail reply has not come yet; in that case the
                            // detail reply fills the row itself with the list stored here.
                            if (repairType != null) {
                                lscav_type.setEt_content(getType(repairType));
                            }
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(repairGetTypeList), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Starts the detail request, then builds the read-only contact list.
     * refreshOtherContactListview, which the detail reply calls, relies on the adapter created
     * below.
     */
    private void loadView() {
        getRepairDetail();
        lecav_telNO.setTv_title("电话号码");

        // Each contact row shows name and phone. The call button appears only for a non-empty
        // phone number, and the delete button is always hidden, so contacts cannot be removed
        // here.
        linkmanCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman>(getActivity(), lstLinkman, R.layout.item_add_repair_msg_rsv_other_contact) {

            @Override
            public void convert(ViewHolder holder, final RepairEditSend.Repair.Linkman Item, int position) {

                holder.setText(R.id.tv_name, Item.name);
                holder.setText(R.id.tv_phone, Item.phoneNo);

                ImageView iv_call = ((ImageView) holder.getView(R.id.iv_call));
                ImageView iv_delete = ((ImageView) holder.getView(R.id.iv_delete));
                if (Item.phoneNo == null || Item.phoneNo.length() == 0) {
                    iv_call.setVisibility(View.GONE);
                } else {
                    iv_call.setVisibility(View.VISIBLE);
                }
                iv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Item.phoneNo));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AfterDispatchDetailFragment.this.startActivity(intent);
                    }
                });
                // Hidden for every row, because this screen never edits contacts.
                iv_delete.setVisibility(View.GONE);

            }
        };
        rsv_other_contact.setAdapter(linkmanCommonATAAdapter);
        rsv_other_contact.setRefreshLoadStatus(false);
        rsv_other_contact.setDividerHeight(1);
    }

    private void loadEvent() {
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }


    /**
     * Fetches the repair record for repairId. On rc 0 it copies every part of the reply into
     * views, lists and click handlers; any other rc only shows an error toast. Views not touched
     * by a branch keep whatever the layout or an earlier reply left in them.
     */
    private void getRepairDetail() {
        RepairDetailNewSend getJson = new RepairDetailNewSend();
        getJson.userId = ddzCache.getAccountEncryId();
        getJson.repairId = repairId;
        String jsonData = getJson.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), API_REPAIR_INFO, jsonData
                , new IGetJason() {
                    @Override
                    public void onSuccess(String resultJson) {
                        Gson gson = new Gson();
                        final RepairDetailNew repairMsg = gson.fromJson(resultJson, RepairDetailNew.class);
                        if (repairMsg.rc == 0) {
                            // A null or empty code hides the code row instead of showing a blank
                            // field.
                            if (repairMsg.repair.code != null && repairMsg.repair.code.length() > 0) {
                                tv_code.setText(repairMsg.repair.code);
                            } else {
                                rl_code.setVisibility(View.GONE);
                            }
                            // A newStatus of -1 marks a void order shown in red. Otherwise status
                            // 0 is unfinished and any other value is finished. Only the unfinished
                            // case can reveal the cancel row.
                            if (repairMsg.repair.newStatus == -1) {
                                tv_status.setText("废单");
                                tv_status.setTextColor(getResources().getColor(R.color.color_ff032d));
                            } else {
                                if (repairMsg.repair.status == 0) {
                                    tv_status.setText("未完成");
                                    tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                                    // Cancelling is offered only when the caller passed TYPE 1.
                                    if (type == 1) {
                                        ll_cancel.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_cancel.setVisibility(View.GONE);
                                    }
                                } else {
                                    tv_status.setText("已完成");
                                    tv_status.setTextColor(getResources().getColor(R.color.btn_normal));
                                }
                            }


                            // Replaces the label chosen above with the server's status name, while
                            // the colour chosen above stays.
                            tv_status.setText(repairMsg.repair.statuName);

                            // Only urgency 1 shows the urgent badge.
                            if (repairMsg.repair.urgency == 1) {
                                iv_after_jinji.setVisibility(View.VISIBLE);
                            } else {
                                iv_after_jinji.setVisibility(View.GONE);
                            }
                            // guarantee 1 shows the badge with the layout's drawable, 2 shows it
                            // with ic_after_baowai instead, and any other value hides it.
                            if (repairMsg.repair.guarantee == 1) {
                                iv_after_bao.setVisibility(View.VISIBLE);
                            } else if (repairMsg.repair.guarantee == 2) {
                                iv_after_bao.setVisibility(View.VISIBLE);
                                iv_after_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_baowai));
                            } else {
                                iv_after_bao.setVisibility(View.GONE);
                            }
                            // The salesman and source rows are filled only when the object and its
                            // name are present; otherwise they keep their layout default.
                            if (repairMsg.repair.salesman != null && !ATAStringUtils.isNullOrEmpty(repairMsg.repair.salesman.name)) {
                                avltc_salesman.setEt_content(repairMsg.repair.salesman.name);
                            }

                            if (repairMsg.repair.source != null && !ATAStringUtils.isNullOrEmpty(repairMsg.repair.source.name)) {
                                avltc_source.setEt_content(repairMsg.repair.source.name);
                            }
                            tv_username.setText(repairMsg.repair.custName);
                            // Each of the three phone rows gets its number through setmContext and
                            // hides its call icon when the number is null or empty.
                            lecav_contractphone.setmContext(repairMsg.repair.phoneNo);
                            if (repairMsg.repair.phoneNo == null || repairMsg.repair.phoneNo.length() == 0) {
                                lecav_contractphone.hidenImage_Call();
                            }
                            lecav_telNO.setmContext(repairMsg.repair.telNo);
                            if (repairMsg.repair.telNo == null || repairMsg.repair.telNo.length() == 0) {
                                lecav_telNO.hidenImage_Call();
                            }
                            lscav_errortype.setEt_content(repairMsg.repair.errorCode);
                            lscav_warrantyType.setEt_content(repairMsg.repair.warrantyTypeName);
                            lecav_custaddr.setEt_content(repairMsg.repair.addr);
                            lscav_cilent.setEt_content(repairMsg.repair.client);
                            lscav_cilentTelNo.setmContext(repairMsg.repair.clientTelNo);
                            if (repairMsg.repair.clientTelNo == null || repairMsg.repair.clientTelNo.length() == 0) {
                                lscav_cilentTelNo.hidenImage_Call();
                            }
                            lscav_factoryNo.setEt_content(repairMsg.repair.factoryNo);
                            // Tapping the address starts navigation. A latitude or longitude of
                            // exactly 0 counts as a missing position and only shows a toast; for
                            // example, latitude 31.2 with longitude 0 shows the toast. Otherwise
                            // NavigationUtil is given the coordinates and the address text.
                            lecav_custaddr.getContainer().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (repairMsg.repair.latitude == 0 || repairMsg.repair.longitude == 0) {
                                        Toast.makeText(getActivity(), "位置坐标错误", Toast.LENGTH_SHORT).show();
                                    } else {
                                        NavigationUtil navUtil = new NavigationUtil(getActivity());
                                        // 选择导航地图
                                        navUtil.selectNavigationMap(repairMsg.repair.latitude, repairMsg.repair.longitude, repairMsg.repair.addr);
                                    }
                                }
                            });
                            // If the detail reply arrives before the type list, getType returns
                            // null and the type row stays empty until the type list fills it in.
                            repairType = repairMsg.repair.type;
                            lscav_type.setEt_content(getType(repairMsg.repair.type));
                            // An empty description hides its row; the fault message below follows
                            // the same rule.
                            if (!repairMsg.repair.content.equals("")) {
                                rl_ms_msg.setVisibility(View.VISIBLE);
                                tv_msgcontent.setText(repairMsg.repair.content);
                            } else {
                                rl_ms_msg.setVisibility(View.GONE);
                            }
                            if (!repairMsg.repair.faultMessage.equals("")) {
                                rl_faultMessage.setVisibility(View.VISIBLE);
                                tv_faultMessage.setText(repairMsg.repair.faultMessage);
                            } else {
                                rl_faultMessage.setVisibility(View.GONE);
                            }
                            // reqTime is treated as epoch milliseconds and shown as "yyyy-MM-dd
                            // HH:mm"; a value of 0 or less hides the row.
                            if (repairMsg.repair.reqTime > 0) {
                                lscav_time.setVisibility(View.VISIBLE);
                                lscav_time.setEt_content(ATADateUtils.getStrTime(new Date(repairMsg.repair.reqTime), "yyyy-MM-dd HH:mm"));
                            } else {
                                lscav_time.setVisibility(View.GONE);
                            }

                            // The check time is shown only when positive; otherwise the row keeps
                            // the visibility set by the layout.
                            if (repairMsg.repair.checkTime > 0) {
                                lscav_checktime.setVisibility(View.VISIBLE);
                                lscav_checktime.setEt_content(ATADateUtils.getStrTime(new Date(repairMsg.repair.checkTime), "yyyy-MM-dd HH:mm"));
                            }
                            // A null product list leaves the current rows as they are; a non-null
                            // list replaces them and rebuilds all rows.
                            if (repairMsg.repair.products != null) {
                                lstProduct.clear();
                                lstProduct.addAll(repairMsg.repair.products);
                                refershProductView();
                            }
                            if (repairMsg.repair.linkmans != null) {
                                lstLinkman.clear();
                                lstLinkman.addAll(repairMsg.repair.linkmans);
                                refreshOtherContactListview();
                            }
                            // Each image is copied into an ImageIcon with showDelete false, so the
                            // grid shows photos without delete buttons.
                            if (repairMsg.repair.images != null && repairMsg.repair.images.size() > 0) {
                                lstPhoto = new ArrayList<>();
                                for (int i = 0; i < repairMsg.repair.images.size(); i++) {
                                    ImageIcon imageIcon = new ImageIcon();
                                    imageIcon.ext = repairMsg.repair.images.get(i).ext;
                                    imageIcon.showDelete = false;
                                    imageIcon.id = repairMsg.repair.images.get(i).id;
                                    imageIcon.name = repairMsg.repair.images.get(i).name;
                                    imageIcon.url = repairMsg.repair.images.get(i).url;
                                    imageIcon.smallUrl = repairMsg.repair.images.get(i).smallurl;
                                    lstPhoto.add(imageIcon);
                                }
                                photoCommonATAAdapter = new ImageIconGridViewDynAdapter(getActivity(), lstPhoto, R.layout.view_image_icon, gv_pic, false,130);
                                gv_pic.setAdapter(photoCommonATAAdapter);
                            }

                            // Each handling entry becomes an AfterSaleView appended to
                            // ll_container, in reply order.
                            if (repairMsg.repair.handles.size() > 0) {
                                for (int i = 0; i < repairMsg.repair.handles.size(); i++) {
                                    AfterSaleView afterSaleView = new AfterSaleView(getActivity());
                                    afterSaleView.refresh(repairMsg.repair.handles.get(i));
                                    ll_container.addView(afterSaleView);
                                }
                            }
                            // Only when custType is 0 and custId is positive do the customer row
                            // and the name open CustomerDetailSlideActivity, with the base show
                            // type and the customer id as extras.
                            if (repairMsg.repair.custType ==0 && repairMsg.repair.custId>0) {
                                rl_customer_info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                                        intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                                        intent.putExtra("CUSTOM_ID", repairMsg.repair.custId);
                                        startActivity(intent);

                                    }
                                });
                                if (repairMsg.repair.custType ==0) {
                                    // The name is redrawn in the iconfont.ttf typeface with the
                                    // iconfont_xiangyou string appended, so that appended resource
                                    // is drawn with that font.
                                    Typeface iconfont = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
                                    tv_username.setTypeface(iconfont);
                                    tv_username.setText(repairMsg.repair.custName + getResources().getString(R.string.iconfont_xiangyou));
                                    tv_username.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                                            intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                                            intent.putExtra("CUSTOM_ID", repairMsg.repair.custId);
                                            startActivity(intent);
                                        }
                                    });
                                }else {
                                    tv_username.setText(repairMsg.repair.custName);
                                }

                            }
                        } else {
                            // Reached when rc is not 0; the views keep their current content.
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(repairMsg), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Asks for confirmation first; the cancel request is sent only from confirmClick. On rc 0 a
     * success toast is shown and the host activity is finished. On any other rc the message from
     * GetReCode is shown and the screen stays open.
     */
    private void cancel() {
        DeleteLogUtil createUtil = new DeleteLogUtil(getActivity(), new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                RepairCancelSend repairCancelSend = new RepairCancelSend();
                repairCancelSend.userId = ddzCache.getAccountEncryId();
                repairCancelSend.repairId = repairId;
                final String jsonData = repairCancelSend.getJsonString();
                DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), API_CANCEL, jsonData
                        , new IGetJason() {
                            @Override
                            public void onSuccess(String resultJson) {
                                Gson gson = new Gson();
                                BaseGet baseGet = gson.fromJson(resultJson, BaseGet.class);
                                if (baseGet.rc == 0) {
                                    ToastUtils.makeText(getActivity(), "撤销成功");
                                    getActivity().finish();
                                } else {
                                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(baseGet));
                                }
                            }
                        });
            }
        });
        createUtil.showDialog("确定要撤销吗？");
    }

    /**
     * Returns the name of the type whose id matches, or null when types is empty or nothing
     * matches. The loop does not stop at the first hit, so with duplicate ids the last one wins.
     * For example, with types [{3,"A"},{5,"B"}], id 5 gives "B" and id 7 gives null.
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
     * Reads the repair id and the mode flag from the fragment arguments; when there are no
     * arguments both fields keep their initial values.
     */
    private void loadIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            repairId = bundle.getLong("AFTER_CUSTOMER_REPAIRID", -1);
            type = bundle.getInt("TYPE", 0);
        }
    }

    /**
     * Clears ll_product and inflates one row per non-null product. Each row's remark and barcode
     * watchers write edits back into that product object, so lstProduct always holds the text
     * currently typed. A delete removes by index and rebuilds every row, which renumbers the tags.
     * For example, with three products, deleting tag 1 leaves two rows tagged 0 and 1.
     */
    public void refershProductView() {
        ll_product.removeAllViews();
        for (int i = 0; i < lstProduct.size(); i++) {
            final RepairEditSend.Repair.Product product = lstProduct.get(i);
            // A null element gets no row, but the index i still counts it, so tags stay equal to
            // list positions.
            if (product != null) {
                View listProductView = View.inflate(getActivity(), R.layout.view_product_show_edit, null);
                TextView tvName = (TextView) listProductView.findViewById(R.id.tv_name);
                TextView tvBland = (TextView) listProductView.findViewById(R.id.tv_bland);
                TextView tvModel = (TextView) listProductView.findViewById(R.id.tv_model);
                EditText tvRemark = (EditText) listProductView.findViewById(R.id.et_remark);
                EditText tvBarCode = (EditText) listProductView.findViewById(R.id.et_barcode);
                TextView tvTime = (TextView) listProductView.findViewById(R.id.tv_time);
                LinearLayout ll_time = (LinearLayout) listProductView.findViewById(R.id.ll_time);
                tvName.setText(product.name);
                tvBland.setText(product.bland.name);
                tvModel.setText(product.model);
                tvRemark.setText(product.remark);
                tvBarCode.setText(product.barCode);
                // installTime is treated as epoch milliseconds and shown as "yyyy-MM-dd"; zero or
                // less hides the whole time row.
                if (product.installTime > 0) {
                    tvTime.setText(ATADateUtils.getStrTime(new Date(product.installTime), "yyyy-MM-dd"));
                } else {
                    ll_time.setVisibility(View.GONE);
                }
                // The product is captured as final, so each watcher updates only its own row's
                // product.
                tvRemark.addTextChangedListener(new TextWatcher() {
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

                tvBarCode.addTextChangedListener(new TextWatcher() {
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

                TextView tv_delete = (TextView) listProductView.findViewById(R.id.tv_delete);
                // The tag holds the product's index in lstProduct at the time this row was built.
                tv_delete.setTag(i);
                tv_delete.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The (int) cast makes this call ArrayList.remove(int index); a boxed
                        // Integer would select remove(Object) and remove nothing.
                        lstProduct.remove(((int) v.getTag()));
                        refershProductView();
                    }
                });
                ll_product.addView(listProductView);
            }
        }
    }

    /**
     * Tells the adapter the contact list changed, then sets the list height to 41 dp per contact,
     * converted to pixels by DensityUtil. For example, 3 contacts give 123 dp, and an empty list
     * gives a height of 0.
     */
    private void refreshOtherContactListview() {
        linkmanCommonATAAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams layoutParams = rsv_other_contact.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(getActivity(), lstLinkman.size() * 41);
        rsv_other_contact.setLayoutParams(layoutParams);
    }

}
