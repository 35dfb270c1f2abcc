/*
 * Lets the user attach photos to a customer, pick one label from a server-fetched list, add a
 * remark and submit them together. The launching intent's bundle supplies the customer id, the
 * starting image paths and a basedata type code. That code selects which labels are fetched from
 * /basedata/get, which picker request code is used and which request fields are filled. The grid
 * is backed by lstNewSelect, which always ends in an add cell that opens the photo picker;
 * onActivityResult rebuilds the grid from the picked paths. Confirm runs uploadfile and then
 * doSubmit, which posts ids and tags to /solution/addnew and, on success, finishes with RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.SolutionAdd;
import com.landavel.bts.business.jasondata.SolutionAdd2Send;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.LineSimpleRadioView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageTagUpLoad2Activity extends DDZTitleActivity {

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_confirm)
    FrameLayout fl_confirm;
    @ViewInject(R.id.ll_title)
    LinearLayout ll_title;
    @ViewInject(R.id.gv_newselect)
    GridViewNoScroll gv_newselect;
    @ViewInject(R.id.ll_tags)
    LinearLayout ll_tags;
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    /**
     * Customer the submission belongs to; tags are fetched only when it is non-null and not 0.
     */
    Long customId;
    /**
     * Local paths taken from the intent; onActivityResult appends picked paths to it, so the grid
     * is always rebuilt from this full list.
     */
    ArrayList<String> lstNewSelectPath;
    /**
     * Backing list handed to the adapter at construction, so it is only cleared and refilled in
     * place, never reassigned; its last entry is the add cell.
     */
    ArrayList<ImageIcon> lstNewSelect;
    ImageIconGridViewDynAdapter newSelectAdapter;
    /**
     * Name of the chosen tag radio row; empty means no choice, which blocks confirm.
     */
    String selectTagName = "";
    /**
     * Basedata type from the intent: BASEDATA_TYPE_SOLUTIONTAG sends the fa fields and request
     * code 1110; any other value sends the bj fields and 1111.
     */
    int tagCode;
    /**
     * Rows currently shown in ll_tags, kept so a click can clear every other row's selection.
     */
    ArrayList<LineSimpleRadioView> lineSimpleRadioViews = new ArrayList<>();
    int successUpload = 0;

    /**
     * Order matters: loadView must create lstNewSelect and the adapter before onRefresh fills the
     * list and notifies it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_tag_up_load2);
        x.view().inject(this);
        ll_title.setVisibility(View.VISIBLE);
        loadView();
        loadEvent();
        onRefresh();
    }

    /**
     * Throws if the bundle under "BUNDLE" is missing; a missing CUSTOM_ID reads as 0, which skips
     * the tag fetch.
     */
    private void loadIntent() {
        Bundle b = getIntent().getBundleExtra("BUNDLE");
        customId = b.getLong("CUSTOM_ID");
        lstNewSelectPath = b.getStringArrayList("IMAGE_PATHS");
        tagCode = b.getInt("BASEDATA_CODE");
    }

    private void loadView() {
        lstNewSelect = new ArrayList<>();
        // Value given to the adapter: a fifth of the screen width less 20, e.g. (1080 - 20) / 5 =
        // 212, or 200 when no hardware info is available.
        int screenWidth =200;
        if ( ddzApplication.getDdzHardwareInfo() != null) {
            screenWidth = (ddzApplication.getDdzHardwareInfo().getScreenWidth() - 20) / 5;
        }
        newSelectAdapter = new ImageIconGridViewDynAdapter(this, lstNewSelect, R.layout.view_image_icon, gv_newselect, false, screenWidth);
    }

    private void loadEvent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs a chosen tag, and the inherited isClicked flag blocks a second tap
                // until an upload failure resets it.
                if (!ATAStringUtils.isNullOrEmpty(selectTagName)) {
                    if (isClicked) {
                        isClicked = false;
                        DDZGetJason.showShowProgress(ImageTagUpLoad2Activity.this);
                        uploadfile();
                    }
                } else {
                    Toast.makeText(ImageTagUpLoad2Activity.this, "请选择标签结果", Toast.LENGTH_SHORT).show();
                }
            }
        });

        gv_newselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageIcon iconInfo = lstNewSelect.get(position);
                // Only the trailing add cell reacts here; taps on photo cells do nothing in this
                // listener.
                if (iconInfo.isAddBtn) {
                    // With camera permission granted, the picker opens at once with the request
                    // code matching tagCode.
                    if (ContextCompat.checkSelfPermission(ImageTagUpLoad2Activity.this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (tagCode == BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG) {
                            doGetPhoto(1110);
                        } else {
                            doGetPhoto(1111);
                        }
                    } else {
                        // 判断是否需要解释
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ImageTagUpLoad2Activity.this,
                                Manifest.permission.CAMERA)) {
                            new AlertOpeUtil(ImageTagUpLoad2Activity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    if (tagCode == BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG) {
                                        doGetPhoto(1110);
                                    } else {
                                        doGetPhoto(1111);
                                    }
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        } else {
                            // When no rationale is due, devices whose brand is HUAWEI or HONOR
                            // still see the explanation dialog before the picker; other brands
                            // open it directly.
                            if(android.os.Build.BRAND .equals("HUAWEI") || android.os.Build.BRAND .equals("HONOR") ){
                                new AlertOpeUtil(ImageTagUpLoad2Activity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        if (tagCode == BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG) {
                                            doGetPhoto(1110);
                                        } else {
                                            doGetPhoto(1111);
                                        }
                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                            }else{
                                if (tagCode == BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG) {
                                    doGetPhoto(1110);
                                } else {
                                    doGetPhoto(1111);
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the intent first, because loadInfo depends on customId and tagCode and the loop below
     * depends on the paths.
     */
    private void onRefresh() {
        loadIntent();
        loadInfo();
        lstNewSelect.clear();
        for (String path : lstNewSelectPath) {
            ImageIcon icon = new ImageIcon();
            icon.url = path;
            icon.showDelete = true;
            lstNewSelect.add(icon);
        }
        // Appended after the photos so the add cell is always the last grid item.
        ImageIcon icon = new ImageIcon();
        icon.isAddBtn = true;
        lstNewSelect.add(icon);
        newSelectAdapter.notifyDataSetChanged();
    }

    private void loadInfo() {
        if (customId != null && !customId.equals(0L)) {
            getBasedataGet();
        }
    }

    /**
     * Fetches the labels of type tagCode; a non-zero rc shows the server's message and leaves the
     * tag list empty.
     */
    private void getBasedataGet() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = tagCode;
        String submitstr = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", submitstr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                BasedataGet basedataGet = gson.fromJson(result, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    // The label is only a display name for the wrapper; the rows are built from
                    // basedataGet.datas.
                    BasedataType basedataType = new BasedataType(tagCode, "标签");
                    basedataType.setDatas(basedataGet.datas);
                    showTagInfo(basedataType);
                } else {
                    Toast.makeText(ImageTagUpLoad2Activity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    private void showTagInfo(BasedataType basedataType) {
        // Clearing the choice here makes the user pick again after every tag reload.
        selectTagName = "";
        ll_tags.removeAllViews();
        lineSimpleRadioViews.clear();
        final ArrayList<BasedataGet.Data> datas = basedataType.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            final LineSimpleRadioView lineSimpleRadioView = new LineSimpleRadioView(this);
            // The row's view tag stores the label name, which the click handler copies into
            // selectTagName.
            lineSimpleRadioView.setTag(datas.get(i).name);
            lineSimpleRadioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: every row is cleared, then the tapped one is marked, e.g.
                    // tapping the second of three rows leaves only it selected.
                    for (LineSimpleRadioView view : lineSimpleRadioViews) {
                        view.setSelectRadio(false);
                    }
                    lineSimpleRadioView.setSelectRadio(true);
                    selectTagName = String.valueOf(lineSimpleRadioView.getTag());
                }
            });
            lineSimpleRadioView.setSources(String.valueOf(i), datas.get(i).name, false);
            if (selectTagName != "" && selectTagName.equals(datas.get(i).name)) {
                lineSimpleRadioView.setSelectRadio(true);
            }
            lineSimpleRadioViews.add(lineSimpleRadioView);
            ll_tags.addView(lineSimpleRadioView);
        }
    }

    /**
     * Photos with server ids, paired with their tags, that doSubmit sends; refilled on each
     * confirm.
     */
    ArrayList<ImageIcon> lstUploadOK = new ArrayList<>();

    /**
     * 上传图片
     */
    private void uploadfile() {
        // Pending uploads are entries with a non-empty url and id 0; each gets its file name
        // stored, for matching against the server's returned urls.
        lstUploadOK.clear();
        final ArrayList<String> selectPaths = new ArrayList<>();
        for (int i = 0; i < lstNewSelect.size(); i++) {
            ImageIcon imageIcon = lstNewSelect.get(i);
            if (!imageIcon.isAddBtn && imageIcon.isImg) {
                if (!ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0L) {
                    selectPaths.add(imageIcon.url);
                    File imgFile = new File(imageIcon.url);
                    imageIcon.name = imgFile.getName();
                }
            }
        }
        // With no pending paths, the upload is skipped and the submit sends only the photos that
        // already have ids.
        if (selectPaths.size() > 0) {
            DDZGetJason.uploadFiles(this, selectPaths, ddzCache.getEnterpriseUrl(), new IGetJason() {

                @Override
                public void onSuccess(String result) {
                    try {
                        Gson gson = new Gson();
                        ArrayList<ImageIcon> selectIcons = new ArrayList<ImageIcon>();
                        CommonUploadmultifile uploadmultifile = gson.fromJson(result, CommonUploadmultifile.class);
                        boolean hasError = false;
                        // A null body or non-zero rc counts as failure and re-enables confirm.
                        if (uploadmultifile != null && uploadmultifile.rc == 0) {
                            for (int i = 0; i < uploadmultifile.files.size(); i++) {
                                com.landavel.bts.business.jasondata.CommonUploadmultifile.File oldFile = uploadmultifile.files
                                        .get(i);
                                Integer ids = (int) oldFile.id;
                                for (ImageIcon iconInfo : lstNewSelect) {
                                    if (iconInfo.name != null) {
                                        // Each returned file is compared with every named entry by
                                        // url suffix, raw or URL-decoded, e.g. name "a b.jpg"
                                        // matches a returned url ending "a%20b.jpg" after
                                        // decoding; a match sets the id and the current tag.
                                        String strUrl = URLDecoder.decode(oldFile.url, "UTF-8");
                                        if (oldFile.url.endsWith(iconInfo.name) || strUrl.endsWith(iconInfo.name)) {
                                            iconInfo.id = ids;
                                            iconInfo.tag = selectTagName;
                                        }
                                    }
                                }
                            }
                            // Collects matched entries in grid order; the first non-add entry
                            // still at id 0 marks the whole match as failed.
                            for (ImageIcon iconInfo : lstNewSelect) {
                                if (!iconInfo.isAddBtn) {
                                    if (iconInfo.id == 0L) {
                                        hasError = true;
                                        break;
                                    } else {
                                        lstUploadOK.add(iconInfo);
                                    }
                                }
                            }
                            // On a failed match the list is rebuilt straight from the server's
                            // file list, so all returned files are still submitted with the
                            // current tag.
                            if (hasError) {
                                lstUploadOK.clear();
                                for (CommonUploadmultifile.File oldFile : uploadmultifile.files) {
                                    ImageIcon iconInfo = new ImageIcon();
                                    iconInfo.id = oldFile.id;
                                    iconInfo.url = oldFile.url;
                                    iconInfo.tag = selectTagName;
                                    lstUploadOK.add(iconInfo);
                                }
                            }
                            doSubmit();
                        } else {
                            Toast.makeText(ImageTagUpLoad2Activity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                            DDZGetJason.hideShowProgress();
                            isClicked = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ImageTagUpLoad2Activity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        DDZGetJason.hideShowProgress();
                        isClicked = true;
                    }
                }
            });
        } else {
            // Photos uploaded before a refused submit keep their ids and are sent again with the
            // tag chosen now.
            for (ImageIcon imageIcon : lstNewSelect) {
                if (!imageIcon.isAddBtn && imageIcon.id != 0L) {
                    imageIcon.tag = selectTagName;
                    lstUploadOK.add(imageIcon);
                }
            }
            doSubmit();
        }
    }

    /**
     * Builds the submit request from lstUploadOK; the remark is sent as typed, even when empty.
     */
    private void doSubmit() {
        final SolutionAdd2Send solutionAdd2Send = new SolutionAdd2Send();
        solutionAdd2Send.userId = ddzCache.getAccountEncryId();
        solutionAdd2Send.custId = customId;
        solutionAdd2Send.remark = et_reason.getText().toString();
        int size = this.lstUploadOK.size();
        StringBuilder sb_file = new StringBuilder();
        StringBuilder sb_tag = new StringBuilder();
        // Both branches join ids and tags the same way, e.g. ids 12 and 15 with tag "A" give
        // "12,15" and "A,A"; only the target fields differ.
        if (tagCode == BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG) {
            for (int i = 0; i < size; i++) {
                ImageIcon iconInfo = this.lstUploadOK.get(i);
                sb_file.append(iconInfo.id);
                sb_file.append(",");
                sb_tag.append(iconInfo.tag);
                sb_tag.append(",");
            }
            // The trailing comma is removed only when something was joined; with no photos the
            // file and tag fields are left unset.
            if (sb_file.length() != 0 && sb_tag.length() != 0) {
                sb_file.deleteCharAt(sb_file.length() - 1);
                solutionAdd2Send.fafiles = sb_file.toString();
                sb_tag.deleteCharAt(sb_tag.length() - 1);
                solutionAdd2Send.fatags = sb_tag.toString();
            }
        } else {
            for (int i = 0; i < size; i++) {
                ImageIcon iconInfo = this.lstUploadOK.get(i);
                sb_file.append(iconInfo.id);
                sb_file.append(",");
                sb_tag.append(iconInfo.tag);
                sb_tag.append(",");
            }
            if (sb_file.length() != 0 && sb_tag.length() != 0) {
                sb_file.deleteCharAt(sb_file.length() - 1);
                solutionAdd2Send.bjfiles = sb_file.toString();
                sb_tag.deleteCharAt(sb_tag.length() - 1);
                solutionAdd2Send.bjtags = sb_tag.toString();
            }
        }
        String submitstr = solutionAdd2Send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/solution/addnew",
                submitstr, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        SolutionAdd solutionAdd = gson.fromJson(result, SolutionAdd.class);
                        // On rc 0 the caller receives RESULT_OK and this screen closes; otherwise
                        // the server's message is shown and the screen stays open.
                        if (solutionAdd.rc == 0) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(ImageTagUpLoad2Activity.this, DDZResponseUtils.GetReCode(solutionAdd), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results for the two request codes used by doGetPhoto are handled; cancels
        // and other codes are ignored.
        if (resultCode == RESULT_OK &&(requestCode == 1110||requestCode == 1111) ) {
            // Each pick's paths are added to the existing ones, so the total can exceed the
            // picker's per-pick limit of 9.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            for(Photo pt:resultPhotos){
                lstNewSelectPath.add(pt.path);
            }
            // The list is rebuilt from all paths, so entries are new objects and the add cell
            // moves back to the end.
            if (lstNewSelect != null && lstNewSelect.size() > 0) {
                this.lstNewSelect.clear();
            }
            for (String path : lstNewSelectPath) {
                ImageIcon icon = new ImageIcon();
                icon.url = path;
                icon.showDelete = true;
                lstNewSelect.add(icon);
            }
            ImageIcon icon = new ImageIcon();
            icon.isAddBtn = true;
            lstNewSelect.add(icon);
            newSelectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter is the request code passed to start, 1110 or 1111, which onActivityResult
     * checks.
     */
    private void doGetPhoto(int size) {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(size);

    }
}
