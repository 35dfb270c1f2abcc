/*
 * Row that shows a title above a contact text with a phone icon; tapping anywhere on it opens the
 * dialer. refreshHaveCall binds a Callcontent that supplies the title, the display text and the
 * numbers. Comma-separated names bring up a picker dialog, a single name dials its phone directly,
 * and with nothing bound the displayed text itself is dialed.
 */
package com.landavel.bts.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Callcontent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上面显示标题，下面显示有联系图标的可以拨打电话的联系信息
 * 可以配置显示标题，可以配置要显示的内容，可以配置是否显示图标
 */
public class HaveCallImageView extends FrameLayout {
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_customerphone)
    ImageView iv_customerphone;

    @ViewInject(R.id.tv_customerphone)
    TextView tv_customerphone;

    Context mContext;

    Callcontent callcontent;



    public HaveCallImageView(Context context) {
        super(context);
        init(context, null);
    }

    public HaveCallImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HaveCallImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_havephone_line, this, true);
        x.view().inject(view);
        //拨打电话
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comma in the name, not in the phone, decides between the picker and a direct
                // call. Names "A,B" with phones "1,2" list "A:1" and "B:2".
                if (callcontent != null) {
                    if (callcontent.name.contains(",")) {
                        String[] contentname = callcontent.name.split(",");
                        final String[] contentphone = callcontent.phone.split(",");
                        showDialog(contentname, contentphone);
                    } else {
                        // A single contact dials the whole phone string, even if the displayed
                        // text shows something else.
                        callPhone(HaveCallImageView.this.callcontent.phone);
                    }

                } else {
                    // With nothing bound, the visible text set through setmContext is used as the
                    // number.
                    callPhone(tv_customerphone.getText().toString());
                }

            }
        });

    }

    private void showDialog(String[] contentname, final String[] contentphone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("选择号码");
        // String.split drops trailing empty strings, so a name of only "," gives an empty array
        // and no dialog appears.
        if (contentname.length > 0) {
            // Items are paired by index up to the shorter list: names "A,B,C" with phones "1,2"
            // show two entries.
            String[] item = new String[Math.min(contentname.length, contentphone.length)];
            for (int i = 0; i < item.length; i++) {
                item[i] = contentname[i] + ":" + contentphone[i];
            }
            builder.setItems(item, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callPhone(contentphone[which]);
                }
            });
            builder.show();
        }
    }

    /**
     * 拨打电话
     */
    private void callPhone(String phoneNumber) {
        // Null or empty numbers are ignored. ACTION_DIAL only fills in the dialer and places no
        // call, and FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an
        // activity.
        if (!ATAStringUtils.isNullOrEmpty(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * A null argument keeps the previous content. The displayed text is the contact name, while
     * the numbers are read from phone at tap time.
     */
    public void refreshHaveCall(Callcontent callcontent) {
        if (callcontent != null) {
            this.callcontent = callcontent;
            setTv_title(callcontent.title);
            setmContext(callcontent.name);
        }
    }

    /**
     * 设置标题菜单
     */
    public void setTv_title(String title) {
        // An empty title leaves the current title in place.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    /**
     * 设置内容文本
     */

    public void setmContext(String mContext) {
        // This sets the displayed contact text and leaves the view's context alone. Empty text
        // keeps the previous value, and the text becomes selectable so it can be copied.
        if (!TextUtils.isEmpty(mContext)) {
            tv_customerphone.setText(mContext);
            tv_customerphone.setTextIsSelectable(true);
        }
    }

    /**
     * 隐藏能拨打电话的图片
     */
    public void hidenImage_Call() {
        // Hides only the icon; the whole row still dials when tapped.
        iv_customerphone.setVisibility(GONE);
    }

}
