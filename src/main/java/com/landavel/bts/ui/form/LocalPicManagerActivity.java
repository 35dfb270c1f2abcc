/*
 * Manages local picture folders kept under the app's external Pictures directory plus
 * APP_SD_ROOT_DIR, showing each subfolder as a LocalPicItemView row with its entry count and total
 * size. onResume clears the container and rescans, so the rows reflect disk changes made by other
 * screens. Rows can be deleted or renamed through DeleteLogUtil dialogs. The title-bar action
 * creates a folder and appends its row without rescanning. Tapping a row opens
 * LocalPicSelectActivity and finishes this screen when a PIC_FROM extra was given; otherwise it
 * opens LocalPicOperateActivity.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.PlanGetNew;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.FileOperateUtils;
import com.landavel.bts.business.util.LoadingUtil;
import com.landavel.bts.ui.widget.LocalPicItemView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * describe:本地文件夹管理
 */
public class LocalPicManagerActivity extends DDZTitleActivity {

    /**
     * Subfolder appended to getExternalFilesDir(DIRECTORY_PICTURES) in every path that the scan,
     * rename and delete code builds.
     */
    public static final String APP_SD_ROOT_DIR = "/landavel";
    private File mediaStorageDir;
    private int tag;
    @ViewInject(R.id.ll_contianer)
    LinearLayout ll_contianer;

    public ArrayList<ImageIcon> lstImageIcon;

    public PlanGetNew.PlanStep.Step planStep;

    /**
     * Loading indicator shown when a scanned row is tapped and hidden in onStop.
     */
    private LoadingUtil dialog;

    /**
     * Non-null when the caller passed PIC_FROM. It switches row taps into select mode and is
     * forwarded to the next screen.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localpic_manager);
        // Injection binds ll_contianer and must happen before the onResume scan uses it.
        x.view().inject(this);

        dialog = new LoadingUtil();
        initIntent();
        initView();
    }

    /**
     * Copies the caller's extras into fields. If there is no intent, every field keeps its
     * default. A missing LL_TAG leaves tag at -1.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("PIC_FROM");
            tag = intent.getIntExtra("LL_TAG", -1);
            planStep = (PlanGetNew.PlanStep.Step) intent.getSerializableExtra("WORKPLAN_PLANGET_PLANSTEP");
            lstImageIcon = intent.getParcelableArrayListExtra("ALREADY_HAVEVIDEO");
        }
    }

    private void initView() {
        setTitleBarText("本地管理");
        setTitleBarRightText("添加文件夹", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                inputTitleDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here rather than in onCreate refreshes counts, sizes and names each time the
        // user returns from a folder screen.
        initInfo();
    }

    /**
     * 重命名文件
     */
    private void inputRenameDialog(final String oldname, final LocalPicItemView localItem) {
        // Renames oldname to the entered text under the root directory. A return of 0 from
        // FileOperateUtils is treated as success, and only then is the row's label updated. Both
        // outcomes hide the row's operation controls.
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(LocalPicManagerActivity.this, new DeleteLogUtil.IInputButtonCallBack() {
            @Override
            public void onOkClick(String result) {
                int rs = FileOperateUtils.renameFile(LocalPicManagerActivity.this,
                        DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + APP_SD_ROOT_DIR,
                        oldname, result);
                if (rs == 0) {
                    localItem.setFileName(result);
                    localItem.hiddenOperate();
                }
            }

            @Override
            public void onCancleClick() {
                localItem.hiddenOperate();
            }
        });
        deleteLogUtil.showInputDialog("请输入新文件夹的名称");
    }

    /**
     * 添加文件夹
     */
    private void inputTitleDialog() {
        // createFile receives the bare "landavel" name and the entered text. A non-null result is
        // taken as success, and a row for the new folder is appended directly instead of
        // rescanning.
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(LocalPicManagerActivity.this, new DeleteLogUtil.IInputButtonCallBack() {
            @Override
            public void onOkClick(String result) {
                File newfile = FileOperateUtils.createFile("landavel", result);
                if (newfile != null) {
                    final LocalPicItemView itemView = new LocalPicItemView(LocalPicManagerActivity.this);
                    // Placeholder label for a new, empty folder.
                    itemView.refreshContent(result, "0个文件/0k");
                    itemView.setOnClickCallBack(new LocalPicItemView.IButtonCallback() {
                        @Override
                        public void onDeleteClick() {
                            DeleteLogUtil deleteLogUtil = new DeleteLogUtil(LocalPicManagerActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    // 删除文件
                                    File newfile = new File(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + APP_SD_ROOT_DIR + File.separator + itemView.getFileName());
                                    // The path is rebuilt from the row's current name, so a rename
                                    // made after creation is respected.
                                    FileOperateUtils.doDeleteFile(newfile, LocalPicManagerActivity.this);
                                    ll_contianer.removeView(itemView);
                                }
                            });
                            deleteLogUtil.showDialog("确认删除？");
                        }
                    });
                    itemView.setOnRenameCallBack(new LocalPicItemView.IRenameCallback() {
                        @Override
                        public void onRename() {
                            // The row's current name is read here, so renaming this row again
                            // passes the latest name.
                            inputRenameDialog(itemView.getFileName(), itemView);
                        }
                    });
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike rows from the scan, a tap on a newly added row shows no
                            // loading dialog.
                            if (from != null) {
                                Intent intent = new Intent(LocalPicManagerActivity.this, LocalPicSelectActivity.class);
                                intent.putExtra("GALLERY_FILENAME", itemView.getFileName());
                                intent.putExtra("PIC_FROM", from);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(LocalPicManagerActivity.this, LocalPicOperateActivity.class);
                                intent.putExtra("GALLERY_FILENAME", itemView.getFileName());
                                startActivity(intent);
                            }
                        }
                    });
                    ll_contianer.addView(itemView);
                }
            }

            @Override
            public void onCancleClick() {
            }
        });
        deleteLogUtil.showInputDialog("请输入文件夹的名称");
    }

    // 初始化本地图库
    private void initInfo() {
        // 清空
        ll_contianer.removeAllViews();
        // The returned list is ignored here. Rows reach the container as a side effect of the
        // scan.
        refreshFileList(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + APP_SD_ROOT_DIR);
    }

    /**
     * 把本地图库的文件夹显示到界面上
     *
     * @param strPath 本地图库目录
     */
    public ArrayList<File> refreshFileList(String strPath) {
        ArrayList<File> arrayList = new ArrayList<File>();
        File fileStore = new File(strPath);
        // listFiles gives null when the path is missing or cannot be listed. In that case no rows
        // are shown and null is returned instead of an empty list.
        File[] files = fileStore.listFiles();
        if (files == null)
            return null;
        for (int i = 0; i < files.length; i++) {
            // Plain files at the root are skipped; only directories become rows.
            if (files[i].isDirectory()) {
                arrayList.add(files[i]);
                final String absolutePath = files[i].getAbsolutePath();
                // The count covers direct entries, subfolders included, while the size is summed
                // recursively. For example, a folder with two images and one subfolder shows 3
                // entries.
                int count = files[i].list().length;
                long folderSize = getFolderSize(files[i]);
                String fileSize = getFormatSize((double) folderSize);
                // Takes the last path segment as the folder name, e.g. ".../Pictures/landavel/site1"
                // gives "site1".
                final String fileName = absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.length());
                final LocalPicItemView itemView = new LocalPicItemView(LocalPicManagerActivity.this);
                itemView.refreshContent(fileName, count + "个文件/" + fileSize);
                itemView.setOnClickCallBack(new LocalPicItemView.IButtonCallback() {
                    @Override
                    public void onDeleteClick() {
                        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(LocalPicManagerActivity.this, new DeleteLogUtil.IButtonCallBack() {
                            @Override
                            public void confirmClick() {
                                // 删除文件
                                File newfile = new File(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + APP_SD_ROOT_DIR + File.separator + itemView.getFileName());
                                FileOperateUtils.doDeleteFile(newfile, LocalPicManagerActivity.this);
                                ll_contianer.removeView(itemView);
                            }
                        });
                        deleteLogUtil.showDialog("确认删除？");
                    }
                });

                itemView.setOnRenameCallBack(new LocalPicItemView.IRenameCallback() {
                    @Override
                    public void onRename() {
                        inputRenameDialog(itemView.getFileName(), itemView);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog stays up until onStop, which runs once the next
                        // activity covers this one.
                        dialog.showDialog(LocalPicManagerActivity.this, R.layout.loading_process_dialog_bg);
                        if (from != null) {
                            Intent intent = new Intent(LocalPicManagerActivity.this, LocalPicSelectActivity.class);
                            intent.putExtra("GALLERY_FILENAME", itemView.getFileName());
                            intent.putExtra("PIC_FROM", from);
                            startActivity(intent);
                            // In select mode this screen finishes, so it is not returned to from
                            // the selection screen.
                            finish();
                        } else {
                            Intent intent = new Intent(LocalPicManagerActivity.this, LocalPicOperateActivity.class);
                            intent.putExtra("GALLERY_FILENAME", itemView.getFileName());
                            startActivity(intent);
                        }
                    }
                });
                ll_contianer.addView(itemView);
            }
        }
        return arrayList;
    }

    /**
     * 取得文件夹大小
     */
    public static long getFolderSize(java.io.File file) {
        // Recursively adds file lengths. If listFiles yields null, the resulting loop exception is
        // caught and the size gathered so far is returned, so an unlistable folder adds 0 instead
        // of aborting the scan.
        long size = 0;
        try {
            java.io.File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件夹
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String getFormatSize(double fileS) {
        // Steps through 1024-based units and rounds half-up to two decimals. 512 bytes is under 1
        // K and returns "0K". 1536 bytes gives 1.5 KB, printed as "1.50KB". 5,242,880 bytes gives
        // 5120 KB, which is 5 MB and prints as "5.00MB".
        double kiloByte = fileS / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives the shortest decimal form of the double, so the rounding works
            // on those digits rather than on the double's full binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Terabyte values are built from the double directly, and setScale then rounds them to two
        // places.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the loading dialog shown on a row tap, so it is not left open once this screen is
        // no longer visible.
        dialog.hideDialog();
    }
}
