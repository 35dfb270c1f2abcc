/*
 * Shows why a project was lost. onCreate reads a project id and type from the arguments, and every
 * onResume posts a loss-detail request to the enterprise server. On rc 0 the Gson-parsed reply
 * fills the reason text, the loss date and the competing distributor and brand. Any other code is
 * toasted using DDZResponseUtils.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.WholeSalerProjectParationLossDetail;
import com.landavel.bts.business.jasondata.WholeSalerProjectParationLossDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_decode_customerlossdetail)
public class DecodeCustomerLossFragment extends DDZFragment {
	/**
	 * Inflated root kept across view recreation so injection runs only once per fragment instance.
	 */
	private View mView;
	private long id;
	private int from;
	@ViewInject(R.id.tv_reason)
	TextView tv_reason;
	@ViewInject(R.id.avltc_time)
	LineTitleContentATAView avltc_time;
	@ViewInject(R.id.avltc_factory)
	LineTitleContentATAView avltc_factory;
	@ViewInject(R.id.avltc_bland)
	LineTitleContentATAView avltc_bland;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
			loadView();
		}
		// A cached view may still sit in an earlier container; a View can have only one parent, so
		// it is detached first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}

		return mView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadIntent();
	}
	/**
	 * Bundle getters return 0 for missing keys; this must run before loadInfo sends id and from.
	 */
	private void loadIntent(){
		Bundle b=getArguments();
		id=b.getLong("DEPART_ID");
		from=b.getInt("FROM");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume; id and from are already set because onCreate runs before
		// onResume.
		loadInfo();
	}
	private void loadInfo(){
		WholeSalerProjectParationLossDetailSend lsend=new WholeSalerProjectParationLossDetailSend();
		// The cast keeps only the low 32 bits of id, so an id above 2147483647 would be sent
		// altered.
		lsend.projectId=(int)id;
		lsend.decorationeType=from;
		lsend.userId=ddzCache.getAccountEncryId();
		String js=lsend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/lossdetail", js, new IGetJason() {
			
			@Override
			public void onSuccess(String response) {
				final Gson gson=new Gson();
				WholeSalerProjectParationLossDetail info=gson.fromJson(response, WholeSalerProjectParationLossDetail.class);
				if(info.rc==0){
					tv_reason.setText(info.detail.lossReason);
					// lossTime is treated as epoch milliseconds and shown as a date only, in
					// yyyy-MM-dd form.
					avltc_time.setEt_content(ATADateUtils.getStrTime(new Date(info.detail.lossTime), "yyyy-MM-dd"));
					avltc_factory.setEt_content(info.detail.robbingDistributor);
					avltc_bland.setEt_content(info.detail.robbingBrand);
				}else{
					Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(info), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	private void loadView() {

	}

}
