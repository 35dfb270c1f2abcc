package com.landavel.bts.business.interfaces;

import android.widget.EditText;

import java.util.ArrayList;

/**
 * 添加图片后调取的回调
 */
public interface IsendPictures {
    //选择图片回调
    void sendPictures(ArrayList<String> list);
    //选择视频回调
    void sendVideo(String path);
    //智能点检回调
    void sendCool(float progress, EditText ed);
}
