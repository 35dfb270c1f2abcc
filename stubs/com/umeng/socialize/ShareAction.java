// Stand-in for the Umeng share service: hands the text and link on to the system share chooser (ACTION_SEND) and tells the listener it started and went through.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private String text;
    private String media;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web.toText();
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image.toText();
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        if (platforms.length > 0) {
            platform = platforms[0];
        }
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the system chooser at once, not Umeng's share board listing the display platforms.
     */
    public void open() {
        share();
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, media != null ? media : text);
        try {
            activity.startActivity(Intent.createChooser(send, "分享"));
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        // Reported as soon as the chooser opens, and onCancel never comes here; Umeng reports only
        // after the target app returns.
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
