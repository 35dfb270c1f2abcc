/*
 * Fills a customer detail page with three independent server lists: the customer's contract
 * products, its delivery orders with photos and signature, and picked-out products. loadInfo sends
 * one request per list each time the view is created or re-shown. Each callback builds a fresh
 * adapter on success or toasts the server's code on failure. The two product lists share one row
 * layout and the ll_noinfo placeholder, which either product callback can hide. onCreate must read
 * CUSTOM_ID from the arguments before any request is built.
 */
package com.landavel.bts.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContractContractProduct;
import com.landavel.bts.business.jasondata.ContractContractProductSend;
import com.landavel.bts.business.jasondata.DespatchorderGet;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.ListviewInListview;

import cz.msebera.android.httpclient.extras.Base64;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_product)
public class CustomerDetailProductFragment extends DDZFragment {
	/**
	 * getLong yields 0 for a missing key, and loadInfo sends nothing for 0.
	 */
	Long customId;
	/**
	 * Replaced wholesale by the response list in getProductDetail; the empty list made in loadView
	 * only stands until then.
	 */
	ArrayList<ContractContractProduct.Product> list;
	CommonATAAdapter<ContractContractProduct.Product> adapter;
	CommonATAAdapter<DespatchorderGet.Despatchorder> despatchorderCommonATAAdapter;
	@ViewInject(R.id.lv_data)
	ListviewInListview lv_data;
	@ViewInject(R.id.lvilv_record)
	ListviewInListview lvilv_record;
	@ViewInject(R.id.ll_noinfo)
	LinearLayout ll_noinfo;
	private View mView;
	@ViewInject(R.id.lvilv_pick)
	ListviewInListview lvilv_pick;
	@ViewInject(R.id.ll_pick)
	LinearLayout ll_pick;
	ArrayList<ContractContractProduct.Product> pickList;
	CommonATAAdapter<ContractContractProduct.Product> pickAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
			loadView();
			Log.i("DDZTAG", "CustomerDetailContractFragment");
		} // 缓存的mView需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		// Called on every onCreateView, so each return to this view re-sends all three requests
		// and rebuilds all three adapters.
		loadInfo();
		return mView;
	}

	private void loadView() {
		list = new ArrayList<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and well before loadInfo, so customId is set by the time
		// requests are built; the arguments bundle must exist.
		loadIntent();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void loadIntent() {
		Bundle mBundle = getArguments();
		customId = mBundle.getLong("CUSTOM_ID");
	}

	private void loadInfo() {
		// A null or 0 id means no customer: nothing is requested and no list gets an adapter.
		if (customId != null && !customId.equals(0L)) {
			getProductDetail(ddzCache.getAccountEncryId(), customId);
			getDespatchorder();
			getPickProduct();
		}
	}

	private void getProductDetail(String userId, Long custId) {
		ContractContractProductSend contractproductcustIdRequest = new ContractContractProductSend();
		contractproductcustIdRequest.custId = custId;
		contractproductcustIdRequest.userId = userId;
		String jsonStr = contractproductcustIdRequest.getJsonString();
		DDZGetJason.getEnterpriseJasonData(
				getActivity(),
				ddzCache.getEnterpriseUrl(),
				"/contract/contractproduct",
				jsonStr,
				new IGetJason() {
					@Override
					public void onSuccess(String jsonStr) {
						ContractContractProduct contractDetailResponse = new Gson().fromJson(
								jsonStr, ContractContractProduct.class);
						if (contractDetailResponse.rc == 0) {
							// A new adapter is built over this list on every success, so a later
							// response never feeds an older adapter.
							list = contractDetailResponse.products;
							// products must be non-null whenever rc is 0, since size() is called
							// on it directly.
							if (list.size() > 0) {
								ll_noinfo.setVisibility(View.GONE);
								adapter = new CommonATAAdapter<ContractContractProduct.Product>(
										getActivity(), list, R.layout.item_contract_product_new) {
									@Override
									public void convert(ViewATAHolder holder,
											ContractContractProduct.Product item, int position) {
										holder.setText(R.id.tv_remark, item.remark);
										holder.setText(R.id.tv_model, item.model);
										holder.setText(R.id.tv_spec, item.spec);
										// Name and brand name are joined with a dash: name "X" and
										// bland.name "Y" give "X-Y"; bland must be non-null.
										holder.setText(R.id.tv_name,
												item.name + "-" + item.bland.name);
										holder.setText(R.id.tv_code, item.code);
										// Numbers become text by appending an empty string, so
										// setText receives a string and not a number.
										holder.setText(R.id.tv_store, item.beforeStockOutNum
												+ "");
										holder.setText(R.id.tv_num, item.num + "");
										ImageView view = (ImageView) holder
												.getView(R.id.iv_product_type);
										// fromProduct 2 and 1 each get their own badge drawable
										// and any other value hides the badge; every branch sets
										// visibility, so a reused row never keeps the last item's
										// badge.
										if (item.fromProduct == 2) {
											view.setImageDrawable(getResources().getDrawable(
													R.drawable.ic_product_tejia));
											view.setVisibility(View.VISIBLE);
										} else if (item.fromProduct == 1) {
											view.setImageDrawable(getResources().getDrawable(
													R.drawable.ic_product_taocan));
											view.setVisibility(View.VISIBLE);
										} else {
											view.setVisibility(View.GONE);
										}
									}
								};
								lv_data.setAdapter(adapter);
							} else {
								// ll_noinfo is shared with getPickProduct, which only hides it; an
								// empty product list shows it again even after the pick list has
								// hidden it, so the final state depends on which response arrives
								// last.
								ll_noinfo.setVisibility(View.VISIBLE);
							}
						} else {
							Toast.makeText(getActivity(),
									DDZResponseUtils.GetReCode(contractDetailResponse),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void getDespatchorder() {
		OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
		onlyUserIdCustIdSend.userId = ddzCache.getAccountEncryId();
		onlyUserIdCustIdSend.custId = customId;
		String clile = "/Customer/despatchorder";
		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), clile,
				onlyUserIdCustIdSend.getJsonString(), new IGetJason() {
					@Override
					public void onSuccess(String jsonStr) {
						DespatchorderGet despatchorderGet = new Gson().fromJson(jsonStr,
								DespatchorderGet.class);
						if (despatchorderGet.rc == 0) {
							// A null delivery list leaves lvilv_record without an adapter, showing
							// nothing; an empty list gets an adapter with no rows.
							if (despatchorderGet.despatchorder != null) {
								despatchorderCommonATAAdapter = new CommonATAAdapter<DespatchorderGet.Despatchorder>(
										getActivity(), despatchorderGet.despatchorder,
										R.layout.item_despatchorder) {
									@Override
									public void convert(ViewATAHolder holder,
											DespatchorderGet.Despatchorder item, int position) {
										// deliverydate is taken as epoch milliseconds and shown to
										// the minute.
										holder.setText(R.id.tv_time, ATADateUtils
												.getStrTime(new Date(item.deliverydate),
														"yyyy-MM-dd HH:mm"));
										holder.setText(R.id.tv_shdh, "送货单号：" + item.code);
										holder.setText(R.id.tv_ckdh, "出库单号：" + item.outcode);
										holder.setText(R.id.tv_ckck, "出库仓库：" + item.storename);
										holder.setText(R.id.tv_remark, "备注：" + item.remark);
										holder.setText(R.id.tv_shy, "送货人员：" + item.deliveryname);
										holder.setText(R.id.tv_status, item.status);
										// 增加送货图片的显示
										ArrayList<DespatchorderGet.Despatchorder.Image> lsit = item.images;
										// When an order has no images the grid's adapter is set to
										// null, so a reused row drops the previous order's photos.
										if (lsit != null && lsit.size() > 0) {
											// Each photo keeps its full and small URL and is shown
											// read-only, with showDelete false.
											ArrayList<ImageIcon> icons = new ArrayList<>();
											for (DespatchorderGet.Despatchorder.Image img : lsit) {
												ImageIcon icon = new ImageIcon();
												icon.id = img.id;
												icon.url = img.url;
												icon.smallUrl = img.smallurl;
												icon.showDelete = false;
												icons.add(icon);
											}
											ImageIconGridViewDynAdapter myg_pic = new ImageIconGridViewDynAdapter(
													getActivity(), icons,
													R.layout.view_image_icon, (GridView) holder
															.getView(R.id.gv_pic), false, 130);
											((GridViewNoScroll) holder.getView(R.id.gv_pic))
													.setAdapter(myg_pic);
										} else {
											((GridViewNoScroll) holder.getView(R.id.gv_pic)).setAdapter(null);
										}
										holder.setText(R.id.tv_deliveryRemark, "送货备注:" + item.deliveryRemark);
										// custConfirm 0 hides the signature area and 1 shows it;
										// any other value sets neither the label nor the area.
										if (item.custConfirm == 0) {
											holder.setText(R.id.tv_custConfirmStr, "客户未确认");
											holder.setViewVisible(R.id.ll_sign, View.GONE);
										} else if (item.custConfirm == 1) {
											holder.setText(R.id.tv_custConfirmStr, "客户已确认");
											// The signature view is cleared first, so a row whose
											// signature data is missing or incomplete does not
											// show the previous row's image.
											holder.setViewVisible(R.id.ll_sign, View.VISIBLE);
											((ImageView) holder.getView(R.id.iv_custSign)).setImageBitmap(null);
											//客户签名
											if(!ATAStringUtils.isNullOrEmpty(item.custConfirmImg)){
												// Only the text between the first and second comma
												// is decoded, so "head,PAYLOAD" decodes "PAYLOAD"; a
												// value without a comma leaves the image blank and
												// shows a toast instead.
												if(item.custConfirmImg.contains(",")){
													String url = item.custConfirmImg.split(",")[1];
													holder.setImageBitmap(R.id.iv_custSign,base64ToBitmap(url));
												}else{
													Toast.makeText(getContext(),"客户签名数据不完整",Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								};
								lvilv_record.setAdapter(despatchorderCommonATAAdapter);

							}
						} else {
							// Errors here go through ToastUtils rather than Toast, but they show
							// the same server code.
							ToastUtils.makeText(getActivity(),
									DDZResponseUtils.GetReCode(despatchorderGet));
						}
					}
				});
	}
	/**
	 * Decodes the text with Base64.DEFAULT and then lets BitmapFactory read the bytes;
	 * BitmapFactory returns null when the bytes are not an image format it supports.
	 */
	public Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data,Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Uses the same response shape and row binding as getProductDetail, but a non-empty result
	 * also reveals ll_pick; an empty result changes no view, so ll_pick keeps whatever visibility
	 * it already had.
	 */
	private void getPickProduct() {
		OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
		onlyUserIdCustIdSend.userId = ddzCache.getAccountEncryId();
		onlyUserIdCustIdSend.custId = customId;
		String clile = "/repairparts/contractpickingoutproduct";
		DDZGetJason.getEnterpriseJasonData(
				getActivity(),
				ddzCache.getEnterpriseUrl(),
				clile,
				onlyUserIdCustIdSend.getJsonString(),
				new IGetJason() {
					@Override
					public void onSuccess(String jsonStr) {
						ContractContractProduct contractDetailResponse = new Gson().fromJson(
								jsonStr, ContractContractProduct.class);
						if (contractDetailResponse.rc == 0) {
							// pickList is reassigned from every successful response, and a new
							// pickAdapter is built over it.
							pickList = contractDetailResponse.products;
							if (pickList.size() > 0) {
								ll_noinfo.setVisibility(View.GONE);
								ll_pick.setVisibility(View.VISIBLE);
								pickAdapter = new CommonATAAdapter<ContractContractProduct.Product>(
										getActivity(), pickList, R.layout.item_contract_product_new) {
									@Override
									public void convert(ViewATAHolder holder,
											ContractContractProduct.Product item, int position) {
										holder.setText(R.id.tv_remark, item.remark);
										holder.setText(R.id.tv_model, item.model);
										holder.setText(R.id.tv_spec, item.spec);
										holder.setText(R.id.tv_name,
												item.name + "-" + item.bland.name);
										holder.setText(R.id.tv_code, item.code);
										holder.setText(R.id.tv_store, item.beforeStockOutNum
												+ "");
										holder.setText(R.id.tv_num, item.num + "");
										ImageView view = (ImageView) holder
												.getView(R.id.iv_product_type);
										if (item.fromProduct == 2) {
											view.setImageDrawable(getResources().getDrawable(
													R.drawable.ic_product_tejia));
											view.setVisibility(View.VISIBLE);
										} else if (item.fromProduct == 1) {
											view.setImageDrawable(getResources().getDrawable(
													R.drawable.ic_product_taocan));
											view.setVisibility(View.VISIBLE);
										} else {
											view.setVisibility(View.GONE);
										}
									}
								};
								lvilv_pick.setAdapter(pickAdapter);
							}
						} else {
							// Failure toasts the server code and leaves the pick section and
							// ll_noinfo as they were.
							Toast.makeText(getActivity(),
									DDZResponseUtils.GetReCode(contractDetailResponse),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
