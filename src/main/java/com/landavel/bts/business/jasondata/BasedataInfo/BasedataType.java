/*
 * Pairs an int typeCode and a typeName with a list of BasedataGet.Data entries.
 */
package com.landavel.bts.business.jasondata.BasedataInfo;

import com.landavel.bts.business.jasondata.BasedataGet;

import java.util.ArrayList;

/**
 * 基本数据类型
 */
public class BasedataType {
    private int typeCode;
    private String typeName;

    /**
     * The list starts empty, so getDatas returns a usable list before any set. setDatas stores the
     * caller's own list, so later changes to that list show here.
     */
    private ArrayList<BasedataGet.Data> datas = new ArrayList<BasedataGet.Data>();


    public BasedataType(int typeCode, String typeName) {
        this.typeCode = typeCode;
        this.typeName = typeName;
    }

    public ArrayList<BasedataGet.Data> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<BasedataGet.Data> datas) {
        this.datas = datas;
    }
}
