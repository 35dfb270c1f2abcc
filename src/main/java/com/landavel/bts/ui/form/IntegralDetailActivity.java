/*
 * Shows one score record. It reads a record ID from the launching intent and sends it, with the
 * account's encrypted ID, to the enterprise "/score/detail" endpoint. It then fills the injected
 * views from the parsed IntegralDetail. The rule detail line shows its score range in a colored
 * HTML span, and the attachment grid is hidden when there are no files. When the record carries a
 * code, a second lookup fills the approval process view. A nonzero rc leaves the views untouched
 * and only shows a toast with the response's error text.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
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
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralDetailActivity extends DDZTitleActivity {
	/**
	 * Record ID read from the intent extra "ID". It is 0 when the extra is absent and is sent to
	 * the server as is.
	 */
	private long id;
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
	@ViewInject(R.id.tv_status)
	TextView tv_status;

	ArrayList<ImageIcon> lstImageIcon = new ArrayList<ImageIcon>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_integral_detail);
		// Injection must run before initView and before the response callback, because both use
		// the @ViewInject fields.
		x.view().inject(this);
		initIntent();
		initView();
		initData();

	}

	private void initIntent() {
		// Must run before initData, which puts this id into the request.
		id = this.getIntent().getLongExtra("ID", 0);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		this.setTitleBarText("积分详情");
		// The grid is set up here with the still empty list; the response adds the real
		// attachments later.
		lgv_photo.showDatums(lstImageIcon, true, true);
		lgv_photo.setTitle("附件");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		IntegralDetailSend integralDetailSend = new IntegralDetailSend();
		integralDetailSend.userId = ddzCache.getAccountEncryId();
		integralDetailSend.id = id;
		String json = integralDetailSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
				"/score/detail", json, new IGetJason() {

					@Override
					public void onSuccess(String remark) {
						IntegralDetail integralDetail = new Gson()
								.fromJson(remark, IntegralDetail.class);
						// rc 0 means success; any other value leaves every view as it was and
						// shows a toast.
						if (integralDetail.rc == 0) {

							tv_status.setText(DDZTypes
									.getAcceptanceStatus(integralDetail.score.status)
									+ " " + integralDetail.score.opinion);

							tv_user_name.setText(integralDetail.score.userName);
							tv_rule_name.setText(integralDetail.score.rule.name);
							float minScore = integralDetail.score.ruleDetail.minScore;
							float maxScore = integralDetail.score.ruleDetail.maxScore;
							// Exact float comparison picks the label form. A fixed score such as
							// min 5.0 and max 5.0 renders as name(5.0), while min 1.0 and max 3.0
							// renders as name(1.0-3.0), with the bracketed part in the colored
							// font.
							if (minScore == maxScore) {
								tv_rule_detail_name
										.setText(Html
												.fromHtml(integralDetail.score.ruleDetail.name
														+ "<font color=\"#ff6900\">("
														+ minScore
														+ ")</font>"));
							} else {
								tv_rule_detail_name
										.setText(Html
												.fromHtml(integralDetail.score.ruleDetail.name
														+ "<font color=\"#ff6900\">("
														+ minScore
														+ "-"
														+ maxScore
														+ ")</font>"));
							}

							// getDate is passed to new Date(long), so it is read as milliseconds
							// since the epoch and shown in yyyy-MM-dd form.
							tv_data.setText(ATADateUtils.getStrTime(
									new Date(integralDetail.score.getDate),
									"yyyy-MM-dd"));
							// A null score shows as an empty field rather than the text "null".
							tv_score.setText(integralDetail.score.score == null ? ""
									: integralDetail.score.score.toString());
							et_reason.setText(integralDetail.score.remark);

							// The grid is hidden when the list is null or empty; otherwise the
							// files are added without edit controls.
							if (integralDetail.score.attachFiles != null
									&& integralDetail.score.attachFiles.size() > 0) {
								lgv_photo.addImages(
										integralDetail.score.attachFiles,
										false, false);
							} else {
								lgv_photo.setVisibility(View.GONE);
							}
							// 审核过程
							if (integralDetail.score.code != null) {
								// Only a record with a code gets this second request for its
								// approval steps. The returned list is handed to the process view.
								GetApprovalProcessUtil.GetProcess(
										integralDetail.score.code,
										IntegralDetailActivity.this,
										new GetApprovalProcessUtil.OnGetProcess() {

											@Override
											public void onSuccess(
													ArrayList<AuditProcedureGet.Process> processes) {
												apv_process
														.setProcesses(processes);
											}

										});
							}

						} else {
							Toast.makeText(
									IntegralDetailActivity.this,
									DDZResponseUtils
											.GetReCode(integralDetail),
									Toast.LENGTH_SHORT).show();
						}
					}

				});

	}
}
