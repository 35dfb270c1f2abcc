/*
 * Shows confirm, notice and text-input dialogs through AlertView and routes their button presses
 * to callbacks. Every dialog uses this object as its item listener. onItemClick tells the input
 * dialog apart by identity, treats position 0 as cancel and any other position as confirm. The
 * confirmDismiss flag is set just before a confirm dismisses the dialog, so onDismiss calls
 * OnCancleClick only for dismissals that did not come from confirm.
 */
package com.landavel.bts.business.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.landavel.bts.R;
import com.landavel.bts.ui.widget.alertview.AlertView;
import com.landavel.bts.ui.widget.alertview.OnDismissListener;
import com.landavel.bts.ui.widget.alertview.OnItemClickListener;

public class DeleteLogUtil implements OnItemClickListener,OnDismissListener {
    public IButtonCallBack iButtonCallBack = null;
    /**
     * Each show method except showInputDialog replaces this field, so onItemClick acts on the most
     * recent such dialog.
     */
    private AlertView mAlertView;
    private AlertView mAlertViewExt;
    public Context mContext;
    private EditText et_result;
    public IInputButtonCallBack iInputButtonCallBack;
    private OnCancleClick onCancleClick;
    /**
     * True only between a confirm press and the next onDismiss, which resets it.
     */
    private boolean confirmDismiss = false;

    public DeleteLogUtil(Context mContext) {
        this.mContext = mContext;

    }

    public DeleteLogUtil(Context mContext, IButtonCallBack iButtonCallBack) {
        this.mContext = mContext;
        this.iButtonCallBack = iButtonCallBack;
    }

    public DeleteLogUtil(Context mContext, IInputButtonCallBack iInputButtonCallBack) {
        this.mContext = mContext;
        this.iInputButtonCallBack = iInputButtonCallBack;
    }

    public void showDialog(String delMessage) {
        mAlertView = new AlertView("\u63d0\u793a", delMessage, "\u786e\u5b9a", new String[]{"\u53d6\u6d88"}, null,
                mContext, AlertView.Style.Alert,  this).setCancelable(true).setOnDismissListener(this);
        mAlertView.show();
    }

    public void showDialog(String title, String message) {
        mAlertView = new AlertView(title, message, "\u786e\u5b9a", new String[]{"\u53d6\u6d88"}, null,
                mContext, AlertView.Style.Alert, this).setCancelable(true).setOnDismissListener(this);
        mAlertView.show();
    }

    /**
     * 输入框
     * @param title
     */
    public void showInputDialog(String title) {
        // No dismiss listener is set here, so OnCancleClick never fires for this dialog.
        mAlertViewExt = new AlertView(title, null, "\u5b8c\u6210", null, new String[]{"\u53d6\u6d88"},
                mContext, AlertView.Style.Alert, this);

        ViewGroup extView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_alertview_input, null);
        et_result=extView.findViewById(R.id.et_result);
        mAlertViewExt.addExtView(extView);
        mAlertViewExt.show();
    }

    /**
     * 续费提示
     * @param title
     * @param message
     */
    public void showServerDialog(String title, String message) {
        mAlertView = new AlertView(title, message, "\u53bb\u7eed\u8d39", null, null,
                mContext, AlertView.Style.Alert, this).setCancelable(true).setOnDismissListener(this);
        mAlertView.show();
    }
    public void showDialog(String title, String message,String ok) {
        mAlertView = new AlertView(title, message, ok, null, null,
                mContext, AlertView.Style.Alert, this).setCancelable(true).setOnDismissListener(this);
        mAlertView.show();
    }

    public void setConfirmCallBack(IButtonCallBack iButtonCallBack) {
        this.iButtonCallBack = iButtonCallBack;
    }

    @Override
    public void onItemClick(Object o, int position) {
        // The identity check on the input dialog comes first, so its confirm press never reaches
        // iButtonCallBack.
        if (o == mAlertViewExt && position != 0) {

            String ext = et_result.getText().toString();
            // Empty text keeps the dialog open with a prompt, and nothing is reported.
            if (ext.isEmpty()) {
                Toast.makeText(mContext, "\u8bf7\u5148\u8f93\u5165\u5185\u5bb9", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog closes only when an input callback exists, so without one a non-empty
                // entry leaves it open.
                if (iInputButtonCallBack != null) {
                    mAlertViewExt.dismiss();
                    iInputButtonCallBack.onOkClick(ext);
                }

            }
            return;
        }
        // Once an input dialog has been shown, any position-0 press, even on a later confirm
        // dialog, also dismisses it and calls onCancleClick.
        if (position == 0) {
            if (mAlertViewExt != null) {
                mAlertViewExt.dismiss();
                if (iInputButtonCallBack != null) {
                    iInputButtonCallBack.onCancleClick();
                }
            }
            if (mAlertView != null) {
                mAlertView.dismiss();
            }
        } else if (iButtonCallBack != null) {
            // Set before dismiss so that onDismiss, when reached through this dismissal, does not
            // report a cancel.
            confirmDismiss = true;
            mAlertView.dismiss();
            iButtonCallBack.confirmClick();
        }

    }

    @Override
    public void onDismiss(Object o) {
        // Calls the cancel hook only when no confirm came before this dismissal, then clears the
        // flag for the next dialog.
        if (this.onCancleClick!=null && !confirmDismiss){
            this.onCancleClick.cancelClick();
        }
        confirmDismiss = false;
    }

    public interface IButtonCallBack {
        void confirmClick();
    }
    /**
     * Returns this so the call can be chained after the constructor.
     */
    public DeleteLogUtil setOncancelClick(OnCancleClick onCancleClick){
        this.onCancleClick=onCancleClick;
        return this;
    }
    public interface OnCancleClick{
        void cancelClick();
    }

    public interface IInputButtonCallBack {
        void onOkClick(String content);

        void onCancleClick();
    }
}
