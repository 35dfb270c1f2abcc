/*
 * Response with a float verNum, a verName, and two file URL strings.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class PlatformGetUpdata extends BaseGet {
    public float verNum;
    public String verName;
    public String localFileUrl;
    public String oosFileUrl;
}
