/*
 * Collects a signing record for a project and posts it to /wholesalerprojectparation/signcontract.
 * The record holds the sign date, the total amount, an optional install fee, the brand, the chosen
 * products and contract photos. Products come from DecodeProductListActivity, which receives and
 * returns the list under "PRODUCES". Photos are picked from the EasyPhotos album into an image
 * grid. On submit, local photo paths are uploaded first and the returned file ids fill photoIds;
 * only then is the contract sent, and with no photos the upload is skipped. Success returns
 * RESULT_OK and closes.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.SignContractSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DatePicUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 装修/二线客户签约：DEPART_ID 项目id，FROM 客户类别；提交 /wholesalerprojectparation/signcontract
 */
public class DecodeContractEditActivity extends DDZTitleActivity {

    /**
     * The two request codes tell the product picker's result apart from the photo album's in
     * onActivityResult.
     */
    private static final int REQUEST_PRODUCT = 1;
    private static final int REQUEST_PHOTO = 2;

    @ViewInject(R.id.tv_sign_time)
    TextView tv_sign_time;
    @ViewInject(R.id.et_sign_money)
    EditText et_sign_money;
    @ViewInject(R.id.et_sign_install)
    EditText et_sign_install;
    @ViewInject(R.id.et_sign_brand)
    EditText et_sign_brand;
    @ViewInject(R.id.tv_sign_products)
    TextView tv_sign_products;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;

    /**
     * Built in code and added into ll_file; it can hold an add-button entry next to the photos,
     * which doSubmit filters out via isAddBtn.
     */
    private LineTextTitleAndImageIconGridView gridView;
    /**
     * Replaced wholesale by each picker result, so it always mirrors the last confirmed selection.
     */
    private ArrayList<Product> products = new ArrayList<>();
    /**
     * 0 means no date has been picked, and doSubmit refuses to send while it is 0.
     */
    private long signTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decode_contract_edit);
        x.view().inject(this);
        setTitleBarText("签约成功");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        gridView = new LineTextTitleAndImageIconGridView(this);
        gridView.showDatums(new ArrayList<ImageIcon>(), true, true);
        gridView.setTitle("合同照片");
        gridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long position) {
                // Each tap opens the album with a limit of 9 photos per pick; the choice comes
                // back under REQUEST_PHOTO.
                EasyPhotos.createAlbum(DecodeContractEditActivity.this, false, false, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.landavel.bts.fileprovider")
                        .setCount(9)
                        .start(REQUEST_PHOTO);
            }

            // A long press is ignored.
            @Override
            public void onLongClick(long position) {
            }
        });
        ll_file.addView(gridView);
    }

    @Event({R.id.tv_sign_time, R.id.tv_sign_products})
    private void onClick(View view) {
        // Only two views are bound, so every other click is the products field.
        if (view.getId() == R.id.tv_sign_time) {
            new DatePicUtil(this, new DatePicUtil.DateCallBack() {
                @Override
                public void selectedDate(Date date) {
                    // A null date resets signTime to 0 and blanks the label, which blocks
                    // submission again.
                    signTime = date == null ? 0 : date.getTime();
                    tv_sign_time.setText(date == null ? "" : ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                }
            });
        } else {
            Intent intent = new Intent(this, DecodeProductListActivity.class);
            // Passes the current selection so the picker opens with it.
            intent.putParcelableArrayListExtra("PRODUCES", products);
            startActivityForResult(intent, REQUEST_PRODUCT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves both the products and the photos unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PRODUCT) {
            ArrayList<Product> result = data.getParcelableArrayListExtra("PRODUCES");
            // A missing list is treated as an empty selection.
            products = result == null ? new ArrayList<Product>() : result;
            StringBuilder names = new StringBuilder();
            for (Product product : products) {
                // Names are joined with a full-width comma, e.g. products A and B show "A，B", and
                // an empty list shows empty text.
                names.append(names.length() > 0 ? "，" : "").append(product.name);
            }
            tv_sign_products.setText(names);
        } else if (requestCode == REQUEST_PHOTO) {
            ArrayList<ImageIcon> icons = new ArrayList<>();
            for (Photo photo : data.<Photo>getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS)) {
                ImageIcon icon = new ImageIcon();
                icon.url = photo.path;
                icons.add(icon);
            }
            // New photos are appended to those already in the grid; at this point each icon
            // carries only the local file path in url.
            gridView.addImages(icons, true, true);
        }
    }

    private void doSubmit() {
        if (signTime == 0) {
            Toast.makeText(this, "请选择签约时间", Toast.LENGTH_SHORT).show();
            return;
        }
        final SignContractSend send = new SignContractSend();
        try {
            // The total is required: an empty or non-numeric field throws and stops with the
            // amount message.
            send.totalMoney = Double.parseDouble(et_sign_money.getText().toString());
            // An empty install fee becomes 0, but a non-numeric fee also lands in the catch and
            // shows the same amount message.
            send.installFee = et_sign_install.length() == 0 ? 0 : Double.parseDouble(et_sign_install.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入正确的合同金额", Toast.LENGTH_SHORT).show();
            return;
        }
        send.userId = ddzCache.getAccountEncryId();
        // Missing intent extras become -1.
        send.projectId = getIntent().getLongExtra("DEPART_ID", -1);
        send.decorationeType = getIntent().getIntExtra("FROM", -1);
        send.brandName = et_sign_brand.getText().toString();
        send.signTime = signTime;
        // Copies each product field by field into the request's own item type.
        for (Product product : products) {
            SignContractSend.Product item = new SignContractSend.Product();
            item.code = product.code;
            item.num = product.num;
            item.price = product.price;
            item.remark = product.remark;
            send.products.add(item);
        }
        // Starts from a fresh list so photoIds holds only the ids from this upload.
        send.photoIds = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (ImageIcon icon : gridView.getImageIconResult()) {
            // Skips the add-button entry and any entry without a path.
            if (!icon.isAddBtn && icon.url != null) {
                paths.add(icon.url);
            }
        }
        if (paths.isEmpty()) {
            submit(send);
            return;
        }
        // The contract refers to photos by server file ids, so the upload must finish first; its
        // callback then calls submit with send, which is why send is final.
        DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile upload = new Gson().fromJson(result, CommonUploadmultifile.class);
                // A null or failed upload reply shows the response message and does not send the
                // contract.
                if (upload != null && upload.rc == 0) {
                    for (CommonUploadmultifile.File file : upload.files) {
                        send.photoIds.add(file.id);
                    }
                    submit(send);
                } else {
                    Toast.makeText(DecodeContractEditActivity.this, DDZResponseUtils.GetReCode(upload), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void submit(SignContractSend send) {
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/signcontract", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                OnlyRc get = new Gson().fromJson(result, OnlyRc.class);
                // Success closes with RESULT_OK; any other rc keeps the form open with its inputs.
                if (get.rc == 0) {
                    Toast.makeText(DecodeContractEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(DecodeContractEditActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
