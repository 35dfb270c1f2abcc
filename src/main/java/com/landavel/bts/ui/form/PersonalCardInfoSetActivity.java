/*
 * Lets the user view and edit their personal card. loadInfo fetches the saved card from
 * "/card/get" and fills the template label, the portrait and the text fields. The template row
 * opens PersonalCardTemplateListActivity for a result. Tapping the portrait area picks one photo,
 * which is uploaded right away. The fields templateId and photoId carry the server ids of the
 * chosen template and the uploaded photo between these steps, with 0 meaning none chosen. The
 * title-bar submit button checks the required entries in a fixed order, then posts everything to
 * "/card/set" and closes the screen on success.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.personal.PersonalCardInfoGet;
import com.landavel.bts.business.jasondata.personal.PersonalCardSetSend;
import com.landavel.bts.business.jasondata.personal.PersonalCardTemplateListGet;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideCircleTransform;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalCardInfoSetActivity extends DDZTitleActivity {

    /**
     * Request code for the template picker. The photo album uses the literal request code 1, so
     * onActivityResult tells the two results apart by these values.
     */
    private static final int REQUEST_SELECT_TEMPLATE =100;


    @ViewInject(R.id.lscav_template)
    LineShowCommonATAView lscav_template;
    @ViewInject(R.id.tv_post)
    TextView tv_post;
    @ViewInject(R.id.tv_companyName)
    TextView tv_companyName;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.tv_weixin)
    TextView tv_weixin;
    @ViewInject(R.id.tv_email)
    TextView tv_email;
    @ViewInject(R.id.tv_phoneNo)
    TextView tv_phoneNo;


    @ViewInject(R.id.et_phoneNo)
    EditText et_phoneNo;
    @ViewInject(R.id.et_post)
    EditText et_post;
    @ViewInject(R.id.et_companyName)
    EditText et_companyName;
    @ViewInject(R.id.et_addr)
    EditText et_addr;
    @ViewInject(R.id.et_introduction)
    EditText et_introduction;
    @ViewInject(R.id.et_weixin)
    EditText et_weixin;
    @ViewInject(R.id.et_email)
    EditText et_email;

    @ViewInject(R.id.rl_portrait)
    RelativeLayout rl_portrait;
    @ViewInject(R.id.iv_portrait)
    ImageView iv_portrait;

    /**
     * Server URL of the current portrait, set by loadInfo or by a finished upload. The iv_portrait
     * click passes it as the only image to the pager, so it is null if neither has run yet.
     */
    private String photoUrl;

    /**
     * Server ids of the portrait and the template. Both start at 0, which the submit checks treat
     * as not chosen. They are overwritten by loadInfo, by the upload callback and, for the
     * template, by the picker result.
     */
    long photoId;
    long templateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Keeps the soft keyboard hidden on entry even though the screen opens with editable
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_personal_card_info_set);

        // Must run after setContentView. xUtils looks up the @ViewInject fields and @Event
        // handlers in the inflated layout, so loadInfo or initView called before it would meet
        // null views.
        x.view().inject(this);

        initIntent();

        loadInfo();

        initView();
    }

    /**
     * Requests the user's saved card, identified only by the encrypted account id, and copies
     * every returned value into the fields and the screen state.
     */
    private void loadInfo(){

        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();

        onlyUserIdSend.userId = ddzCache.getAccountEncryId();

        String realsend = onlyUserIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(PersonalCardInfoSetActivity.this, ddzCache.getEnterpriseUrl(), "/card/get", realsend, new IGetJason() {
            @Override
            public void onSuccess(String result) {


                Gson gson = new Gson();
                // The reply is parsed with Gson, where rc 0 means success. Any other code is
                // turned into a message by DDZResponseUtils and shown as a toast, and the fields
                // stay empty.
                PersonalCardInfoGet get = gson.fromJson(result, PersonalCardInfoGet.class);

                if (get.rc == 0){

                    PersonalCardInfoGet.Card card = get.card;
                    // Keeps the existing photo and template ids, so a user who changes nothing can
                    // still pass the submit checks, which reject 0.
                    photoId = card.photo.id;

                    // The portrait loads only when a URL is present. Glide shows the default
                    // portrait drawable while loading and on error, and crops the image to a
                    // circle.
                    if (!ATAStringUtils.isNullOrEmpty(card.photo.url))
                    Glide.with(PersonalCardInfoSetActivity.this)
                            .load(card.photo.url)
                            .placeholder(R.drawable.ic_mine_portrait)
                            .error(R.drawable.ic_mine_portrait)
                            .transform(new GlideCircleTransform())
                            .into(iv_portrait);
                    photoUrl = card.photo.url;

                    templateId = card.templateobj.id;
                    lscav_template.setTv_content(card.templateobj.name );

                    et_phoneNo.setText(card.phoneNo);
                    et_email. setText(card.email);
                    et_weixin.setText(card.weixin);
                    et_post.setText(card.post );
                    et_companyName.setText(card.companyName);
                    et_addr.setText( card.addr);
                    et_introduction.setText(card.introduction);


                } else {

                    Toast.makeText(PersonalCardInfoSetActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();


                }
            }
        });

    }


    private void initIntent() {

    }

    private void initView() {

        setTitleBarText("名片设置");

        // Each required field's label starts with a coloured asterisk rendered from HTML. The
        // labels below use the same marker for post, company name, phone and address, which are
        // the fields the submit handler checks.
        lscav_template.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>名片模板"));

        lscav_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PersonalCardInfoSetActivity.this,PersonalCardTemplateListActivity.class);
                // The chosen template comes back through onActivityResult under
                // REQUEST_SELECT_TEMPLATE.
                startActivityForResult(intent,REQUEST_SELECT_TEMPLATE);
            }
        });


        tv_post.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>职位"));
        tv_companyName.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>公司名称"));
        tv_phoneNo.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>电话"));
        tv_addr.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>地址"));

        setTitleBarRightTextWithView("提交", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @SGSingleClick
            @Override
            public void onRightClickWithView(View rightView) {
                // Checks run in a fixed order (template, portrait, phone, post, company name,
                // address) and only the first failure is reported. For example, with a template
                // set but photoId 0, the portrait toast appears even if the phone is also empty.
                // Email, et_weixin and the introduction are never checked.
                if (templateId == 0){

                    ToastUtils.makeText(PersonalCardInfoSetActivity.this,"请选择模板");

                } else if (photoId == 0){

                    Toast.makeText(PersonalCardInfoSetActivity.this, "请设置头像", Toast.LENGTH_SHORT).show();
                } else if(ATAStringUtils.isNullOrEmpty(et_phoneNo.getText().toString())){

                    Toast.makeText(PersonalCardInfoSetActivity.this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                }
                else if(ATAStringUtils.isNullOrEmpty(et_post.getText().toString())){

                    Toast.makeText(PersonalCardInfoSetActivity.this, "请输入职务", Toast.LENGTH_SHORT).show();
                }
                else if(ATAStringUtils.isNullOrEmpty(et_companyName.getText().toString())){

                    Toast.makeText(PersonalCardInfoSetActivity.this, "请输入公司名称", Toast.LENGTH_SHORT).show();
                }
                else if(ATAStringUtils.isNullOrEmpty(et_addr.getText().toString())){

                    Toast.makeText(PersonalCardInfoSetActivity.this, "请输入地址", Toast.LENGTH_SHORT).show();
                }
                else {
                    // isClicked comes from the base activity and gates the request. It is set
                    // false before doSubmit, so further taps send nothing while it stays false.
                    if (isClicked){
                        isClicked =false;
                        doSubmit();
                    }

                }

            }
        });
    }

    /**
     * xUtils binds this handler to both portrait views by id. The switch separates the full-size
     * preview on iv_portrait from the photo picker on rl_portrait.
     */
    @Event({R.id.rl_portrait,R.id.iv_portrait})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_portrait:
            {
                //查看大图

                ArrayList<String> urls = new ArrayList<>();
                // The URL goes into a one-item list because the pager takes a list of URLs plus a
                // start index, here 0.
                urls.add(photoUrl);

                Intent intentPic = new Intent(PersonalCardInfoSetActivity.this, ImagePagerActivity.class);
                intentPic.putExtra("imgurls",urls);

                intentPic.putExtra("position", 0);
                startActivity(intentPic);
            }
            break;
            case R.id.rl_portrait:
            {

                // Checks the camera permission because the album opens with a camera button. Every
                // branch ends by opening the picker, either directly or from the confirm button of
                // an explanation dialog.
                if (ContextCompat.checkSelfPermission(PersonalCardInfoSetActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When the system says a rationale should be shown, a dialog explains the need
                    // for the permission. Only its confirm callback opens the picker; cancel does
                    // nothing.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(PersonalCardInfoSetActivity.this, Manifest.permission.CAMERA)) {

                        AlertOpeUtil alert = new AlertOpeUtil(PersonalCardInfoSetActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {

                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                        alert.showDialog3(getString(R.string.photo_permission_title),
                                "残忍拒绝", "确定", getString(R.string.photo_permission_message));

                    } else {

                        // On two specific device brands the same explanation dialog appears even
                        // when no rationale is requested. On all other devices the picker opens
                        // directly.
                        if(Build.BRAND.equals("HUAWEI")||Build.BRAND.equals("HONOR") ) {
                            AlertOpeUtil alert = new AlertOpeUtil(PersonalCardInfoSetActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {

                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            });
                            alert.showDialog3(getString(R.string.photo_permission_title),
                                    "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        } else {
                            doGetPhoto();

                        }
                    }
                } else {

                    doGetPhoto();
                }


            }

            break;

        }
    }

    /**
     * Opens the EasyPhotos album limited to one photo, with a camera button and a file provider
     * authority for captured images. Its result returns to onActivityResult with request code 1.
     */
    private void doGetPhoto(){

        EasyPhotos.createAlbum(PersonalCardInfoSetActivity.this, true, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快）
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(1)//参数说明：最大可选图片数
                .start(1);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker or template list leaves the
        // current state unchanged.
        if (resultCode == Activity.RESULT_OK ) {


            if(requestCode == 1) {

                // Collects the local paths of the selected photos. setCount(1) allows at most one,
                // and only the first path is uploaded.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
                ArrayList<String> pathList = new ArrayList<>();

                for (Photo photo : resultPhotos) {
                    pathList.add(photo.path);
                }

                if (pathList.size() > 0) {


                    addNewImageTag(pathList.get(0));
                }
            } else if (requestCode == REQUEST_SELECT_TEMPLATE){

                // The template list returns the chosen Template under the "PARCELABLE" key.
                // Choosing one also overwrites the company name and address fields with the
                // template's values, replacing anything the user typed.
                PersonalCardTemplateListGet.Template temp = data.getParcelableExtra("PARCELABLE");

                templateId = temp.id;
                lscav_template.setTv_content( temp.name);
                et_companyName.setText(temp.companyName);
                et_addr.setText(temp.companyAddr);
            }

        }
    }

    private void addNewImageTag(String path) {

        uploadfile(path);
    }

    /**
     * Uploads one local file to the enterprise server. On success it switches photoId and photoUrl
     * to the uploaded file, so the next submit refers to the new photo.
     */
    private void uploadfile(String path){

        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);

        DDZGetJason.uploadFiles(PersonalCardInfoSetActivity.this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {


                Gson gson = new Gson();

                CommonUploadmultifile uploadfile = gson.fromJson(result, CommonUploadmultifile.class);

                // Only a non-null reply with rc 0 and at least one file updates the portrait.
                // Otherwise the previous photo id and URL stay in place and no message is shown.
                if (uploadfile != null && uploadfile.rc ==0 && uploadfile.files.size() > 0){



                    CommonUploadmultifile.File file = uploadfile.files.get(0);

                    photoId = file.id;
                    photoUrl = file.url;

                    if (!ATAStringUtils.isNullOrEmpty(photoUrl))
                        Glide.with(PersonalCardInfoSetActivity.this)
                                .load(photoUrl)
                                .placeholder(R.drawable.ic_mine_portrait)
                                .error(R.drawable.ic_mine_portrait)
                                .transform(new GlideCircleTransform())
                                .into(iv_portrait);


                }

            }
        });



    }


    /**
     * Builds the set request from the current ids and every text field. Optional fields are
     * included as typed, so they may be empty strings.
     */
    final void doSubmit(){

        PersonalCardSetSend send = new PersonalCardSetSend();

        send.userId = ddzCache.getAccountEncryId();
        send.templateId = templateId;
        send.photoId = photoId;
        send.phoneNo = et_phoneNo.getText().toString();
        send.email = et_email.getText().toString();
        send.weixin =et_weixin.getText().toString();
        send.post = et_post.getText().toString();
        send.companyName = et_companyName.getText().toString();
        send.addr = et_addr.getText().toString();
        send.introduction = et_introduction.getText().toString();

        String realSend = send.getJsonString();

        // Uses the variant that hides the progress indicator. On rc 0 a success toast is shown and
        // finish() returns to the previous screen; on any other code the screen stays open and
        // shows the server's message.
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/card/set", realSend, new IGetJason() {
            @Override
            public void onSuccess(String result) {


                Gson gson = new Gson();
                BaseGet relgt = gson.fromJson(result, BaseGet.class);

                if (relgt.rc == 0){

                    Toast.makeText(PersonalCardInfoSetActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    finish();


                } else {

                    Toast.makeText(PersonalCardInfoSetActivity.this, DDZResponseUtils.GetReCode(relgt), Toast.LENGTH_SHORT).show();
                }


            }
        });


    }
}
