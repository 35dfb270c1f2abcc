/*
 * Shows a grid of images passed in as JSON under IMAHES and lets the user untick some before
 * confirming. initIntent turns each image into an ImageIcon marked selected. The adapter binds
 * those icons with a check button that flips isSelect. btn_agree then rebuilds the image list from
 * the icons still selected and returns it as a parcelable list under the same IMAHES key.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.audit.GetProgressImgList;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectShowImageActivity extends DDZTitleActivity {
    @ViewInject(R.id.gl_pic)
    GridView gl_pic;
    CommonATAAdapter<ImageIcon> adapter;
    /**
     * Images decoded from the intent; onClick clears this same list and refills it for the result.
     */
    ArrayList<GetProgressImgList.Record.Image> images;
    ArrayList<ImageIcon> imageIcons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_showimage);
        x.view().inject(this);
        initIntent();
        initView();
    }

    public void initIntent() {
        String strImages = getIntent().getStringExtra("IMAHES");
        images = new Gson().fromJson(strImages, new TypeToken<ArrayList<GetProgressImgList.Record.Image>>() {
        }.getType());
        // Every image starts selected, so confirming without changes returns all of them in their
        // original order.
        if (images != null && images.size() > 0) {
            // Clearing first keeps entries from an earlier call from doubling up.
            if (imageIcons.size() > 0) {
                imageIcons.clear();
            }
            for (int i = 0; i < images.size(); i++) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.id = images.get(i).id;
                imageIcon.url = images.get(i).url;
                imageIcon.smallUrl = images.get(i).smallurl;
                imageIcon.isImg = true;
                imageIcon.isSelect = true;
                imageIcons.add(imageIcon);
            }
        }
    }

    public void initView() {
        setTitleBarText("图片选择");
        adapter = new CommonATAAdapter<ImageIcon>(this, imageIcons, R.layout.grid_item_imageselect) {
            @Override
            public void convert(ViewATAHolder holder, final ImageIcon item, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_show);
                // Glide loads the full url, not smallUrl, into each cell.
                Glide.with(SelectShowImageActivity.this).load(item.url).into(imageView);
                final Button check = (Button) holder.getView(R.id.check);
                // Each bind restores the button state from the item, so recycled cells stay in step.
                check.setSelected(item.isSelect);
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Toggling the button and the item together keeps isSelect, which onClick
                        // reads, in step with what the user sees.
                        if (v.isSelected()) {
                            check.setSelected(false);
                            item.isSelect = false;
                        } else {
                            check.setSelected(true);
                            item.isSelect = true;
                        }
                    }
                });
                // Numbering is 1-based, so the first cell shows (1).
                holder.setText(R.id.tv_num, "(" + (position + 1) + ")");
            }

        };
        gl_pic.setAdapter(adapter);
    }

    @Event(value = R.id.btn_agree)
    private void onClick(View v) {
        if ((v.getId() == R.id.btn_agree)) {
            images.clear();
            // Reads the adapter's items in position order; with three images and the second
            // unticked, the result holds the first and the third.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).isSelect) {
                    GetProgressImgList.Record.Image image = new GetProgressImgList.Record.Image();
                    image.id = adapter.getItem(i).id;
                    image.url = adapter.getItem(i).url;
                    image.smallurl = adapter.getItem(i).smallUrl;
                    images.add(image);
                }
            }
            Intent intent = new Intent();
            // putParcelableArrayListExtra requires the Image type to be Parcelable.
            intent.putParcelableArrayListExtra("IMAHES", images);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
