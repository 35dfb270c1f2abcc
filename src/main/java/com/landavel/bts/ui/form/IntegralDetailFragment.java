/*
 * Shows the same score detail inside a fragment, but looks the record up by a base-data code from
 * its arguments ("BASEDATA_CODE") rather than by a numeric ID. The inflated view is cached in
 * mView and reused across onCreateView calls. Because every onCreateView refetches
 * "/score/detail", the attachment grid and the process view are cleared before being refilled.
 * Unlike the activity, it shows the rule detail name without a score range and has no status line.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.IntegralDetail;
import com.landavel.bts.business.jasondata.IntegralDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.fragment.DDZFragment;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分详情
 * 
 */
@ContentView(R.layout.fragment_audit_integral)
public class IntegralDetailFragment extends DDZFragment {
	/**
	 * Set from the fragment arguments in onCreate, before onCreateView sends it in the request.
	 */
	String code;
	@ViewInject(R.id.tv_user_name)
	TextView tv_user_name;
	@ViewInject(R.id.tv_rule_name)
	TextView tv_rule_name;
	@ViewInject(R.id.tv_rule_detail_name)
	TextView tv_rule_detail_name;
	@ViewInject(R.id.tv_data)
	TextView tv_data;

	@ViewInject(R.id.tv_score)
	TextView tv_score;
	@ViewInject(R.id.et_reason)
	TextView et_reason;
	@ViewInject(R.id.lgv_photo)
	LineTextTitleAndImageIconGridView lgv_photo;
	@ViewInject(R.id.apv_process)
	ApprovalProcessView apv_process;

	ArrayList<ImageIcon> lstImageIcon = new ArrayList<ImageIcon>();
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
		// Inflation and injection happen once, so later calls return the same view and the
		// injected fields stay bound to it.
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
			Log.i("DDZTAG", "AuditReturnedMoneyFragment");
		}
		// An Android view can have only one parent. The cached view is therefore detached from any
		// previous container before it is returned to be attached again.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		// Runs on every view creation, so coming back to the fragment fetches the record again.
		initData();
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
		// Arguments are read before super.onCreate. The fragment expects a Bundle that holds the
		// code under "BASEDATA_CODE".
		loadIntent();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取传递过来的基础数据编码
	 */
	private void loadIntent() {
		code = this.getArguments().getString("BASEDATA_CODE");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		IntegralDetailSend integralDetailSend = new IntegralDetailSend();
		integralDetailSend.userId = ddzCache.getAccountEncryId();
		integralDetailSend.code = code;
		String json = integralDetailSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getActivity(),
				ddzCache.getEnterpriseUrl(), "/score/detail", json,
				new IGetJason() {

					@Override
					public void onSuccess(String remark) {
						IntegralDetail integralDetail = new Gson()
								.fromJson(remark, IntegralDetail.class);
						if (integralDetail.rc == 0) {
							tv_user_name.setText(integralDetail.score.userName);
							tv_rule_name.setText(integralDetail.score.rule.name);
							tv_rule_detail_name
									.setText(integralDetail.score.ruleDetail.name);
							tv_data.setText(ATADateUtils.getStrTime(
									new Date(integralDetail.score.getDate),
									"yyyy-MM-dd"));
							tv_score.setText(integralDetail.score.score == null ? ""
									: integralDetail.score.score.toString());
							et_reason.setText(integralDetail.score.remark);

							if (integralDetail.score.attachFiles != null
									&& integralDetail.score.attachFiles.size() > 0) {
								// Cleared first because a repeated load would otherwise append the
								// same files a second time.
								lgv_photo.clearImages();
								lgv_photo.addImages(
										integralDetail.score.attachFiles,
										false, false);
							} else {
								// Hidden when the attachment list is null or empty.
								lgv_photo.setVisibility(View.GONE);
							}
							// 审核过程
							if (integralDetail.score.code != null) {
								GetApprovalProcessUtil.GetProcess(
										integralDetail.score.code,
										IntegralDetailFragment.this,
										new GetApprovalProcessUtil.OnGetProcess() {

											@Override
											public void onSuccess(
													ArrayList<AuditProcedureGet.Process> processes) {
												// Cleared for the same reason as the image grid,
												// since this lookup repeats on each onCreateView.
												apv_process.clearProcesses();
												apv_process
														.setProcesses(processes);
											}

										});
							}

						} else {
							// The toast uses the host activity as its context and shows the
							// response's error text for a nonzero rc.
							Toast.makeText(
									getActivity(),
									DDZResponseUtils
											.GetReCode(integralDetail),
									Toast.LENGTH_SHORT).show();
						}
					}

				});

	}
}
