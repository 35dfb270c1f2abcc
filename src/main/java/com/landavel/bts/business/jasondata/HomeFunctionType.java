/*
 * Holds one integer type; as a primitive it reads 0 when unset.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class HomeFunctionType extends BaseGet {
    public int type;//0 表示系列和功能分组, 1 表示普通内嵌, 2 表示有动态切换版本.
}
