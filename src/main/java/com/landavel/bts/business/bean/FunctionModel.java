/*
 * Holds one menu entry: a label, an image resource id, the activity class it opens and an optional
 * request code, which stays 0 when the three-argument constructor is used.
 */
package com.landavel.bts.business.bean;

public class FunctionModel {
    public String name;
    public int ImageRes;
    public Class toActivity;
    public int requestCode;
    public FunctionModel(String name, int ImageRes, Class toActivity) {
        this.name = name;
        this.ImageRes = ImageRes;
        this.toActivity = toActivity;
    }

    public FunctionModel(String name, int ImageRes, Class toActivity,int requestCode) {
        this.name = name;
        this.ImageRes = ImageRes;
        this.toActivity = toActivity;
        this.requestCode = requestCode;
    }
}
