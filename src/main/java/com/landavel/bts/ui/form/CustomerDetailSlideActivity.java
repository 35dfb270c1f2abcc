/*
 * Shows one customer's details as a row of tab buttons over a shared content frame, with the set
 * of tabs chosen by the show type passed in the launching Intent. loadIntent reads the extras and,
 * for the base type, first makes sure the application's rights list is filled, fetching it from
 * /basedata/getrights when it is empty. loadViewByTypes then either fills the three parallel tab
 * arrays from a fixed list or asks /customer/gettabs for tab keys and builds the arrays from the
 * reply. On each path loadView runs last and needs tabImageSrc, tabTitles and tabFragment already
 * set to equal lengths. Both the back button and the title-bar back area finish with RESULT_OK and
 * CUSTOMERMANAGER_RETURN set to false.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetCustRights;
import com.landavel.bts.business.jasondata.BasedataGetrights;
import com.landavel.bts.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts.business.jasondata.CustomerGetCustRepairListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.FragmentTabAdapter;
import com.landavel.bts.ui.fragment.AcceptanceDetailTabFragment;
import com.landavel.bts.ui.fragment.CustReimbursementFragment;
import com.landavel.bts.ui.fragment.CustomerDetailAfterFragment;
import com.landavel.bts.ui.fragment.CustomerDetailBaseInfoFragment;
import com.landavel.bts.ui.fragment.CustomerDetailCommFlowFragment;
import com.landavel.bts.ui.fragment.CustomerDetailContactInfoFragment;
import com.landavel.bts.ui.fragment.CustomerDetailContractFragment;
import com.landavel.bts.ui.fragment.CustomerDetailDDInfoFragment;
import com.landavel.bts.ui.fragment.CustomerDetailEvaluateFragment;
import com.landavel.bts.ui.fragment.CustomerDetailFileFragment;
import com.landavel.bts.ui.fragment.CustomerDetailInspectionFragment;
import com.landavel.bts.ui.fragment.CustomerDetailIntentProductFragment;
import com.landavel.bts.ui.fragment.CustomerDetailPayFragment;
import com.landavel.bts.ui.fragment.CustomerDetailPaymentFragment;
import com.landavel.bts.ui.fragment.CustomerDetailPrePaymentFragment;
import com.landavel.bts.ui.fragment.CustomerDetailProductFragment;
import com.landavel.bts.ui.fragment.CustomerDetailProjectLogFragment;
import com.landavel.bts.ui.fragment.CustomerDetailProjectVRFragment;
import com.landavel.bts.ui.fragment.CustomerDetailSolution2Fragment;
import com.landavel.bts.ui.fragment.CustomerDetailSubcontractFragment;
import com.landavel.bts.ui.fragment.CustomerDetailTaskFragment;
import com.landavel.bts.ui.fragment.InvoiceInfoFragment;
import com.landavel.bts.ui.fragment.WorkPlan2Fragment;
import com.landavel.bts.ui.widget.ButtonCustomDetailView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// 客户详情(下方滑动式菜单)
public class CustomerDetailSlideActivity extends DDZTitleActivity {

	// region - 数据定义

	@ViewInject(R.id.fl_back)
	FrameLayout fl_back;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.fl_right)
	FrameLayout fl_right;
	@ViewInject(R.id.iv_image)
	ImageView iv_image;
	@ViewInject(R.id.hs_tabbar)
	HorizontalScrollView hs_tabbar;
	@ViewInject(R.id.fl_tabcontent)
	FrameLayout fl_tabcontent;// 主体内容显示块
	@ViewInject(R.id.ll_content)
	LinearLayout ll_content;
	
	/**
	 * The icon, title and fragment arrays are parallel: index i of each describes the same tab.
	 * They must be replaced together and kept the same length before loadView runs.
	 */
	int [] tabImageSrc;// tab 按钮图片的id 数组
	String[] tabTitles;// tab 标题
	Fragment[] tabFragment;
	/**
	 * Comes from the CUSTOM_ID extra and is 0 when the extra is absent. It is passed to every tab
	 * fragment, to /customer/gettabs and to the QR code screen.
	 */
	Long customId;
	/**
	 * Title of the tab to open first, taken from ITEM_NAME. It is null when the extra is missing,
	 * and then the first tab opens.
	 */
	String needShowTitle="";
	boolean isBuild=false;// 是否为新建
	private RadioGroup myRadioGroup;
	/**
	 * Holds -1 only until loadIntent replaces it with the CLIENTSHOWTYPE extra, which defaults to
	 * the base type.
	 */
	int clientShowType=-1;
	// endregion

	// region - 页面加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail_slide);
        // Injection must run after setContentView so the annotated views exist. It must also run
        // before loadIntent, because the later steps use tv_title, iv_image, fl_back and
        // ll_content.
        x.view().inject(this);
        loadIntent();
    }
	// endregion 页面加载结束

	private void loadIntent() {
		Intent it = getIntent();
		customId =it.getLongExtra("CUSTOM_ID", 0);
		isBuild=it.getBooleanExtra("ISBUILD", false);
		clientShowType= it.getIntExtra("CLIENTSHOWTYPE",DDZTypes.CLIENTSHOWTYPE_BASE);
		needShowTitle = it.getStringExtra("ITEM_NAME");

		// Only the base type depends on the user's rights. When the cached rights list is empty,
		// the tabs are built after the rights request returns; otherwise they are built at once.
		// Every other type skips this check.
		if(clientShowType==DDZTypes.CLIENTSHOWTYPE_BASE){// 需要判断权限限制
			if(ddzApplication.getDdzRight().rights.size()<=0)
				getBasedataGetrights();
			else
				loadViewByTypes(clientShowType);
		}
		else
			loadViewByTypes(clientShowType);
	}

	/**
	 * Fetches the user's rights, sending the encrypted account id as userId, and caches them in
	 * the application before building the tabs. If the server reports an error, only a toast with
	 * the server's message is shown and no tabs are built.
	 */
	private void getBasedataGetrights() {
		BasedataGetrightsSend send = new BasedataGetrightsSend();
		send.userId = ddzCache.getAccountEncryId();

		String jsonDataStirng = send.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
				"/basedata/getrights", jsonDataStirng, new IGetJason() {
					public void onSuccess(String result) {
						BasedataGetrights info = new Gson().fromJson(result,
								BasedataGetrights.class);
						// rc 0 means success. Any other value leaves the cached rights unchanged.
						if (info.rc == 0) {
							ddzApplication.getDdzRight().rights = info.rights;
							//合并权限和文档路径
							ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(info.rights,info.docUrls);

							// 加载什么界面
							loadViewByTypes(clientShowType);
						} else
							Toast.makeText(CustomerDetailSlideActivity.this,
									DDZResponseUtils.GetReCode(info),
									Toast.LENGTH_SHORT).show();
					}
				});
	}
	// region 初始化构造
	private void loadView() {
		// One Bundle instance is shared by every tab fragment, and ISCLIENTDETAILSHOW is always 2
		// here.
		Bundle bd = new Bundle();
		bd.putLong("CUSTOM_ID", customId);
		bd.putBoolean("ISBUILD", isBuild);
		bd.putInt("ISCLIENTDETAILSHOW", 2);
		//设置fragment的参数
		List<Fragment> fragments=new ArrayList<Fragment>();
		// Each fragment is a new instance from loadViewByTypes or getTabs, so its arguments are
		// set before anything attaches it.
		for(int i=0;i<tabFragment.length;i++){
			tabFragment[i].setArguments(bd);
			fragments.add(tabFragment[i]);
		}
		List<ButtonCustomDetailView> radioButtons=new ArrayList<>();
		int currentIdx=0;//当前item
		// The loop runs over tabTitles but reads tabImageSrc at the same index, which is why the
		// parallel arrays must match in length. currentIdx ends at the last title equal to
		// needShowTitle, or 0 if none matches. For the DD type with ITEM_NAME "预收款" it is 2, and a
		// null needShowTitle never matches because equals(null) is false.
		for(int i=0; i<tabTitles.length;i++){
			ButtonCustomDetailView buttonView=new ButtonCustomDetailView(this);
			buttonView.initBtnContent(tabImageSrc[i],tabTitles[i]);
			radioButtons.add(buttonView);
			if(tabTitles[i].equals(needShowTitle))
				currentIdx=i;
		}
		// Fragments restored into the container are removed, because the adapter always adds its
		// starting fragment and would otherwise stack it over the restored ones.
		FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
		// Only fragments attached to fl_tabcontent are removed, and fragments in other containers
		// are left alone. commit() schedules the removal rather than running it at once.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.fl_tabcontent) {
				restored.remove(f);
			}
		}
		restored.commit();
		// RadioButton适配器
		new FragmentTabAdapter(this,fragments,radioButtons,R.id.fl_tabcontent,ll_content,currentIdx);

		tv_title.setText("客户详情");

		// 类型5时隐藏二维码入口
		if (DDZTypes.CLIENTSHOWTYPE_AL == clientShowType){
			iv_image.setVisibility(View.GONE);
		}
		else {
			iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Right C36 is checked against the cached rights at tap time. A user without
					// it gets a toast and stays on this screen.
					if (!ddzApplication.getDdzRight().checkRight("C36")) {
						ToastUtils.makeText(CustomerDetailSlideActivity.this, "您没有生成客户二维码权限",
								Toast.LENGTH_SHORT);
						return;
					} else {
						Intent it = new Intent(CustomerDetailSlideActivity.this, QRCodeActivity.class);
						it.putExtra("CUSTOM_ID", customId);
						startActivity(it);
					}
				}
			});
		}

		// Sets the same result as onBackPressed, so the caller sees CUSTOMERMANAGER_RETURN false
		// whichever way the user leaves.
		fl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent();
				it.putExtra("CUSTOMERMANAGER_RETURN",false);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}


	@Override
	public void onBackPressed() {
		// The result is set before finish so that it is delivered to the caller.
		Intent it = new Intent();
		it.putExtra("CUSTOMERMANAGER_RETURN",false);
		setResult(RESULT_OK, it);
		finish();
		super.onBackPressed();
	}
	// endregion 初始化构造

	private void loadViewByTypes(int clientShowTypes){
		switch (clientShowTypes){
			case DDZTypes.CLIENTSHOWTYPE_DD:
				tabImageSrc = new int []{
						R.drawable.selector_clientd_baseimage,R.drawable.selector_clientd_schemeimage,
						R.drawable.selector_clientd_prepayment,R.drawable.selector_clientd_dd,R.drawable.selector_clientd_contact
				};
				tabTitles = new String []{"基础信息","跟进记录","预收款","方案报价","丢单"};
				tabFragment=new Fragment[]{new CustomerDetailBaseInfoFragment(),new CustomerDetailContactInfoFragment(),new CustomerDetailPrePaymentFragment(),
						new CustomerDetailSolution2Fragment(),new CustomerDetailDDInfoFragment()};
				loadView();
				break;
			case DDZTypes.CLIENTSHOWTYPE_GHK:
				tabImageSrc = new int []{
						R.drawable.selector_clientd_baseimage,R.drawable.selector_clientd_contact
				};
				tabTitles = new String []{"基础信息","跟进记录"};
				tabFragment=new Fragment[]{new CustomerDetailBaseInfoFragment(),new CustomerDetailContactInfoFragment()};
				loadView();
				break;
			case DDZTypes.CLIENTSHOWTYPE_AL:
				tabImageSrc = new int []{
						R.drawable.selector_clientd_workplan,R.drawable.selector_clientd_inspection,
						R.drawable.selector_clientd_acceptance
				};
				tabTitles = new String []{"施工进度","施工巡检","施工验收"};
				// The AL type shows only the three construction tabs. It is also the type for
				// which loadView hides the QR icon.
				tabFragment=new Fragment[]{new WorkPlan2Fragment(),new CustomerDetailInspectionFragment(),new AcceptanceDetailTabFragment()
				};
				loadView();
				break;
			case DDZTypes.CLIENTSHOWTYPE_ZYK:// 只显示基础信息和跟进记录
				tabImageSrc=new int[]{
						R.drawable.selector_clientd_baseimage,R.drawable.selector_clientd_contact
				};
				tabTitles=new String[]{"基础信息","跟进记录"};
				tabFragment=new Fragment[]{
						new CustomerDetailBaseInfoFragment(),new CustomerDetailContactInfoFragment()
				};
				loadView();
				break;
			default:// 由服务端决定显示的tab
				getTabs(customId);
				break;
		}
	}

	/**
	 * Asks /customer/gettabs which tabs this customer shows, sending userId and custId. Each
	 * returned key becomes an icon, a title and a fragment, in the order the server lists them.
	 */
	private void getTabs(long customId) {
		CustomerGetCustRepairListSend send=new CustomerGetCustRepairListSend();
		send.userId=ddzCache.getAccountEncryId();
		send.custId= customId;
		String jasonString=send.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
				"/customer/gettabs", jasonString, new IGetJason() {
					@Override
					public void onSuccess(final String jasonDate) {
						BasedataGetCustRights info = new Gson().fromJson(jasonDate, BasedataGetCustRights.class);
						// On a nonzero rc the tab arrays keep their earlier values, which are null
						// on the first load, and loadView is not called.
						if (info.rc == 0) {
							List<Integer>tmpImageSrc=new ArrayList<Integer>();
							List<String>tmpTitles=new ArrayList<String>();
							List<Fragment>tmpFragment=new ArrayList<Fragment>();
							// Keys not matched below are skipped without notice. For keys C4, C99
							// and C49 the screen gets two tabs, 基础信息 then 跟进记录. Some keys share an
							// icon; for example, C90, C47 and C85 all use the acceptance selector.
							for (BasedataGetCustRights.Rights item : info.tabs) {
								switch(item.key){
								//客户
									case "C4":
										tmpImageSrc.add(R.drawable.selector_clientd_baseimage);
										tmpTitles.add("基础信息");
										tmpFragment.add(new CustomerDetailBaseInfoFragment());
										break;
									//客户文件
									case "C50":
										tmpImageSrc.add(R.drawable.selector_clientd_file);
										tmpTitles.add("文件资料");
										tmpFragment.add(new CustomerDetailFileFragment());
										break;
									//跟进
									case "C49":
										tmpImageSrc.add(R.drawable.selector_clientd_contact);
										tmpTitles.add("跟进记录");
										tmpFragment.add(new CustomerDetailContactInfoFragment());
										break;
									//任务
									case "C90":
										tmpImageSrc.add(R.drawable.selector_clientd_acceptance);
										tmpTitles.add("任务列表");
										tmpFragment.add(new CustomerDetailTaskFragment());
										break;
									//报价
									case "C43":
										tmpImageSrc.add(R.drawable.selector_clientd_schemeimage);
										tmpTitles.add("方案报价");
										tmpFragment.add(new CustomerDetailSolution2Fragment());
										break;
									//意向
									case "C57":
										tmpImageSrc.add(R.drawable.selector_clientd_contractimage);
										tmpTitles.add("意向产品");
										tmpFragment.add(new CustomerDetailIntentProductFragment());
										break;
								//合同
									case "C41":
										tmpImageSrc.add(R.drawable.selector_clientd_contractimage);
										tmpTitles.add("合同详情");
										tmpFragment.add(new CustomerDetailContractFragment());
										break;
									//合同产品
									case "C52":
										tmpImageSrc.add(R.drawable.selector_clientd_productimage);
										tmpTitles.add("合同产品");
										tmpFragment.add(new CustomerDetailProductFragment());
										break;
								//款项
									case "C42":
										tmpImageSrc.add(R.drawable.selector_clientd_proceedsimage);
										tmpTitles.add("业务回款");
										tmpFragment.add(new CustomerDetailPaymentFragment());
										break;
								//开票信息
									case "C53":
										tmpImageSrc.add(R.drawable.selector_clientd_invoice_info);
										tmpTitles.add("开票信息");
										tmpFragment.add(new InvoiceInfoFragment());
										break;

								//关联报销
                                    case "C55":
                                        tmpImageSrc.add(R.drawable.selector_bossboard_deposit_has_recycled);
                                        tmpTitles.add("关联报销");
                                        tmpFragment.add(new CustReimbursementFragment());
                                        break;
                                //施工
									case "C45":
										tmpImageSrc.add(R.drawable.selector_clientd_workplan);
										tmpTitles.add("施工进度");
										tmpFragment.add(new WorkPlan2Fragment());
										break;
									case "C46":
										tmpImageSrc.add(R.drawable.selector_clientd_inspection);
										tmpTitles.add("施工巡检");
										tmpFragment.add(new CustomerDetailInspectionFragment());
										break;
									case "C47":
										tmpImageSrc.add(R.drawable.selector_clientd_acceptance);
										tmpTitles.add("施工验收");
										tmpFragment.add(new AcceptanceDetailTabFragment());
										break;
								//施工vr
									case "C84":
										tmpImageSrc.add(R.drawable.selector_clientd_inspection);
										tmpTitles.add("施工VR");
										tmpFragment.add(new CustomerDetailProjectVRFragment());
										break;
								//施工日记
									case "C85":
										tmpImageSrc.add(R.drawable.selector_clientd_acceptance);
										tmpTitles.add("施工日记");
										tmpFragment.add(new CustomerDetailProjectLogFragment());
										break;
								//其他
									case "C54":
										tmpImageSrc.add(R.drawable.selector_clientd_afterservice);
										tmpTitles.add("售后记录");
										tmpFragment.add(new CustomerDetailAfterFragment());
										break;
								    case "C48":
								        tmpImageSrc.add(R.drawable.selector_clientd_evaluate);
								        tmpTitles.add("评价投诉");
								        tmpFragment.add(new CustomerDetailEvaluateFragment());
								        break;
									case "C59":
										tmpImageSrc.add(R.drawable.selector_clientd_proceedsimage);
										tmpTitles.add("付款单");
										tmpFragment.add(new CustomerDetailPayFragment());
										break;
									case "C60":
										tmpImageSrc.add(R.drawable.selector_clientd_contractimage);
										tmpTitles.add("分包合同");
										tmpFragment.add(new CustomerDetailSubcontractFragment());
										break;
									case "C91":
										tmpImageSrc.add(R.drawable.selector_clientd_contact);
										tmpTitles.add("通用审批");
										tmpFragment.add(new CustomerDetailCommFlowFragment());
										break;

								}
							}
							//取值放进数组
							tabImageSrc=new int[tmpImageSrc.size()];
							tabTitles=new String[tmpTitles.size()];
							tabFragment=new Fragment[tmpFragment.size()];
							for(int i=0;i<tmpImageSrc.size();i++) {
								tabImageSrc[i]=tmpImageSrc.get(i);
								tabTitles[i] = tmpTitles.get(i);
								tabFragment[i] = tmpFragment.get(i);
							}
							// Runs only after the arrays are fully copied, because loadView reads
							// all three by index.
							loadView();// 开始加载视图
						} else
							Toast.makeText(CustomerDetailSlideActivity.this,
									DDZResponseUtils.GetReCode(info),
									Toast.LENGTH_SHORT).show();
					}
				});
	}

}
