/*
 * Fetches the stages of the plan template named by PRODUCT_TYPE_ID and builds one
 * DispatchDetailView per stage in the scroll container. A stage's view is prefilled from the
 * incoming detail with the same stepId if there is one. Otherwise it takes the caller's default
 * people, or the stage's own lists when no defaults were passed. Tapping a view's supervisor or
 * manager field opens DispatchSelectManActivity carrying that view's index, and the returned list
 * replaces that view's people. Confirm requires every view to pass checkInfo and returns the
 * details in stage order together with the caller's PRODUCT_TYPE_LOCATION.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.DispatchDetail;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.dispatch.PlanTemplateDetail;
import com.landavel.bts.business.jasondata.dispatch.PlanTemplateDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.DispatchDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 明细派工：按模板（PRODUCT_TYPE_ID）的各阶段分别指定监理、项目经理和起止时间。
 * PARCELABLE_ARRAYLIST 为已有明细，PARCELABLE_CHECKERS/MANAGERS 为未设明细时的默认人员；
 * 确定后返回 PRODUCT_TYPE_LOCATION 与明细列表 PARCELABLE_ARRAYLIST。
 */
public class DispatchDetailPaiActivity extends DDZTitleActivity {

    /**
     * The request code decides whether a returned list replaces a view's checkers or its managers.
     */
    private static final int REQUEST_CHECKER = 1;
    private static final int REQUEST_MANAGER = 2;

    @ViewInject(R.id.ll_scroll_container)
    LinearLayout ll_scroll_container;

    /**
     * Kept in stage order, so index i matches steps index i and the index sent to the picker.
     */
    private final ArrayList<DispatchDetailView> views = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll_container);
        x.view().inject(this);
        setTitleBarText(getIntent().getStringExtra("CUSTOM_NAME") + "明细派工");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doConfirm();
            }
        });
        getTemplateDetail();
    }

    private void getTemplateDetail() {
        PlanTemplateDetailSend send = new PlanTemplateDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        try {
            // A missing or non-numeric id makes parseLong throw, and the template id falls back to
            // 0.
            send.templateId = Long.parseLong(getIntent().getStringExtra("PRODUCT_TYPE_ID"));
        } catch (NumberFormatException e) {
            send.templateId = 0;
        }
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/plan/templatedetail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PlanTemplateDetail detail = new Gson().fromJson(result, PlanTemplateDetail.class);
                if (detail.rc == 0) {
                    showSteps(detail.steps);
                } else {
                    Toast.makeText(DispatchDetailPaiActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showSteps(ArrayList<PlanTemplateDetail.Step> steps) {
        Intent intent = getIntent();
        // Null when the caller passed no existing details, in which case every stage uses the
        // defaults.
        ArrayList<DispatchDetail> olds = (ArrayList<DispatchDetail>) intent.getSerializableExtra("PARCELABLE_ARRAYLIST");
        ArrayList<PortraitInfo> checkers = intent.getParcelableArrayListExtra("PARCELABLE_CHECKERS");
        ArrayList<PortraitInfo> managers = intent.getParcelableArrayListExtra("PARCELABLE_MANAGERS");
        for (int i = 0; i < steps.size(); i++) {
            PlanTemplateDetail.Step step = steps.get(i);
            DispatchDetailView view = new DispatchDetailView(this);
            view.refresh(step);
            DispatchDetail old = null;
            if (olds != null) {
                // There is no break, so if several old details share a stepId the last one wins.
                for (DispatchDetail detail : olds) {
                    if (detail.stepId == step.stepId) {
                        old = detail;
                    }
                }
            }
            // 每个阶段使用各自的人员列表副本
            if (old != null) {
                view.setChecker(new ArrayList<>(old.listCheckers));
                view.setManager(new ArrayList<>(old.listManagers));
                // startDate and endDate are used as millisecond times; the default branch sets no
                // times here.
                view.setTime(new Date(old.startDate));
                view.setTimeEnd(new Date(old.endDate));
            } else {
                // Caller defaults win only when non-empty, e.g. an empty PARCELABLE_CHECKERS list
                // falls back to step.checkerList.
                view.setChecker(new ArrayList<>(checkers != null && !checkers.isEmpty() ? checkers : step.checkerList));
                view.setManager(new ArrayList<>(managers != null && !managers.isEmpty() ? managers : step.managerList));
            }
            // A final copy of i so each callback remembers its own stage.
            final int index = i;
            view.setiClickCallBack(new DispatchDetailView.IClickCallBack() {
                @Override
                public void onChecker() {
                    // views.get(index) is read at click time, so the picker gets the view's
                    // current people, including earlier picks.
                    selectMan(index, "选择监理", views.get(index).getCheckers(), REQUEST_CHECKER);
                }

                @Override
                public void onManager() {
                    selectMan(index, "选择项目经理", views.get(index).getManagers(), REQUEST_MANAGER);
                }
            });
            views.add(view);
            ll_scroll_container.addView(view);
        }
    }

    private void selectMan(int index, String title, ArrayList<PortraitInfo> selected, int requestCode) {
        Intent intent = new Intent(this, DispatchSelectManActivity.class);
        intent.putExtra("FRAGMENT_TITLE", title);
        // Sends a copy, so edits in the picker cannot touch the view's list before a result comes
        // back.
        intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", new ArrayList<>(selected));
        // The index travels through the picker and returns in the result to find the right view.
        intent.putExtra("PRODUCT_TYPE_LOCATION", index);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        int index = data.getIntExtra("PRODUCT_TYPE_LOCATION", -1);
        // The picker's answer is read under "PARCELABLE", not the "PARCELABLE_ARRAYLIST" key used
        // for the request.
        ArrayList<PortraitInfo> list = data.getParcelableArrayListExtra("PARCELABLE");
        // An out-of-range index or a missing list is ignored, leaving the view unchanged.
        if (index < 0 || index >= views.size() || list == null) {
            return;
        }
        if (requestCode == REQUEST_CHECKER) {
            views.get(index).setChecker(list);
        } else if (requestCode == REQUEST_MANAGER) {
            views.get(index).setManager(list);
        }
    }

    private void doConfirm() {
        ArrayList<DispatchDetail> details = new ArrayList<>();
        for (DispatchDetailView view : views) {
            // Stops at the first view that fails checkInfo, returns nothing and keeps the screen
            // open.
            if (!view.checkInfo()) {
                return;
            }
            details.add(view.getDispatchDetail());
        }
        Intent intent = new Intent();
        // Echoes the caller's PRODUCT_TYPE_LOCATION so it knows which item the details belong to;
        // it is -1 if absent.
        intent.putExtra("PRODUCT_TYPE_LOCATION", getIntent().getIntExtra("PRODUCT_TYPE_LOCATION", -1));
        intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", details);
        setResult(RESULT_OK, intent);
        finish();
    }
}
