/*
 * Holds customer complaint totals: the overall count, the counts with and without complaints, and
 * the share of each as a float.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ReportAllcomplain extends BaseGet
{
    
    /** 客户总数 */
    public int custCount;
    
    /** 有投诉的客户数量 */
    public int complainCount;
    
    /** 有投诉的客户占比 */
    public float complainPercent;
    
   /** 无投诉的客户数目 */
    public int unComplainCount;
    
    /** 无投诉的客户占比 */
    public float unComplainPercent;
    
    
}
