/*
 * Builds a dialog body for handing a task to another user or, in delay mode, for postponing it.
 * Tapping the user or time row asks the host, through the callback, to pick a value. The host
 * reports the choice back with setUser or setTime, which update the row text and, for the user,
 * the stored id. OK branches on isDelay: in delay mode it sends only the opinion through
 * onOkClickDelay; otherwise it requires a non-zero userId and sends the id and opinion through
 * onOKClick. setTime changes only the shown text; no time value is stored or passed on OK.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.landavel.bts.R;
import com.landavel.bts.R.id;
import com.landavel.bts.business.interfaces.SGSingleClick;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogTaskTurnView extends FrameLayout {

    @ViewInject(id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(id.lscav_user)
    LineShowCommonATAView lscav_user;
    @ViewInject(id.et_opinion)
    EditText et_opinion;
    @ViewInject(id.btn_ok)
    Button btn_ok;
    @ViewInject(id.btn_cancel)
    Button btn_cancel;

    Context mContext;
    /**
     * Zero means no user chosen yet. It stays zero until setUser is called with a non-zero id, and
     * outside delay mode OK is refused while it is zero.
     */
    long userId;
    /**
     * False by default, so the dialog starts in hand-over mode with the user row visible.
     */
    boolean isDelay;

    public DialogTaskTurnView(Context context) {
        super(context);
        init(context, null);
    }

    public DialogTaskTurnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialogTaskTurnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_task_turn, this, true);
        x.view().inject(view);

        // The title is parsed as HTML so the leading asterisk is drawn in its own colour before
        // the label text.
        lscav_user.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font> 转交人员："));
        lscav_user.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onSelectUser();
                }
            }
        });
        lscav_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onSelectTime();
                }
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onCancelClick();
                }
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @SGSingleClick(3000)
            @Override
            public void onClick(View v) {
                // Delay mode skips the user check entirely, so an unset userId does not block it;
                // in both branches the opinion may be empty.
                if (isDelay) {
                    String opinion = et_opinion.getText().toString();
                    icallBack.onOkClickDelay(opinion);
                } else {
                    // For example, if setUser was never called, userId is 0, the toast is shown
                    // and no callback fires.
                    if (userId == 0) {
                        Toast.makeText(context,
                                "请选择转交人员",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (icallBack != null) {
                        String opinion = et_opinion.getText().toString();
                        icallBack.onOKClick(userId, opinion);
                    }
                }
            }
        });
    }

    IButtonCallback icallBack = null;

    public void setOnClickCallBack(IButtonCallback icallBack) {
        this.icallBack = icallBack;
    }


    /**
     * 转交人员
     */
    public void setUser(long userId, String userName) {
        this.lscav_user.setTv_content(userName);
        // The name is only displayed; the id is what OK sends, so passing 0 here leaves OK blocked
        // outside delay mode.
        this.userId = userId;

    }

    public void setTime(long timeLong) {
        // Formats to minute precision, such as a time shown ending in 14:30; the millisecond value
        // itself is not kept.
        this.lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(timeLong), "yyyy-MM-dd HH:mm"));
    }

    /**
     * 设置是否是延时模式
     */
    public void setIsDelay(boolean isDelay) {
        // The user row is shown only outside delay mode. The time title and hint are changed
        // whatever value is passed, and nothing here reverts them. Call this once, before showing
        // the dialog.
        this.isDelay = isDelay;
        lscav_user.setVisibility(isDelay ? View.GONE : View.VISIBLE);
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font> 延期完成时间："));
        et_opinion.setHint("请输入延期原因");
    }

    public interface IButtonCallback {
        void onOKClick(long userId, String opinion);

        void onCancelClick();

        void onSelectTime();

        void onSelectUser();

        void onOkClickDelay(String opinion);
    }
}
