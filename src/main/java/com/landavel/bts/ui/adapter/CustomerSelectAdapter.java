/*
 * Binds a customer list in one of several modes chosen by from. In mode 3 the name is enlarged,
 * red, underlined and clickable to a detail screen, the fourth line shows the fail count and the
 * side image shows selection state; in other modes the fourth line shows payment status. Mode 1
 * shows the add-to-finish date span, while other modes show dispatch time, an HTML list of process
 * steps and the update time. Rows are recycled through the Holder kept in each view's tag.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZImageResourceIndexer;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts.ui.form.DecodeCustomerDetailActivity;

import java.util.Date;
import java.util.List;

public class CustomerSelectAdapter extends BaseAdapter{
	private List<Customer> lstCustomer;
	private Context mContext;
	/**
	 * Set once per adapter, so every recycled row was built in the same mode, and styling applied
	 * only in one mode cannot carry into another.
	 */
	private int from;
	public CustomerSelectAdapter(Context context, List<Customer> lstCustomer,int from){
		this.mContext = context;
		this.lstCustomer = lstCustomer;
		this.from = from;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Holder holder;
		final Customer customer = lstCustomer.get(position);
		if (convertView != null) {
			view = convertView;
			holder = (Holder) view.getTag();
		} else {
			view = View.inflate(mContext, R.layout.view_listline_customer_2, null);
			holder = new Holder();
			holder.ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.tv_content1 = (TextView) view.findViewById(R.id.tv_content1);
			holder.tv_content2 = (TextView) view.findViewById(R.id.tv_content2);
			holder.tv_content3 = (TextView) view.findViewById(R.id.tv_content3);
			holder.tv_content4 = (TextView) view.findViewById(R.id.tv_content4);
			holder.tv_saleman = (TextView) view.findViewById(R.id.tv_saleman);
			holder.ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
			holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
			// These arrow defaults are set only at inflation; mode 3 overrides size and image on
			// every bind.
			holder.iv_select.setLayoutParams(new LinearLayout.LayoutParams(16, 30));
			holder.iv_select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_arrow));
			holder.ll_plan_work = (RelativeLayout) view.findViewById(R.id.ll_plan_work);
			holder.ll_update_time = (LinearLayout) view.findViewById(R.id.ll_update_time);
			holder.tv_content6 = (TextView) view.findViewById(R.id.tv_content6);
			holder.tv_content7 = (TextView) view.findViewById(R.id.tv_content7);
			view.setTag(holder);
		}

		holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(DDZImageResourceIndexer.getCustTypeImgResource(customer.custType)));
		holder.tv_content1.setText(customer.custName);
		holder.tv_content2.setText(customer.addr);
		if(from==3){//选择验收不合格
			holder.tv_content1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			holder.tv_content1.setTextColor(mContext.getResources().getColor(R.color.text_red));
			//加下划线
			holder.tv_content1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.tv_content1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A prjType of 0 opens CustomerDetailSlideActivity with custId under
					// CUSTOM_ID; any other value opens DecodeCustomerDetailActivity with the same
					// custId under DEPART_ID.
					if (customer.prjType == 0) {
						Intent intent = new Intent(mContext, CustomerDetailSlideActivity.class);
						intent.putExtra("CUSTOM_ID", customer.custId);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,DecodeCustomerDetailActivity.class);
						intent.putExtra("DEPART_ID", customer.custId);
						mContext.startActivity(intent);
					}
				}
			});
			holder.tv_content4.setTextColor(mContext.getResources().getColor(R.color.black2_all_fonttitle));
			holder.tv_content4.setText("累计不合格数： "+customer.failNum);
			holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
			holder.iv_select.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
			// Chosen on every bind so a recycled row reflects this customer's isSelected flag.
			if (customer.isSelected) {
				holder.iv_select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_after_select));
			}else{
				holder.iv_select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_after_notselect));
			}
		}else{
			String text_paymentInfo = customer.paymentInfo;
			// Calling equals on the literal keeps a null paymentInfo from throwing; null takes the
			// type_yx color.
			if ("款已清".equals(text_paymentInfo)) {
				holder.tv_content4.setTextColor(mContext.getResources().getColor(R.color.black2_all_fonttitle));
			} else {
				holder.tv_content4.setTextColor(mContext.getResources().getColor(R.color.type_yx));
			}
			holder.tv_content4.setText(customer.paymentInfo);
		}
		// Cleared when salesman is null or empty, so a recycled row never shows the previous
		// customer's salesman.
		if(customer.salesman!=null && customer.salesman.length()>0){
			holder.tv_saleman.setText("业务员:"+customer.salesman);
		}else{
			holder.tv_saleman.setText("");
		}
		if(from==1){
			// Epoch-millisecond times; a finishTime of 0 or below leaves only the start date,
			// otherwise " 至 " and the finish date follow.
			String startTime = ATADateUtils.getStrTime(new Date(customer.addTime), "yyyy-MM-dd");
			String endTime = customer.finishTime > 0 ? " 至 " + ATADateUtils.getStrTime(new Date(customer.finishTime), "yyyy-MM-dd") : "";				
			String text_timer = startTime + endTime;
			holder.tv_content3.setText(text_timer);
		}else{
			// If dispacthTime is 0 or below, tv_content3 is cleared and ll_plan_work is hidden.
			if (customer.dispacthTime > 0) {
				String dispatchTime = "派单时间：" + ATADateUtils.getStrTime(new Date(customer.dispacthTime), "yyyy-MM-dd");
				holder.tv_content3.setText(dispatchTime);
				if (!customer.processInfo.equals("")) {
					holder.ll_plan_work.setVisibility(View.VISIBLE);
					// Each process adds an orange name---step line, a required-time line only when
					// both its start and end are positive, and a manager line. For one process
					// with startTime 0 the text has just the first and last of these lines.
					StringBuilder builder = new StringBuilder();
					for (Customer.Process process : customer.process) {
						builder.append("<font color=\"#ff6900\">" + process.name + "---" + process.step+ "</font><br/>");
						if (process.startTime > 0 && process.endTime > 0) {
							builder.append("要求施工时间：" + ATADateUtils.getStrTime(new Date(process.startTime), "yyyy-MM-dd HH:00")+ " - " + ATADateUtils.getStrTime(new Date(process.endTime), "yyyy-MM-dd HH:00") + "<br/>");
						}
						builder.append("项目经理：" + process.manager + "<br/>");
					}
					// An empty process list leaves the builder empty, so the plain processInfo
					// text is shown instead.
					if (builder.length() != 0) {
						builder.deleteCharAt(builder.length() - 1);
						holder.tv_content6.setText(Html.fromHtml(builder.toString()));
					} else {
						holder.tv_content6.setText(customer.processInfo);
					}
				} else {
					holder.ll_plan_work.setVisibility(View.GONE);
				}
			} else {
				holder.tv_content3.setText("");
				holder.ll_plan_work.setVisibility(View.GONE);
			}
			// ll_update_time is shown only for a positive updateTime and hidden otherwise, so a
			// recycled row drops a stale time.
			if(customer.updateTime>0){
				holder.ll_update_time.setVisibility(View.VISIBLE);
				holder.tv_content7.setText(ATADateUtils.getStrTime(new Date(customer.updateTime), "yyyy-MM-dd HH:mm"));
			}else{
				holder.ll_update_time.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Caches child lookups for each inflated row.
	 */
	private static class Holder {
		LinearLayout ll_left;
		ImageView iv_icon;
		TextView tv_content1, tv_content2, tv_content3, tv_content4,tv_saleman,tv_content6,tv_content7;
		RelativeLayout ll_plan_work;
		LinearLayout ll_select,ll_update_time;
		ImageView iv_select;
		
		
	}
}
