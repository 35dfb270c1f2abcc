/*
 * Shows one construction template on a dispatch screen and holds the project managers and
 * supervisors chosen for it. init inflates and injects the layout, then gives all four clickable
 * views one shared listener that forwards to the IButtonCallback set by the host.
 * refreshProductDispatch pairs the template's name and id lists into PortraitInfo entries. The
 * host later replaces these through setManager and setChecker and reads them back as copies or as
 * id lists. refreshDetail records the per-stage dispatch result, which stays null until it is
 * called.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.DispatchDetail;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.bean.ProductDispatch;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 派工界面中一个施工模板: 选择的项目经理、监理, 以及是否已做明细派工
 */
public class ProductDispatchView extends FrameLayout {
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_select)
    TextView tv_select;
    @ViewInject(R.id.tv_detail_pai)
    TextView tv_detail_pai;
    @ViewInject(R.id.ll_manager)
    LinearLayout ll_manager;
    @ViewInject(R.id.tv_manager)
    TextView tv_manager;
    @ViewInject(R.id.ll_checker)
    LinearLayout ll_checker;
    @ViewInject(R.id.tv_checker)
    TextView tv_checker;
    @ViewInject(R.id.tv_detail)
    TextView tv_detail;

    /**
     * Set by refreshProductDispatch. getTemplateId dereferences it, so refreshProductDispatch must
     * be called first.
     */
    private ProductDispatch productDispatch;
    private final ArrayList<PortraitInfo> managers = new ArrayList<>();
    private final ArrayList<PortraitInfo> checkers = new ArrayList<>();
    private ArrayList<DispatchDetail> dispatchDetails;
    private IButtonCallback iButtonCallback;

    public ProductDispatchView(Context context) {
        super(context);
        init(context);
    }

    public ProductDispatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_product_dispatch_item, this, true);
        x.view().inject(view);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before setOnClickCallBack is called are ignored.
                if (iButtonCallback == null) {
                    return;
                }
                if (v == tv_select) {
                    iButtonCallback.onSelectClick();
                } else if (v == tv_detail_pai) {
                    iButtonCallback.onDetailPaiClick();
                } else if (v == ll_manager) {
                    iButtonCallback.onManager();
                } else {
                    // Any view other than the first three must be ll_checker, because it is the
                    // only other view given this listener.
                    iButtonCallback.onChecker();
                }
            }
        };
        tv_select.setOnClickListener(listener);
        tv_detail_pai.setOnClickListener(listener);
        ll_manager.setOnClickListener(listener);
        ll_checker.setOnClickListener(listener);
    }

    public void refreshProductDispatch(ProductDispatch productDispatch) {
        this.productDispatch = productDispatch;
        tv_type.setText(productDispatch.type);
        setManager(toPortraits(productDispatch.projectManagers, productDispatch.projectManagerIds));
        setChecker(toPortraits(productDispatch.supervisions, productDispatch.supervisionIds));
    }

    private static ArrayList<PortraitInfo> toPortraits(ArrayList<String> names, ArrayList<Long> ids) {
        ArrayList<PortraitInfo> list = new ArrayList<>();
        if (names != null && ids != null) {
            // Entries are paired by index and stop at the shorter list. For example, three names
            // with two ids give two entries, and the third name is dropped. A null list on either
            // side gives an empty result.
            for (int i = 0; i < names.size() && i < ids.size(); i++) {
                PortraitInfo info = new PortraitInfo();
                info.name = names.get(i);
                info.id = ids.get(i);
                list.add(info);
            }
        }
        return list;
    }

    private static String names(ArrayList<PortraitInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (PortraitInfo info : list) {
            // A full-width comma goes before every name except the first, so two names A and B
            // give "A，B". An empty list gives an empty string.
            sb.append(sb.length() > 0 ? "，" : "").append(info.name);
        }
        return sb.toString();
    }

    private static ArrayList<Long> ids(ArrayList<PortraitInfo> list) {
        ArrayList<Long> ids = new ArrayList<>();
        for (PortraitInfo info : list) {
            ids.add(info.id);
        }
        return ids;
    }

    public void setManager(ArrayList<PortraitInfo> list) {
        // The contents are copied into the field rather than keeping the caller's list. A null
        // list just clears the selection.
        managers.clear();
        if (list != null) {
            managers.addAll(list);
        }
        tv_manager.setText(names(managers));
    }

    public void setChecker(ArrayList<PortraitInfo> list) {
        checkers.clear();
        if (list != null) {
            checkers.addAll(list);
        }
        tv_checker.setText(names(checkers));
    }

    /**
     * 返回副本, 界面清空或改动返回的列表不影响本控件
     */
    public ArrayList<PortraitInfo> getManagers() {
        return new ArrayList<>(managers);
    }

    public ArrayList<PortraitInfo> getCheckers() {
        return new ArrayList<>(checkers);
    }

    /**
     * Built fresh from the current selection on each call, in the same order as the displayed
     * names.
     */
    public ArrayList<Long> getManagerIds() {
        return ids(managers);
    }

    public ArrayList<Long> getCheckerIds() {
        return ids(checkers);
    }

    public long getTemplateId() {
        // productTypeId is held as text, so a non-numeric value makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(productDispatch.productTypeId);
    }

    /**
     * 明细派工返回后记录各阶段的派工
     */
    public void refreshDetail(ArrayList<DispatchDetail> details) {
        this.dispatchDetails = details;
        tv_detail.setVisibility(VISIBLE);
        // A null result still shows the detail line with zero stages, but getDispatchDetails then
        // returns null.
        tv_detail.setText("已设置明细派工：" + (details == null ? 0 : details.size()) + "个阶段");
    }

    /**
     * 未做明细派工时为 null
     */
    public ArrayList<DispatchDetail> getDispatchDetails() {
        return dispatchDetails;
    }

    public void setOnClickCallBack(IButtonCallback iButtonCallback) {
        this.iButtonCallback = iButtonCallback;
    }

    public interface IButtonCallback {
        void onSelectClick();

        void onDetailPaiClick();

        void onManager();

        void onChecker();
    }
}
