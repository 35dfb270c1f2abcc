/*
 * Response carrying a single serverAddr string.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class PlatformGetcompanyserver extends BaseGet {
    public String serverAddr;
}
