/*
 * Collects photos and a remark for one inspection item and submits them as a rectification result.
 * The int extra read into flag decides two things: whether photos and a remark are required, and
 * which of /inspection/complete, /inspection/redo or /inspection/finish receives the result. The
 * long extra becomes the itemId of every request. Photos chosen in FileTypeSelectActivity come
 * back through onActivityResult and are merged into lstNewSelect, the list behind the grid, which
 * loadView and addNewImageTag keep ending in a single add-button entry. Submitting first uploads
 * the new local image files, then passes the returned file ids to the endpoint picked by flag, and
 * a successful reply closes the activity.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineImageIconRegionTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.AbsGetJason;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.InspectionComplete;
import com.landavel.bts.business.jasondata.InspectionCompleteSend;
import com.landavel.bts.business.jasondata.InspectionFinish;
import com.landavel.bts.business.jasondata.InspectionFinishSend;
import com.landavel.bts.business.jasondata.InspectionRedo;
import com.landavel.bts.business.jasondata.InspectionRedoSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InspectionDoSomeThingActivity extends DDZTitleActivity {

    @ViewInject(R.id.lirt_addpic)
    LineImageIconRegionTitleATAView lirt_addpic;

    @ViewInject(R.id.gv_photo)
    GridViewNoScroll gv_photo;

    @ViewInject(R.id.et_character)
    EditText et_character;

    /**
     * Request code for the file picker; onActivityResult reacts only to results carrying it.
     */
    private final int REQUEST_PHOTO = 1002;

    /**
     * Grid data: the picked ImageIcons plus a trailing entry with isAddBtn set, shown as the add
     * tile. Grid positions index this list directly.
     */
    ArrayList<ImageIcon> lstNewSelect;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    /**
     * Sent as itemId in whichever inspection request is made; 0 when the extra is missing.
     */
    private long itemId;
    /**
     * Defaults to 0 when the extra is missing. It is compared against DDZTypes inspection
     * constants to pick validation and endpoint.
     */
    private int flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_do_some_thing);
        // Fields marked @ViewInject stay null until this inject call, so it must run before
        // loadView and loadEvent, which use them.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("ITEM_CODE",0);
        itemId = intent.getLongExtra("ITEM_NAME",0);
    }

    private void loadView() {
        setTitleBarText("备注信息");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // uploadFiles raises submitting and the upload callback lowers it, so taps during
                // an upload only show a toast.
                if(!submitting)
                    uploadFiles();
                else
                    Toast.makeText(InspectionDoSomeThingActivity.this,"请勿连续提交",Toast.LENGTH_SHORT).show();
            }
        });

        // Starts with just the add tile, so an empty grid still offers a way to pick photos.
        lstNewSelect = new ArrayList<ImageIcon>();
        ImageIcon imageIcon = new ImageIcon();
        imageIcon.isAddBtn = true;
        lstNewSelect.add(imageIcon);
        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(this,lstNewSelect,R.layout.view_image_icon,gv_photo,false,130);
        gv_photo.setAdapter(imageIconGridViewDynAdapter);
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }

    private void loadEvent() {
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile reacts; taps on a picked photo do nothing here.
                ImageIcon imageIcon =lstNewSelect.get(position);
                if (imageIcon.isAddBtn)
                {
                    Intent intent = new Intent(InspectionDoSomeThingActivity.this,FileTypeSelectActivity.class);
                    // The TYPE extra passes the upload category to the picker, and the result
                    // returns to onActivityResult under REQUEST_PHOTO.
                    intent.putExtra("TYPE",DDZTypes.APP_UPLOAD_PARAM_SGXJ);
                    startActivityForResult(intent, REQUEST_PHOTO);
                }
            }
        });

        lirt_addpic.setICallback(new LineImageIconRegionTitleATAView.ICallback() {
            @Override
            public void onClickHandle(boolean isDelMode) {
                // Sets or clears the delete marker on every entry, the add tile included, then
                // redraws the grid.
                if (isDelMode) {
                    for (ImageIcon imageIcon : lstNewSelect) {
                        imageIcon.showDelete = true;
                    }
                } else {
                    for (ImageIcon imageIcon : lstNewSelect) {
                        imageIcon.showDelete = false;
                    }
                }
                imageIconGridViewDynAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Appends picked images while keeping the add tile last. It removes existing add entries
     * through the iterator, because removing inside a for-each would throw
     * ConcurrentModificationException. It then appends the new items and puts a fresh add tile on
     * the end. For example, [A, +] with [B, C] becomes [A, B, C, +].
     */
    private void addNewImageTag(ArrayList<ImageIcon> fileUrlComposite,int addImageCode) {
        // newData is the same list object as lstNewSelect, which was handed to the adapter in
        // loadView, so these edits change the grid's data in place.
        ArrayList<ImageIcon> newData = lstNewSelect;

        Iterator<ImageIcon> iterator = newData.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isAddBtn)
            {
                iterator.remove();
            }
        }

        newData.addAll(fileUrlComposite);
        ImageIcon imageIcon = new ImageIcon();
        imageIcon.isAddBtn = true;
        newData.add(imageIcon);
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the grid untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO: {
                    // The picker returns its selection under the PARCELABLE key.
                    ArrayList<ImageIcon> fileUrlComposite = data.getParcelableArrayListExtra("PARCELABLE");
                    addNewImageTag(fileUrlComposite, 0);
                }
                break;
            }
        }
    }


    /**
     * Blocks a second submit while an upload is in flight.
     */
    boolean submitting = false;
    public void uploadFiles() {
        // Photos and a remark are mandatory for every flag except INSPECTION_REFORM_CHECKOK.
        boolean checkMark=flag!=DDZTypes.INSPECTION_REFORM_CHECKOK;
        final ArrayList<String> reqFileUrl = new ArrayList<>();
        for (int i = 0; i < lstNewSelect.size(); i++) {
            ImageIcon img = lstNewSelect.get(i);
            // Skips the add tile and non-image entries, then collects only entries that have a url
            // and whose id is still 0.
            if (img.isAddBtn ||!img.isImg)
                continue;
            if (!ATAStringUtils.isNullOrEmpty(img.url) && img.id == 0) {
                reqFileUrl.add(img.url);
            }
        }
        // Missing photos are reported before a missing remark. Either one stops the submit before
        // submitting is set.
        if (checkMark) {
            if (reqFileUrl.size() == 0) {
                Toast.makeText(InspectionDoSomeThingActivity.this, "未上传图片", Toast.LENGTH_SHORT).show();
                return;
            }
            String remark = et_character.getText().toString();
            if (remark == null || remark.isEmpty()) {
                Toast.makeText(InspectionDoSomeThingActivity.this, "请输入备注信息", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        submitting = true;
        if(reqFileUrl.size()!=0) {
            // The multi-file upload runs first because the follow-up request needs the file ids it
            // returns.
            DDZGetJason.uploadFiles(this, reqFileUrl, ddzCache.getEnterpriseUrl(), new AbsGetJason() {
                @Override
                public void onSuccess(String jsonData) {
                    Gson gson = new Gson();
                    CommonUploadmultifile commonUploadmultifile = gson.fromJson(jsonData, CommonUploadmultifile.class);
                    // A null parse or a non-zero rc stops here with a toast; clearing submitting
                    // is left to onFinish.
                    if (commonUploadmultifile == null || commonUploadmultifile.rc != 0) {
                        Toast.makeText(InspectionDoSomeThingActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ArrayList<Long> ids = new ArrayList<>();
                    // Ids are collected in the order of the files list in the response.
                    for (CommonUploadmultifile.File f:
                            commonUploadmultifile.files) {
                        ids.add(f.id);
                    }
                    // A flag outside these three constants sends nothing after the upload.
                    switch (flag){
                        case DDZTypes.INSPECTION_REFORM_OK:
                            getInspectionComplete(ids);
                            break;
                        case DDZTypes.INSPECTION_REFORM_CONTINUE:
                            getInspectionRedo(ids);
                            break;
                        case DDZTypes.INSPECTION_REFORM_CHECKOK:
                            getInspectionFinish(ids);
                            break;
                    }
                }
                @Override
                public void onFinish(String jsonData) {
                    submitting = false;
                }
            });
        }else{
            // Reached only with flag INSPECTION_REFORM_CHECKOK, since every other flag returns
            // early when no path was collected; the finish request then carries an empty id list.
            getInspectionFinish(new ArrayList<Long>());
            submitting = false;
        }
    }

    /**
     * Builds the completion request from the user id, itemId, remark and uploaded ids. An rc of 0
     * closes the activity; any other rc shows the message DDZResponseUtils derives from the reply.
     */
    private void getInspectionComplete(ArrayList<Long> ids){
        InspectionCompleteSend inspectionCompleteSend= new InspectionCompleteSend();
        inspectionCompleteSend.userId=ddzCache.getAccountEncryId();
        inspectionCompleteSend.itemId=itemId;
        // The remark is read when the request is built, after the upload has finished, so edits
        // made during the upload are included.
        inspectionCompleteSend.remark=et_character.getText().toString();
        inspectionCompleteSend.imageIds=ids;

        String urlParam = inspectionCompleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/inspection/complete", urlParam, new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        Gson gson = new Gson();
                        InspectionComplete inspectionComplete = gson.fromJson(jsonData,
                                InspectionComplete.class);
                        if (inspectionComplete.rc == 0) {
                            finish();
                        } else {
                            Toast.makeText(InspectionDoSomeThingActivity.this,
                                    DDZResponseUtils.GetReCode(inspectionComplete), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Same shape as getInspectionComplete, posted to /inspection/redo for the
     * INSPECTION_REFORM_CONTINUE flag.
     */
    private void getInspectionRedo(ArrayList<Long> ids){
        InspectionRedoSend inspectionRedoSend= new InspectionRedoSend();
        inspectionRedoSend.userId=ddzCache.getAccountEncryId();
        inspectionRedoSend.itemId=itemId;
        inspectionRedoSend.remark=et_character.getText().toString();
        inspectionRedoSend.imageIds=ids;

        String urlParam = inspectionRedoSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/inspection/redo", urlParam, new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        Gson gson = new Gson();
                        InspectionRedo inspectionRedo = gson.fromJson(jsonData,
                                InspectionRedo.class);
                        if (inspectionRedo.rc == 0) {
                            finish();
                        } else {
                            Toast.makeText(InspectionDoSomeThingActivity.this,
                                    DDZResponseUtils.GetReCode(inspectionRedo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Same shape again, posted to /inspection/finish; uploadFiles calls it with an empty id list
     * when there were no new photos.
     */
    private void getInspectionFinish(ArrayList<Long> ids){
        InspectionFinishSend inspectionFinishSend= new InspectionFinishSend();
        inspectionFinishSend.userId=ddzCache.getAccountEncryId();
        inspectionFinishSend.itemId=itemId;
        inspectionFinishSend.remark=et_character.getText().toString();
        inspectionFinishSend.imageIds=ids;

        String urlParam = inspectionFinishSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/inspection/finish", urlParam, new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        Gson gson = new Gson();
                        InspectionFinish inspectionFinish = gson.fromJson(jsonData,
                                InspectionFinish.class);
                        if (inspectionFinish.rc == 0) {
                            finish();
                        } else {
                            Toast.makeText(InspectionDoSomeThingActivity.this,
                                    DDZResponseUtils.GetReCode(inspectionFinish), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
