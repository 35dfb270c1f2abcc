/*
 * Binds each purchase demand to a list row: user name, code, formatted date, a coloured status
 * label, and a delete control that is shown only for drafts. Row and delete taps get fresh
 * listeners that hold this adapter. Through its activity field they can start the detail screen or
 * call the activity's delete.
 */
package com.landavel.bts.ui.form;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.PurchaseDemandList;
import com.landavel.bts.business.util.DDZTypes;

import java.util.Date;
import java.util.List;

class DemandListAdapter extends CommonATAAdapter<PurchaseDemandList.Demand> {
    /**
     * Typed as the list activity rather than a plain Context, so listeners can call its doDelete
     * and startActivity.
     */
    final PurchaseDemandListActivity activity;

    DemandListAdapter(PurchaseDemandListActivity activity, Context mContext, List<PurchaseDemandList.Demand> mData, int mLayoutId) {
        super(mContext, mData, mLayoutId);
        this.activity = activity;
    }

    /**
     * Listeners are created on every bind, so a reused row view always acts on the demand it
     * currently shows, not one bound earlier.
     */
    @Override
    public void convert(ViewATAHolder holder, PurchaseDemandList.Demand el, int position) {
        holder.getView(R.id.ll_container).setOnClickListener(new DemandItemClickListener(this, el));

        holder.setText(R.id.tv_user_name, el.userName);
        holder.setText(R.id.tv_code, el.code);
        // el.date is read as epoch milliseconds; for example, 0 would show as 1970-01-01 in a UTC
        // time zone.
        holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(el.date), "yyyy-MM-dd"));

        TextView tv_status = (TextView)holder.getView(R.id.tv_status);
        // The colour resource is chosen by DDZTypes from the same status value that picks the
        // label below.
        tv_status.setTextColor(activity.getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(el.status)));
        if(el.status == 0) tv_status.setText("草稿");
        else if(el.status == 1) tv_status.setText("部分采购");
        else if(el.status == 2) tv_status.setText("采购完成");

        // Only status 0 shows the operation area. For any other status it is hidden, so a delete
        // listener left from an earlier bind can't be reached.
        if(el.status == 0){
            holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_delete).setOnClickListener(new DemandDeleteClickListener(this, el));
        }
        else{
            holder.getView(R.id.rl_ope).setVisibility(View.GONE);
        }
    }
}
