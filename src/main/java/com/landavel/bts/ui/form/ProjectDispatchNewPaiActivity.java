/*
 * Lets the user pick plan templates for a customer before dispatch. loadIntent reads the customer
 * id, a caller tag and an earlier selection. getPlanTemplate then asks "/plan/template" for that
 * customer's templates and adds one checkbox row per template, merging the server's chosen flags
 * with the earlier selection into productTypes. After that, checkbox changes add to or remove from
 * productTypes. The title's 确定 button sends the selection on to DispatchActivity when the tag is
 * "dis", and otherwise back to the caller as a RESULT_OK result.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ProductType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PlanTemplate;
import com.landavel.bts.business.jasondata.PlanTemplateSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.ProductSelectTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 产品派单界面
 */
public class ProjectDispatchNewPaiActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    /**
     * 0 when the intent carries no CUSTOM_ID; sent as custId in the template request.
     */
    Long customId;
    String from;//来自谁请求进入此界面
    /**
     * The current selection. It is never null after loadIntent and is sent on submit under
     * PRODUCT_DISPATCH.
     */
    ArrayList<ProductType> productTypes;
    String recent_contact_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_dispatch_newpai);
        x.view().inject(this);
        // loadIntent must run first, because the request sends customId and its callback reads
        // productTypes.
        loadIntent();
        loadInfo();
        loadView();
    }

    private void loadView() {
        setTitleBarText("模板");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    /**
     * @Title: doSubmit
     * @Description: 确定
     */
    private void doSubmit() {
        // An empty selection only shows a toast, and the screen stays open.
        if (productTypes.size() <= 0) {
            Toast.makeText(this, "请至少选择一个模板", Toast.LENGTH_LONG).show();
        } else {
            // Calling equals on the literal lets a null FROM take the result branch instead of
            // throwing.
            if ("dis".equals(from)) {
                Intent intent = new Intent(ProjectDispatchNewPaiActivity.this, DispatchActivity.class);
                // The contact content and customer id read in loadIntent are passed on unchanged.
                intent.putExtra("RECENT_CONTACT_CONTENT",recent_contact_content);
                intent.putExtra("CUSTOM_ID", customId);
                intent.putParcelableArrayListExtra("PRODUCT_DISPATCH", productTypes);
                startActivity(intent);
                finish();
            } else {
                // The caller receives only the selection, under the same PRODUCT_DISPATCH key.
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("PRODUCT_DISPATCH", productTypes);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void loadInfo() {
        getPlanTemplate();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        from = intent.getStringExtra("FROM");
        // These entries are the earlier selection; rows built later are matched to them by id.
        productTypes = intent.getParcelableArrayListExtra("PARCELABLE");
        recent_contact_content = intent.getStringExtra("RECENT_CONTACT_CONTENT");
        if (productTypes == null) {
            productTypes = new ArrayList<>();
        }
    }

    /**
     * 获取计划模板
     */
    private void getPlanTemplate() {
        PlanTemplateSend planTemplateSend = new PlanTemplateSend();
        planTemplateSend.userId = ddzCache.getAccountEncryId();
        planTemplateSend.custId = customId;
        String json = planTemplateSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/plan/template", json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gson = new Gson();
                        PlanTemplate planTemplate = gson.fromJson(json, PlanTemplate.class);
                        if (planTemplate.rc == 0) {
                            // One row per template, added to ll_container in the order the server
                            // returns them.
                            for (int i = 0; i < planTemplate.templates.size(); i++) {
                                final ProductSelectTypeView selectTypeView = new ProductSelectTypeView(ProjectDispatchNewPaiActivity.this);
                                final ProductType productType = new ProductType();
                                // ids are compared as strings against the selection, so a numeric
                                // id 7 matches an entry whose id is "7".
                                productType.id = String.valueOf(planTemplate.templates.get(i).id);
                                productType.title = planTemplate.templates.get(i).name;
                                productType.isChecked = planTemplate.templates.get(i).isChoose;
                                // Templates the server marks as chosen are added to the selection
                                // unless a passed-in entry already has the same id;
                                // templates that are not marked only show as checked when a
                                // passed-in entry has the same id, and no second copy is added.
                                if (productType.isChecked) {
                                    // Example: with a passed-in id "3" and server-chosen templates
                                    // 3 and 5, only 5 is added, giving "3", "5".
                                    boolean present = false;
                                    for (int j = 0; j < productTypes.size(); j++) {
                                        if (productType.id.equals(productTypes.get(j).id)) {
                                            present = true;
                                            break;
                                        }
                                    }
                                    if (!present) {
                                        productTypes.add(productType);
                                    }
                                } else {
                                    if (productTypes.size() > 0) {
                                        for (int j = 0; j < productTypes.size(); j++) {
                                            if (productType.id.equals(productTypes.get(j).id)) {
                                                productType.isChecked = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Called once isChecked is settled, so the row receives the merged
                                // state.
                                selectTypeView.refreshProductType(productType);
                                // The checkbox is found by position: the row's first child, then
                                // its first child, then that layout's third child.
                                // ProductSelectTypeView's layout must keep this structure, or
                                // these casts fail.
                                LinearLayout layout = (LinearLayout) selectTypeView.getChildAt(0);
                                RelativeLayout container = (RelativeLayout) layout.getChildAt(0);
                                final CheckBox check = (CheckBox) container.getChildAt(2);
                                // Attached after the row is filled, so no checked state set while
                                // filling can reach this listener and add a copy.
                                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (isChecked) {
                                            // Adds this row's own ProductType object to the
                                            // selection.
                                            productTypes.add(productType);
                                        } else {
                                            // Drops this row's own object; the loop then also
                                            // removes entries that only share its id, such as ones
                                            // passed in through the intent.
                                            productTypes.remove(productType);
                                            if (productTypes.size() > 0) {
                                                for (int k = 0; k < productTypes.size(); k++) {
                                                    if (productType.id.equals(productTypes.get(k).id)) {
                                                        productTypes.remove(k);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                                // A tap anywhere on the row flips the checkbox, which runs the
                                // listener above.
                                container.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (check.isChecked()) {
                                            check.setChecked(false);
                                        } else {
                                            check.setChecked(true);
                                        }
                                    }
                                });
                                ll_container.addView(selectTypeView);
                            }
                        } else {
                            // On a nonzero rc no rows are added, and the returned message is
                            // shown.
                            Toast.makeText(ProjectDispatchNewPaiActivity.this, DDZResponseUtils.GetReCode(planTemplate), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
