/*
 * Full-screen viewer for one image, given either as a URL or as Base64 text. loadIntent picks the
 * source: a non-empty ITEM_NAME extra is treated as a URL and hides title_daily, otherwise the
 * BASE64 extra is used and the bar is shown. loadView then loads the URL with Glide or decodes the
 * Base64 into a Bitmap, and fl_back closes the screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elberio.platform.business.util.ATAStringUtils;
import com.bumptech.glide.Glide;
import com.landavel.bts.R;

import cz.msebera.android.httpclient.extras.Base64;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;

    @ViewInject(R.id.iv_image)
    ImageView iv_image;

    @ViewInject(R.id.title_daily)
    LinearLayout title_daily;

    String imageUrl;
    String base64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        x.view().inject(this);

        loadIntent();

        loadView();

        initEvent();
    }

    private void initEvent()
    {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadIntent() {
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(intent.getStringExtra("ITEM_NAME"))){

            title_daily.setVisibility(View.GONE);
            imageUrl = intent.getStringExtra("ITEM_NAME");
        }else {
            title_daily.setVisibility(View.VISIBLE);
            base64 = intent.getStringExtra("BASE64");
        }

    }

    private void loadView() {
        // Only one of imageUrl and base64 is set by loadIntent, so at most one branch draws into
        // iv_image.
        if(!ATAStringUtils.isNullOrEmpty(imageUrl))
            Glide.with(this).load(imageUrl).into(iv_image);

        if(!ATAStringUtils.isNullOrEmpty(base64)) {
            // A comma marks a header in front of the payload, as in a data URI of the form
            // header,payload. Only the piece after the first comma is decoded, and text after any
            // further comma is dropped.
            if (base64.contains(",")) {
                base64 = base64.split(",")[1];
                base64ToBitmap(base64);
            }else{
                base64ToBitmap(base64);
            }
        }

    }

    /**
     * Decodes with the default Base64 flags, shows the result in iv_image and also returns it;
     * loadView ignores the returned bitmap.
     */
    public Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data,Base64.DEFAULT);
        Bitmap bitmap= BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        iv_image.setImageBitmap(bitmap);

        return bitmap;
    }
}
