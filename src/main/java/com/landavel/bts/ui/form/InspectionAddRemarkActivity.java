/*
 * Screen for adding a remark to a safety-inspection item: a text note, photos, a deadline date and
 * the people to notify. onCreate reads the caller's extras, builds a photo grid and a contacts
 * grid, and wires their clicks. The photo picker and the contact picker hand their results back
 * through onActivityResult. Both grid lists keep an "add" entry at their end, which is taken out
 * and put back around each change. On submit, the input is checked, new local photos are uploaded,
 * and the merged file list, text, date and contacts are returned to the caller with RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineImageIconRegionTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SendPicturesManager;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.InspectionNotifyUser;
import com.landavel.bts.business.jasondata.InspectionNotifyUserSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DatePicUtil;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 安全巡检，整改、复查--添加备注
 */
public class InspectionAddRemarkActivity extends DDZTitleActivity {
    /**
     * Request code for the contact picker; onActivityResult tells it apart from REQUEST_PHOTO.
     */
    private static final int REQUEST_NOTIFLY = 1001;
    /**
     * customId and prjType come from the intent and are sent with the notify-user request in
     * getLstPortrait.
     */
    Long customId;
    int prjType;
    String address;


    @ViewInject(R.id.ll_remind)
    LinearLayout ll_remind;
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    /**
     * Adapter over lstPortraitInfo; it must be notified after every change to that list.
     */
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;


    /**
     * Files already attached to the item, passed in by the caller; loadView copies each one into
     * lstNewSelect with its id and url. May be null.
     */
    CommonUploadmultifile commonUploadmultifile;
    @ViewInject(R.id.et_character)
    EditText et_character;
    @ViewInject(R.id.gv_photo)
    GridViewNoScroll gv_photo;

    String remark;
    /**
     * Holds -1 when the extra is missing; only a positive value pre-fills the date row.
     */
    long time;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lirt_addpic)
    LineImageIconRegionTitleATAView lirt_addpic;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    /**
     * Backing list of the photo grid. loadView and addNewImageTag both keep exactly one add-button
     * entry (isAddBtn) as its last element.
     */
    ArrayList<ImageIcon> lstNewSelect;
    ArrayList<String> urls;
    private final int REQUEST_PHOTO = 1002;
    private SendPicturesManager manager = SendPicturesManager.getInstance();
    private ArrayList<String> lstPhotoPath = new ArrayList<>();
    /**
     * Backing list of the contacts grid, replaced by the intent extra in loadIntent. Its last
     * element is the portraitInfoAdd tile.
     */
    ArrayList<PortraitInfo> lstPortraitInfo=new ArrayList<>();
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    /**
     * Set from the PRODUCT_TYPE extra. When true, the date and notify sections are hidden, and
     * checkValidation requires only the text.
     */
    boolean isOk;
    /**
     * The single "add contact" tile. AddPortraitAdd and RemovePortraitAdd look it up with contains
     * before changing the list, so at most one copy is present.
     */
    PortraitInfo portraitInfoAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_add_remark);
        // Views are injected before loadIntent, because loadIntent already writes to lscav_time,
        // ll_remind and gv_portrait.
        x.view().inject(this);
        // loadIntent must run before loadView, which reads commonUploadmultifile, remark and
        // lstPortraitInfo.
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        customId=intent.getLongExtra("CUSTOM_ID", 0);
        prjType=intent.getIntExtra("PRJTYPE", 0);
        urls=new ArrayList<>();
        urls=intent.getStringArrayListExtra("INSPECTION_URLS");
        // Absent when the caller attached no files; loadView checks for null.
        commonUploadmultifile=intent.getParcelableExtra("PARCELABLE_CHECKERS");
        remark=intent.getStringExtra("INSPECTION_REMARK");
        time=intent.getLongExtra("SEND_TIME",-1);
        // Example: with a missing extra (-1) or 0, the date text stays empty and the user must
        // pick a date.
        if(time>0){
            lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(time),"yyyy-MM-dd"));
        }
        // Null when the extra is absent; loadView replaces null with an empty list.
        lstPortraitInfo=intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        // The assignment stores the flag in isOk and branches on it in the same expression.
        if(isOk=intent.getBooleanExtra("PRODUCT_TYPE",false)){
            lscav_time.setVisibility(View.GONE);
            ll_remind.setVisibility(View.GONE);
            gv_portrait.setVisibility(View.GONE);
        }else {
            lscav_time.setVisibility(View.VISIBLE);
            ll_remind.setVisibility(View.VISIBLE);
            gv_portrait.setVisibility(View.VISIBLE);
        }

    }
    private void loadView() {
        setTitleBarText("备注信息");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Validation failures show their own toast and leave the screen open.
                if(!checkValidation()){return;};
                // isClicked blocks a second submit while an upload is running. The upload callback
                // sets it back to true only on failure; success finishes the activity.
                if(isClicked) {
                    isClicked = false;
                    uploadFiles();
                }
            }
        });
        et_character.setText(remark);
        lstNewSelect=new ArrayList<>();
        // Existing files keep their nonzero id, so uploadFiles treats them as already uploaded and
        // does not send them again.
        if(commonUploadmultifile!=null&&commonUploadmultifile.files.size()>0){
            for(int i=0;i<commonUploadmultifile.files.size();i++){
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.id=commonUploadmultifile.files.get(i).id;
                imageIcon.url=commonUploadmultifile.files.get(i).url;
                lstNewSelect.add(imageIcon);
            }
        }
        // The add button is appended last, so it shows as the final grid cell.
        ImageIcon imageIcon = new ImageIcon();
        imageIcon.isAddBtn = true;
        lstNewSelect.add(imageIcon);
        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(this, lstNewSelect, R.layout.view_image_icon, gv_photo, false, 130);
        gv_photo.setAdapter(imageIconGridViewDynAdapter);
        imageIconGridViewDynAdapter.notifyDataSetChanged();
        // Guarantees a list before the adapter is built and the add tile is appended.
        if(lstPortraitInfo==null){
            lstPortraitInfo=new ArrayList<>();
        }
        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo portraitInfo, int position) {
                // The add tile shows a fixed icon and an empty name. Other entries load their
                // avatar from url as a circle, with a fallback image on failure.
                if(portraitInfo.isAdd){
                    ImageView view=holder.getView(R.id.iv_portrait);
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name,"");
                }else{
                    ImageView view=holder.getView(R.id.iv_portrait);
                    x.image().bind(view,portraitInfo.url, new ImageOptions.Builder().setCircular(true)
                            .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build());
                    holder.setText(R.id.tv_name,portraitInfo.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
        portraitInfoAdd=new PortraitInfo();
        portraitInfoAdd.isAdd=true;
        AddPortraitAdd();
        // Size 1 means only the add tile is present, so no contacts were passed in and the default
        // notify users are fetched. Example: extra absent → empty list → tile added → size 1 →
        // request sent. This runs even when isOk hides the section.
        if(lstPortraitInfo.size()==1){
            getLstPortrait();
        }

    }
    /**
     * Takes the add tile out, so that list consumers see only real contacts.
     */
    private void RemovePortraitAdd(){
        if(lstPortraitInfo.contains(portraitInfoAdd)){
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }
    /**
     * Appends the tile at the end, only if it is missing.
     */
    private void AddPortraitAdd(){
        if(!lstPortraitInfo.contains(portraitInfoAdd)){
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }
    @Event({R.id.lscav_time})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lscav_time: {
                // With no date chosen, the picker opens with 0. Otherwise the shown yyyy-MM-dd
                // text is parsed back to milliseconds as the starting date.
                if (TextUtils.isEmpty(lscav_time.getTv_ContentForStr())) {
                    new DatePicUtil(this, 0, new DatePicUtil.DateCallBack() {
                        @Override
                        public void selectedDate(Date date) {
                            setTime(date);
                        }
                    });
                } else {
                    new DatePicUtil(this, ATADateUtils.str2long(lscav_time.getTv_ContentForStr(), "yyyy-MM-dd"), new DatePicUtil.DateCallBack() {
                        @Override
                        public void selectedDate(Date date) {
                            setTime(date);
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * A null date clears the field; checkValidation then rejects it when a date is required.
     */
    private void setTime(Date date) {
        if (date != null) {
            lscav_time.setTv_content(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
        } else {
            lscav_time.setTv_content("");
        }
    }
    private void loadEvent() {
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes lstNewSelect directly, since the adapter is built on that
                // same list.
                ImageIcon it = lstNewSelect.get(position);
                if (it.isAddBtn) {
                    Intent intent = new Intent(InspectionAddRemarkActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("TYPE",DDZTypes.APP_UPLOAD_PARAM_SGXJ);
                    startActivityForResult(intent, REQUEST_PHOTO);
                }
            }
        });
        lirt_addpic.setICallback(new LineImageIconRegionTitleATAView.ICallback() {
            @Override
            public void onClickHandle(boolean isChecked) {
                // Sets the delete flag on every entry, including the add button, and redraws the
                // grid.
                if (isChecked) {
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


        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tile is removed before the list is put into the intent, so the picker
                // receives only the chosen contacts. It is put back after the activity is started.
                if(lstPortraitInfo.get(position).isAdd){
                    Intent intent=new Intent(InspectionAddRemarkActivity.this,SelectContactsActivity.class);
                    RemovePortraitAdd();
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST",lstPortraitInfo);
                    startActivityForResult(intent,REQUEST_NOTIFLY);
                    AddPortraitAdd();
                }else{
                    // A tap on a real contact asks for confirmation, then removes that position.
                    // AddPortraitAdd keeps the tile at the end.
                    new DeleteLogUtil(InspectionAddRemarkActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            lstPortraitInfo.remove(position);
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    }).showDialog("确定删除？");
                }
            }
        });
    }
    /**
     * Counts include the add entries. With !isOk, lstNewSelect of size 1 (only the add button)
     * fails with "no picture", and lstPortraitInfo of size 1 (only the tile) fails with "no notify
     * user". Text is checked in every mode.
     */
    private boolean checkValidation(){
        if (!isOk&&lstNewSelect.size() <= 1 ) {
            Toast.makeText(this, "未上传图片", Toast.LENGTH_SHORT).show();
            return false;
        }else if(!isOk){
            if(lstPortraitInfo.size()<=1){
                Toast.makeText(this, "未选择通知人", Toast.LENGTH_SHORT).show();
                return false;
            }else if(TextUtils.isEmpty(lscav_time.getTv_ContentForStr())){
                Toast.makeText(this, "请选择整改限期时间", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Only an empty string fails; whitespace-only text passes.
        if(et_character.getText().toString().length()==0){
            Toast.makeText(this, "请输入文字备注信息", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Strips every add-button entry, appends the newly picked items, then appends a fresh add
     * button, so it stays last.
     */
    private void addNewImageTag(ArrayList<ImageIcon> tmpLstNewSelect) {
        ArrayList<ImageIcon> del = lstNewSelect;
        Iterator<ImageIcon> iterator = del.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isAddBtn) {
                iterator.remove();
            }
        }
        del.addAll(tmpLstNewSelect);
        ImageIcon itAdd = new ImageIcon();
        itAdd.isAddBtn = true;
        del.add(itAdd);
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored, so both lists stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_NOTIFLY) {
                // The returned selection replaces the whole list. Duplicates are dropped with
                // contains, and then the tile is appended again.
                ArrayList<PortraitInfo> checkUserInfos = data.getParcelableArrayListExtra("PARCELABLE");
                if(lstPortraitInfo != null){
                    RemovePortraitAdd();
                    lstPortraitInfo.clear();
                    for (PortraitInfo checkUserInfo : checkUserInfos) {
                        if(!lstPortraitInfo.contains(checkUserInfo)){
                            lstPortraitInfo.add(checkUserInfo);
                        }
                    }
                    AddPortraitAdd();
                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_PHOTO) {
                ArrayList<ImageIcon> tmpLstNewSelect = data.getParcelableArrayListExtra("PARCELABLE");
                addNewImageTag(tmpLstNewSelect);
            }
        }
    }

    /**
     * Collects only image entries with a non-empty url and id 0, meaning local files not yet on
     * the server.
     */
    public void uploadFiles() {
        final ArrayList<String> filePaths = new ArrayList<>();
        for (int i = 0; i < lstNewSelect.size(); i++) {
            ImageIcon it = lstNewSelect.get(i);
            if (it.isAddBtn) {
                continue;
            }
            if (!it.isImg) {
                continue;
            }
            if (!ATAStringUtils.isNullOrEmpty(it.url) && it.id == 0) {
                filePaths.add(it.url);
            }
        }

        // The upload request is made even when filePaths is empty. In that case onSuccess ignores
        // the parsed response.
        DDZGetJason.uploadFiles(this, filePaths,ddzCache.getEnterpriseUrl(), new IGetJason() {

            @Override
            public void onSuccess(String json) {
                CommonUploadmultifile files = new Gson().fromJson(json, CommonUploadmultifile.class);
                // The result is written into the launching intent itself, so the caller's original
                // extras come back with it.
                Intent data = getIntent();
                // With no new files, the result is built from every non-add entry, using each
                // entry's stored id and url.
                if (filePaths.size() <= 0) {
                    files = new CommonUploadmultifile();
                    for (ImageIcon f : lstNewSelect) {
                        if (f.isAddBtn) {
                            continue;
                        }
                        CommonUploadmultifile.File file = new CommonUploadmultifile.File();
                        file.id = f.id;
                        file.url = f.url;
                        files.files.add(file);
                    }
                } else if (files == null || files.rc != 0) {
                    Toast.makeText(InspectionAddRemarkActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    isClicked = true;
                    return;
                } else {
                    // The response lists only the newly uploaded files, so previously uploaded
                    // entries (nonzero id) are appended to it. Example: 2 existing photos plus 1
                    // new → the response holds 1 → the loop adds 2 → 3 files are returned.
                    for (ImageIcon f : lstNewSelect) {
                        if(f.isAddBtn){continue;}
                        if (f.id == 0) {    //id 为 0 的是本次新上传的图片
                            continue;
                        }
                        CommonUploadmultifile.File file = new CommonUploadmultifile.File();
                        file.id = f.id;
                        file.url = f.url;
                        files.files.add(file);
                    }
                }
                data.putExtra("PARCELABLE",files);
                data.putExtra("ITEM_NAME",et_character.getText().toString());
                // The shown yyyy-MM-dd text is turned back into milliseconds for the caller.
                data.putExtra("SEND_TIME", ATADateUtils.str2long(lscav_time.getTv_ContentForStr(),"yyyy-MM-dd"));
                data.putExtra("PARCELABLE_ARRAYLIST",lstPortraitInfo);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
    /**
     * Posts the account id, customId and prjType to /inspection/getnotifyuser. When rc is 0, the
     * contact list is rebuilt from the returned users: each user maps id, name and photoUrl to a
     * PortraitInfo, duplicates are skipped, and the add tile is re-appended. Any other rc shows
     * the server's message as a toast.
     */
    private void getLstPortrait() {
        InspectionNotifyUserSend inspectionNotifyUserSend=new InspectionNotifyUserSend();
        inspectionNotifyUserSend.userId=ddzCache.getAccountEncryId();
        inspectionNotifyUserSend.custId=customId;
        inspectionNotifyUserSend.prjType=prjType;
        String strTask = inspectionNotifyUserSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),  "/inspection/getnotifyuser", strTask,new IGetJason() {
            @Override
            public void onSuccess(String json) {
                InspectionNotifyUser inspectionNotifyUser = new Gson().fromJson(json, InspectionNotifyUser.class);
                if(inspectionNotifyUser.rc==0){
                    if(lstPortraitInfo!=null){
                        RemovePortraitAdd();
                        lstPortraitInfo.clear();
                        for (InspectionNotifyUser.User user : inspectionNotifyUser.users) {
                            PortraitInfo portraitInfo = new PortraitInfo();
                            portraitInfo.id = user.id;
                            portraitInfo.name=user.name;
                            portraitInfo.url=user.photoUrl;
                            if(!lstPortraitInfo.contains(portraitInfo)){
                                lstPortraitInfo.add(portraitInfo);
                            }
                        }
                        AddPortraitAdd();
                        portraitInfoCommonATAAdapter.notifyDataSetChanged();
                    }
                }else{
                    Toast.makeText(InspectionAddRemarkActivity.this, DDZResponseUtils.GetReCode(inspectionNotifyUser), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



}
