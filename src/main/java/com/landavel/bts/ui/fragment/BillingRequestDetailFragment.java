/*
 * Loads one billing request from the server and fills a read-only detail screen with its invoice,
 * customer, product, attachment and approval data. onCreate reads the request code and id from the
 * fragment arguments before anything else runs. onCreateView builds the views once and keeps them
 * in mView, then calls initData on every call, so the detail is fetched again each time the view
 * is recreated. The success callback fills every field and stores the customer type and id that
 * the customer block's click handler later reads. Once a code is known, from the arguments or from
 * the response, it also starts the approval-process lookup.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.BillingRequestDetail;
import com.landavel.bts.business.jasondata.BillingRequestDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.form.AfterDispatchContentActivity;
import com.landavel.bts.ui.form.WholesaleCustomerDetailActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_billing_request_detail)
public class BillingRequestDetailFragment extends DDZFragment
{

	@ViewInject(R.id.lscav_invoiceTitle)
	LineShowCommonATAView lscav_invoiceTitle;
	@ViewInject(R.id.lscav_dutyParagraph)
	LineShowCommonATAView lscav_dutyParagraph;
	@ViewInject(R.id.lscav_invoiceType)
	LineShowCommonATAView lscav_invoiceType;
	@ViewInject(R.id.lv_products)
	ListView lv_products;
	@ViewInject(R.id.lscav_taxAddr)
	LineShowCommonATAView lscav_taxAddr;
	@ViewInject(R.id.lscav_taxPhoneNo)
	LineShowCommonATAView lscav_taxPhoneNo;
	@ViewInject(R.id.lscav_taxAccount)
	LineShowCommonATAView lscav_taxAccount;
	@ViewInject(R.id.lscav_money)
	LineShowCommonATAView lscav_money;
	@ViewInject(R.id.lscav_taxBank)
	LineShowCommonATAView lscav_taxBank;
	@ViewInject(R.id.tv_status)
	TextView tv_status;
	@ViewInject(R.id.lscav_reqBillingDate)
	LineShowCommonATAView lscav_reqBillingDate;
	@ViewInject(R.id.lscav_code)
	LineShowCommonATAView lscav_code;
	@ViewInject(R.id.lgv_photos)
	LineTextTitleAndImageIconGridView lgv_photos;
	@ViewInject(R.id.tv_remark)
	TextView tv_remark;
	@ViewInject(R.id.apv_process)
	ApprovalProcessView apv_process;

	@ViewInject(R.id.tv_cust_icon)
	TextView tv_cust_icon;

	@ViewInject(R.id.ll_cust_info)
	LinearLayout ll_cust_info;

	@ViewInject(R.id.tv_custType)
	TextView tv_custType;

	@ViewInject(R.id.tv_custName)
	TextView tv_custName;

	@ViewInject(R.id.tv_addr)
	TextView tv_addr;

	@ViewInject(R.id.ll_contract)
	LinearLayout ll_contract;

	@ViewInject(R.id.tv_contractCode)
	TextView tv_contractCode;

	@ViewInject(R.id.tv_contractMoney)
	TextView tv_contractMoney;

	@ViewInject(R.id.ll_cust)
	LinearLayout ll_cust;

	@ViewInject(R.id.tv_cust)
	TextView tv_cust;

	@ViewInject(R.id.divider_product)
	View divider_product;

	@ViewInject(R.id.diviver_photos)
	View diviver_photos;

	@ViewInject(R.id.ll_product_title)
	LinearLayout ll_product_title;


	/**
	 * Set from the detail response; until it arrives both stay 0, so a tap on the customer block
	 * runs case 0 with id 0.
	 */
	private int custType;
	private long custId;

	/**
	 * Both come from the arguments; code may be empty, in which case the server's code replaces it
	 * after loading.
	 */
	long id;
	String code;

	/**
	 * Built over lstProducts itself, so the list must be changed in place (clear/addAll) for the
	 * adapter to see new rows.
	 */
	CommonATAAdapter<BillingRequestDetail.Model.Product> productsAdapter;

	/**
	 * Kept across onCreateView calls so injection and initView run only for the first view.
	 */
	private View mView;

	ArrayList<BillingRequestDetail.Model.Product> lstProducts = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
			initView();
			Log.i("DDZTAG", "AuditReturnedMoneyFragment");
		}
		// A view can have only one parent; detaching the cached view from its old container lets
		// the caller attach it again without an IllegalStateException.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}

		// Runs on every onCreateView, not only the first, so returning to this fragment reloads
		// the detail.
		initData();

		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
		// Fills code and id before any view code runs; the fragment must be given an arguments
		// bundle.
		loadIntent();
		super.onCreate(savedInstanceState);
	}

	private void initView() {

		productsAdapter = new CommonATAAdapter<BillingRequestDetail.Model.Product>(getActivity(), lstProducts, R.layout.view_billing_request_product) {
			@Override
			public void convert(ViewATAHolder holder, BillingRequestDetail.Model.Product item, int pos) {
				holder.setText(R.id.tv_productCode, "产品编码：" + item.productCode);
				holder.setText(R.id.tv_name, "产品名称：" + item.name);
				holder.setText(R.id.tv_brandName, "品牌名称：" + item.brandName);
				holder.setText(R.id.tv_model, "型号：" + item.model);
				holder.setText(R.id.tv_num, item.num + "");
				holder.setText(R.id.tv_price, "¥" + item.price);
				holder.setText(R.id.tv_totalMoney, "¥" + item.totalMoney);
			}
		};
		lv_products.setAdapter(productsAdapter);
		// Rows are display-only, so the list does not take touches or selection.
		lv_products.setEnabled(false);

		ll_cust_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only types 0, 1 and 2 open a screen; any other value, such as 4, makes the tap
				// do nothing.
				switch (custType) {
					case 0:
						CustomerSimpleDetailView.goInfoActivity(getContext(),ddzCache, custId, 0, 0);
						break;
					case 1: {
						Intent intent = new Intent(getContext(), WholesaleCustomerDetailActivity.class);
						intent.putExtra("DEPART_ID", custId);
						startActivity(intent);
					}
					break;
					case 2: {
						Intent intent = new Intent(getContext(), AfterDispatchContentActivity.class);
						intent.putExtra("AFTER_CUSTOMER_REPAIRID", custId);
						startActivity(intent);
					}
					break;
				}
			}
		});

	}

	private void loadIntent() {
		Bundle paras = getArguments();
		code = paras.getString("BASEDATA_CODE");
		// ID falls back to 0 when the arguments carry none.
		id = paras.getLong("ID", 0);
	}

	private void initData() {
		BillingRequestDetailSend sender = new BillingRequestDetailSend();
		sender.userId = ddzCache.getAccountEncryId();
		sender.code = code;
		sender.id = id;
		String json = sender.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(), "/billingRequest/getDetail", json, new IGetJason() {
			@Override
			public void onSuccess(String json) {
				Gson gson = new Gson();
				try {
					// Parsing and filling share one try block, so any exception is printed and the
					// screen keeps whatever it already showed.
					BillingRequestDetail data = gson.fromJson(json, BillingRequestDetail.class);
					if (data.rc == 0) {
						// Status -1 shows the rejection text followed by the reviewer's opinion;
						// other statuses are mapped to labels by DDZTypes.
						if(data.model.status == -1) {
							tv_status.setText("被驳回:" +  data.model.opinion);
						}else {
							tv_status.setText(DDZTypes.getAcceptanceStatus(data.model.status));
						}
						// Fills in a missing code from the response so the approval lookup further
						// down still has one.
						if(ATAStringUtils.isNullOrEmpty(code))
							code = data.model.code;
						lscav_code.setTv_content(data.model.code);
						// 0 selects the ordinary VAT invoice label; any other value shows the
						// special VAT invoice label.
						lscav_invoiceType.setTv_content(data.model.invoiceType == 0 ? "增值税普通发票" : "增值税专用发票");
						// reqBillingDate is read as epoch milliseconds and shown as a date only,
						// such as 2024-03-05.
						lscav_reqBillingDate.setTv_content(ATADateUtils.getStrTime(new Date(data.model.reqBillingDate), "yyyy-MM-dd"));
						lscav_money.setTv_content("¥" + data.model.money);
						lscav_invoiceTitle.setTv_content(data.model.invoiceTitle);
						lscav_dutyParagraph.setTv_content(data.model.dutyParagraph);
						lscav_taxBank.setTv_content(data.model.taxBank);
						lscav_taxAccount.setTv_content(data.model.taxAccount);
						lscav_taxAddr.setTv_content(data.model.taxAddr);
						lscav_taxPhoneNo.setTv_content(data.model.taxPhoneNo);

						// Labels: 0 contract, 1 wholesale, 2 after-sales, 4 custom; 3 and any
						// other value show the placeholder.
						switch (data.model.cust.custType) {
							case 0:
								tv_custType.setText("合同客户");
								break;
							case 1:
								tv_custType.setText("批发客户");
								break;
							case 2:
								tv_custType.setText("售后客户");
								break;
							case 4:
								tv_custType.setText("自定义客户");
								break;
							default:
								tv_custType.setText("客户类型：--");
								break;
						}

						// The icon font is loaded from assets on each response and shared by three
						// views whose text starts with an icon glyph string.
						Typeface iconfont = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
						tv_cust_icon.setTypeface(iconfont);
						tv_cust_icon.setText(getResources().getString(R.string.iconfont_guanliankehu));

						tv_custName.setTypeface(iconfont);
						tv_custName.setText(getResources().getString(R.string.iconfont_kehu) + data.model.cust.custName);

						tv_addr.setTypeface(iconfont);
						tv_addr.setText(getResources().getString(R.string.iconfont_weizhibiaoji) + data.model.cust.custAddr);

						// Contract code and amount exist only for contract customers; other types
						// hide the whole block.
						if (data.model.cust.custType == 0) {
							ll_contract.setVisibility(View.VISIBLE);

							tv_contractCode.setText("合同编码：" + data.model.cust.contractCode);
							tv_contractMoney.setText("合同金额：¥" + data.model.cust.contractMoney);
						} else {
							ll_contract.setVisibility(View.GONE);
						}
						// Stored for the click handler in initView, which picks the target screen
						// from them.
						custType = data.model.cust.custType;
						custId = data.model.cust.custId;

						// Items replace what is already shown, so a reload does not add the
						// products again.
						lstProducts.clear();
						lstProducts.addAll(data.model.products);

						// An empty product list hides the list together with its title and divider
						// rather than leaving an empty section.
						if(lstProducts == null || lstProducts.size() == 0){
							lv_products.setVisibility(View.GONE);
							ll_product_title.setVisibility(View.GONE);
							divider_product.setVisibility(View.GONE);
						} else {
							lv_products.setVisibility(View.VISIBLE);
							ll_product_title.setVisibility(View.VISIBLE);
							divider_product.setVisibility(View.VISIBLE);
							productsAdapter.notifyDataSetChanged();
						}
						tv_remark.setText(data.model.remark);
						if(data.model.photos != null && data.model.photos.size() > 0) {
							lgv_photos.setVisibility(View.VISIBLE);
							diviver_photos.setVisibility(View.VISIBLE);
							lgv_photos.setTitle("附件");
							// Old images are cleared first so a reload does not append the same
							// attachments twice.
							lgv_photos.clearImages();
							lgv_photos.addImages(data.model.photos, false, false);
						} else {
							lgv_photos.setVisibility(View.GONE);
							diviver_photos.setVisibility(View.GONE);
						}
						// The approval steps are fetched only after the detail arrives, because
						// the code may come from the response.
						if(code != null) {
							GetApprovalProcessUtil.GetProcess(code, BillingRequestDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
								@Override
								public void onSuccess(ArrayList<AuditProcedureGet.Process> lstProcesses) {
									apv_process.setProcesses(lstProcesses);
								}
							});
						}
					}else {
						// A nonzero rc leaves the fields as they were and shows the message
						// DDZResponseUtils derives from the response.
						Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
					}

				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private void refreshCust(){
		ViewGroup.LayoutParams params = lv_products.getLayoutParams();
		// Sizes the list to 61 dp per product so it shows every row without scrolling; 3 products
		// give dip2px(183).
		params.height = DensityUtil.dip2px(getActivity(),61 * lstProducts.size());
		lv_products.setLayoutParams(params);
		productsAdapter.notifyDataSetChanged();
	}
}
