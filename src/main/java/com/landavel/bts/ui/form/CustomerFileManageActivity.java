/*
 * Shows the contents of one customer folder: subfolders and files are fetched from the enterprise
 * server and merged into one list, with folders first. The user can open a subfolder, which starts
 * a new instance of this same activity. The user can also create or rename folders, delete
 * entries, and upload files into the folder. Every successful server change calls getFileList
 * again so the list is rebuilt. Intent extras fix the customer, the folder and the mode. The add
 * menu is built only when status is not DDZConsts.STATUS_LOOK.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.CustomerFileAddSend;
import com.landavel.bts.business.jasondata.CustomerFileDeleteSend;
import com.landavel.bts.business.jasondata.CustomerFolderAddSend;
import com.landavel.bts.business.jasondata.CustomerFolderListGet;
import com.landavel.bts.business.jasondata.CustomerFolderListSend;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.LoadingUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.CustomerFileAdapter;
import com.landavel.bts.ui.widget.MenuItemView;
import com.landavel.bts.ui.widget.PopRightTopView;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerFileManageActivity extends DDZTitleActivity {

    @ViewInject(R.id.rsv_file)
    RecycleSwipeView rsv_file;
    /**
     * Built over lstFile itself, so the list must be changed in place and followed by
     * notifyDataSetChanged; assigning a new list object would leave the adapter showing the old
     * one.
     */
    CustomerFileAdapter adapter;

    private  LoadingUtil                                     dialog;

    /**
     * Created only in the non-STATUS_LOOK branch of initView, the same branch that registers the
     * only click handler using it.
     */
    private PopupWindow                                      pop_menubar;

    /**
     * Sent with the FileTypeSelectActivity launch and matched in onActivityResult to recognise its
     * result.
     */
    private final int REQUEST_PHOTO_IMAGE = 100;

    /**
     * Read once from the intent extras; a missing extra leaves 0.
     */
    private long custId;
    /**
     * Folder whose contents are listed; it is also sent as the parent for new folders and the
     * target for added files.
     */
    private long folderId;
    private int status;

    /**
     * Folders converted to File rows come first, then the server's files.
     */
    ArrayList<CustomerFolderListGet.File> lstFile = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: injection must come before initView touches rsv_file, initIntent must set
        // status before initView checks it, and getFileList needs custId, folderId and the
        // adapter.
        setContentView(R.layout.activity_customer_file);
        x.view().inject(this);
        dialog = new LoadingUtil();
        initIntent();
        initView();
        getFileList();
    }

    private void initIntent(){
        Intent intent =getIntent();
        custId = intent.getLongExtra("CUSTOM_ID",0);
        folderId = intent.getLongExtra("ID",0);
        status = intent.getIntExtra("STATUS",0);

        String item_name = intent.getStringExtra("ITEM_NAME");
        // A null or empty ITEM_NAME falls back to the default title.
        if(item_name!=null &&item_name.length()>0)
            setTitleBarText(item_name);
        else
            setTitleBarText("客户文件");
    }

    private void initView(){

        if(status != DDZConsts.STATUS_LOOK) {
            setTitleBarRightImage(R.drawable.ic_common_add, new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    if (!pop_menubar.isShowing()) {
                        pop_menubar.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pop_menubar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                        // Shows the menu below the title-bar image, shifted 20 pixels to the left.
                        pop_menubar.showAsDropDown(getRightIamgeView(), -20, 0);
                    }
                }
            });

            PopRightTopView pop_view = new PopRightTopView(CustomerFileManageActivity.this);
            MenuItemView v_file_folder = new MenuItemView(CustomerFileManageActivity.this);
            v_file_folder.setName("添加文件夹").setOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_menubar.dismiss();
                    // Passes 0 as the folder id. onRename passes an existing id to the same dialog
                    // and the same custfoldersadd request.
                    addFileName(0);

                }
            });

            MenuItemView v_file_file = new MenuItemView(CustomerFileManageActivity.this);
            v_file_file.setName("添加文件").setOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_menubar.dismiss();
                    Intent i = new Intent(CustomerFileManageActivity.this, FileTypeSelectActivity.class);
                    i.putExtra("TYPE", -1);

                    startActivityForResult(i, REQUEST_PHOTO_IMAGE);
                }
            });

            pop_view.addItem(v_file_folder).addItem(v_file_file);
            pop_menubar = new PopupWindow(pop_view);
            // A background drawable is set so that, together with outside-touchable, a tap outside
            // the popup dismisses it.
            pop_menubar.setBackgroundDrawable(new BitmapDrawable());
            pop_menubar.setOutsideTouchable(true);
            pop_menubar.setFocusable(true);
        }
        adapter = new CustomerFileAdapter(CustomerFileManageActivity.this, lstFile, R.layout.item_file_manage,status);
        adapter.setOnEventListener(new CustomerFileAdapter.onEventListener() {
            @Override
            public void onRename(CustomerFolderListGet.File data) {

                addFileName(data.id);

            }

            @Override
            public void onDetail(CustomerFolderListGet.File data) {
                // Reuses this activity for the chosen entry, with its id as the new folder id;
                // status is passed along so a read-only view stays read-only.
                Intent i= new Intent(CustomerFileManageActivity.this,CustomerFileManageActivity.class);
                i.putExtra("ID",data.id);
                i.putExtra("CUSTOM_ID",custId);
                i.putExtra("STATUS",status);
                i.putExtra("ITEM_NAME",data.name);
                startActivity(i);
            }

            @Override
            public void onDetele(CustomerFolderListGet.File data) {
                // Only one of file id and folder id is set; the other is passed as 0
                if(data.isFolder){
                    deleteCustomerFolder(0,data.id);
                }else {
                    deleteCustomerFolder(data.id,0);
                }
            }
        });
        rsv_file.setAdapter(adapter);
        // Pull-to-refresh and load-more are off; the whole listing arrives in one request.
        rsv_file.setRefreshLoadStatus(false, false);
        rsv_file.setItemDecoration(new RecycleViewDivider(this, 1, 0, 0));
    }

    private void addFileName(final long id){
        DeleteLogUtil util = new DeleteLogUtil(this, new DeleteLogUtil.IInputButtonCallBack() {
            @Override
            public void onOkClick(String inputText) {
                // Null or empty input sends no request.
                if (inputText!=null && inputText.length()>0){
                    editCustomerFolder(id,inputText);
                }
            }

            @Override
            public void onCancleClick() {

            }
        });
        util.showInputDialog("请输入新文件夹的名称");
    }
    private void getFileList(){

        CustomerFolderListSend send = new CustomerFolderListSend();
        send.custId = custId;
        send.userId = ddzCache.getAccountEncryId();
        send.folderId = folderId;

        DDZGetJason.getEnterpriseJasonData(CustomerFileManageActivity.this, ddzCache.getEnterpriseUrl(), "/customer/custfolderslist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                CustomerFolderListGet file = gson.fromJson(data, CustomerFolderListGet.class);

                // rc 0 means success. Any other code only shows a toast, and the current list is
                // left as it was.
                if (file.rc == 0){
                    // Cleared first so a reload replaces the rows instead of appending duplicates.
                    lstFile.clear();
                    if (file.folders != null){
                        for (CustomerFolderListGet.Folder folder : file.folders){
                            CustomerFolderListGet.File data_folder  = new CustomerFolderListGet.File();
                            data_folder.name = folder.name;
                            data_folder.id=folder.id;
                            // Folder createTime is stored in addTime so folders and files share
                            // one field for the adapter.
                            data_folder.addTime =folder.createTime;
                            data_folder.isFolder=true;
                            lstFile.add(data_folder);

                        }

                    }

                    if (file.filesList != null) {
                        for (CustomerFolderListGet.File f : file.filesList){
                            // Sets each file's icon resource from its extension before the files
                            // are added.
                            f.src = DDZTypes.getExtIc(f.ext);
                        }

                        // Files go after the folders; for example, 2 folders and 3 files give 5
                        // rows, with the folders at positions 0–1.
                        lstFile.addAll(file.filesList);
                    }

                    adapter.notifyDataSetChanged();
                }else{
                    ToastUtils.makeText(CustomerFileManageActivity.this, DDZResponseUtils.GetReCode(file));
                }
            }
        });

    }

    private void editCustomerFolder(long id,String name){
        CustomerFolderAddSend send  =new CustomerFolderAddSend();
        send.custId = custId;
        send.userId = ddzCache.getAccountEncryId();
        send.folderId =id;
        send.name =name;
        // The current folder becomes the parent, so a new folder appears in the list being shown.
        send.parentId = folderId;

        DDZGetJason.getEnterpriseJasonData(CustomerFileManageActivity.this, ddzCache.getEnterpriseUrl(), "/customer/custfoldersadd", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String data) {
                BaseGet baseGet =  new Gson().fromJson(data, BaseGet.class);
                if (baseGet.rc == 0){
                    ToastUtils.makeText(CustomerFileManageActivity.this,"编辑成功");
                    getFileList();
                }else{
                    ToastUtils.makeText(CustomerFileManageActivity.this,DDZResponseUtils.GetReCode(baseGet));
                }
            }
        });

    }

    private void deleteCustomerFolder(long id,long folderId){
        // Delete needs right C509; without it a toast is shown and nothing is sent.
        if (!ddzApplication.getDdzRight().checkRight("C509")){
            ToastUtils.makeText(this,"对不起，您没有操作权限");
            return ;
        }
        CustomerFileDeleteSend send  =new CustomerFileDeleteSend();
        send.fileId= id;
        send.userId = ddzCache.getAccountEncryId();
        // Exactly one of fileId and folderId is non-zero, as chosen by onDetele.
        send.folderId = folderId;

        DDZGetJason.getEnterpriseJasonData(CustomerFileManageActivity.this, ddzCache.getEnterpriseUrl(), "/customer/custfilesdelete", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String data) {
                BaseGet baseGet =  new Gson().fromJson(data, BaseGet.class);
                if (baseGet.rc == 0){
                    ToastUtils.makeText(CustomerFileManageActivity.this,"删除成功");
                    getFileList();
                }else{
                    ToastUtils.makeText(CustomerFileManageActivity.this,DDZResponseUtils.GetReCode(baseGet));
                }
            }
        });
    }

    /**
     * Attaches already-uploaded file ids to this customer and to the current folder; on success
     * the list is reloaded.
     */
    private void addFile(ArrayList<Long> filesIds){
        CustomerFileAddSend send = new CustomerFileAddSend();
        send.custId = custId;
        send.userId = ddzCache.getAccountEncryId();
        send.filesIds =filesIds;
        send.folderId = folderId;

        DDZGetJason.getEnterpriseJasonData(CustomerFileManageActivity.this, ddzCache.getEnterpriseUrl(), "/customer/custfilesadd", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String data) {
                BaseGet baseGet =  new Gson().fromJson(data, BaseGet.class);
                if (baseGet.rc == 0){
                    ToastUtils.makeText(CustomerFileManageActivity.this,"成功添加文件");
                    getFileList();
                }else{
                    ToastUtils.makeText(CustomerFileManageActivity.this,DDZResponseUtils.GetReCode(baseGet));
                }
            }
        });
    }
    @Override
    protected void onActivityResult(final int requestCode,final int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if(requestCode == REQUEST_PHOTO_IMAGE) {
                // The selected files come back as ImageIcon items; nothing happens if the list is
                // null or empty.
                final ArrayList<ImageIcon> lstImageIcon = data.getParcelableArrayListExtra("PARCELABLE");
                if (lstImageIcon != null && lstImageIcon.size() > 0) {
                    DeleteLogUtil util = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            uploadFiles(lstImageIcon);
                        }


                    });
                    // Asks for confirmation with the count, for example "确定要上传3个文件" for three
                    // files; only confirmClick starts the upload.
                    util.showDialog("确定要上传"+lstImageIcon.size()+"个文件");
                }
            }
        }

    }

    /**
     * Upload is two-step: the local paths are uploaded first, then the ids the server returns are
     * passed to addFile. A null response or a non-zero rc ends here with no message.
     */
    public void uploadFiles(final ArrayList<ImageIcon> lstImg){
        ArrayList<String> lstImgUrl = new ArrayList<>();
        for (int i = 0; i< lstImg.size(); i++){
            lstImgUrl.add(lstImg.get(i).url);
        }
        DDZGetJason.uploadFiles(CustomerFileManageActivity.this, lstImgUrl,ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String data) {

                Gson gson= new Gson();
                CommonUploadmultifile uploadmultifile = gson.fromJson(data,CommonUploadmultifile.class);

                ArrayList<Long> lstFileIds = new ArrayList<>();

                if (uploadmultifile == null || uploadmultifile.rc !=0)
                    return ;

                // Ids are collected in the order the server lists the uploaded files.
                for ( CommonUploadmultifile.File f : uploadmultifile.files){
                    lstFileIds.add(f.id);
                }

                addFile(lstFileIds);
            }
        });

    }
}
