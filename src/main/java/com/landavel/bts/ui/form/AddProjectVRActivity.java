/*
 * Runs a form that adds a VR project for a customer, backed either by uploaded 2:1 panorama images
 * or by a web link. Views are injected by xUtils, a customer comes back from
 * CustomerSelectActivity, and photos come back from an EasyPhotos album through onActivityResult.
 * Tapping the title bar's submit button validates the form. In image mode it calls uploadFile,
 * which uploads new local images and then calls doSubmit with the combined file ids. In link mode
 * it calls doSubmit directly, which posts the JSON to "/vr/add" and closes the screen on success.
 * The isShared and isimg flags set by the radio-style image pairs decide what gets sent and which
 * checks run.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ProjectVRAddSend;
import com.landavel.bts.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddProjectVRActivity extends DDZTitleActivity{

    @ViewInject(R.id.lscav_custId)
    LineShowCommonATAView lscav_custId;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    @ViewInject(R.id.iv_bao)
    ImageView iv_bao;
    @ViewInject(R.id.iv_notbao)
    ImageView iv_notbao;
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    /**
     * Request code for the customer picker; onActivityResult reads CUSTOM_NAME and CUSTOM_ID from
     * its result.
     */
    public final int REQUEST_SELECT_CUST = 11;
    private static final int REQUEST_SELECT_PHOTO = 100;
    private static final int SELECT_TYPE = 234;
    @ViewInject(R.id.iv_type_img)
    ImageView iv_type_img;
    @ViewInject(R.id.iv_type_url)
    ImageView iv_type_url;
    @ViewInject(R.id.et_input_url)
    EditText et_input_url;
    @ViewInject(R.id.lay_url)
    LinearLayout lay_url;
    /**
     * Ids of the files sent as imageIds; uploadFile clears and refills this list before each
     * submit in image mode.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * Image names sent with the VR, collected in grid order by uploadFile for both already-stored
     * and new images.
     */
    ArrayList<String> fileNames = new ArrayList<>();
    /**
     * Drives the iv_bao/iv_notbao pair; starts false, matching the initial icons set in initView.
     */
    boolean isShared = false;
    /**
     * True when the image panel is chosen, false for the link panel; it selects which validation
     * branch the submit button runs.
     */
    boolean isimg = true;
    /**
     * Stays 0 until a customer is picked, and also falls back to 0 if the result lacks CUSTOM_ID.
     */
    private long custId;
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_project_vr);
        // Injection must follow setContentView, because the @ViewInject fields and the @Event
        // handler are looked up in the layout just set.
        x.view().inject(this);
        initView();
        initEvent();
    }
    private void initView() {
        setTitleBarText("添加VR");
        setTitleBarRightTextWithView("提交", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @Override
            @SGSingleClick
            public void onRightClickWithView(View v) {
                // Checks run in order: customer text, project name, then the mode-specific check.
                // The first failure shows a toast and stops submission. The customer check reads
                // the displayed text, not custId.
                if (TextUtils.isEmpty(lscav_custId.getTv_ContentForStr())) {
                    Toast.makeText(AddProjectVRActivity.this, "请选择客户", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_money.getText().toString())) {
                    Toast.makeText(AddProjectVRActivity.this, "请填写项目名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // In image mode there must be at least one grid image and every image needs a
                // name. Only then does the upload start.
                if(isimg){
                    if (lineTextTitleAndImageIconGridView.getImageIconResult().size() == 0) {
                        Toast.makeText(AddProjectVRActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (ImageIcon icon : lineTextTitleAndImageIconGridView.getImageIconResult()) {
                        if (ATAStringUtils.isNullOrEmpty(icon.name)) {
                            Toast.makeText(AddProjectVRActivity.this, "图片名称不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The upload starts only while isClicked is true. Clearing it first makes
                    // repeated taps skip uploadFile.
                    if (isClicked) {
                        isClicked = false;
                        uploadFile();
                    }
                }
                else{
                    // In link mode only a non-empty URL is required, and the form is posted at
                    // once with no upload step.
                    if (TextUtils.isEmpty(et_input_url.getText().toString())){
                        Toast.makeText(AddProjectVRActivity.this, "请填写网址链接", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    doSubmit();
                }
            }
        });
        lscav_custId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户"));
        tv_money.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>项目名称"));
        // The initial icons show "not shared" and "image mode" as selected, and the link layout is
        // hidden. This matches the starting values of isShared and isimg.
        iv_bao.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
        iv_notbao.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
        iv_type_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
        iv_type_url.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
        lay_url.setVisibility(View.GONE);
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> images = new ArrayList<>();
        // Starts the grid empty with editing enabled; photos returned from the album replace this
        // list in onActivityResult.
        lineTextTitleAndImageIconGridView.showDatums(images, true, true);
        lineTextTitleAndImageIconGridView.setTitle("图片");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onLongClick(long id) {

            }

            @Override
            public void onAddClick(long id) {

                // Without the camera permission, a rationale dialog is shown first when the
                // platform asks for one, and also on the two device brands checked by Build.BRAND.
                // Choosing OK in either dialog opens the album. In every other case the album
                // opens right away.
                if (ContextCompat.checkSelfPermission(AddProjectVRActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AddProjectVRActivity.this, Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(AddProjectVRActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        if(Build.BRAND.equals("HUAWEI")||Build.BRAND.equals("HONOR")) {
                            new AlertOpeUtil(AddProjectVRActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        }
                        else
                        doGetPhoto();
                    }
                } else {
                    doGetPhoto();
                }

            }
        });

        ll_file.addView(lineTextTitleAndImageIconGridView);
    }



    private void doGetPhoto() {
        // Opens the album with the camera option and a limit of 9 photos. The file provider
        // authority lets camera captures be shared as content URIs. The result arrives in
        // onActivityResult under REQUEST_SELECT_PHOTO.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }

    private void initEvent() {
        // Only the customer row needs a click listener here; the other clickable images are bound
        // through the @Event method.
        lscav_custId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddProjectVRActivity.this, CustomerSelectActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_CUST);
            }
        });
    }

    /**
     * 上传图片
     */
    final void uploadFile() {
        // Both lists are cleared so a repeated submit does not carry ids or names over from an
        // earlier attempt.
        fileIds.clear();
        fileNames.clear();
        ArrayList<ImageIcon> intents = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> uploadFileList = new ArrayList<>();
        for (int i=0;i<intents.size();i++) {
            ImageIcon imageIcon = intents.get(i);
            // Images that already have a server id are reused without upload. Images with a local
            // path and id 0 are queued for upload. The add button is skipped in both cases.
            // fileNames gets names for both kinds in grid order, while fileIds gets the reused ids
            // now and the uploaded ids only after the response.
            if (!imageIcon.isAddBtn && imageIcon.id != 0) {
                fileIds.add((int) imageIcon.id);
                fileNames.add(imageIcon.name);
            }
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                uploadFileList.add(imageIcon.url);
                fileNames.add(imageIcon.name);
            }
        }
        if (uploadFileList.size() > 0) {
            // On a response with rc 0, the returned file ids are appended in response order and
            // then doSubmit posts the form. Otherwise the error code text is shown and nothing is
            // submitted.
            DDZGetJason.uploadFilesWithOutCompress(this, uploadFileList, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String jsonBack) {
                    CommonUploadmultifile c = new Gson().fromJson(jsonBack, CommonUploadmultifile.class);
                    if (c!=null&&c.rc==0){
                        for(int i=0;i<c.files.size();i++){
                            final Integer id = ((int) c.files.get(i).id);
                            fileIds.add(id);
                        }
                        doSubmit();
                    }
                    else
                        Toast.makeText(AddProjectVRActivity.this, DDZResponseUtils.GetReCode(c), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            // If there are no new files, the form is posted at once with only the reused ids.
            doSubmit();
        }
    }

    /**
     * 提交
     */
    final void doSubmit() {
        ProjectVRAddSend addSend = new ProjectVRAddSend();
        addSend.userId = ddzCache.getAccountEncryId();
        addSend.vr.custId = custId;
        addSend.vr.isShared = isShared;
        addSend.vr.projectName = et_money.getText().toString();
        addSend.vr.linkUrl = et_input_url.getText().toString();
        // Joins the ids with commas and no trailing separator, for example [12, 34, 56] gives
        // "12,34,56". An empty list gives "".
        StringBuilder fids = new StringBuilder();
        for (int i=0;i<fileIds.size();i++) {
            if (i > 0)
                fids.append("," + String.valueOf(fileIds.get(i)));
            else
                fids.append(fileIds.get(i));
        }
        // The ids, names and link URL are all sent whatever the mode, so in link mode linkUrl
        // carries the data and imageIds may be empty.
        addSend.vr.imageIds = fids.toString();
        addSend.vr.imageNames = fileNames;
        String jsonStr = addSend.getJsonString();
        // Posts to the enterprise URL held in ddzCache. rc 0 shows a success toast and finishes
        // the activity. Any other rc shows its error text and leaves the form open for another
        // try.
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/vr/add", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String jsonBack) {
                BaseGet b = new Gson().fromJson(jsonBack, BaseGet.class);
                if (b.rc == 0) {
                    Toast.makeText(AddProjectVRActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AddProjectVRActivity.this, DDZResponseUtils.GetReCode(b), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Event(value = {R.id.iv_notbao, R.id.iv_bao, R.id.iv_type_img, R.id.iv_type_url, 2131298138})
    private void onClick(View v) {
        // Each case selects one icon of a pair and deselects the other. The type pair also swaps
        // which panel is visible, so the shown panel always matches isimg.
        switch (v.getId()) {
            case R.id.iv_bao:
                iv_bao.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
                iv_notbao.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
                isShared = true;
                break;
            case R.id.iv_notbao:
                iv_bao.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
                iv_notbao.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
                isShared = false;
                break;
            case R.id.iv_type_img://勾选图片
                iv_type_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
                iv_type_url.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
                isimg=true;
                ll_file.setVisibility(View.VISIBLE);
                lay_url.setVisibility(View.GONE);
                break;
            case R.id.iv_type_url://勾选链接
                iv_type_url.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
                iv_type_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
                isimg=false;
                lay_url.setVisibility(View.VISIBLE);
                ll_file.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return a non-OK result and are ignored, so custId and the grid stay
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_CUST) {
                String dept_name = data.getStringExtra("CUSTOM_NAME");
                lscav_custId.setTv_content(dept_name);
                custId = data.getLongExtra("CUSTOM_ID", 0);
            }
            else if (requestCode == REQUEST_SELECT_PHOTO) {
                // EasyPhotos returns the chosen photos under this key; only their file paths are
                // used.
                ArrayList<Photo> photos =data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String>resultPaths = new ArrayList<>();
                for (Photo photo:photos){
                    resultPaths.add(photo.path);
                }
                ArrayList<ImageIcon> images = new ArrayList<>();
                for (String imagePath : resultPaths) {
                    new File(imagePath);
                    ImageIcon icon = new ImageIcon();
                    icon.url = imagePath;
                    icon.tag = "";
                    icon.isInputName = true;
                    // The whole bitmap is decoded once here for width and height; an unreadable
                    // file gives 0 for both.
                    Bitmap decoded = BitmapFactory.decodeFile(imagePath);
                    int width = decoded == null ? 0 : decoded.getWidth();
                    int height = decoded == null ? 0 : decoded.getHeight();
                    // only panoramas with a 2:1 width/height ratio are accepted
                    if (width==0||height==0||Math.abs(height*2-width)>5){
                        Log.i("x/y","x/y");
                        Toast.makeText(this, "请上传宽高比2:1格式的jpg全景图片", Toast.LENGTH_SHORT).show();
                    }
                    else images.add(icon);
                }
                for (String imagePath : resultPaths) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = imagePath;
                    icon.tag = "";
                }
                // The grid is given only the accepted images, each with an empty tag and a name
                // field to fill in before submit.
                lineTextTitleAndImageIconGridView.showDatums(images, true, true);
            }
        }
    }

}
