/*
 * Builds the "mine" tab: each time the fragment resumes it requests the employee profile and then
 * the salary-visibility parameter from the enterprise server. It also decides whether the VIP row
 * and the notice banner are shown, and puts a red dot on the update-record row when the cache
 * flags a new record. Network callbacks write straight into the injected views, so the banner text
 * and visibility can be set by either the service-days request or the SMS-balance request,
 * whichever answers later. The inflated view is kept in mView and reused, and most clicks open a
 * screen only while the inherited isClicked flag is set, clearing it afterwards.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.EmplayeeGetInfoNew;
import com.landavel.bts.business.jasondata.EmployeeGetinfoSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.ParamGet;
import com.landavel.bts.business.jasondata.ParamGetSend;
import com.landavel.bts.business.jasondata.VipInfoGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ImageUtil;
import com.landavel.bts.ui.form.DefaultLookActivity;
import com.landavel.bts.ui.form.InformationActivity;
import com.landavel.bts.ui.form.LocalPicManagerActivity;
import com.landavel.bts.ui.form.LookHelpActivity;
import com.landavel.bts.ui.form.MessageActivity;
import com.landavel.bts.ui.form.MineDetailActivity;
import com.landavel.bts.ui.form.MineMySalaryActivity;
import com.landavel.bts.ui.form.MyQRCodeActivity;
import com.landavel.bts.ui.form.NewsInfoActivity;
import com.landavel.bts.ui.form.PersonalCardActivity;
import com.landavel.bts.ui.form.PersonalInviteActivity;
import com.landavel.bts.ui.form.SetActivity;
import com.landavel.bts.ui.form.SwitchAccountActivity;
import com.landavel.bts.ui.form.UpgradeRecordActivity;
import com.landavel.bts.ui.form.VipInterestsActivity;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的模块
 */
@ContentView(R.layout.fragment_main_mine)
public class MainMineFragment extends DDZFragment {

	/**
	 * Root view, inflated once and returned again on later onCreateView calls so the injected
	 * views and their state survive view recreation.
	 */
	private View mView;
	/**
	 * Latest parsed profile response, assigned whether or not its rc is 0; the portrait click
	 * passes its employee on to the detail screen.
	 */
	private EmplayeeGetInfoNew emplayeeGetInfoNew;

	@ViewInject(R.id.iv_portrait)
	ImageView iv_portrait;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_postname)
	TextView tv_postname;
	// 我的工资
	@ViewInject(R.id.lscav_mysalary)
	LineShowCommonATAView lscav_mysalary;
	// 更新记录
	@ViewInject(R.id.lscav_upgrade)
	LineShowCommonATAView lscav_upgrade;
	// 我的资料
	@ViewInject(R.id.lscav_mycard)
	LineShowCommonATAView lscav_mycard;
	// vip
	@ViewInject(R.id.rl_vip)
	RelativeLayout rl_vip;
	// 提示
	@ViewInject(R.id.ll_toast)
	LinearLayout ll_toast;
	// 提示详细内容
	@ViewInject(R.id.tv_toast)
	TextView tv_toast;

	/**
	 * Company page address, built at click time from the enterprise base URL plus "/company".
	 */
	private String comUrl = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Injection and initView run only on the first call; later calls reuse the same view tree.
		if (null == mView) {
			mView = x.view().inject(MainMineFragment.this, inflater, container);
			initView();
		}
		// A reused view may still be attached to the container from an earlier creation, and the
		// framework throws when a view that already has a parent is added again, so it is detached
		// first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The profile is reloaded on every resume, and loadInfo also fires the salary-visibility
		// request.
		loadInfo();

		// 审核账号只在华为、荣耀设备上显示vip和提示
		if (ddzCache.getRealName() != null
				&& ddzCache.getRealName().equals("安卓审核")) {
			if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
				rl_vip.setVisibility(View.VISIBLE);
				ll_toast.setVisibility(View.VISIBLE);
			} else {
				rl_vip.setVisibility(View.GONE);
				ll_toast.setVisibility(View.GONE);
			}
		} else {

			// 加上boss判断
			if (ddzCache.isBoss()) {
				rl_vip.setVisibility(View.VISIBLE);

				// 还剩15天以内就显示
				if (ddzCache.getLeftDay() <= 15) {
					getVipInfo();
				} else {
					ll_toast.setVisibility(View.GONE);
				}

				// 短信余量不足提示
				OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
				onlyUserIdSend.userId = ddzCache.getAccountEncryId();
				String jstring = onlyUserIdSend.getJsonString();
				DDZGetJason.getEnterpriseJasonData(getActivity(),
						ddzCache.getEnterpriseUrl(), "/employee/getcompanyinfo",
						jstring, new IGetJason() {

							@Override
							public void onSuccess(String data) {
								Gson gson = new Gson();
								VipInfoGet temp = gson.fromJson(data,
										VipInfoGet.class);
								if (temp.rc == 0) {

									ddzCache.setLeftDay(temp.companyinfo.leftDay);
									ddzApplication.saveDDZCache();

									// 如果启用了短信，且记录数减使用数小于200，提示充值
									if (temp.companyinfo.flag[0] == 1
											&& temp.companyinfo.msgNum
											- temp.companyinfo.msgUsedNum < 200
											&& temp.companyinfo.msgEnabled == true) {
										tv_toast.setText("温馨提示：您的短信余量还剩"
												+ (temp.companyinfo.msgNum - temp.companyinfo.msgUsedNum)
												+ "条，请及时续费");
										ll_toast.setVisibility(View.VISIBLE);
									}

								}
							}
						});

			} else {
				// A non-boss sees neither the VIP row nor the banner.
				rl_vip.setVisibility(View.GONE);
				ll_toast.setVisibility(View.GONE);
			}
		}

		if (ddzCache.isShowUpgrade()) {
			// The drawable's resource id is written as the img source, and the ImageGetter parses
			// it back with Integer.parseInt and sizes the image to a 10dp square, so the row
			// content shows a small red dot.
			lscav_upgrade.setTv_content(Html.fromHtml("<img src='" + R.drawable.ic_common_redcircle + "'/>",
					new Html.ImageGetter() {
						@SuppressWarnings("deprecation")
						@Override
						public Drawable getDrawable(String source) {
							Drawable drawable = getResources().getDrawable(
									Integer.parseInt(source));
							drawable.setBounds(0, 0,
									ImageUtil.dp2px(getContext(), 10),
									ImageUtil.dp2px(getContext(), 10));
							return drawable;
						}
					}, null));
		} else {
			// Once the upgrade click has cleared the flag, the next resume removes the dot.
			lscav_upgrade.setTv_content("");
		}
	}
	/**
	 * On rc 0 this fills the name, shows the position only when it is non-empty, and loads the
	 * portrait as a circle only when photoUrl is non-empty; any other rc shows the error text in a
	 * toast. The salary request is started right after this one, without waiting for its reply.
	 */
	private void loadInfo() {
		EmployeeGetinfoSend eSend = new EmployeeGetinfoSend();
		eSend.userId = ddzCache.getAccountEncryId();

		String temp = eSend.getJsonString();

		DDZGetJason.getEnterpriseJasonData(getActivity(),
				ddzCache.getEnterpriseUrl(), "/employee/getinfonew", temp,
				new IGetJason() {

					@Override
					public void onSuccess(String data) {
						Gson gson = new Gson();
						emplayeeGetInfoNew = gson.fromJson(data,
								EmplayeeGetInfoNew.class);
						if (emplayeeGetInfoNew.rc == 0) {
							tv_name.setText(emplayeeGetInfoNew.employee.name);
							if(!ATAStringUtils.isNullOrEmpty(emplayeeGetInfoNew.employee.PosName)){
								tv_postname.setVisibility(View.VISIBLE);
								tv_postname.setText(emplayeeGetInfoNew.employee.PosName);
							}
							else{
								tv_postname.setVisibility(View.GONE);
							}
							// 下载头像
							if (emplayeeGetInfoNew.employee != null
									&& emplayeeGetInfoNew.employee.photoUrl != null
									&& emplayeeGetInfoNew.employee.photoUrl
									.length() > 0) {
								ImageOptions imageOptions = new ImageOptions.Builder()
										.setCircular(true).build();

								x.image()
										.bind(iv_portrait,
												emplayeeGetInfoNew.employee.photoUrl,
												imageOptions);
							}
						} else { // 错误信息
							Toast.makeText(getActivity(),
									DDZResponseUtils.GetReCode(emplayeeGetInfoNew), Toast.LENGTH_SHORT).show();
						}
					}
				});
		getSalaryViewAuthority();
	}

	/**
	 * Asks for parameter type 57: the value "1" shows the salary row, any other non-null value
	 * hides it, and a null value leaves its visibility unchanged.
	 */
	private void getSalaryViewAuthority() {//获取工资的显示权限
		ParamGetSend paramGetSend = new ParamGetSend();
		paramGetSend.type = 57;
		String temp = paramGetSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getContext(),
				ddzCache.getEnterpriseUrl(), "/param/get", temp,
				new IGetJason() {
					@Override
					public void onSuccess(String data) {
						Gson gson = new Gson();
						ParamGet paramGet = gson
								.fromJson(data, ParamGet.class);
						if (paramGet.rc == 0) {
							if (paramGet.paramValue != null) {
								if (paramGet.paramValue.equals("1")) {
									lscav_mysalary.setVisibility(View.VISIBLE);
								} else {
									lscav_mysalary.setVisibility(View.GONE);
								}

							}
						} else {
							Toast.makeText(
									getContext(),
									DDZResponseUtils.GetReCode(paramGet),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * Stores the returned leftDay in the cache and saves it, then picks the banner: 0 to 15 days
	 * shows the days left (7 gives "还剩7天"), a negative value shows the overdue text, and anything
	 * above 15 hides the banner.
	 */
	private void getVipInfo() {
		OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
		onlyUserIdSend.userId = ddzCache.getAccountEncryId();
		String jstring = onlyUserIdSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getActivity(),
				ddzCache.getEnterpriseUrl(), "/employee/getcompanyinfo",
				jstring, new IGetJason() {

					@Override
					public void onSuccess(String data) {
						Gson gson = new Gson();
						VipInfoGet temp = gson.fromJson(data,
								VipInfoGet.class);
						if (temp.rc == 0) {

							ddzCache.setLeftDay(temp.companyinfo.leftDay);
							ddzApplication.saveDDZCache();

							// 如果剩余天数在0-15天之间
							if (ddzCache.getLeftDay() >= 0
									&& ddzCache.getLeftDay() <= 15) {

								tv_toast.setText("温馨提示：您的年服务费还剩"
										+ ddzCache.getLeftDay() + "天到期，请及时续费");
								ll_toast.setVisibility(View.VISIBLE);
							}
							// 小于0就显示
							else if (ddzCache.getLeftDay() < 0) {
								tv_toast.setText("温馨提示：您的软件已超期，请及时续费");
								ll_toast.setVisibility(View.VISIBLE);
							}

							// 大于15就隐藏
							else {
								ll_toast.setVisibility(View.GONE);
							}
						}
					}
				});

	}

	private void initView() {
	}

	/**
	 * xUtils routes clicks on every listed view id to this method, and the switch picks the screen
	 * to open.
	 */
	@Event({ R.id.rl_myinfo, R.id.lscav_message,
			R.id.lscav_invite, R.id.lscav_set,
			R.id.lscav_infomation, R.id.iv_image,
			R.id.lscav_manager, R.id.lscav_default,
			R.id.lscav_mysalary, R.id.iv_portrait,
			R.id.lscav_mycard, R.id.tv_interests,
			R.id.lscav_consult, R.id.lscav_upgrade,
			R.id.lscav_company })
	private void OnClick(View view) {
		switch (view.getId()) {
			case R.id.rl_myinfo:// 切换账号
				// The guard is cleared after starting the screen, so further taps start nothing
				// until something sets isClicked again.
				if (isClicked) {
					startActivity(new Intent(getActivity(), SwitchAccountActivity.class));
					isClicked = false;
				}
				break;
			case R.id.lscav_message:// 信息订阅
				if (isClicked) {
					startActivity(new Intent(getActivity(),MessageActivity.class));
					isClicked = false;
				}
				break;
			case R.id.lscav_invite:// 师傅带徒
				if (isClicked) {
					startActivity(new Intent(getActivity(),PersonalInviteActivity.class));
					isClicked = false;
				}
				break;
			case R.id.lscav_set:// 设置
				if (isClicked) {
					startActivity(new Intent(getActivity(), SetActivity.class));
					isClicked = false;
				}
				break;
			case R.id.lscav_infomation:// 个人资料
				if (isClicked) {
					startActivity(new Intent(getActivity(), InformationActivity.class));
					isClicked = false;
				}
				break;
			case R.id.iv_portrait:// 头像
				if (isClicked) {
					Intent intent = new Intent(getActivity(),
							MineDetailActivity.class);
					// Passes the employee from the last profile response, or null until a
					// profile response has arrived.
					intent.putExtra("PARCELABLE", emplayeeGetInfoNew == null ? null : emplayeeGetInfoNew.employee);
					startActivity(intent);
					isClicked = false;
				}
				break;
			case R.id.iv_image:// 二维码
				// Unlike the other cases, this one neither checks nor clears isClicked.
				startActivity(new Intent(getActivity(), MyQRCodeActivity.class));
				break;
			case R.id.lscav_manager:// 本地图片管理
				if (isClicked) {
					startActivity(new Intent(getActivity(),LocalPicManagerActivity.class));
					isClicked = false;
				}
				break;
			case R.id.lscav_default:// 默认板块查看
				if (isClicked) {
					startActivity(new Intent(getActivity(),DefaultLookActivity.class));
					isClicked = false;
					break;
				}
			case R.id.lscav_mysalary://我的工资
				if(isClicked){
					startActivity(new Intent(getActivity(),MineMySalaryActivity.class));
					isClicked=false;
				}
				break;
			case R.id.lscav_mycard:
				if(isClicked){
					startActivity(new Intent(getActivity(), PersonalCardActivity.class));
					isClicked=false;
				}
				break;
			case R.id.tv_interests://查看专属权益
				if(isClicked){
					startActivity(new Intent(getActivity(), VipInterestsActivity.class));
					isClicked=false;
				}
				break;
			case R.id.lscav_consult://工作帮助
				if(isClicked){
					startActivity(new Intent(getActivity(), NewsInfoActivity.class));
					isClicked=false;
				}

				break;
			case R.id.lscav_upgrade://更新记录
				if(isClicked){
					// Clearing and saving the flag before opening the screen means the next
					// onResume shows the row without the red dot.
					if(ddzCache.isShowUpgrade()) {
						ddzCache.setShowUpgrade(false);
						ddzApplication.saveDDZCache();
					}
					startActivity(new Intent(getActivity(), UpgradeRecordActivity.class));
					isClicked=false;
				}
				break;
			case R.id.lscav_company://公司介绍
				if(isClicked){
					// The page address and a fixed title travel as extras to the help viewer.
					comUrl = ddzCache.getEnterpriseUrl() + "/company";
					Intent intent=new Intent(getActivity(),LookHelpActivity.class);
					intent.putExtra("HELP_URL", comUrl);
					intent.putExtra("FRAGMENT_TITLE", "公司介绍");
					startActivity(intent);
					isClicked=false;
				}
				break;
		}
	}


	@Override
	public void onStop() {
		super.onStop();
		// Logs each stop under the DDZTAG tag.
		Log.e("DDZTAG", "onStop:fragment1111");
	}
}
