package com.landavel.bts.business.interfaces;

/**
 * jason数据获取完毕的回调
 */
public interface IGetJason {
    /**
     * 获取数据成功
     *
     * @param responseStr 获取的jason
     */
    void onSuccess(String responseStr);
}
