/*
 * Holds complaint counts grouped by type, each with its code, name, count and percentage, plus an
 * overall totalNum. complains starts as an empty list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ReportComplain extends BaseGet
{
    
    public  ArrayList<Complain> complains = new ArrayList<>();
    public static class Complain
    {
        
        /** 类型描述 */
        public String typeName;
        
        /** 类型编码 */
        public String typeCode;
        
        /** 总数量 */
        public int num;
        
        /** 百分比 */
        public float percent;

 
    }
    
    /**总数量*/
    public int totalNum;


}
