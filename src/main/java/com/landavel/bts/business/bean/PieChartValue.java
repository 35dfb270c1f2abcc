/*
 * One pie-chart slice: a title, its percentage and a packed RGB color, all set by the only
 * constructor.
 */
package com.landavel.bts.business.bean;

public class PieChartValue {
    public String title;
    public float percent;
    public int colorRGB = 0;

    public PieChartValue(String title,float percent,int colorRGB){
        this.title = title;
        this.percent = percent;
        this.colorRGB = colorRGB;
    }
}
