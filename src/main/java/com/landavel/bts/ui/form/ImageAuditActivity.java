/*
 * Shows one audit record's images in a grid together with its group, manager and step, and lets
 * the reviewer approve or reject them. All record data arrives through the launching intent, and
 * initIntent must run before initView because the labels and adapter read the fields it sets.
 * Tapping an image opens ImageIconDetailActivity with a parallel ImageIcon list. Approving sends
 * the images to SelectShowImageActivity, and the ones returned to onActivityResult are posted to
 * /audit/imagespass. Rejecting hands the record id and isStart to ImageRejectActivity.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.audit.GetProgressImgList;
import com.landavel.bts.business.jasondata.audit.ImagesPassSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageAuditActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_master)
    TextView tv_master;
    @ViewInject(R.id.tv_step)
    TextView tv_step;
    @ViewInject(R.id.gl_pic)
    GridView gl_pic;

    CommonATAAdapter<GetProgressImgList.Record.Image> adapter;
    ArrayList<GetProgressImgList.Record.Image> images;

    /**
     * Request code that lets onActivityResult recognise the reply from the image selection screen.
     */
    public static final int SELECT_IMAGES = 1001;

    String handleUserName;
    String groupName;
    String stepName;
    long id;
    int isStart;
    /**
     * Copy of images converted to ImageIcon, built in the same order so that a grid position
     * indexes both lists.
     */
    ArrayList<ImageIcon> imageIcons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_audit);

        x.view().inject(this);

        initIntent();
        initView();

    }

    private void initView() {
        setTitleBarText("图片明细");

        tv_type.setText(groupName);
        tv_master.setText("项目经理：" + handleUserName);
        tv_step.setText(stepName);

        adapter = new CommonATAAdapter<GetProgressImgList.Record.Image>(this, images, R.layout.item_image_audit) {
            @Override
            public void convert(ViewATAHolder holder, GetProgressImgList.Record.Image Image, int position) {
                ImageView imageView = holder.getView(R.id.iv_show);
                Glide.with(ImageAuditActivity.this).load(Image.url).into(imageView);

                // Numbers each cell from 1, so position 0 shows "(1)".
                holder.setText(R.id.tv_num, "(" + (position + 1) + ")");
            }
        };
        gl_pic.setAdapter(adapter);

        gl_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position comes from images and is used directly on imageIcons, which
                // works because initIntent fills both lists one-to-one.
                ImageIcon imageIcon = imageIcons.get(position);
                Intent intent = new Intent(ImageAuditActivity.this, ImageIconDetailActivity.class);
                intent.putExtra("PARCELABLE_ARRAYLIST", imageIcons);
                intent.putExtra("PARCELABLE", imageIcon);
                startActivity(intent);
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        handleUserName = intent.getStringExtra("AFTER_MASTER_NAME");
        groupName = intent.getStringExtra("CUSTOM_TYPE");
        stepName = intent.getStringExtra("WORKPLAN_PLANGET_PLANSTEP");

        // id falls back to -1 when DEPART_ID is absent, and isStart falls back to 0.
        id = intent.getLongExtra("DEPART_ID", -1);
        isStart = intent.getIntExtra("IS_START", 0);

        images = intent.getParcelableArrayListExtra("PARCELABLE");

        if (images != null && images.size() > 0) {
            // Clears any earlier entries so the icons list cannot grow past one entry per image.
            if (imageIcons.size() > 0) {
                imageIcons.clear();
            }
            for (int i = 0; i < images.size(); i++) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.id = images.get(i).id;
                imageIcon.url = images.get(i).url;
                imageIcon.smallUrl = images.get(i).smallurl;
                imageIcon.isImg = true;
                imageIcons.add(imageIcon);
            }
        }
    }


    @Event({R.id.btn_agree, R.id.btn_reject})
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_agree) {
            Intent intent = new Intent(this, SelectShowImageActivity.class);
            // The list goes out as a Gson JSON string under IMAHES, while onActivityResult reads
            // the reply as a parcelable list under the same key.
            intent.putExtra("IMAHES",new Gson().toJson(images));
            startActivityForResult(intent,SELECT_IMAGES);

        } else if (id == R.id.btn_reject) {//驳回
            Intent intent = new Intent(this, ImageRejectActivity.class);
            intent.putExtra("DEPART_ID", this.id);
            intent.putExtra("IS_START", isStart);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Approval happens only on a RESULT_OK reply to SELECT_IMAGES; a cancelled selection sends
        // nothing.
        if(requestCode == SELECT_IMAGES && resultCode == RESULT_OK)
        {
            ArrayList<GetProgressImgList.Record.Image> images =  data.getParcelableArrayListExtra("IMAHES");
            ArrayList<Integer> imageIds = new ArrayList<>();
            // If the reply carries no list, doAgree still runs, but with an empty id list.
            if(images != null)
            {
                for(int i = 0; i < images.size(); i++)
                {
                    // Ids are narrowed from long to int for the request.
                    imageIds.add((int)images.get(i).id);
                }
            }

            doAgree(imageIds);
        }

    }

    /**
     * Approves with fixed type 1 and stepStatus -1, the same pair ImageRejectActivity sends when
     * it has no step status. On rc 0 it toasts and closes the screen; on any other code it toasts
     * the message and stays open.
     */
    private void doAgree(ArrayList<Integer> imageIds) {
        ImagesPassSend send = new ImagesPassSend();
        send.id = id;
        send.userId = ddzCache.getAccountEncryId();
        send.type = 1;
        send.isStart = isStart;
        send.stepStatus = -1;
        send.imageIds = imageIds;

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/imagespass", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                OnlyRc rc = new Gson().fromJson(json, OnlyRc.class);
                if (rc.rc == 0) {
                    Toast.makeText(ImageAuditActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ImageAuditActivity.this, DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
