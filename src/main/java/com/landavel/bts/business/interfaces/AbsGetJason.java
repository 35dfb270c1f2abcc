/*
 * Abstract callback whose onSuccess does nothing, so subclasses only have to implement onFinish
 * with the response string.
 */
package com.landavel.bts.business.interfaces;

/**
 * jason数据获取完毕的回调
 */
public abstract class AbsGetJason implements IGetJason {
    @Override
    public void onSuccess(String responseStr) {

    }

    public abstract void onFinish(String responseStr);
}
