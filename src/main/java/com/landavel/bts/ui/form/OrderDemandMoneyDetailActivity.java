/*
 * Shows one rebate record. onCreate reads the id from the "DEPART_ID" extra, and loadInfo posts it
 * with the encrypted account id to "/wholesalerquery/rebatedetail". A zero result code fills the
 * code, amount, date and remark rows, and turns the returned photos into ImageIcon entries for the
 * image grid adapter. Any other code shows the server message in a toast.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.wholesalerquery.ReBateDetail;
import com.landavel.bts.business.jasondata.wholesalerquery.ReBateDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynDailyAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDemandMoneyDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.avltc_default)
    LineTitleContentATAView avltc_default;
    @ViewInject(R.id.avltc_money)
    LineTitleContentATAView avltc_money;
    @ViewInject(R.id.avltc_time)
    LineTitleContentATAView avltc_time;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.gv_img_show)
    GridViewNoScroll gv_img_show;


    /**
     * Defaults to 0 when the extra is missing; loadInfo still sends the request with that value.
     */
    private long id;

    //图片列表
    ArrayList<ImageIcon> lstPhoto=new ArrayList<>();
    ImageIconGridViewDynDailyAdapter imageIconGridViewDynAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//关闭输入法弹出
        setContentView(R.layout.activity_orderdemand_moneydetail);
        x.view().inject(this);
        // initIntent must run before loadInfo so that the request carries the id.
        initIntent();
        initView();
        loadInfo();
    }

    private void loadInfo() {
        ReBateDetailSend send = new ReBateDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String jasonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerquery/rebatedetail", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReBateDetail ob = gson.fromJson(result, ReBateDetail.class);
                if (ob.rc == 0) {
                    avltc_default.setEt_content(ob.detail.code);
                    // The amount is turned into text by string concatenation, so it shows in its
                    // plain numeric form.
                    avltc_money.setEt_content(ob.detail.totalMoney+"");
                    // sendTime is read as milliseconds since the epoch and shown in year-month-day
                    // form.
                    avltc_time.setEt_content(ATADateUtils.getStrTime(new Date(ob.detail.sendTime), "yyyy-MM-dd"));
                    tv_remark.setText("备注："+ob.detail.remark);

                    // Each photo's id, url and ext are copied into a new ImageIcon added to
                    // lstPhoto. loadInfo runs once from onCreate, so the list is filled once. The
                    // adapter is created only when there is at least one photo, and it receives
                    // the grid view along with the list.
                    if(ob.detail.photos.size()>0){
                        for(int i=0;i<ob.detail.photos.size();i++){
                            ImageIcon imageIcon=new ImageIcon();
                            imageIcon.id=ob.detail.photos.get(i).id;
                            imageIcon.url=ob.detail.photos.get(i).url;
                            imageIcon.ext=ob.detail.photos.get(i).ext;
                            lstPhoto.add(imageIcon);
                        }
                        imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(OrderDemandMoneyDetailActivity.this, lstPhoto, R.layout.view_image_icon, gv_img_show, false, 10, 78);

                    }


                } else {
                    Toast.makeText(OrderDemandMoneyDetailActivity.this, DDZResponseUtils.GetReCode(ob), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {

        setTitleBarText("返利明细");
    }

    private void initIntent() {
        Intent intent = getIntent();
        id = intent.getLongExtra("DEPART_ID", 0);

    }




}
