/*
 * Shows a grid for one gallery subfolder under the app's external pictures directory. The first
 * three cells open the camera, the video recorder and the album picker, and the remaining cells
 * list the folder's image and video files. onResume rebuilds the path fields and the list from
 * disk, and the adapter, the click handler and the result handlers all share that list, offsetting
 * grid positions by three. Camera shots go to a Cache folder whose path is held in cameraPath and
 * are then watermarked off the main thread before the folder is rescanned. Album picks are copied
 * into the folder and appended directly. onCreate starts the location client, the logo download
 * and the watermark parameter request, and these fill fields that are read only when a photo is
 * processed.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AppUploadParamGet;
import com.landavel.bts.business.jasondata.AppUploadParamSend;
import com.landavel.bts.business.jasondata.EmployeeLogoGet;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ImageUtil;
import com.landavel.bts.business.util.ImageUtils;
import com.landavel.bts.business.util.LoadingUtil;
import com.landavel.bts.business.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 照片浏览
 *
 */
public class LocalPicOperateActivity extends DDZTitleActivity {

    /**
     * Injected by xUtils in onCreate, so it must not be touched before x.view().inject(this) has
     * run.
     */
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    /**
     * Wired only when a folder name was passed in; it then opens the select screen for the same
     * folder.
     */
    @ViewInject(R.id.fl_edit_right)
    FrameLayout fl_edit_right;
    // 标题
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    // 拍照回调id
    private static final int TAKE_PICTURE = 520;

    /**
     * Its adapter is replaced on every resume, so listeners and data are reattached each time.
     */
    @ViewInject(R.id.gv_merry)
    GridView gv_merry;

    /**
     * Recreated in onResume against the freshly scanned list.
     */
    PictureAdapter adapter;

    /**
     * Loading overlay shown while album picks are copied and before starting the select screen;
     * onPause hides it, so it is dismissed once this activity leaves the foreground.
     */
    private LoadingUtil dialog;

    // 最大上传图片数
    public static int MAX_NUM = 3;

    /**
     * Maps a video file path to a stored thumbnail path; the adapter reads it and passes it to
     * ImageUtils before generating thumbnails.
     */
    SharedPreferences sharedPreferences ;
    SharedPreferences.Editor editor;

    // 子文件夹名称
    String fileName;
    // 存储路径
    String filePath ;
    /**
     * Camera shots are first written here, apart from filePath, which holds the gallery contents;
     * both paths are built in onResume.
     */
    String fileCache;

    /**
     * Overwritten by every getOutputMediaFile call, so it refers only to the most recent target.
     */
    private File mediaFile;
    private String timeStamp;

    /**
     * sungu文件夹路径
     */
    public static final String APP_SD_ROOT_DIR = "/landavel";

    // 水印
    private String waterMarkType;

    /**
     * Null until the logo download completes; the watermark step receives whatever it holds at
     * that moment.
     */
    private Bitmap logoBitmap;

    //地址
    LocationClient mLocClient;
    /**
     * Static and cleared in onPause.
     */
    static BDLocation lastLocation;
    /**
     * Registered with the location client in onCreate, where it keeps address current.
     */
    public MyLocationListenner myListener = new MyLocationListenner();


    /**
     * Holds an absolute file path; the same type is used for images and videos, which are told
     * apart only by extension.
     */
    class ImageItem
    {
        // 存储路径
        String path; // 图片的路径
        public ImageItem(String str)
        {
            path = str;
        }
    }

    /**
     * Backing data for the grid cells after the three fixed ones, so grid position p maps to list
     * index p - 3. It is replaced in onResume and changed by the result handlers.
     */
    ArrayList<ImageItem> list = new ArrayList<ImageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map SDK is initialized with the application context before the layout is set and
        // before the location client is created.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_localpic_operate);
        // Private preferences file read by the adapter for video thumbnail paths.
        sharedPreferences = getSharedPreferences("video_pic", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Must run before initIntent, because initIntent calls initView, which uses the injected
        // views.
        x.view().inject(this);
        initIntent();
        dialog = new LoadingUtil();

        // 定位
        try {
            // Construction is wrapped because it may throw. On failure mLocClient stays null,
            // every later use is guarded, and address stays empty for watermarks.
            mLocClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (mLocClient != null) {
            mLocClient.registerLocationListener(myListener); //注册监听函数

            // GPS is enabled, coordinates use the gcj02 system, and full address data is requested
            // so that getAddrStr can return a street address.
            LocationClientOption option = new LocationClientOption();

            option.setOpenGps(true);// 打开gps
            option.setCoorType("gcj02"); // 坐标
            option.setAddrType("all");

            mLocClient.setLocOption(option);
            // Stopped again in onPause and onDestroy.
            mLocClient.start();
        }


        // 根据id读取对应上传参数
        AppUploadParamSend appUploadParamSend = new AppUploadParamSend();
        // The server identifies the user by the encrypted account id from the cache.
        appUploadParamSend.userId = ddzCache.getAccountEncryId();
        // The id selects which upload parameter set the server returns; only its watermark value is
        // kept.
        appUploadParamSend.id = DDZTypes.APP_UPLOAD_PARAM_XMXC;
        // The reply arrives later through the callback. Until then waterMarkType is null, and a
        // photo processed earlier passes null to the watermark step.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/getappuploadparam", appUploadParamSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                final AppUploadParamGet getResult = new Gson().fromJson(result , AppUploadParamGet.class);
                // An rc of zero means success; any other code is turned into a message by
                // DDZResponseUtils and shown as a toast.
                if(getResult.rc == 0){
                    // 水印参数
                    waterMarkType = getResult.paramValue.watermark;
                }else{
                    ToastUtils.makeText(LocalPicOperateActivity.this , DDZResponseUtils.GetReCode(getResult));
                }
            }
        });
    }

    /**
     * Reads the subfolder name from the GALLERY_FILENAME extra and then builds the views. Without
     * the extra, fileName stays null, the title and edit button are left unset, and string
     * concatenation in onResume turns the folder into "null".
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // 子文件的名字
            fileName = intent.getStringExtra("GALLERY_FILENAME");
        }
        initView();
    }

    /**
     * Paths and list are rebuilt here rather than in onCreate, so files added by the camera, video
     * or select screens appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 初始化显示文件下数据
        filePath = DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + APP_SD_ROOT_DIR + File.separator + fileName;
        // Cache is a sibling folder of the gallery subfolders, not nested inside them.
        fileCache = DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + APP_SD_ROOT_DIR + File.separator + "Cache";

        // refreshFileList returns null when the folder does not exist, so an empty list is used
        // then; the list is rebuilt on every resume so files added by the video or select screens
        // appear.
        list = refreshFileList(filePath);
        if (list == null) {
            list = new ArrayList<ImageItem>();
        }

        // A fresh adapter is set so the grid redraws against the new list object.
        adapter = new PictureAdapter();
        gv_merry.setAdapter(adapter);

        gv_merry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 1 and 2 are the fixed action cells; any position from 3 up maps to
                // list index position - 3.
                if (position == 0) {
                    // 拍照
                    goCamare();
                }else if(position == 1){
                    // 视频
                    goVideo();
                }else if(position == 2){
                    // 相册

                    // 相机权限已打开时直接进入相册
                    if (ContextCompat.checkSelfPermission(LocalPicOperateActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){

                        // With camera permission already granted, the album opens at once.
                        doGetPhoto();

                    }else if(ActivityCompat.shouldShowRequestPermissionRationale(LocalPicOperateActivity.this,Manifest.permission.CAMERA)){
                        IAlertCallBack iAlertCallBack = new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();

                            }

                            @Override
                            public void onCancelBack() {

                            }
                        };
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(LocalPicOperateActivity.this, iAlertCallBack);
                        // The title and message come from string resources, and the two literal
                        // strings are the button labels.
                        alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));

                    }else if(android.os.Build.BRAND.equals("HUAWEI") || android.os.Build.BRAND.equals("HONOR")){
                        IAlertCallBack iAlertCallBack = new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }
                            @Override
                            public void onCancelBack() {
                            }
                        };
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(LocalPicOperateActivity.this, iAlertCallBack);
                        alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    }else{
                        doGetPhoto();

                    }
                } else {
                    // The pager receives only image files, so the tapped item's index in that
                    // filtered list has to be found by path.
                    ArrayList<String> pics = new ArrayList<String>();
                    // 取出所有图片
                    if(checkIsImageFile(list.get(position - 3).path )){
                        int index = 0;

                        for (int z = 0; z < list.size(); z++) {
                            if(checkIsImageFile(list.get(z).path)){
                                pics.add(list.get(z).path);
                            }
                        }

                        // index 重新赋值
                        String string = list.get(position - 3).path;
                        // The loop keeps the last match. For example, with list [a.jpg, b.mp4,
                        // c.jpg], tapping position 5 picks list index 2, builds pics [a.jpg,
                        // c.jpg] and passes index 1.
                        for(int y = 0 ; y < pics.size() ;y++){
                            if(pics.get(y).equals(string)){
                                index = y;
                            }
                        }

                        ImagePagerActivity.startImagePagerActivity(LocalPicOperateActivity.this,pics,index,null);
                    }else{
                        // Any file not recognised as an image opens the video player, with the
                        // path and a from value of 999.
                        startActivity(new Intent(LocalPicOperateActivity.this, PlayVideoActiviy.class).putExtra("file_path", list.get(position - 3).path).putExtra("from","999"));
                    }
                }

            }
        });
    }

    /**
     * 从相册获取照片
     */
    private void doGetPhoto() {
        // Up to nine photos can be picked, and the result returns to onActivityResult under
        // PICK_PICTURE. The authority must match the app's FileProvider declaration and is the
        // same one getOutputMediaFileUri uses.
        EasyPhotos.createAlbum(LocalPicOperateActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                // 最大选择数
                .setCount(9)
                .start(PICK_PICTURE);
    }


    @Override
    protected void onPause() {
        // Location updates stop whenever the activity leaves the foreground.
        if (mLocClient != null)
            mLocClient.stop();

        super.onPause();

        // Hiding the dialog here dismisses one shown just before the select screen was started.
        lastLocation = null;
        dialog.hideDialog();
    }

    @Override
    protected void onDestroy() {
        // Guarded because construction in onCreate may have failed.
        if (mLocClient != null)
            mLocClient.stop();
        super.onDestroy();
    }

    private void initView() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Title and edit button depend on fileName; without it, only the back button responds.
        if (fileName != null) {
            tv_title.setText(fileName);
            fl_edit_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay covers the switch to the select screen and is cleared by
                    // onPause.
                    dialog.showDialog(LocalPicOperateActivity.this, R.layout.loading_process_dialog_bg);
                    startActivity(new Intent(LocalPicOperateActivity.this, LocalPicSelectActivity.class).putExtra("GALLERY_FILENAME", fileName));
                }
            });
        }

        // The logo is fetched once per creation so it is ready for later watermarking.
        getEmployeeLogo();
    }

    /**
     * 跳向视频界面
     */
    private void goVideo() {
        // The recorder receives the same folder name, so recordings land where onResume scans.
        startActivity(new Intent(this, MyRecordVideoActivity.class).putExtra("GALLERY_FILENAME",fileName));
    }

    /**
     * 照相
     */
    private void goCamare() {
        String dir = fileCache;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // getOutputMediaFileUri also records cameraPath, which addPhotoWarkMark later reads. If
        // the Cache folder cannot be created it returns null, and that null is passed as the
        // output.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.getOutputMediaFileUri(dir));
        // The result is handled in onActivityResult under TAKE_PICTURE.
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * If a rationale is due, a dialog explains it first and the request is made only when OK is
     * tapped; otherwise the request is made at once.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(LocalPicOperateActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage-read code is handled here, and a grant needs no follow-up; other codes
        // go to the superclass.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 授权后不做额外处理
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 相册选择回调id
     */
    private final int PICK_PICTURE = 700;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     *
     * 复制单个文件
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     *
     */
    public void copyFile(String oldPath, String newPath) {
        // Copies in chunks of up to 1444 bytes. A missing source is a silent no-op, and any
        // exception is printed and swallowed, so callers get no signal of failure.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ( (byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    // Prints the running byte total after each chunk.
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        }
        catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    /**
     * 生成相机路径
     */
    protected Uri getOutputMediaFileUri(String path) {
        // Creates the folder, including parents, when absent and returns null if that fails.
        File file = new File(path);
        if (!file.exists())
            if (!file.mkdirs())
                return null;

        // The name has one-second resolution, so a shot at 14:05:09 gets a name ending in
        // _140509.jpg, and two shots in the same second share a name.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date());
        mediaFile = new File(path
                + File.separator + "IMG_" + timeStamp + ".jpg");

        // 文件地址赋值
        cameraPath = mediaFile.getAbsolutePath();
        // From Android N on, a file must be shared with the camera app through a FileProvider
        // content uri; older versions use a plain file uri.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.landavel.bts.fileprovider", mediaFile) : Uri.fromFile(mediaFile);// 文件保存路径;
    }

    /**
     * Like getOutputMediaFileUri, but it targets filePath instead of the Cache folder, creates no
     * folder, and returns the path as a string.
     */
    protected String getOutputMediaFileString() {
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date());
        mediaFile = new File(filePath
                + File.separator + "IMG_" + timeStamp + ".jpg");

        // 文件地址赋值
        cameraPath = mediaFile.getAbsolutePath();
        return cameraPath;
    }

    /**
     * Keeps the source file's name but places it under filePath, so /sdcard/DCIM/a.jpg becomes
     * filePath/a.jpg and a copy overwrites any same-named file there. It also overwrites
     * cameraPath.
     */
    protected String getOutputMediaFileString(String path) {
        File file = new File(path);

        mediaFile = new File(filePath
                + File.separator + file.getName());

        // 文件地址赋值
        cameraPath = mediaFile.getAbsolutePath();
        return cameraPath;
    }

    /**
     * 照片文件临时地址
     */
    private String cameraPath = null;

    /**
     * 扫描本地图片
     * @param path
     * @return
     */
    public ArrayList<ImageItem> refreshFileList(String path) {
        // Returns null rather than an empty list when the path is not a readable directory, and
        // callers must handle that case.
        ArrayList<ImageItem> al = new ArrayList<ImageItem>();
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                refreshFileList(files[i].getAbsolutePath());
            } else {
                // Each file is tested against both extension sets, and files matching neither are
                // skipped. Order follows listFiles, which guarantees none.
                if (checkIsImageFile(files[i].getAbsolutePath())) {
                    al.add(new ImageItem(files[i].getAbsolutePath()));

                }
                if(checkIsVideoFile(files[i].getAbsolutePath())){
                    al.add(new ImageItem(files[i].getAbsolutePath()));
                }

            }
        }
        return al;
    }

    /**
     * 判断文件是否为图片
     * @param path
     * @return
     */
    private boolean checkIsImageFile(String path) {
        // Takes the text after the last dot and lowercases it, so /x/IMG_1.JPG yields jpg and
        // returns true. A path with no dot yields the whole path, which matches nothing.
        String fileEnd = path.substring(path.lastIndexOf(".") + 1,
                path.length()).toLowerCase();
        if (fileEnd.equals("jpg") || fileEnd.equals("png") || fileEnd.equals("gif") || fileEnd.equals("jpeg") || fileEnd.equals("bmp")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断文件是否为视频
     * @param path
     * @return
     */
    private boolean checkIsVideoFile(String path) {
        // The same suffix rule as for images, so clip.MP4 yields mp4 and returns true.
        String fileEnd = path.substring(path.lastIndexOf(".") + 1,path.length()).toLowerCase();
        if (fileEnd.equals("mp4") || fileEnd.equals("3gp")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so no watermark or copy runs.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PICTURE) {
                // 系统相机返回
                addPhotoWarkMark();
            } else if(requestCode == PICK_PICTURE){
                dialog.showDialog(LocalPicOperateActivity.this, R.layout.loading_process_dialog_bg);

                // EasyPhotos returns the picked photos under this extra key.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");

                ArrayList<String> paths = new ArrayList<>();
                for (Photo photo: photos) {
                    paths.add(photo.path);
                }

                // Each pick is copied on the main thread into filePath under its own name, and its
                // new path is appended instead of rescanning the folder.
                if (paths.size() > 0) {
                    for (String path : paths) {
                        String c_path = getOutputMediaFileString(path); //cameraPath
                        //图片的拷贝
                        copyFile(path, c_path);

                        ImageItem cameraImage = new ImageItem(c_path);
                        list.add(cameraImage);
                    }
                }
                adapter.notifyDataSetChanged();
                // Hidden only after every copy finishes, since the copies run synchronously.
                dialog.hideDialog();
            }

        }
    }

    /**
     * Builds the watermark on a new thread and refreshes the grid on the main thread. cameraPath,
     * address, logoBitmap, fileName and waterMarkType are read when the worker runs, so values
     * that arrive later are not applied to this photo.
     */
    public void addPhotoWarkMark() {
        Observable.create(new ObservableOnSubscribe<ImageIcon>() {
            @Override
            public void subscribe(ObservableEmitter<ImageIcon> e) throws Exception {

                // The emitted ImageIcon is not used; its arrival only signals that the grid should
                // refresh.
                e.onNext(ImageUtil.bitmapWithWaterMarkLogo(LocalPicOperateActivity.this, cameraPath, address, logoBitmap, fileName, waterMarkType));
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ImageIcon>() {
                    @Override
                    public void accept(ImageIcon imageIcon) throws Exception {
                        // The list is cleared and refilled from disk rather than appended, so it
                        // matches the folder after the watermark step.
                        list.clear();
                        list.addAll(refreshFileList(filePath));
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 对应适配器，显示要上传的图片或视频
     */
    class PictureAdapter extends BaseAdapter {
        /**
         * 设置GridView项的数目
         */
        @Override
        public int getCount() {
            // The three action cells come first, so an empty folder still shows three cells.
            return list.size() + 3;
        }

        /**
         * 取得GridView项
         */
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        /**
         * 取得GridView项的ID
         */
        @Override
        public long getItemId(int position) {
            // The position itself serves as the id.
            return position;
        }

        /**
         * 设置GridView项的组件
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Views are recycled through ViewHolder tags, so each branch below must reset what the
            // cell shows.
            if (convertView == null) {
                convertView = View.inflate(LocalPicOperateActivity.this, R.layout.grid_item_picture, null);

                vh = new ViewHolder();
                vh.iv = (ImageView) convertView.findViewById(R.id.iv);
                vh.checkBox = (Button) convertView.findViewById(R.id.check);
                vh.rl_video_sign = (RelativeLayout) convertView.findViewById(R.id.rl_video_sign);
                vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The action cells hide the check button.
            if (position == 0) {
                vh.iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickphotos_to_camera));
                vh.checkBox.setVisibility(View.INVISIBLE);// 不允许多选

            } else if (position == 1) {
                vh.iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickphotos_to_video));
                vh.checkBox.setVisibility(View.INVISIBLE);// 不允许多选

            } else if (position == 2) {
                vh.iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickphotos_to_album));
                vh.checkBox.setVisibility(View.INVISIBLE);// 不允许多选
            } else {
                final ImageItem item = list.get(position - 3);

                // Images load through Glide from a file uri and hide the video badge.
                if(checkIsImageFile(item.path)){
                    Glide.with(LocalPicOperateActivity.this).load("file://" + item .path).into(vh.iv);
                    vh.rl_video_sign.setVisibility(View.GONE);
                }else{
                    final ViewHolder finalHolder= vh;

                    double time = 0.00;
                    // 获取视频时间
                    MediaPlayer mp = new MediaPlayer();
                    // Duration is read synchronously on the UI thread. An IOException leaves time
                    // at zero, and the player is released afterwards.
                    try {
                        mp.setDataSource(item.path);
                        mp.prepare();//准备同步
                        time = mp.getDuration();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mp.release();

                    vh.rl_video_sign.setVisibility(View.VISIBLE);

                    DecimalFormat df = new DecimalFormat("0.00");
                    // Milliseconds become seconds with two decimals, so 83450 ms is shown as
                    // 83.45.
                    double dd = time/1000;
                    String string = "0.00";

                    try{
                        string = df.format(dd);
                    }catch(Exception e){
                        string = "0.00";
                    }

                    vh.tv_time.setText(string);

                    // 视频文件
                    vh.iv.setTag(item.path);
                    // Tagging the view with the path lets async callbacks check that the cell
                    // still shows this item. A stored thumbnail is decoded directly if its file
                    // exists; otherwise a thumbnail is made on the app's pool executor.
                    if (sharedPreferences.contains(item.path)) {
                        localPath = sharedPreferences.getString(item.path, null);
                        if (localPath != null && localPath.length() > 0) {
                            File file = new File(localPath);
                            if (file.exists())
                                vh.iv.setImageBitmap(BitmapFactory.decodeFile(localPath));
                            else {

                                final Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // ImageUtils receives the preferences before generating,
                                        // and a null bitmap leaves the cell unchanged.
                                        ImageUtils.setSharePreferences(sharedPreferences);
                                        final Bitmap bitmap = ImageUtils.getVideoThumbnail(item.path);
                                        if (bitmap != null) {
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // The tag check drops a thumbnail whose cell has
                                                    // since been recycled for another item.
                                                    if (finalHolder.iv.getTag().equals(item.path)) {
                                                        finalHolder.iv.setImageBitmap(bitmap);
                                                    }


                                                }
                                            });
                                        }
                                    }
                                };
                                ddzApplication.getPoolExecutor().execute(runnable);
                            }
                        }
                    } else {
                        // No stored thumbnail exists for this path, so one is generated in the
                        // background exactly as in the missing-file case.
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                ImageUtils.setSharePreferences(sharedPreferences);
                                final Bitmap bitmap = ImageUtils.getVideoThumbnail(item.path);
                                if(bitmap!= null){

                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if(finalHolder.iv.getTag().equals(item.path)){
                                                finalHolder.iv.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                                }

                            }
                        };

                        // Runs on the application's shared pool rather than the UI thread.
                        ddzApplication.getPoolExecutor().execute(runnable);
                    }

                }

            }

            return convertView;
        }


    }

    /**
     * Scratch value shared by getView calls and meaningful only within a single call.
     */
    private String localPath = null;

    /**
     * Caches a cell's subviews so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView iv;
        Button checkBox;
        RelativeLayout rl_video_sign;
        TextView tv_time;
    }

    /**
     * Starts empty and is replaced on each location fix.
     */
    private String address = "";
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // A fix without a street address sets it back to empty, so the watermark step never
            // receives null.
            address = location.getAddrStr();
            if(address==null){
                address = "";
            }
        }

        /**
         * Has no effect; only onReceiveLocation updates state.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 获取员工logo
     */
    private void getEmployeeLogo(){

        // The request carries only the encrypted account id.
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/getlogo", onlyUserIdSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                final EmployeeLogoGet getResult = new Gson().fromJson(result , EmployeeLogoGet.class);
                // Only a zero rc with a non-empty URL starts a download; otherwise logoBitmap
                // stays null.
                if(getResult.rc == 0 && getResult.logoUrl!=null && getResult.logoUrl.length() > 0){
                    // xUtils may answer from its cache first. Returning true from onCache accepts
                    // the cached file, and either path decodes the file into logoBitmap.
                    x.image().loadFile(getResult.logoUrl, ImageOptions.DEFAULT, new Callback.CacheCallback<File>() {
                        @Override
                        public boolean onCache(File result) {
                            if(result != null) {
                                logoBitmap = BitmapFactory.decodeFile(result.getPath());

                                return true;
                            }else{
                                return false;
                            }
                        }

                        @Override
                        public void onSuccess(File result) {
                            logoBitmap = BitmapFactory.decodeFile(result.getPath());
                        }

                        // Errors and cancellation leave logoBitmap unchanged, so watermarks
                        // proceed without a logo.
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            }
        });
    }
}
