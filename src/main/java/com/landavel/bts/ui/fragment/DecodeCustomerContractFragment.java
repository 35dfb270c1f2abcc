/*
 * Shows one project's contract. onCreate reads a project id and a type from the fragment
 * arguments, the view is injected once, and every onCreateView posts a contract-info request to
 * the enterprise server. The success callback parses the JSON with Gson. It then fills the sign
 * date, brand and one product row per product, or switches to a no-info panel, or toasts the
 * server's code message. Money, install fee, photos and per-product prices appear only when the
 * response's viewMoney flag is set.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ContractInfo;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ContractInfoSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.EditeProductView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_decode_customercontract)
public class DecodeCustomerContractFragment extends DDZFragment {
	/**
	 * Inflated root kept across view recreation, so injection and the adapter setup in loadView
	 * run only once per fragment instance.
	 */
	private View mView;
	private long id;
	private int from;
	/**
	 * Backing list shared with the photo adapter; it is refilled in place so the adapter shows new
	 * items after notifyDataSetChanged.
	 */
	ArrayList<ImageIcon> lstImageIcon;
	ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
	@ViewInject(R.id.ll_noinfo)
	LinearLayout ll_noinfo;
	@ViewInject(R.id.scroll_view)
	ScrollView scroll_view;
	@ViewInject(R.id.ll_container)
	LinearLayout ll_container;
	@ViewInject(R.id.avltc_product)
	LineTitleContentATAView avltc_product;
	@ViewInject(R.id.gv_photos)
	GridViewNoScroll gv_photos;
	@ViewInject(R.id.avltc_money)
	LineTitleContentATAView avltc_money;
	@ViewInject(R.id.avltc_install_fee)
	LineTitleContentATAView avltc_install_fee;
	@ViewInject(R.id.avltc_time)
	LineTitleContentATAView avltc_time;
	@ViewInject(R.id.avltc_brand)
	LineTitleContentATAView avltc_brand;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
			loadView();
		}
		// A cached view may still be attached to the container of an earlier onCreateView; a View
		// can have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}

		// Runs on every view creation, after onCreate has already set id and from from the
		// arguments.
		loadInfo();

		return mView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadIntent();
	}
	@Override
	public void onResume() {
		super.onResume();

	}
	private void loadInfo(){
		ContractInfoSend dsend=new ContractInfoSend();
		dsend.userId=ddzCache.getAccountEncryId();
		dsend.projectId=id;
		dsend.decorationeType=from;
		// Request body carries the encrypted account id, the project id and the type value passed
		// in as FROM.
		String js=dsend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/contractinfo", js, new IGetJason() {
			
			@Override
			public void onSuccess(String response) {
				Gson gson=new Gson();
				ContractInfo info=gson.fromJson(response, ContractInfo.class);
				// rc 0 fills the page; 1029 swaps the scroll view for the no-info panel; any other
				// code is shown as a toast text from DDZResponseUtils.
				if(info.rc==0){
					// signTime is read as epoch milliseconds and shown as a date only, in
					// yyyy-MM-dd form.
					avltc_time.setEt_content(ATADateUtils.getStrTime(new Date(info.detail.signTime), "yyyy-MM-dd"));
					if(info.detail.viewMoney){
						avltc_money.setEt_content(info.detail.contractMoney+"");
						avltc_install_fee.setEt_content(info.detail.installFee+"");
						// Photos are replaced only when the response has at least one; an empty
						// list leaves the grid's current items as they are.
						if(info.detail.images.size()>0){
							lstImageIcon.clear();
							for(ContractInfo.Detail.Image im:info.detail.images){
								ImageIcon ii=new ImageIcon();
								ii.id=im.id;
								ii.url=im.url;
								ii.smallUrl=im.smallurl;
								ii.ext=im.ext;
								lstImageIcon.add(ii);
							}
							imageIconGridViewDynAdapter.notifyDataSetChanged();
							// The adapter also gets a plain list of full-size URLs, in the same
							// order as the icons.
							ArrayList<String> lst=new ArrayList<String>();
							for(int i=0;i<lstImageIcon.size();++i){
								lst.add(lstImageIcon.get(i).url);
							}
							imageIconGridViewDynAdapter.setAllPic(lst);
						}

					}else{
						// Without money rights both amounts show a dash instead of numbers.
						avltc_money.setEt_content("——");
						avltc_install_fee.setEt_content("——");
					}
					avltc_brand.setEt_content(info.detail.bland);
					// No products hides the product row; otherwise the container is rebuilt from
					// scratch.
					if(info.detail.products.size()<=0){
						avltc_product.setVisibility(View.GONE);
					}else{
						avltc_product.setVisibility(View.VISIBLE);
						// Clearing first keeps repeated loads from stacking duplicate product
						// views.
						if(ll_container.getChildCount()>0){
							ll_container.removeAllViews();
						}
						for(int i=0;i<info.detail.products.size();++i){
							EditeProductView epv=new EditeProductView(getActivity());
							// Each response product is copied field by field into the bean type
							// that EditeProductView renders.
							com.landavel.bts.business.bean.Product epd=new com.landavel.bts.business.bean.Product();
							ContractInfo.Detail.Product epd2=info.detail.products.get(i);
							epd.model=epd2.model;
							epd.bland.name=epd2.bland.name;
							epd.bland.code=epd2.bland.code;
							epd.name=epd2.name;
							epd.code=epd2.code;
							epd.num=epd2.num;
							epd.price=epd2.price;
							epd.remark=epd2.remark;
							epd.totalPrice=epd2.totalPrice;
							epd.type.name=epd2.type.name;
							epd.type.code=epd2.type.code;
							
							epv.hiddenWarranty();
							epv.refreshProductOnlyShow(epd);
							// Prices inside each product view are blanked under the same viewMoney
							// rule as the totals above.
							if(!info.detail.viewMoney){
								epv.setPriceNull();
							}
							ll_container.addView(epv);
						}

					}
				}else if(info.rc==1029){
					ll_noinfo.setVisibility(View.VISIBLE);
					scroll_view.setVisibility(View.GONE);
				}else{
					Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(info), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	/**
	 * Must run before loadInfo, which sends these values; Bundle getters return 0 for a missing
	 * key.
	 */
	private void loadIntent(){
		Bundle b=getArguments();
		id=b.getLong("DEPART_ID");
		from=b.getInt("FROM");
	}

	private void loadView() {
		lstImageIcon= new ArrayList<ImageIcon>();
		// The adapter is bound to gv_photos and shares lstImageIcon, so later changes to that list
		// reach the grid.
		imageIconGridViewDynAdapter=new ImageIconGridViewDynAdapter(getActivity(), lstImageIcon, R.layout.view_image_icon, gv_photos, false, 130);
	}
}
