/*
 * Response with one rebate document: code, amount, send time, remark and attached photos. photos
 * starts empty rather than null.
 */
package com.landavel.bts.business.jasondata.wholesalerquery;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * 返利单详情
 */
public class ReBateDetail extends BaseGet {
    public Detail detail;

    public static class Detail {
        public String code;
        public double totalMoney;
        public long sendTime;
        public String remark;
        public ArrayList<ImageIcon> photos = new ArrayList<>();
    }
}
