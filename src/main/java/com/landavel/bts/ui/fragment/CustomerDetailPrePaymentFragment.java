/*
 * Shows a customer's prepayment records in a pull-to-refresh list that the enterprise server fills
 * ten records per page. onCreate reads the customer id from the fragment arguments. onCreateView
 * reuses one cached view, builds the row adapter, fires the first refresh, and wires the list's
 * refresh, load-more and click callbacks. Refresh and load-more both go through getPaymentGetlist,
 * which replaces or extends the shared list and rewrites the approved and unapproved totals.
 * Tapping a row opens CustomerPrePaymentAddActivity for that record.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PrePaymentList;
import com.landavel.bts.business.jasondata.PrePaymentListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.CustomerPrePaymentAddActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_prepayment)
public class CustomerDetailPrePaymentFragment extends DDZFragment {
	private View mView; // 缓存Fragment view
	@ViewInject(R.id.alv_payments)
	AutoListView alv_payments;
	@ViewInject(R.id.tv_unauditmoney)
	TextView tv_unauditmoney;

	@ViewInject(R.id.tv_auditmoney)
	TextView tv_auditmoney;
	/**
	 * Built in loadInfo over the same list instance, so new pages reach the screen only by
	 * changing that list's contents and calling notifyDataSetChanged; reassigning list would leave
	 * the adapter on the old object.
	 */
	CommonATAAdapter<PrePaymentList.PrePayment> adapter;
	boolean isBuild = false;
	ArrayList<PrePaymentList.PrePayment> list = new ArrayList<>();
	/**
	 * Read with getLong, which yields 0 when the key is missing; 0 is treated as no customer and
	 * no request is sent.
	 */
	Long customId;
	ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
	ArrayList<ImageIcon> lstPhoto;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreateView");
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
			Log.i("DDZTAG", "CustomerDetailPaymentFragment");
		} // 缓存的mView需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		// Runs on every onCreateView, not only the first, so a returning fragment gets a fresh
		// adapter and a fresh first-page request.
		loadInfo();
		initEvent();
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
		// Must come before onCreateView, since loadInfo and the request body read customId; the
		// arguments bundle must be non-null here.
		loadIntent();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("DDZTAG", "CustomerDetailPaymentFragment onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		Log.i("DDZTAG", "CustomerDetailPaymentFragment onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i("DDZTAG", "CustomerDetailPaymentFragment onPause");
		super.onPause();
	}

	private void loadIntent() {
		Bundle mBundle = getArguments();
		customId = mBundle.getLong("CUSTOM_ID");
		isBuild = mBundle.getBoolean("ISBUILD");
	}

	private void initEvent() {
		alv_payments.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				getPaymentGetlist(1);

			}
		});
		alv_payments.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getPaymentGetlist(0);
			}
		});
		alv_payments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions sit one ahead of list indexes: position 0 opens nothing, and
				// position 3 opens list.get(2).
				if (position != 0) {
					Intent intent = new Intent(getActivity(), CustomerPrePaymentAddActivity.class);
					intent.putExtra("CUSTOM_ID", customId);
					intent.putExtra("PAYMENT", list.get(position - 1));
					intent.putExtra("FRAGMENT_TITLE", "回款明细");
					startActivity(intent);
				}
			}
		});
	}

	private void loadInfo() {
		adapter = new CommonATAAdapter<PrePaymentList.PrePayment>(getActivity(), list,
				R.layout.view_item_prepayment) {
			@Override
			public void convert(ViewATAHolder holder, PrePaymentList.PrePayment item, int position) {
				// payTime is taken as epoch milliseconds and shown as a date only, without the
				// time of day.
				holder.setText(R.id.tv_remark, item.remark);
				((TextUpDownATAView) holder.getView(R.id.tudav_issue)).setTv_content(item.payType.name);
				((TextUpDownATAView) holder.getView(R.id.tudav_money)).setTv_content(item.money + "");
				((TextUpDownATAView) holder.getView(R.id.tudav_date))
						.setTv_content(ATADateUtils.getStrTime(new Date(item.payTime), "yyyy-MM-dd"));
				LinearLayout ll_paymentdelete = (LinearLayout) holder.getView(R.id.ll_paymentdelete);
				LinearLayout ll_paymentedit = (LinearLayout) holder.getView(R.id.ll_paymentedit);
				if (item.status == -1 || item.status == 0 || item.status == 20) {
					ll_paymentdelete.setVisibility(View.VISIBLE);
					ll_paymentedit.setVisibility(View.VISIBLE);
				} else {
					ll_paymentdelete.setVisibility(View.GONE);
					ll_paymentedit.setVisibility(View.GONE);
				}
				ll_paymentdelete.setVisibility(View.GONE);
				ll_paymentedit.setVisibility(View.GONE);
				// lstPhoto and bitmapTagCommonATAAdapter are rebuilt for every row that is bound,
				// so these fields only ever hold the last bound row's values, while each row's
				// grid keeps its own adapter.
				lstPhoto = new ArrayList<ImageIcon>();
				if (item.images != null && item.images.size() > 0) {
					for (PrePaymentList.PrePayment.Image image : item.images) {
						ImageIcon icon = new ImageIcon();
						icon.id = image.id;
						icon.url = image.url;
						icon.showDelete = false;
						lstPhoto.add(icon);
					}
				}
				GridViewNoScroll gv_issued = (GridViewNoScroll) holder.getView(R.id.gv_photos);
				bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(mContext, lstPhoto,
						R.layout.view_image_icon, gv_issued, false, 130);
				gv_issued.setAdapter(bitmapTagCommonATAAdapter);
				// The status label and the reviewer's opinion share one text view, separated by a
				// space.
				holder.setText(R.id.tv_paymentstatus, DDZTypes.getAcceptanceStatus(item.status) + " " + item.opinion);
			}
		};
		alv_payments.setAdapter(adapter);
		if (customId != null && !customId.equals(0L)) {
			getPaymentGetlist(0);
		}
	}

	/**
	 * what selects the mode: 0 reloads from the first record, 1 asks for the page after those
	 * already held; any other value sends start 0 and on success changes neither the list nor the
	 * refresh or load state.
	 */
	private void getPaymentGetlist(final int what) {
		int start = 0;
		if (what == 1) {
			// Offset paging: with 23 records loaded, load-more sends start 23 and count 10, asking
			// for records 23 through 32.
			start = list.size();
		}
		PrePaymentListSend paymentGetlistSend = new PrePaymentListSend();
		paymentGetlistSend.userId = ddzCache.getAccountEncryId();
		paymentGetlistSend.custId = customId;
		paymentGetlistSend.custType = 0;
		paymentGetlistSend.count = 10;
		paymentGetlistSend.start = start;
		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/prepayment/getlist",
				paymentGetlistSend.getJsonString(), new IGetJason() {

					@Override
					public void onSuccess(String json) {
						PrePaymentList prePaymentList = new Gson().fromJson(json, PrePaymentList.class);
						// rc 0 is success; the two totals are overwritten from every successful
						// response, whichever page it was.
						if (prePaymentList.rc == 0) {
							tv_auditmoney.setText(prePaymentList.approvedMoney + "元");
							tv_unauditmoney.setText(prePaymentList.unApprovedMoney + "元");
							ArrayList<PrePaymentList.PrePayment> tempList = prePaymentList.prePayments;
							switch (what) {
								case 0:
									alv_payments.onRefreshComplete();
									// Clearing and then adding, instead of assigning tempList,
									// keeps the adapter bound to the same list object.
									list.clear();
									list.addAll(tempList);
									break;
								case 1:
									alv_payments.onLoadComplete();
									list.addAll(tempList);
									break;
							}
							// Gives the list view the size of this page, so a short page tells it
							// that no more pages exist.
							alv_payments.setResultSize(tempList.size());
							adapter.notifyDataSetChanged();
						} else {
							// On failure the matching refresh or load state is still closed before
							// the server's code is shown as a toast, so the list view is not left
							// in its loading state.
							if (what == 0) {
								alv_payments.onRefreshComplete();
							} else if (what == 1) {
								alv_payments.onLoadComplete();
							}
							Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(prePaymentList), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
}
