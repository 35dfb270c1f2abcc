/*
 * Holds screen dimensions with a flag saying whether they were set; the single setter updates all
 * three together, so width and height stay zero until it is called.
 */
package com.landavel.bts.business.util;

public class DDZHardwareInfo {
    private boolean hasScreenSize = false;
    private int screenWidth;
    private int screenHeight;

    public boolean isHasScreenSize() {
        return hasScreenSize;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setHasScreenSize(boolean hasScreenSize, int width, int height){
        this.hasScreenSize = hasScreenSize;
        this.screenWidth = width;
        this.screenHeight = height;
    }
}
