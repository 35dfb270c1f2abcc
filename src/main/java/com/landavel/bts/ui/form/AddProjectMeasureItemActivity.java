/*
 * Provides a form for entering one measured item: a category chosen on a separate selection
 * screen, a position, length and width pairs for "out" and "in", and a remark. Any earlier values
 * arrive as Intent extras, are copied into fields by initIntent, and are then shown by initView.
 * When the title bar's right button is tapped, the inputs are validated and read back into the
 * same fields. They are then returned under the same extra keys with RESULT_OK. SELECT_TYPE
 * connects the category launch in onClick to its reply in onActivityResult.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.util.DDZCheckUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddProjectMeasureItemActivity extends DDZTitleActivity {
    /**
     * Request code for the category selection screen; onActivityResult accepts a reply only when
     * it carries this code.
     */
    private static final int SELECT_TYPE = 234;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lecav_postion)
    LineEditCommonATAView lecav_postion;
    @ViewInject(R.id.tv_out_title)
    TextView tv_out_title;
    @ViewInject(R.id.et_out_length)
    EditText et_out_length;
    @ViewInject(R.id.et_out_width)
    EditText et_out_width;
    @ViewInject(R.id.tv_in_title)
    TextView tv_in_title;
    @ViewInject(R.id.et_in_length)
    EditText et_in_length;
    @ViewInject(R.id.et_in_width)
    EditText et_in_width;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    //进入参数
    String typeCode;
    String typeName;
    String postion;
    /**
     * A dimension of 0 means "not entered": it is the default when an extra is absent, it leaves
     * the field blank on display, and it is what blank or non-numeric input becomes on save.
     */
    double outlength;
    double outwidth;
    double inlength;
    double inwidth;
    String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the form opens, even though the position and
        // dimension fields are editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_project_measure_item);
        // Injection must come before initIntent and initView, because initView writes to the
        // injected views and the click handler reads from them.
        x.view().inject(this);
        initIntent();
        initView();
    }

    //获取参数
    private void initIntent(){
        Intent intent = getIntent();
        // These extra keys match the ones written on confirm, so a caller can pass a returned
        // Intent back in to edit the item.
        this.typeCode = intent.getStringExtra("PRODUCT_BIG_TYPECODE");
        this.typeName = intent.getStringExtra("PRODUCT_BIG_TYPENAME");
        this.postion = intent.getStringExtra("postion");
        this.outlength = intent.getDoubleExtra("outlength",0);
        this.outwidth = intent.getDoubleExtra("outwidth",0);
        this.inlength = intent.getDoubleExtra("inlength",0);
        this.inwidth = intent.getDoubleExtra("inwidth",0);
        this.remark = intent.getStringExtra("REMARK");
    }

    private void initView(){
        setTitleBarText("添加量风口");
        setTitleBarRightTextWithView("确定", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @Override
            @SGSingleClick(value = 3000)
            public void onRightClickWithView(View view) {
                // Category and position are required, and these checks return before any dimension
                // is parsed. typeCode is set only by the caller's extras or by the selection
                // screen, not by anything typed here.
                if (ATAStringUtils.isNullOrEmpty(typeCode)){
                    Toast.makeText(AddProjectMeasureItemActivity.this,"请选择类别",Toast.LENGTH_SHORT).show();
                    return;
                }
                postion = lecav_postion.getEt_ContentForStr();
                if (ATAStringUtils.isNullOrEmpty(postion)){
                    Toast.makeText(AddProjectMeasureItemActivity.this,"请输入位置",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each dimension follows the same rule: empty text, or text that
                // DDZCheckUtils.strIsNumber rejects, becomes 0 instead of reaching Double.valueOf.
                // For example, "abc" is saved as 0 and "2.5" as 2.5.
                if (ATAStringUtils.isNullOrEmpty(et_out_length.getText().toString())||!DDZCheckUtils.strIsNumber(et_out_length.getText().toString())){
                    outlength = 0;
                }else {
                    outlength =Double.valueOf(et_out_length.getText().toString());
                }
                if (ATAStringUtils.isNullOrEmpty(et_out_width.getText().toString())||!DDZCheckUtils.strIsNumber(et_out_width.getText().toString())){
                    outwidth = 0;
                }else {
                    outwidth =Double.valueOf(et_out_width.getText().toString());
                }
                if (ATAStringUtils.isNullOrEmpty(et_in_length.getText().toString())||!DDZCheckUtils.strIsNumber(et_in_length.getText().toString())){
                    inlength = 0;
                }else {
                    inlength =Double.valueOf(et_in_length.getText().toString());
                }
                if (ATAStringUtils.isNullOrEmpty(et_in_width.getText().toString())||!DDZCheckUtils.strIsNumber(et_in_width.getText().toString())){
                    inwidth = 0;
                }else {
                    inwidth =Double.valueOf(et_in_width.getText().toString());
                }
                // Within each pair, length and width must be both zero or both non-zero. For
                // example, out length 2.5 with an empty out width gives outwidth 0 and outlength
                // 2.5. That fails the second check and shows its toast. Leaving both empty passes
                // and saves the pair as 0/0.
                if (outlength==0&&outwidth!=0){
                    Toast.makeText(AddProjectMeasureItemActivity.this,"请输入出风长",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (outwidth==0&&outlength!=0){
                    Toast.makeText(AddProjectMeasureItemActivity.this,"请输入出风宽",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (inlength==0&&inwidth!=0){
                    Toast.makeText(AddProjectMeasureItemActivity.this,"请输入回风长",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (inwidth==0&&inlength!=0){
                    Toast.makeText(AddProjectMeasureItemActivity.this,"请输入回风宽",Toast.LENGTH_SHORT).show();
                    return;
                }
                remark = et_remark.getText().toString();
                // The result reuses the launching Intent instead of building a new one. Any extras
                // the caller put in that are not overwritten below are therefore returned as well.
                Intent intent = getIntent();
                intent.putExtra("PRODUCT_BIG_TYPECODE",typeCode);
                intent.putExtra("PRODUCT_BIG_TYPENAME",typeName);
                intent.putExtra("postion",postion);
                intent.putExtra("outlength",outlength);
                intent.putExtra("outwidth",outwidth);
                intent.putExtra("inlength",inlength);
                intent.putExtra("inwidth",inwidth);
                intent.putExtra("REMARK",remark);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

        // A coloured asterisk, rendered through Html.fromHtml, marks the category as required. The
        // same prefix is used on the position, out and in titles.
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"类别"));
        if (!ATAStringUtils.isNullOrEmpty(typeName)){
            lscav_type.setTv_content(typeName);
        }

        lecav_postion.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"位置"));
        if (!ATAStringUtils.isNullOrEmpty(postion)){
            lecav_postion.setEt_content(postion);
        }
        tv_out_title.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"出风"));
        et_out_length.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        et_out_width.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        // A stored 0 is not written into the field. An item saved without a pair therefore reopens
        // with those fields empty, not showing "0".
        if (outlength != 0){
            et_out_length.setText(ATAStringUtils.format(outlength));
        }
        if (outwidth != 0){
            et_out_width.setText(ATAStringUtils.format(outwidth));
        }
        tv_in_title.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"回风"));
        et_in_length.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        et_in_width.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        if (inlength != 0){
            et_in_length.setText(ATAStringUtils.format(inlength));
        }
        if (inwidth != 0){
            et_in_width.setText(ATAStringUtils.format(inwidth));
        }
        if (!ATAStringUtils.isNullOrEmpty(remark)){
            et_remark.setText(remark);
        }

    }


    @Event({R.id.lscav_type})
    private void onClick(View view){
        // isClicked is a flag from DDZTitleActivity. It must be true to launch the selection
        // screen and is set to false right after launch, so taps made while it stays false open no
        // second screen.
        if (view.getId() == R.id.lscav_type&&isClicked==true){
            Intent intent = new Intent(this,SelectBasedataTypeActivity.class);
            // TYPE_PROJECT_MEASURE tells the selection screen which kind of base data to list; the
            // screen reads it under "EXTRA_DATA".
            intent.putExtra("EXTRA_DATA",SelectBasedataTypeActivity.TYPE_PROJECT_MEASURE);
            startActivityForResult(intent,SELECT_TYPE);
            isClicked = false;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to SELECT_TYPE is used. A cancelled selection leaves the earlier
        // typeCode and typeName, and the displayed category, unchanged.
        if (resultCode == Activity.RESULT_OK&&requestCode==SELECT_TYPE){
            this.typeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
            this.typeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
            lscav_type.setTv_content(typeName);
        }



    }
}
