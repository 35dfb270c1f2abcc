/*
 * Displays the details of one repair part whose id arrives in the launching intent. onCreate sets
 * the layout and lets xUtils fill the annotated view fields. initData then reads the id, and
 * getPartInfo sends it with the account's encrypted user id to the enterprise server's part-detail
 * method. On success the JSON reply is parsed with Gson and copied into the text views, the status
 * label and a photo grid; a non-zero rc shows the server's message in a toast instead.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PartDetail;
import com.landavel.bts.business.jasondata.PartDetailGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynDailyAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PartDetailActivity extends DDZTitleActivity {


    /**
     * Read from the PART_ID extra with a default of 0, so a launch without the extra still
     * requests part 0.
     */
    private Long partId;

    /**
     * This and the other annotated view fields stay null until x.view().inject(this) runs in
     * onCreate.
     */
    @org.xutils.view.annotation.ViewInject(R.id.tv_name)
    TextView tv_name;
    @org.xutils.view.annotation.ViewInject(R.id.tv_bland_name)
    TextView tv_bland_name;
    @org.xutils.view.annotation.ViewInject(R.id.tv_supplier)
    TextView tv_supplier;
    @org.xutils.view.annotation.ViewInject(R.id.tv_model)
    TextView tv_model;
    @org.xutils.view.annotation.ViewInject(R.id.tv_num)
    TextView tv_num;
    @org.xutils.view.annotation.ViewInject(R.id.tv_price)
    TextView tv_price;
    @org.xutils.view.annotation.ViewInject(R.id.tv_salePrice)
    TextView tv_salePrice;
    @org.xutils.view.annotation.ViewInject(R.id.tv_person)
    TextView tv_person;
    @org.xutils.view.annotation.ViewInject(R.id.tv_status)
    TextView tv_status;
    @org.xutils.view.annotation.ViewInject(R.id.tv_create_time)
    TextView tv_create_time;
    @org.xutils.view.annotation.ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_photo)
    TextView tv_photo;
    @org.xutils.view.annotation.ViewInject(R.id.gv_img_show)
    GridViewNoScroll gv_img_show;

    /**
     * Built only when the reply carries at least one photo, so it stays null for parts without
     * photos.
     */
    ImageIconGridViewDynDailyAdapter imageIconGridViewDynAdapter;
    /**
     * A new list is made for each successful reply, holding one ImageIcon per server photo in the
     * server's order.
     */
    ArrayList<ImageIcon> lstPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_detail);
        // Must come after setContentView, because the annotated ids are looked up in the inflated
        // layout, and before initView and initData, which use those fields.
        x.view().inject(this);

        initView();
        initData();
    }

    private void initView() {
        setTitleBarText("自购件详情");
    }

    private void initData() {
        partId = getIntent().getLongExtra("PART_ID",0);
        getPartInfo(partId);
    }

    private void getPartInfo(Long partId){
        PartDetailGetSend send = new PartDetailGetSend();
        send.partId = partId;
        // The server gets the cached encrypted account id, not a plain user id.
        send.userId = ddzCache.getAccountEncryId();

        // Despite its name, this holds the request serialized as JSON, which DDZGetJason receives
        // along with the base address and method path.
        String url = send.getJsonString();
        String baseUrl = ddzCache.getEnterpriseUrl();
        String method = "/repairparts/getpartdetail";
        // Only onSuccess is implemented, and it receives the raw JSON string; everything the
        // screen shows is filled inside it.
        DDZGetJason.getEnterpriseJasonData(this, baseUrl, method, url, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                PartDetail partDetail = gson.fromJson(result, PartDetail.class);
                // rc 0 marks success; any other code goes to DDZResponseUtils.GetReCode for the
                // toast text.
                if(partDetail.rc == 0){
                    tv_name.setText(partDetail.repairpart.name);
                    tv_bland_name.setText(partDetail.repairpart.blandName);
                    // Concatenating with an empty string turns the number into text, so setText
                    // never reads a numeric value as a string resource id.
                    tv_num.setText(partDetail.repairpart.num+"");
                    tv_price.setText(partDetail.repairpart.price+"");
                    // A missing supplier object shows an empty field instead of dereferencing
                    // null.
                    tv_supplier.setText(partDetail.repairpart.supplier == null ? "" :partDetail.repairpart.supplier.name);
                    tv_salePrice.setText(partDetail.repairpart.salePrice+"");
                    tv_model.setText(partDetail.repairpart.model);
                    tv_remark.setText(partDetail.repairpart.remark);
                    // The customer row is made visible only for a non-empty name; otherwise its
                    // visibility stays as the layout sets it.
                    if(partDetail.repairpart.custName != null && partDetail.repairpart.custName.length() >0){
                        tv_person.setVisibility(View.VISIBLE);
                        tv_person.setText("关联客户："+partDetail.repairpart.custName);
                    }
                    // createTime is passed to new Date as epoch milliseconds and shown as
                    // year-month-day only.
                    tv_create_time.setText(ATADateUtils.getStrTime(new Date(partDetail.repairpart.createTime), "yyyy-MM-dd"));
                    // Only statuses 0 and 3 have a label; any other value leaves the status text
                    // unchanged.
                    if(partDetail.repairpart.status == 0) {
                        tv_status.setText("未过账");
                    }else if(partDetail.repairpart.status == 3){
                        tv_status.setText("已过账");
                    }
                    if(partDetail.repairpart.photos != null && partDetail.repairpart.photos.size() > 0){
                        lstPhoto = new ArrayList<>();
                        for(int i=0 ; i<partDetail.repairpart.photos.size() ; i++){
                            ImageIcon imgIcon = new ImageIcon();
                            imgIcon.id = partDetail.repairpart.photos.get(i).id;
                            imgIcon.url = partDetail.repairpart.photos.get(i).url;
                            // Maps the server's smallurl field onto smallUrl, and leaves tag null
                            // for every icon.
                            imgIcon.smallUrl = partDetail.repairpart.photos.get(i).smallurl;
                            imgIcon.tag = null;
                            imgIcon.name = partDetail.repairpart.photos.get(i).name;
                            lstPhoto.add(imgIcon);
                        }
                        imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(PartDetailActivity.this, lstPhoto, R.layout.view_image_icon, gv_img_show, false, 10,0);
                    }else {
                        // With no photos the photo heading is hidden, and no adapter is built.
                        tv_photo.setVisibility(View.GONE);
                    }
                }else {
                    Toast.makeText(PartDetailActivity.this, DDZResponseUtils.GetReCode(partDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
