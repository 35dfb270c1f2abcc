/*
 * Singleton created when the class loads. It holds one IsendPictures listener and forwards picture
 * lists, a video path and a progress-with-EditText call to it. A listener must be registered
 * through setIsendPictures before any forward method runs; if none is set, each forward throws
 * NullPointerException.
 */
package com.landavel.bts.business.interfaces;

import android.widget.EditText;

import java.util.ArrayList;

/**
 * 把选图、选视频等结果转发给当前注册的 IsendPictures
 */
public class SendPicturesManager {

    private static final SendPicturesManager sendPicturesManager = new SendPicturesManager();

    private SendPicturesManager() {
    }

    private IsendPictures isendPictures;

    public static SendPicturesManager getInstance() {
        return sendPicturesManager;
    }

    /**
     * Replaces any earlier listener, so only the latest one registered receives forwarded calls.
     */
    public void setIsendPictures(IsendPictures isendPictures) {
        this.isendPictures = isendPictures;
    }

    public void sendPictures(ArrayList<String> list) {
        isendPictures.sendPictures(list);
    }

    public void sendVideo(String path) {
        isendPictures.sendVideo(path);

    }

    public void sendCool(float progress, EditText ed) {
        isendPictures.sendCool(progress, ed);
    }
}
