package com.landavel.bts.business.util;

/**
 * 防重复点击切面的实例；通知代码已手工织入 SaveClickListener 与 SubmitRightClick，
 * 由它们通过 aspectOf() 取得
 */
public class SGSingleClickAspect {
    private static final SGSingleClickAspect INSTANCE = new SGSingleClickAspect();

    public static SGSingleClickAspect aspectOf() {
        return INSTANCE;
    }
}
