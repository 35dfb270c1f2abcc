/*
 * Shows the files in one local gallery folder as a grid and deletes the ones the user ticks.
 * onCreate resolves the folder under the app's external pictures directory, wires tap-to-toggle
 * selection to the grid and calls loadFiles. The title-bar delete button asks for confirmation and
 * removes every selected file. It then reloads, which also clears the selection.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.R;
import com.landavel.bts.business.util.DeleteLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 本地图库编辑：GALLERY_FILENAME 为文件夹名，勾选照片/视频后删除
 */
public class LocalPicSelectActivity extends DDZTitleActivity {

    @ViewInject(R.id.gv_local_select)
    GridView gv_local_select;

    private final ArrayList<File> files = new ArrayList<>();
    /**
     * Selected files, compared by File equality (path); convert reads the set to tick each row's
     * check box.
     */
    private final HashSet<File> selected = new HashSet<>();
    private CommonATAAdapter<File> adapter;
    private File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_pic_select);
        x.view().inject(this);
        String fileName = getIntent().getStringExtra("GALLERY_FILENAME");
        // fileName becomes a child of the app root path, and String.valueOf turns a missing name
        // into "null".
        folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + LocalPicOperateActivity.APP_SD_ROOT_DIR, String.valueOf(fileName));
        setTitleBarText(fileName);
        setTitleBarRightText("删除", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doDelete();
            }
        });
        adapter = new CommonATAAdapter<File>(this, files, R.layout.item_local_pic_select) {
            @Override
            public void convert(ViewATAHolder holder, File item, int position) {
                Glide.with(LocalPicSelectActivity.this).load(item).into((ImageView) holder.getView(R.id.iv_local_pic));
                ((CheckBox) holder.getView(R.id.cb_local_pic)).setChecked(selected.contains(item));
            }
        };
        gv_local_select.setAdapter(adapter);
        gv_local_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                // remove returns false when the file was not selected, so each tap toggles it.
                if (!selected.remove(file)) {
                    selected.add(file);
                }
                adapter.notifyDataSetChanged();
            }
        });
        loadFiles();
    }

    private void loadFiles() {
        files.clear();
        selected.clear();
        // listFiles returns null when the folder is absent or unreadable, which leaves the grid
        // empty. Subfolders are skipped.
        File[] list = folder.listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void doDelete() {
        if (selected.isEmpty()) {
            Toast.makeText(this, "请选择要删除的文件", Toast.LENGTH_SHORT).show();
            return;
        }
        new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                for (File file : selected) {
                    // The delete result is ignored, so a file that fails to delete reappears after
                    // the reload.
                    file.delete();
                }
                loadFiles();
            }
        }).showDialog("确定删除选中的" + selected.size() + "个文件？");
    }
}
