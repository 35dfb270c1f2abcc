/*
 * Builds a fresh ZxingConfig for scanning with only the scan line color set, to the assist_green
 * color resource.
 */
package com.landavel.bts.business.util;

import com.landavel.bts.R;
import com.landavel.bts.business.others.zxinglibrary.bean.ZxingConfig;

/**
 * 描述：扫码UITL
 */
public class ScanZxingUtil {
    public static ZxingConfig getZxingConfig() {
        ZxingConfig config = new ZxingConfig();
        config.setScanLineColor(R.color.assist_green);//设置扫描线的颜色
        return config;
    }
}
