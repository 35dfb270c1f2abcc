/*
 * Fetches the plan templates for the customer given as "CUSTOM_ID" from /plan/template and adds
 * each one as a tappable row to ll_container. Tapping a row returns that template's id and name as
 * "ID" and "NAME" with RESULT_OK and closes the screen. A non-zero rc shows the mapped error
 * message and adds no rows.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class ActivityFormDispatchSelectTemplateActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    ArrayList<ProductType> productTypes;
    long customId;
    String from;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_dispatch_select_template);
        x.view().inject(this);
        // loadIntent must run before loadInfo because the request sends customId.
        loadIntent();
        loadInfo();
        loadView();
    }
    private void loadView()
    {
        setTitleBarText("模板");
    }
    private void loadInfo()
    {
        getPlanTemplate();
    }
    private void loadIntent(){
        // Defaults to 0 when the extra is absent, and 0 is still sent as custId.
        customId=getIntent().getLongExtra("CUSTOM_ID",0);

    }
    private void getPlanTemplate() {

        PlanTemplateSend sendData = new PlanTemplateSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.custId = customId;
        String postString = sendData.getJsonString();
        // The request is asynchronous and rows are added in its callback, so the screen is empty
        // until the reply arrives.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/plan/template", postString, new IGetJason() {
                    @Override
                    public void onSuccess(String content) {
                        Gson gson = new Gson();
                        PlanTemplate responseResult = gson
                                .fromJson(content, PlanTemplate.class);
                        if (responseResult.rc == 0) {
                            for (int i = 0; i < responseResult.templates.size(); i++) {
                                ProductSelectTypeView productSelectTypeView=new ProductSelectTypeView(ActivityFormDispatchSelectTemplateActivity.this);
                                ProductType productType=new ProductType();
                                // The id is turned into a string for ProductType and parsed back
                                // to a long on click; for example 42 becomes "42" and then 42L.
                                productType.id= String.valueOf(responseResult.templates.get(i).id);
                                productType.title=responseResult.templates.get(i).name;
                                productSelectTypeView.refreshProductType(productType);
                                // Reaches into the row's view tree (first child, then its first
                                // child, then that child's third child) to hide the checkbox,
                                // since a tap on the row selects it; changing
                                // ProductSelectTypeView's layout would break these casts.
                                CheckBox cb_product= (CheckBox) ((RelativeLayout)((LinearLayout)productSelectTypeView.getChildAt(0)).getChildAt(0)).getChildAt(2);
                                cb_product.setVisibility(View.GONE);
                                // Each listener captures its own productType, so every row returns
                                // its own template.
                                productSelectTypeView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent=new Intent();
                                        intent.putExtra("ID",Long.parseLong(productType.id));
                                        intent.putExtra("NAME",productType.title);
                                        setResult(RESULT_OK,intent);
                                        finish();

                                    }
                                });
                                // Rows are added in the order the server returned them.
                                ll_container.addView(productSelectTypeView);
                            }
                        } else {
                            Toast.makeText(ActivityFormDispatchSelectTemplateActivity.this, DDZResponseUtils.GetReCode(responseResult), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
