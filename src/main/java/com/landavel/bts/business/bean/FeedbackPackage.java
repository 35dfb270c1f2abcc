package com.landavel.bts.business.bean;

/**
 * 该类为 FeedbackMainActivity 与 FeedbackPresenter 交互的传出报文
 */

public class FeedbackPackage {
    /**
     * Result handed from the presenter to the screen. Both fields are set only through the
     * constructor.
     */
    public boolean success = false;//是否成功
    public String promptInfo = "";//提示信息

    public FeedbackPackage(String promptInfo, boolean success) {
        this.promptInfo = promptInfo;
        this.success = success;
    }
}
