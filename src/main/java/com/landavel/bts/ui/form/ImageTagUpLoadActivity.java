/*
 * Lets the user choose one tag from a list fetched from the server, collect photos in a grid,
 * upload the photos not yet on the server and return them with that tag to the caller. onCreate
 * builds the empty grid adapter, wires the clicks, then onRefresh reads the launch extras, asks
 * for the tag list and fills the grid from the passed paths with an add button last.
 * lstNewSelectPath holds every chosen path, and lstNewSelect is always rebuilt from it, so both
 * the initial extras and later picks go through the same steps. Confirm works only after a tag
 * radio sets selectTagName; it then runs uploadfile, and a successful upload leads to doSubmit,
 * which closes the screen.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.LineSimpleRadioView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageTagUpLoadActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_title)
    LinearLayout ll_title;
    @ViewInject(R.id.ll_tags)
    LinearLayout ll_tags;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_confirm)
    FrameLayout fl_confirm;

    @ViewInject(R.id.gv_newselect)
    GridViewNoScroll gv_newselect;
    /**
     * Backing list of the grid adapter; after every rebuild it holds one deletable icon per path
     * and then a single add-button item as the last cell.
     */
    ImageIconGridViewDynAdapter newSelectAdapter;
    ArrayList<ImageIcon> lstNewSelect;

    /**
     * Read from the launch bundle; a null or zero value skips the tag-list request, so no radio
     * exists and confirm stays blocked.
     */
    Long customId;
    /**
     * Used as the basedata type in the tag request, chooses the picker request code and is sent
     * back in the result intent.
     */
    int tagCode=0;
    /**
     * Empty means no tag chosen; radio clicks set it to the row's name, and each uploaded icon is
     * stamped with it.
     */
    String selectTagName="";
    ArrayList<LineSimpleRadioView> lineSimpleRadioViews = new ArrayList<>();

    /**
     * Accumulates every selected photo path: it starts with the extras and picker results are
     * appended to it, never replacing it.
     */
    ArrayList<String> lstNewSelectPath;

    int successUpload=0;
    /**
     * Filled from the upload response and handed back as the activity result; cleared at the start
     * of each upload attempt.
     */
    ArrayList<ImageIcon> lstUploadOK=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_image_tag_upload);
        x.view().inject(this);
        ll_title.setVisibility(View.VISIBLE);

        // loadView must run before onRefresh, because onRefresh clears lstNewSelect and notifies
        // newSelectAdapter, and both are created there.
        loadView();
        loadEvent();
        onRefresh();
    }

    private void loadIntent(){
        Intent i=getIntent();
        Bundle b=i.getBundleExtra("BUNDLE");
        // Bundle.getLong returns 0 when the key is absent, which loadInfo treats the same as no
        // id.
        customId=b.getLong("CUSTOM_ID");
        lstNewSelectPath=b.getStringArrayList("IMAGE_PATHS");
        tagCode=b.getInt("BASEDATA_CODE");
    }

    private void loadView(){
        lstNewSelect = new ArrayList<>();
        int dynamicSize=200;
        // Cell size is the screen width minus 20, split five ways with integer division; for a
        // 1080 px screen, (1080-20)/5 = 212. Without hardware info it stays 200.
        if(ddzApplication.getDdzHardwareInfo()!=null) dynamicSize=(ddzApplication.getDdzHardwareInfo().getScreenWidth()-20)/5;
        newSelectAdapter = new ImageIconGridViewDynAdapter(this, lstNewSelect,R.layout.view_image_icon, gv_newselect, false,dynamicSize);

    }

    private void loadEvent(){
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An upload is only started once a tag has been chosen; otherwise a short toast is
                // shown and nothing else changes.
                if(!ATAStringUtils.isNullOrEmpty(selectTagName)){
                    uploadfile();
                }else{
                    Toast.makeText(ImageTagUpLoadActivity.this,"请选择标签结果",Toast.LENGTH_SHORT).show();
                }
            }
        });
        gv_newselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add-button cell reacts to taps; taps on photo cells are
                // ignored here.
                if(lstNewSelect.get(position).isAddBtn){
                    // With camera permission granted, the picker opens at once. When a rationale
                    // is due, or on the two brands checked below, a dialog is shown first and its
                    // OK button opens the picker while cancel does nothing. Every other case opens
                    // the picker directly.
                    if(ContextCompat.checkSelfPermission(ImageTagUpLoadActivity.this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                        doGetPhoto();
                    }else if (ActivityCompat.shouldShowRequestPermissionRationale(ImageTagUpLoadActivity.this, Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(ImageTagUpLoadActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    }else if(Build.BRAND.equals("HUAWEI")||Build.BRAND.equals("HONOR")){
                        new AlertOpeUtil(ImageTagUpLoadActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    }else{
                        doGetPhoto();
                    }
                }
            }
        });
    }

    private void doGetPhoto(){
        // Both branches build the same picker with at most 6 photos per pick and differ only in
        // request code; onActivityResult handles both codes the same way. Since picks are
        // appended, the total can go past 6 over several picks.
        if(tagCode==BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG) {
            EasyPhotos.createAlbum(ImageTagUpLoadActivity.this, true,false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.landavel.bts.fileprovider")
                    .setCount(6)
                    .start(1110);
        }else{
            EasyPhotos.createAlbum(ImageTagUpLoadActivity.this, true,false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.landavel.bts.fileprovider")
                    .setCount(6)
                    .start(1111);
        }
    }

    private void onRefresh() {
        // loadIntent has to come first: loadInfo tests customId and the loop below iterates
        // lstNewSelectPath, both of which it sets.
        loadIntent();
        loadInfo();

        lstNewSelect.clear();
        for(String s:lstNewSelectPath){
            ImageIcon ii=new ImageIcon();
            ii.url=s;
            ii.showDelete=true;
            lstNewSelect.add(ii);
        }
        // The add button is appended after the photos so it always stays the last cell.
        ImageIcon ii2=new ImageIcon();
        ii2.isAddBtn = true;
        lstNewSelect.add(ii2);
        newSelectAdapter.notifyDataSetChanged();
    }

    private void loadInfo() {
        // customId is a boxed Long, so the null check comes before equals(0L); a missing or zero
        // id means no request is made.
        if (customId!=null&&!customId.equals(0L)) {
            getBasedataGet();
        }
    }

    private void getBasedataGet(){
        BasedataGetSend send=new BasedataGetSend();
        send.userId= ddzCache.getAccountEncryId();
        send.type=tagCode;
        String jsonStr=send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String respStr) {
                BasedataGet resultbean = new Gson().fromJson(respStr, BasedataGet.class);
                // rc 0 means success; any other code shows the message DDZResponseUtils derives
                // from the response, and the tag area is left as it was.
                if (resultbean.rc == 0) {
                    // The returned items are wrapped in a BasedataType carrying tagCode so that
                    // showTagInfo can read them through getDatas.
                    BasedataType basedataType = new BasedataType(tagCode,"标签");
                    basedataType.setDatas(resultbean.datas);
                    showTagInfo(basedataType);
                } else {
                    Toast.makeText(ImageTagUpLoadActivity.this, DDZResponseUtils.GetReCode(resultbean), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showTagInfo(BasedataType t){
        // Clearing the selection, the old rows and the radio list first means a repeated fetch
        // replaces the tag rows instead of adding duplicates.
        selectTagName="";
        ll_tags.removeAllViews();
        lineSimpleRadioViews.clear();
        ArrayList<BasedataGet.Data> list = t.getDatas();
        for(int i=0;i<list.size();i++){
            LineSimpleRadioView t1=new LineSimpleRadioView(this);
            // A final copy of the row is needed so the anonymous click listener can capture it.
            LineSimpleRadioView finalT = t1;
            // The view tag keeps the item's name, and the click handler turns it back into
            // selectTagName with getTag() + "".
            t1.setTag(list.get(i).name);
            t1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: every row is unchecked before the clicked row is checked, so
                    // only one radio is ever checked.
                    for(LineSimpleRadioView item:lineSimpleRadioViews){
                        item.setSelectRadio(false);
                    }
                    finalT.setSelectRadio(true);
                    selectTagName = finalT.getTag() + "";
                }
            });
            t1.setSources(String.valueOf(i),list.get(i).name,false);
            if(!selectTagName.equals("")&&selectTagName.equals(list.get(i).name)){
                t1.setSelectRadio(true);
            }
            lineSimpleRadioViews.add(t1);
            ll_tags.addView(t1);
        }
    }

    private void uploadfile(){
        lstUploadOK.clear();
        ArrayList<String> list=new ArrayList<>();
        for(int i=0;i<lstNewSelect.size();i++){
            ImageIcon item=lstNewSelect.get(i);
            // Only real image items with a non-empty url and id 0 are sent; the add-button item is
            // skipped, as is any item that already has a server id.
            if(!item.isAddBtn&&item.isImg&&!ATAStringUtils.isNullOrEmpty(item.url)&&item.id==0){
                list.add(item.url);
            }
        }

        DDZGetJason.uploadFiles(this, list, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String respStr) {
                CommonUploadmultifile resultbean=new Gson().fromJson(respStr,CommonUploadmultifile.class);
                if(resultbean!=null&&resultbean.rc==0){
                    // Each file in the response becomes an icon with the server id and url,
                    // stamped with the current selectTagName, kept in response order.
                    for(int i=0;i<resultbean.files.size();i++){
                        CommonUploadmultifile.File item=resultbean.files.get(i);
                        ImageIcon it=new ImageIcon();
                        it.id=item.id;
                        it.url=item.url;
                        it.tag=selectTagName;
                        lstUploadOK.add(it);
                    }
                    // The result is only set after a successful upload; on a failure or a null
                    // response a toast is shown and the screen stays open.
                    doSubmit();
                }else{
                    Toast.makeText(ImageTagUpLoadActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doSubmit(){
        Intent i=new Intent();
        // The caller gets the uploaded icons and tagCode back under these keys, so it can tell
        // which tag type the result belongs to.
        i.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST",lstUploadOK);
        i.putExtra("BASEDATA_CODE",tagCode);
        setResult(RESULT_OK,i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK, which leaves the paths and
        // grid unchanged.
        if (resultCode == RESULT_OK) {
            switch(requestCode){
                case 1110:
                case 1111:
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    for(Photo item:resultPhotos){
                        // New paths are appended to the existing ones; with 2 initial paths and 3
                        // picked photos, the grid is rebuilt with 5 photos plus the add button, 6
                        // cells.
                        lstNewSelectPath.add(item.path);
                    }
                    if(lstNewSelect!=null&&lstNewSelect.size()>0){
                        lstNewSelect.clear();
                    }
                    for(String s:lstNewSelectPath){
                        ImageIcon ii=new ImageIcon();
                        ii.url=s;
                        ii.showDelete=true;
                        lstNewSelect.add(ii);
                    }
                    ImageIcon ii2=new ImageIcon();
                    ii2.isAddBtn = true;
                    lstNewSelect.add(ii2);
                    newSelectAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
