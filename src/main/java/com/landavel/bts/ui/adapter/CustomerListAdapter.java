/*
 * Feeds a list view with one row per customer, showing type icon, name, address, payment status,
 * salesman, date span and remaining days. getView reuses a recycled row through the Holder kept in
 * its tag, then rebinds every field for the current position. Tapping a row's ll_select area
 * starts CustomerOperateActivity for a result on the given Activity, carrying the customer's id,
 * name and salesman, and the result returns to that Activity under request code 888.
 */
package com.landavel.bts.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.CustomerGetlist;
import com.landavel.bts.business.util.DDZImageResourceIndexer;
import com.landavel.bts.ui.form.CustomerOperateActivity;

import java.util.Date;
import java.util.List;

public class CustomerListAdapter extends BaseAdapter {

	private List<CustomerGetlist.Customer> lstCustomer;
	private Context mContext;
	/**
	 * Request code handed to startActivityForResult; the launched screen's result comes back to
	 * mActivity's onActivityResult with this value.
	 */
	private int REQUEST_CONTENT = 888;
	/**
	 * Used as the Intent's source and to launch for a result, while mContext serves inflation and
	 * resource lookups.
	 */
	private Activity mActivity;

	public CustomerListAdapter(Context context, List<CustomerGetlist.Customer> lstCustomer,Activity mActivity){
		this.mContext = context;
		this.lstCustomer = lstCustomer;
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		return lstCustomer.size();
	}

	@Override
	public Object getItem(int position) {
		return lstCustomer.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Holder holder;
		final CustomerGetlist.Customer customer = lstCustomer.get(position);
		// A new Intent is built on each bind and captured by the click listener below, so the
		// listener opens the customer bound in this call.
		final Intent intent = new Intent(mActivity,CustomerOperateActivity.class);
		intent.putExtra("CUSTOM_ID", customer.custId);//客户id
		intent.putExtra("CUSTOM_NAME", customer.custName);//客户名称
		intent.putExtra("CUSTOM_SALESMAN", customer.salesman);//客户业务员
		// A recycled row already holds its Holder in the tag set when it was inflated, so the
		// child lookups are skipped.
		if (convertView != null) {
			view = convertView;
			holder = (Holder) view.getTag();
		} else {
			view = View.inflate(mContext, R.layout.view_listline_customer, null);
			holder = new Holder();
			holder.ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.tv_content1 = (TextView) view.findViewById(R.id.tv_content1);
			holder.tv_content2 = (TextView) view.findViewById(R.id.tv_content2);
			holder.tv_content3 = (TextView) view.findViewById(R.id.tv_content3);
			holder.tv_content4 = (TextView) view.findViewById(R.id.tv_content4);
			holder.tv_content5 = (TextView) view.findViewById(R.id.tv_content5);
			holder.tv_saleman = (TextView) view.findViewById(R.id.tv_saleman);
			holder.ll_plan_work = (LinearLayout) view.findViewById(R.id.ll_plan_work);
			holder.ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
			holder.iv_select = (ImageView) view .findViewById(R.id.iv_select);
			view.setTag(holder);
		}

		// The listener is replaced on every bind; keeping the old one would launch the operation
		// screen for whichever customer the row showed before.
		holder.ll_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivityForResult(intent, REQUEST_CONTENT);
			}
		});

		// The icon resource id is picked by DDZImageResourceIndexer from custType.
		holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(DDZImageResourceIndexer.getCustTypeImgResource(customer.custType)));
		holder.tv_content1.setText(customer.custName);
		holder.tv_content2.setText(customer.addr);
                                            
		holder.ll_plan_work.setVisibility(View.VISIBLE);
                                            String text_paymentInfo = customer.paymentInfo;
                                            if (text_paymentInfo.equals("款已清")) {
                                            	holder.tv_content5.setTextColor(mContext.getResources().getColor(R.color.black2_all_fonttitle));
                                            } else {
                                            	holder.tv_content5.setTextColor(mContext.getResources().getColor(R.color.type_yx));
                                            }
                                            holder.tv_content5.setText(customer.paymentInfo);
                                            // When the salesman is null or empty the text is
                                            // cleared.
                                            if(customer.salesman!=null && customer.salesman.length()>0){
                                                holder.tv_saleman.setText("业务员:"+customer.salesman);
                                            } else {
                                                holder.tv_saleman.setText("");
                                            }
                                            
		// Times are epoch milliseconds. With finishTime 0 the text is only the start date; with a
		// positive finishTime it reads start date, then " 至 ", then the finish date, both with the
		// yyyy-MM-dd pattern.
		String startTime = ATADateUtils.getStrTime(new Date(customer.addTime), "yyyy-MM-dd");
		String endTime = customer.finishTime > 0 ? " 至 " + ATADateUtils.getStrTime(new Date(customer.finishTime), "yyyy-MM-dd") : "";
		String text_timer= startTime + endTime;
		holder.tv_content3.setText(text_timer);


		
		// Both branches set a color, so a recycled row that was red for an alarmed customer turns
		// back to type_dd.
		if(customer.leftAlarm){
			holder.tv_content4.setTextColor(mContext.getResources().getColor(R.color.base_red));
		}else{
			holder.tv_content4.setTextColor(mContext.getResources().getColor(R.color.type_dd));
		}
		String strLeftDay = customer.leftday;
		// An empty leftday clears the text. A
		// null leftday passes this test and is set as the text.
		if(!"".equals(strLeftDay)){
			holder.tv_content4.setText(strLeftDay);
		} else {
			holder.tv_content4.setText("");
		}
		return view;
	}

	/**
	 * Caches child views once per inflated row so rebinding avoids repeated findViewById calls.
	 */
	private static class Holder {
		LinearLayout ll_left;
		ImageView iv_icon;
		TextView tv_content1, tv_content2, tv_content3, tv_content4,tv_content5,tv_saleman;
		LinearLayout ll_plan_work;
		LinearLayout ll_select;
		ImageView iv_select;
	}
}
