/*
 * Shows one inspection record's details and photos and lets the reviewer reject it or approve
 * selected photos. The id and status code from the launching intent drive the
 * /inspection/getinspectiondetail request. Its reply fills the header texts, the photo grid and a
 * parallel ImageIcon list used for preview. Rejecting hands the same id and status to
 * ImageRejectActivity. Approving opens SelectShowImageActivity with the images as JSON, posts the
 * returned selection to /audit/imagespass, and closes the screen on a successful reply.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.landavel.bts.business.jasondata.inspection.GetInspectionDetail;
import com.landavel.bts.business.jasondata.inspection.GetInspectionDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 巡检图片明细
 */
public class InspectionPicActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_type)
    TextView tv_type;

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.line3)
    View line3;

    @ViewInject(R.id.tv_project)
    TextView tv_project;

    @ViewInject(R.id.tv_step)
    TextView tv_step;

    @ViewInject(R.id.tv_master)
    TextView tv_master;

    @ViewInject(R.id.gl_pic)
    GridView gl_pic;

    /**
     * Null until the detail reply arrives. It serves both as the grid adapter's data and as what
     * the approve button serializes, so pressing approve earlier passes Gson's "null" text.
     */
    ArrayList<GetInspectionDetail.Record.Image> images;

    /**
     * Defaults to -1 when the extra is absent. It is reused unchanged in the detail, reject and
     * approve requests.
     */
    long id;
    /**
     * Defaults to -1 when the extra is absent and is passed unchanged to every request and to the
     * reject screen.
     */
    int stepStatus;
    ArrayList<ImageIcon> imageIcons = new ArrayList<>();//ImageIcon类型的list，预览时用

    CommonATAAdapter<GetInspectionDetail.Record.Image> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_pic);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("DEPART_ID", -1);//巡检id
        stepStatus = getIntent().getIntExtra("CUSTOM_TYPE", -1);//巡检状态码
    }

    private void initView() {
        setTitleBarText("图片明细");
        // The detail request starts before the click listener is set; the listener reads
        // imageIcons, which stays empty until the reply is handled.
        getDetail();//获取详细信息
        gl_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position matches this index because imageIcons is built from images in
                // the same order.
                ImageIcon imageIcon = imageIcons.get(position);
                Intent intent = new Intent(InspectionPicActivity.this, ImageIconDetailActivity.class);
                // The preview screen gets the whole list as well as the tapped entry.
                intent.putExtra("PARCELABLE_ARRAYLIST", imageIcons);
                intent.putExtra("PARCELABLE", imageIcon);
                startActivity(intent);
            }
        });
    }

    private void getDetail() {
        GetInspectionDetailSend getDetailSend = new GetInspectionDetailSend();
        getDetailSend.id = id;
        getDetailSend.stepStatus = stepStatus;
        getDetailSend.userId = ddzCache.getAccountEncryId();
        String urlParam = getDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/inspection/getinspectiondetail", urlParam, new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        Gson gson = new Gson();
                        GetInspectionDetail g = gson.fromJson(jsonData, GetInspectionDetail.class);
                        // On a non-zero rc no view is filled, and only the response message is
                        // shown.
                        if (g.rc == 0) {
                            tv_type.setText(g.record.groupName);
                            tv_master.setText("项目经理：" + g.record.managerNames);
                            tv_step.setText(g.record.stepName);
                            tv_status.setText(getStatus(g.record.stepStatus));
                            // The audit remark and its divider line3 are shown only when a remark
                            // exists.
                            if (TextUtils.isEmpty(g.record.auditRemark)) {
                                tv_project.setVisibility(View.GONE);
                                line3.setVisibility(View.GONE);
                            } else {
                                tv_project.setVisibility(View.VISIBLE);
                                line3.setVisibility(View.VISIBLE);
                                tv_project.setText(g.record.auditRemark);
                            }
                            images = g.record.images;
                            // With no images, the grid gets no adapter and imageIcons is left as
                            // it was.
                            if (images != null && images.size() > 0) {
                                adapter = new CommonATAAdapter<GetInspectionDetail.Record.Image>
                                        (InspectionPicActivity.this, images, R.layout.item_image_audit) {
                                    @Override
                                    public void convert(ViewATAHolder viewATAHolder, GetInspectionDetail.Record.Image image, int position) {
                                        ImageView imageView = viewATAHolder.getView(R.id.iv_show);
                                        Glide.with(InspectionPicActivity.this).load(image.url).into(imageView);//图片
                                        // Numbering is 1-based: position 0 shows (1).
                                        viewATAHolder.setText(R.id.tv_num, "(" + (position + 1) + ")");//序号
                                    }
                                };
                                gl_pic.setAdapter(adapter);

                                // Emptied before refilling so that a repeated reply adds no
                                // duplicate preview entries and indexes stay aligned with images.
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
                        } else {
                            Toast.makeText(InspectionPicActivity.this, DDZResponseUtils.GetReCode(g), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Event({R.id.btn_reject, R.id.btn_agree})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reject:
                Intent intent = new Intent(this, ImageRejectActivity.class);
                intent.putExtra("DEPART_ID", id);
                // The status code travels under a different extra key here than the one this
                // activity reads.
                intent.putExtra("WORKPLAN_PLANGET_PLANSTEP", stepStatus);
                startActivity(intent);
                break;
            case R.id.btn_agree://选择图片界面
                Intent intent1 = new Intent(this, SelectShowImageActivity.class);
                intent1.putExtra("IMAHES", new Gson().toJson(images));
                // 1001 is the request code matched in onActivityResult.
                startActivityForResult(intent1, 1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The selection comes back as GetProgressImgList images, a different class from the
            // detail images sent out as JSON.
            ArrayList<GetProgressImgList.Record.Image> dataList =
                    data.getParcelableArrayListExtra("IMAHES");//选中的图片
            ArrayList<Integer> ids = new ArrayList<>();
            // A missing list still leads to doAgree, with an empty id list.
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    // Each long id is narrowed to int, for example 42L becomes 42; values outside
                    // the int range wrap.
                    ids.add((int) dataList.get(i).id);
                }

            }
            doAgree(ids);
        }
    }

    /**
     * Posts the approval with type fixed at 2, plus the record id, status and chosen image ids. An
     * rc of 0 shows a success toast and closes the activity; otherwise the response message is
     * shown.
     */
    private void doAgree(ArrayList<Integer> ids) {
        ImagesPassSend imagesPassSend = new ImagesPassSend();
        imagesPassSend.id = id;
        imagesPassSend.userId = ddzCache.getAccountEncryId();
        imagesPassSend.type = 2;
        imagesPassSend.stepStatus = stepStatus;
        imagesPassSend.imageIds = ids;
        String urlParam = imagesPassSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/audit/imagespass", urlParam, new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        Gson gson = new Gson();
                        OnlyRc g = gson.fromJson(jsonData, OnlyRc.class);
                        if (g.rc == 0) {
                            Toast.makeText(InspectionPicActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else
                            Toast.makeText(InspectionPicActivity.this, DDZResponseUtils.GetReCode(g), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Any code outside the listed set, for example 4, maps to 其他.
     */
    private String getStatus(int s) {
        switch (s) {//（-1未巡检、0巡检合格、1整改图片、2继续整改、3整改合格、-2巡检不合格）
            case -1:
                return "未巡检";
            case 0:
                return "巡检合格";
            case 1:
                return "整改图片";
            case 2:
                return "继续整改";
            case 3:
                return "整改合格";
            case -2:
                return "巡检不合格";
            default:
                return "其他";
        }
    }
}
