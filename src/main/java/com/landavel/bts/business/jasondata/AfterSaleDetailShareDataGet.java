/*
 * Wraps one nested holder of four strings in a BaseGet subclass; shareData stays null until
 * assigned.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class AfterSaleDetailShareDataGet  extends BaseGet{
    public ShareData shareData;
    public static class ShareData{
        public String tilte;
        public String desc;
        public String imgUrl;
        public String link;
    }
}
