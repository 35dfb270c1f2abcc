/*
 * Callback pair for a dialog, with one method for the cancel choice and one for the confirm
 * choice.
 */
package com.landavel.bts.business.interfaces;

/**
 * 弹框回调
 */
public interface IAlertCallBack {

    void onCancelBack();

    void onOkCallBack();

}
