/*
 * A title bar that inflates its own layout and wires a back area, a clickable title, an optional
 * right-hand text action and a help control to callbacks from the caller. Each click listener
 * reads its callback field when the click happens, so the setters can swap actions after the
 * listeners are attached. judgeRight asks the application's DDZHelpUrlRight whether help exists
 * for a key and may show the help area. setRightContent replaces that area with the text action.
 * The flags rightValue and haveRight link the two calls, and the outcome depends on which runs
 * first.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZHelpUrlRight;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
*由两部分组成，前面是返回键点击监听，后面是右键标题的点击监听
 */
public class TitleAboutPushView extends FrameLayout {


    /**
     * ddzApplication and right stay null until judgeRight runs.
     */
    Context mContext;
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;

    @ViewInject(R.id.fl_help)
    FrameLayout fl_help;

    @ViewInject(R.id.iv_help)
    ImageView iv_help;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.ll_popshow)
    LinearLayout ll_popshow;


    @ViewInject(R.id.tv_inputcustomer)
    TextView tv_inputcustomer;

    @ViewInject(R.id.fl_inputcustomer)
    FrameLayout fl_inputcustomer;


    /**
     * All three start null; a click whose callback is null does nothing.
     */
    IATATitleBarLeftClick iLeftClickCallback;
    IATATitleBarRightClick iRightClickCallback;
    IATATitleBarCenterClick iataTitleBarCenterClick = null;

    /**
     * rightValue becomes true once setRightContent runs and is never reset. haveRight holds the
     * result of the latest judgeRight.
     */
    boolean rightValue = false;
    boolean haveRight;




    public TitleAboutPushView(Context context) {
        super(context);
        init(context, null);
    }

    public TitleAboutPushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleAboutPushView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        // With attachToRoot true, inflate returns this view, so the inject call fills this
        // object's annotated fields; every constructor runs init before any setter can use them.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_title_bar_aboutpush, this, true);
        x.view().inject(rootView);

    }

    /**
     * A null or empty title keeps the current text. Each call attaches a fresh listener and stores
     * the callback, even if it is null.
     */
    public void setContentTitle(String title, final IATATitleBarCenterClick iataTitleBarCenterClick) {
        if (title != null && title.length() > 0) {
            tv_title.setText(title);
        }
        this.iataTitleBarCenterClick = iataTitleBarCenterClick;
        ll_popshow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the right button, this reads the field, so a later
                // setCenterClickCallback replaces the action without setting a new listener.
                if (TitleAboutPushView.this.iataTitleBarCenterClick != null) {
                    TitleAboutPushView.this.iataTitleBarCenterClick.onCenterClick();
                }
            }
        });
    }

    public void setRightContent(String title, final IATATitleBarRightClick iRightClickCallback) {
        fl_help.setVisibility(View.GONE);
        fl_inputcustomer.setVisibility(VISIBLE);
        // judgeRight never changes iv_help's visibility, so this icon is shown only when
        // judgeRight ran earlier and found help.
        if (haveRight) {
            iv_help.setVisibility(VISIBLE);
        }
        if (title != null && title.length() > 0) {
            tv_inputcustomer.setText(title);
        }
        this.iRightClickCallback = iRightClickCallback;
        fl_inputcustomer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so setiRightClickCallback can change the action later.
                if (TitleAboutPushView.this.iRightClickCallback != null) {
                    TitleAboutPushView.this.iRightClickCallback.onRightClick();
                }
            }
        });
        // Set after the text action is shown, so a later judgeRight does not show fl_help again.
        rightValue = true;
    }


    /**
     * Casts the application context to DDZApplication, so the view must live in that application.
     * Both help controls get the same listener whatever the check returns, and each click looks up
     * help for rightType.
     */
    public void judgeRight(final String rightType) {

        ddzApplication = (DDZApplication) mContext.getApplicationContext();
        right = ddzApplication.getDdzHelpUrlRight();

        // A negative result changes only haveRight and leaves fl_help's visibility as it was.
        if (right.checkUrl(rightType)) {
            haveRight = true;
            if (!rightValue) {
                fl_help.setVisibility(VISIBLE);
            }
        } else {
            haveRight = false;
        }
        fl_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(mContext, rightType);
            }
        });
        iv_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(mContext, rightType);
            }
        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the layout editor. Android calls onFinishInflate for views inflated from XML,
        // so a view built with new gets no back listener here.
        if (!isInEditMode()) {
            fl_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != iLeftClickCallback) {
                        iLeftClickCallback.onLeftClick();
                    }
                }
            });

        }
    }

    /**
     * Only swaps the field; clicks reach it only after setRightContent has attached the listener
     * to fl_inputcustomer.
     */
    public void setiRightClickCallback(IATATitleBarRightClick iRightClickCallback) {
        this.iRightClickCallback = iRightClickCallback;
    }

    public void setiLeftClickCallback(IATATitleBarLeftClick iLeftClickCallback) {
        this.iLeftClickCallback = iLeftClickCallback;
    }

    /**
     * Takes effect on clicks only after setContentTitle has attached the listener to ll_popshow.
     */
    public void setCenterClickCallback(IATATitleBarCenterClick iataTitleBarCenterClick) {
        this.iataTitleBarCenterClick = iataTitleBarCenterClick;
    }


    /**
     * 返回按钮点击监听接口
     */
    public interface IATATitleBarLeftClick {
        public void onLeftClick();
    }

    /**
     * 右侧标题点击监听接口
     */
    public interface IATATitleBarRightClick {
        public void onRightClick();
    }

    /**
     * 标题点击监听接口
     */
    public interface IATATitleBarCenterClick {
        public void onCenterClick();
    }

}
