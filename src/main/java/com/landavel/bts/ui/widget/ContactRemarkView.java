/*
 * Shows one contact remark as its text, its author's user name and its date, in a layout inflated
 * into this frame. Each constructor runs initView to inflate and inject the views, and refresh
 * then copies a record's fields into the three text views.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.ContactGetlist;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContactRemarkView extends FrameLayout {

    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_remark_man)
    TextView tv_remark_man;
    @ViewInject(R.id.tv_time)
    TextView tv_time;

    /**
     * Context captured by initView; it is null until then.
     */
    public Context mContext = null;

    public ContactRemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public ContactRemarkView(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Attaches the remark layout to this view and injects the annotated text views, which refresh
     * needs.
     */
    public void initView(Context context, AttributeSet attrs){

        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_remark, this, true);
        x.view().inject(view);
    }

    public ContactRemarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context,attrs);
    }

    public void refresh(ContactGetlist.Contact.Record record){
        tv_content.setText(record.content);
        tv_remark_man.setText(record.username);
        // record.time is read as milliseconds since the epoch and shown as year-month-day with no
        // time part.
        tv_time.setText(ATADateUtils.getStrTime(new Date(record.time),"yyyy-MM-dd"));
    }
}
