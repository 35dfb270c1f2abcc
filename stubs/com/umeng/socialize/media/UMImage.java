// Stand-in for the Umeng share SDK: an image to share (a URL or a drawable resource).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    /**
     * The resource is dropped here, so toText gives an empty text, whereas Umeng's UMImage shares
     * that image.
     */
    public UMImage(Context context, int resId) {
        this.url = null;
    }

    /** 分享时写进正文的内容 */
    public String toText() {
        return url != null ? url : "";
    }
}
