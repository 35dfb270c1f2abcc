// Plain stand-in for the zxing camera scanner (a device): the settings its CaptureActivity reads.
package com.landavel.bts.business.others.zxinglibrary.bean;

import java.io.Serializable;

/**
 * 扫码界面设置，以 Intent extra "zxingConfig" 传给 CaptureActivity
 */
public class ZxingConfig implements Serializable {
    private int scanLineColor;
    private boolean decodeQRCode = true;

    /**
     * @param scanLineColor 颜色资源 id，如 R.color.assist_green
     */
    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    /**
     * false 时只识别条形码
     */
    public void setDecodeQRCode(boolean decodeQRCode) {
        this.decodeQRCode = decodeQRCode;
    }

    public boolean isDecodeQRCode() {
        return decodeQRCode;
    }
}
