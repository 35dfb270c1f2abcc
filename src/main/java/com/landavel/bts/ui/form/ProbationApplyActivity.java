/*
 * Collects a company name, contact, phone and optional remark and submits them as a trial
 * application. The submit tap checks the three required fields, builds a plain JSON map and posts
 * it to the platform URL's "/platform/probationapply". The enterprise URL used by the other
 * screens is not involved. On success it shows a confirmation and closes.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 申请试用（登录页）：把联系信息提交到平台服务器
 */
public class ProbationApplyActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_apply_company)
    EditText et_apply_company;
    @ViewInject(R.id.et_apply_name)
    EditText et_apply_name;
    @ViewInject(R.id.et_apply_phone)
    EditText et_apply_phone;
    @ViewInject(R.id.et_apply_remark)
    EditText et_apply_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probation_apply);
        x.view().inject(this);
        setTitleBarText("申请试用");
    }

    @Event(R.id.tv_apply_submit)
    private void onClick(View view) {
        // The remark is optional; only the other three fields must be non-empty.
        if (TextUtils.isEmpty(et_apply_company.getText()) || TextUtils.isEmpty(et_apply_name.getText())
                || TextUtils.isEmpty(et_apply_phone.getText())) {
            Toast.makeText(this, "请填写公司名称、联系人和手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The map keys become the field names in the JSON body sent to the endpoint.
        HashMap<String, String> map = new HashMap<>();
        map.put("companyName", et_apply_company.getText().toString());
        map.put("linkMan", et_apply_name.getText().toString());
        map.put("phoneNo", et_apply_phone.getText().toString());
        map.put("remark", et_apply_remark.getText().toString());
        DDZGetJason.getEnterpriseJasonData(this, DDZGetJason.PLATFORM_URL, "/platform/probationapply", new Gson().toJson(map), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                // A non-zero rc keeps the form open so the user can correct it and submit again.
                if (get.rc == 0) {
                    Toast.makeText(ProbationApplyActivity.this, "申请已提交，我们会尽快与您联系", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ProbationApplyActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
