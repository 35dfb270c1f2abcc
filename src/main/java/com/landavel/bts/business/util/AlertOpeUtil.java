/*
 * Shows a two-button confirmation dialog and reports the user's choice through the IAlertCallBack
 * given to the constructor. Every show method ends in showDialog3, which builds the dialog.
 * showDialog only supplies default button texts. Every dialog shown by one instance reports to the
 * same callback.
 */
package com.landavel.bts.business.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.landavel.bts.business.interfaces.IAlertCallBack;

/**
 * 确认弹框：确定回调 onOkCallBack，取消回调 onCancelBack；不能点外部或返回键关闭，
 * 所以每次必有一个回调
 */
public class AlertOpeUtil {
    private Context mContext;
    private IAlertCallBack iAlertCallBack;

    public AlertOpeUtil(Context context, IAlertCallBack iAlertCallBack) {
        this.mContext = context;
        this.iAlertCallBack = iAlertCallBack;
    }

    public void showDialog(String title, String message) {
        // The defaults put the cancel text on the negative button and the confirm text on the
        // positive one.
        showDialog3(title, "取消", "确定", message);
    }

    /**
     * 同 showDialog3
     */
    public void showDialog4(String title, String cancelText, String okText, String message) {
        showDialog3(title, cancelText, okText, message);
    }

    /**
     * 自定义按钮文字的弹框
     */
    public void showDialog3(String title, String cancelText, String okText, String message) {
        // The dialog is built and shown in one chain and is never stored, so this class cannot
        // dismiss it later.
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iAlertCallBack.onCancelBack();
                    }
                })
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iAlertCallBack.onOkCallBack();
                    }
                })
                .show();
    }
}
