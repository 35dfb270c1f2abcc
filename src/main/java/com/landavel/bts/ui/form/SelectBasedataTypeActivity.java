/*
 * Shows a selectable tree of base data items of one type, fetched from the server, and reports the
 * user's choice. The type code and the mode flags are read from the launching Intent first,
 * because the title, the clear button and the confirm bar all depend on them. The request is
 * asynchronous, so the list stays empty until a successful response builds the adapter. In single
 * mode, tapping a leaf either returns an activity result or sends a local broadcast. In multi
 * mode, taps toggle selection flags across a subtree, and the confirm bar gathers every flagged
 * item into one broadcast.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BaseDataGetTreeSend;
import com.landavel.bts.business.jasondata.BasedataTreeGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.CommonTreeAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 基础数据类型选择 (报销类型等)
 */
public class SelectBasedataTypeActivity extends DDZTitleActivity {

    /**
     * Filled by the annotation injection in onCreate, so these views are null until that call has
     * run.
     */
    @ViewInject(R.id.lv_tree)
    ListView lv_tree;

    @ViewInject(R.id.ll_confirm)
    LinearLayout ll_confirm;

    /*基础数据树*/
    ArrayList<BasedataTreeGet.SubData> subDatas;

    /*是否显示清除按钮*/
    private int showClean = 0;

    /*基础数据类型*/
    private int type = 0;
    /**
     * Created only when a response arrives with rc 0, and used by the row click handlers to redraw
     * the list after a toggle.
     */
    private CommonTreeAdapter commonTreeAdapter;

    /*页面是否用于筛选*/
    private boolean isScreen = false;
    /**
     * Read from IS_MULTI; true switches tapping from pick-and-finish to toggling selection flags,
     * and shows the confirm bar.
     */
    private boolean isMultiple = false;
    /**
     * Rebuilt from the tree's isSelected flags on each confirm, and sent as the broadcast payload.
     */
    private ArrayList<BasedataTreeGet.SubData> lstSelectTypes = new ArrayList<>();
    /**
     * 售后服务类型
     */
    public static final int TYPE_AFTER_SERVER = 543;
    /**
     * 合同 类型
     */
    public static final int TYPE_CONTRACT_PAY_TYPE = 506;
    public static final int TYPE_CONTRACT_TYPE = 505;
    /**
     * 验机选项
     */
    public static final int TYPE_INSPECTION = 508;
    public static final int TYPE_COMMON_AUDIT_TYPE = 541;
    /**
     * 批发客户 类型
     */
    public static final int TYPE_WHOLESALER = 524;
    /**
     * 付款方式
     */
    public static final int TYPE_PAYMETHOD_TYPE = 525;
    /**
     * 付款来源选项
     */
    public static final int TYPE_PAYMENTFROM = 527;
    /**
     * 费用报销类型
     */
    public static final int TYPE_REIMBURSEMENT = 529;
    /**
     * 安装工艺
     */
    public static final int TYPE_INSTALL_CRAFT = 521;
    /**
     * 产品品牌
     */
    public static final int TYPE_PRODUCT_BRAND = 517;
    /**
     * 产品类型
     */
    public static final int TYPE_PRODUCT_TYPE = 518;
    /**
     * 售后产品名称
     */
    public static final int TYPE_AFTER_PRODUCT_NAME = 557;

    /**
     * 折让类别
     */
    public static final int TYPE_PAY_DIS = 555;

    /**
     * 项目日志
     */
    public static final int TYPE_PROJECT_LOG = 556;

    /**
     * 任务类别
     */
    public static final int TYPE_TASK = 558;
    /**
     * 项目类别
     */
    public static final int TYPE_DECODE_PROJECT_TYPE = 563;
    /**
     * 房型
     */
    public static final int TYPE_DECODE_HOUSE_TYPE = 564;

    /**
     * 现场测量项目名称
     */
    public static final int TYPE_PROJECT_MEASURE = 565;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_reimbursement_type);
        // Must run before initView, which calls methods on ll_confirm.
        x.view().inject(this);
        // Must come before initView, since the title switch and the button setup read type,
        // showClean and isMultiple.
        initIntent();
        initView();
        getReimbursementType();
    }

    private void initIntent() {
        // Only the value 1 adds the clear button; the default 0 and any other value leave it out.
        showClean = getIntent().getIntExtra("ISCLIENTDETAILSHOW", 0);
        // With no extra, type stays 0, so the title falls to the default text and the request is
        // sent with type 0.
        type = getIntent().getIntExtra("EXTRA_DATA", 0);
        isScreen = getIntent().getBooleanExtra("IS_SCREEN", false);
        isMultiple = getIntent().getBooleanExtra("IS_MULTI", false);
    }

    private void initView() {
        // Codes without a case here, such as TYPE_INSPECTION or TYPE_PAYMETHOD_TYPE, get the
        // generic title.
        switch (type) {
            case TYPE_AFTER_PRODUCT_NAME:
                setTitleBarText("售后产品名称");
                break;
            case TYPE_WHOLESALER:
                setTitleBarText("批发客户类型");
                break;
            case TYPE_REIMBURSEMENT:
                setTitleBarText("报销类型");
                break;
            case TYPE_AFTER_SERVER:
                setTitleBarText("售后服务类型");
                break;
            case TYPE_CONTRACT_TYPE:
                setTitleBarText("选择合同类型");
                break;
            case TYPE_PAY_DIS:
                setTitleBarText("选择折让类别");
                break;
            case TYPE_PRODUCT_BRAND:
                setTitleBarText("产品品牌");
                break;
            case TYPE_PRODUCT_TYPE:
                setTitleBarText("产品类型");
                break;
            case TYPE_DECODE_HOUSE_TYPE:
                setTitleBarText("选择房型");
                break;
            case TYPE_DECODE_PROJECT_TYPE:
                setTitleBarText("选择项目类别");
                break;
            case TYPE_TASK:
                setTitleBarText("任务类别");
                break;
            default:
                setTitleBarText("类型");
                break;
        }
        if (showClean == 1) {
            setTitleBarRightText("清除", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // In multi mode the clear button does nothing; in single mode it returns empty
                    // code and name strings with RESULT_OK.
                    if (!isMultiple) {
                        Intent intent = new Intent();
                        intent.putExtra("PRODUCT_BIG_TYPECODE", "");
                        intent.putExtra("PRODUCT_BIG_TYPENAME", "");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
        if (isMultiple) {
            ll_confirm.setVisibility(View.VISIBLE);
            ll_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses a different action from the single-pick screen broadcast, and tags it
                    // with the type so receivers can tell the lists apart.
                    Intent intent = new Intent("com.screen.action.selectHierarchyMulti");
                    intent.putExtra("EXTRA_DATA", type);
                    // Clearing first makes the payload match exactly the flags at the moment of
                    // this tap.
                    lstSelectTypes.clear();
                    // subDatas is only set once the request succeeds with rc 0; a confirm before
                    // that arrives sends an empty list.
                    if (subDatas != null) {
                        for (BasedataTreeGet.SubData data : subDatas) {
                            addSelectedDatasOfData(data);
                        }
                    }
                    // putParcelableArrayListExtra requires SubData to be Parcelable.
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstSelectTypes);
                    LocalBroadcastManager.getInstance(SelectBasedataTypeActivity.this).sendBroadcast(intent);
                    finish();
                }
            });
        }
    }

    private void getReimbursementType() {
        BaseDataGetTreeSend send = new BaseDataGetTreeSend();
        // The request carries the encrypted account id and the type code, and goes to the
        // enterprise URL held in the cache.
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataTreeGet basedataTreeGet = new Gson().fromJson(result, BasedataTreeGet.class);
                // Any rc other than 0 leaves the list empty and shows the message that
                // DDZResponseUtils maps from that code.
                if (basedataTreeGet.rc == 0) {
                    subDatas = basedataTreeGet.datas;
                    //验机选项 追加自定义项
                    if (type == TYPE_INSPECTION) {
                        // The appended top-level item has no children set, and its code "-2" lets
                        // the caller recognise the custom choice.
                        BasedataTreeGet.SubData subData = new BasedataTreeGet.SubData();
                        subData.code = "-2";
                        subData.name = "自定义";
                        subDatas.add(subData);
                    }

                    // Must run before the adapter is built, so each item already has its parent,
                    // level and UIchildrens set.
                    improveData(subDatas);
                    commonTreeAdapter = new CommonTreeAdapter<BasedataTreeGet.SubData>(SelectBasedataTypeActivity.this, subDatas, R.layout.item_fault_code, lv_tree) {
                        @Override
                        public void convert(final ViewATAHolder holder, final BasedataTreeGet.SubData item, int treeLevel) {
                            final ImageView ivExpand = holder.getConvertView().findViewById(R.id.iv_expand);
                            final ImageView ivInsert = holder.getConvertView().findViewById(R.id.iv_insert);
                            ivInsert.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (isMultiple) {

                                        // Flips 0 to 1 and any nonzero value to 0.
                                        item.isSelected = (item.isSelected == 0 ? 1 : 0);

                                        // Pushes the new flag down to every descendant but never
                                        // changes ancestors, so unticking a child leaves its
                                        // parent ticked.
                                        setAllSubDataSelected(item, item.isSelected);

                                        commonTreeAdapter.notifyDataSetChanged();
                                    } else {
                                        // A screen caller gets the pick through a local broadcast
                                        // carrying CODE, NAME and type; other callers get an
                                        // activity result that also includes REMARK.
                                        if (isScreen) {
                                            Intent intent = new Intent("com.screen.action.selectHierarchy");
                                            intent.putExtra("CODE", item.code);
                                            intent.putExtra("NAME", item.name);
                                            intent.putExtra("EXTRA_DATA", type);
                                            LocalBroadcastManager.getInstance(SelectBasedataTypeActivity.this).sendBroadcast(intent);
                                            finish();
                                        } else {
                                            Intent intent = new Intent();
                                            intent.putExtra("PRODUCT_BIG_TYPECODE", item.code);
                                            intent.putExtra("PRODUCT_BIG_TYPENAME", item.name);
                                            intent.putExtra("REMARK", item.remark);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }

                                }
                            });
                            // Leaves show the pick icon and hide the arrow; branches do the
                            // reverse. Because an INVISIBLE view takes no touches, only leaves can
                            // be picked or toggled.
                            if (item.isLeaf()) {
                                ivExpand.setVisibility(View.INVISIBLE);
                                ivInsert.setVisibility(View.VISIBLE);
                            } else {
                                ivExpand.setVisibility(View.VISIBLE);
                                ivInsert.setVisibility(View.INVISIBLE);
                                if (item.isExpand) {
                                    ivExpand.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_down));
                                } else {
                                    ivExpand.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_insert));
                                }
                            }

                            holder.setText(R.id.tv_name, item.name);
                            // Raises the icon above its sibling views in the row so taps on it
                            // reach its own listener.
                            ivInsert.bringToFront();

                            // In single mode the icon keeps the image from the row layout.
                            if (isMultiple) {
                                if (item.isSelected == 1) {
                                    ivInsert.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                                } else {
                                    ivInsert.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                                }
                            }
                        }
                    };

                    lv_tree.setAdapter(commonTreeAdapter);
                } else {
                    Toast.makeText(SelectBasedataTypeActivity.this, DDZResponseUtils.GetReCode(basedataTreeGet.rc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Walks the tree depth-first and adds every node whose flag is 1, parent before children. For
     * example, ticking a branch with two leaves yields three entries.
     */
    private void addSelectedDatasOfData(BasedataTreeGet.SubData subData) {
        if (subData.isSelected == 1) {
            lstSelectTypes.add(subData);
        }
        // Recursion stops at leaves, whether their child list is null or empty.
        if (subData.subDatas == null || subData.subDatas.size() == 0) {
            return;
        }
        for (BasedataTreeGet.SubData child : subData.subDatas) {
            addSelectedDatasOfData(child);
        }
    }

    /**
     * Sets only the descendants; the caller has already set the node itself.
     */
    private void setAllSubDataSelected(BasedataTreeGet.SubData subData, int isSelected) {
        if (subData.subDatas == null || subData.subDatas.size() == 0) {
            return;
        }
        for (BasedataTreeGet.SubData child : subData.subDatas) {
            child.isSelected = isSelected;
            setAllSubDataSelected(child, isSelected);
        }
    }

    /**
     * Recursively links the tree. For each item it copies subDatas into UIchildrens and points
     * each child's parent at the item. It then sets the item's level to its parent's level plus
     * one and recurses into its children. A child's parent is set before the recursion reaches it,
     * so levels grow one per depth. For example, a root at level L gives its children L+1 and its
     * grandchildren L+2.
     */
    public void improveData(ArrayList<BasedataTreeGet.SubData> data) {
        // The recursive call passes null for items without children; this check ends the recursion
        // there.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                BasedataTreeGet.SubData dataBean = data.get(i);
                if (dataBean.subDatas != null) {
                    dataBean.UIchildrens = dataBean.subDatas;
                    for (int j = 0; j < dataBean.subDatas.size(); j++) {
                        BasedataTreeGet.SubData subDatasBean = dataBean.subDatas.get(j);
                        subDatasBean.parent = data.get(i);
                    }
                }

                // Top-level items have no parent, so their level is left as it was parsed.
                if (dataBean.parent != null) {
                    BasedataTreeGet.SubData subData = dataBean.parent;
                    dataBean.level = subData.level + 1;
                }
                improveData(dataBean.subDatas);
            }
        }
    }
}
