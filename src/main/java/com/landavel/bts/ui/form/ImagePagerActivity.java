/*
 * Adapts a list of image URL strings to the ImageIcon-based viewer it extends. The static starter
 * packs the URLs and the start position into the intent. onCreate rewrites that intent into the
 * extras the parent reads, before calling super.onCreate.
 */
package com.landavel.bts.ui.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：imgurls 为图片地址或本地路径，position 为初始位置
 */
public class ImagePagerActivity extends ImageIconDetailActivity {

    /**
     * imageSize 调用方均传 null，不使用
     */
    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, Object imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // imgUrls must be non-null, because it is copied into the ArrayList that the extra
        // requires.
        intent.putStringArrayListExtra("imgurls", new ArrayList<>(imgUrls));
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ArrayList<String> urls = intent.getStringArrayListExtra("imgurls");
        ArrayList<ImageIcon> icons = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                ImageIcon icon = new ImageIcon();
                icon.url = url;
                icons.add(icon);
            }
        }
        int position = intent.getIntExtra("position", 0);
        // The extras are rewritten before super.onCreate so the parent finds them when it reads
        // the intent.
        intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", icons);
        // An out-of-range position leaves "PARCELABLE" unset.
        if (position >= 0 && position < icons.size()) {
            intent.putExtra("PARCELABLE", icons.get(position));
        }
        super.onCreate(savedInstanceState);
    }
}
