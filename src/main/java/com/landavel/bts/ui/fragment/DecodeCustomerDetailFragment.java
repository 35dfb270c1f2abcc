/*
 * Shows one project's customer details. onCreate reads a project id and a type from the arguments,
 * the view is injected once, and each onResume adjusts two rows by type and then posts a
 * programme-info request. The Gson-parsed reply fills status, codes, addresses, contacts, area,
 * parties, salesman and a photo grid. Otherwise a toast shows the server's code message. getStatus
 * turns the numeric status into the label shown on the status row.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ProgrameeInfo;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ProgrameeInfoSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_decode_customerdetail)
public class DecodeCustomerDetailFragment extends DDZFragment {
	/**
	 * Inflated root kept across view recreation so injection runs only once per fragment instance.
	 */
	private View mView;
	private long id;
	private int from;
	@ViewInject(R.id.ll_option)
	LinearLayout ll_option;
	@ViewInject(R.id.tv_reason)
	TextView tv_reason;
	@ViewInject(R.id.avltc_customerstatus)
	LineTitleContentATAView avltc_customerstatus;
	@ViewInject(R.id.avltc_customercode)
	LineTitleContentATAView avltc_customercode;
	@ViewInject(R.id.avltc_projectname)
	LineTitleContentATAView avltc_projectname;
	@ViewInject(R.id.avltc_projectaddr)
	LineTitleContentATAView avltc_projectaddr;
	@ViewInject(R.id.avltc_mainaddr)
	LineTitleContentATAView avltc_mainaddr;
	@ViewInject(R.id.avltc_linkman)
	LineTitleContentATAView avltc_linkman;
	@ViewInject(R.id.avltc_tellno)
	LineTitleContentATAView avltc_tellno;
	@ViewInject(R.id.avltc_caigou)
	LineTitleContentATAView avltc_caigou;
	@ViewInject(R.id.avltc_area)
	LineTitleContentATAView avltc_area;
	@ViewInject(R.id.avltc_industry)
	LineTitleContentATAView avltc_industry;
	@ViewInject(R.id.avltc_jiafang)
	LineTitleContentATAView avltc_jiafang;
	@ViewInject(R.id.avltc_company)
	LineTitleContentATAView avltc_company;
	@ViewInject(R.id.avltc_maincompany)
	LineTitleContentATAView avltc_maincompany;
	@ViewInject(R.id.avltc_saler)
	LineTitleContentATAView avltc_saler;
	@ViewInject(R.id.avltc_salertel)
	LineTitleContentATAView avltc_salertel;
	@ViewInject(R.id.ltagv_file)
	LineTextTitleAndImageIconGridView ltagv_file;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
			loadView();
		}
		// A cached view may still sit in an earlier container; a View can have only one parent, so
		// it is detached before being returned.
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
	@Override
	public void onResume() {
		super.onResume();
		// Type 1 hides the headquarters address and bulk-purchase rows, and any other value shows
		// them; this is set again before each load.
		if(from==1){
			avltc_mainaddr.setVisibility(View.GONE);
			avltc_caigou.setVisibility(View.GONE);
		}else{
			avltc_mainaddr.setVisibility(View.VISIBLE);
			avltc_caigou.setVisibility(View.VISIBLE);
		}
		// Reloads on every resume, so returning to the fragment refreshes the data; id and from
		// are set because onCreate runs first.
		loadInfo();
	}
	private void loadInfo(){
		ProgrameeInfoSend psend=new ProgrameeInfoSend();
		psend.userId=ddzCache.getAccountEncryId();
		psend.projectId=id;
		psend.decorationeType=from;
		String js=psend.getJsonString();
		// Request body carries the encrypted account id, the project id and the FROM type.
		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/programmeinfo", js, new IGetJason() {
			
			@Override
			public void onSuccess(String response) {
				final Gson gson=new Gson();
				ProgrameeInfo info=gson.fromJson(response, ProgrameeInfo.class);
				if(info.rc==0){
					avltc_customerstatus.setEt_content(getStatus(info.detail.status));
					// A negative status (-2 or -1 in getStatus) reveals the option block with the
					// server's reason; nothing in this class hides it again.
					if(info.detail.status<0){
						ll_option.setVisibility(View.VISIBLE);
						tv_reason.setText(info.detail.reason);
					}
					avltc_customercode.setEt_content(info.detail.code);
					avltc_projectname.setEt_content(info.detail.name);
					avltc_projectaddr.setEt_content(info.detail.addr);
					avltc_mainaddr.setEt_content(info.detail.hqAddr);
					avltc_linkman.setEt_content(info.detail.linkName);
					avltc_tellno.setEt_content(info.detail.tellNo);
					// Only the exact string "0" gives the first label; any other value gives the
					// second.
					if(info.detail.amassPurchase.equals("0")){
						avltc_caigou.setEt_content("否");
					}else{
						avltc_caigou.setEt_content("是");
					}
					
					// builtArea is concatenated with the m² suffix as-is, with no number
					// formatting.
					avltc_area.setEt_content(info.detail.builtArea + "m²");
					avltc_industry.setEt_content(info.detail.industry);
					avltc_jiafang.setEt_content(info.detail.fisrtparty);
					avltc_company.setEt_content(info.detail.bidCompany);
					avltc_maincompany.setEt_content(info.detail.generalContractor);
					avltc_saler.setEt_content(info.detail.salesman);
					avltc_salertel.setEt_content(info.detail.salesTellNo);
					// A null or empty photo list hides the grid; otherwise the grid is cleared
					// first so repeated resumes do not append the same images twice.
					if(info.detail.photos!=null&&info.detail.photos.size()>0){
						ltagv_file.clearImages();
						ltagv_file.addImages(info.detail.photos, false, false);
						ltagv_file.setTitle("图片");
					}else{
						ltagv_file.setVisibility(View.GONE);
					}
				}else{
					Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(info), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	/**
	 * Bundle getters return 0 for a missing key, so absent arguments would send project 0 and type
	 * 0.
	 */
	private void loadIntent(){
		Bundle b=getArguments();
		id=b.getLong("DEPART_ID");
		from=b.getInt("FROM");
	}

	private void loadView() {

	}
	/**
	 * Maps status codes -2 through 2 to fixed labels; any other value returns the default label
	 * set before the switch.
	 */
	public String getStatus(int s){
		String status="其他";
		switch (s) {
		case -2:
			status="丢单客户";
			break;
		case -1:
			status="登录失败";
			break;
		case 0:
			status="登录中";
			break;
		case 1:
			status="登录成功";
			break;
		case 2:
			status="签约客户";
			break;

		default:
			break;
		}
		return status;
	}
}
