/*
 * Builds the dealer home screen: the dealer's name, the title of a notice, an unread-message
 * badge, account amounts, and two grids of shortcut entries. On creation it records the screen
 * size, builds both grids, opens any screen named by notification data in the launch intent, and
 * asks for a password change when the cached password equals a fixed initial value. Each resume
 * re-sends enterprise server requests for the invoice setting, the notice, the message count, the
 * account amounts and the image compression scale. Each response is applied in its callback, and
 * every request except the invoice setting shows a toast on a non-zero rc. The two report tools
 * first fetch the allowed report types into controlType and controlWhich, which the selection
 * dialogs then read. Leaving the screen takes two back presses within three seconds.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.FunctionModel;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AccountGet;
import com.landavel.bts.business.jasondata.MessageGetcount;
import com.landavel.bts.business.jasondata.MessageGetcountSend;
import com.landavel.bts.business.jasondata.NoticeGet;
import com.landavel.bts.business.jasondata.NoticeGetSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.ParamGet;
import com.landavel.bts.business.jasondata.ParamGetSend;
import com.landavel.bts.business.jasondata.ReportGet;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZGlobals;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.ui.adapter.CommonRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainForDealerActivity extends DDZTitleActivity {

    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long pressBackTime;

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_message)
    TextView tv_message;
    @ViewInject(R.id.iv_message)
    ImageView iv_message; //消息
    @ViewInject(R.id.tv_message_detail)
    TextView tv_message_detail;
    @ViewInject(R.id.tv_money1)
    TextView tv_money1;
    @ViewInject(R.id.tv_money2)
    TextView tv_money2;
    @ViewInject(R.id.tv_money3)
    TextView tv_money3;
    @ViewInject(R.id.ll_money3)
    LinearLayout ll_money3;
    /**
     * Starts true and is set to false only when the invoice setting (param type 66) returns a
     * value other than "1".
     */
    private boolean isShowInvoice = true;

    @ViewInject(R.id.rv_function)
    RecyclerView rv_function; //功能菜单
    private CommonRecycleAdapter functionAdapter;
    private List<FunctionModel> functions;

    @ViewInject(R.id.rv_tool)
    RecyclerView rv_tool; //工具菜单
    private CommonRecycleAdapter toolAdapter;
    private List<FunctionModel> tools;
    @ViewInject(R.id.tv_messagesum)
    TextView tv_messagesum;
    /**
     * Width in pixels of one tool-grid cell: the screen width divided by the column count computed
     * in initView.
     */
    private float itemW;

    /**
     * Labels for the report-type dialog, filled by getReport from the server's report type list.
     * Index-aligned with controlWhich.
     */
    private String[] controlType;
    /**
     * For each dialog row, the report kind code (0, 1 or 2) the selection dialogs act on. Same
     * length and order as controlType.
     */
    private int[] controlWhich;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_for_dealer);
        x.view().inject(this);

        loadScreen();
        initView();
        showIsUpdatePwd();
    }

    private void showIsUpdatePwd() {
        // The dialog appears only when the cached password equals the fixed initial value. Only a
        // confirm callback is set, and it opens PasswordChangeActivity.
        if (ddzCache.getDdzpassword().equals("123456")) {
            DeleteLogUtil deleteLogUtil = new DeleteLogUtil(MainForDealerActivity.this);
            deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {

                @Override
                public void confirmClick() {
                    Intent intent = new Intent(MainForDealerActivity.this, PasswordChangeActivity.class);
                    startActivity(intent);
                }
            });

            deleteLogUtil.showDialog("初始密码不安全，是否去修改？");
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so on first display these requests go out from
        // both initView and here. Each later response overwrites the views again.
        super.onResume();
        getShowInvoiceGet();
        getNoticeGet();
        getMessage();
        getAccount();
        getImageCompressScale();

    }

    private void getImageCompressScale() {
        ParamGetSend paramGetSend = new ParamGetSend();
        // Parameter type 64 selects the image compression scale. The value is parsed as an integer
        // into the app-wide DDZGlobals field, and a missing value resets it to 0.
        paramGetSend.type = 64;
        String sendInfo = paramGetSend.getJsonString();

        String url = ddzCache.getEnterpriseUrl();
        DDZGetJason.getEnterpriseJasonData(
                MainForDealerActivity.this,
                url,
                "/param/get",
                sendInfo,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        // Gson parses each response into its reply class. rc 0 means success; any
                        // other rc shows the text from DDZResponseUtils.GetReCode.
                        ParamGet paramGet = new Gson().fromJson(result, ParamGet.class);
                        if (paramGet.rc == 0) {
                            if (paramGet.paramValue != null) {
                                DDZGlobals.GLOBAL_IMAGE_COMPRESS_SCALE = Integer.parseInt(paramGet.paramValue);
                            } else {
                                DDZGlobals.GLOBAL_IMAGE_COMPRESS_SCALE = 0;
                            }
                        } else {
                            Toast.makeText(MainForDealerActivity.this, DDZResponseUtils.GetReCode(paramGet), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    private void loadScreen() {

        try {
            DDZHardwareInfo hardwareInfo = ((DDZApplication) getApplication()).getDdzHardwareInfo();
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // A zero width or height returns without recording a size in the hardware info. Any
            // exception here is only logged.
            if (dm.widthPixels == 0 || dm.heightPixels == 0)
                return;
            hardwareInfo.setHasScreenSize(true, dm.widthPixels, dm.heightPixels);
            Log.i("DDZTAG", "获取到屏幕大小:width=" + dm.widthPixels + "height=" + dm.heightPixels);
        } catch (Exception e) {
            Log.i("DDZTAG", "获取到屏幕大小异常" + e.getMessage());
        }
    }

    private void initView() {
        tv_name.setText(ddzCache.getRealName());
        getShowInvoiceGet();
        getNoticeGet();
        getMessage();
        getAccount();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels;
        // The tool column count is how many 80 dp cells fit across the screen, truncated. For
        // example, on a 1080 px screen where 80 dp is 240 px, 1080/240 = 4.5 gives 4 columns and
        // itemW = 270.
        int columnCount = (int)(screenWidth / DensityUtil.dip2px(this,80));
        itemW = screenWidth / columnCount;

        // The function grid always has three columns, while the tool grid uses the computed count.
        rv_function.setLayoutManager(new GridLayoutManager(this, 3));
        rv_tool.setLayoutManager(new GridLayoutManager(this, columnCount));

        functions = new ArrayList<>();
        tools = new ArrayList<>();

        functions.add(new FunctionModel("新增付款", R.drawable.ic_dealer_xzfk, PayListForDealerActivity.class));
        functions.add(new FunctionModel("发票管理", R.drawable.ic_dealer_fpgl, InvoiceListForDealerActivity.class));
        functions.add(new FunctionModel("收支管理", R.drawable.ic_dealer_szgl, OrderDemandAmountActivity.class));

        tools.add(new FunctionModel("新增订货", R.drawable.ic_dealer_xzdh, OrderDemandOpeActivity.class));
        // Entries with no target activity carry request code 1 (new report) or 2 (report
        // management). Clicking them fetches the report types in getReport instead of starting an
        // activity.
        tools.add(new FunctionModel("新建报备", R.drawable.ic_dealer_xjbb, null, 1));
        tools.add(new FunctionModel("查询统计", R.drawable.ic_dealer_cxtj, OrderDemandProductActivity.class));
        tools.add(new FunctionModel("我的地址", R.drawable.ic_dealer_wddz, OrderDemandAddrListActivity.class));
        tools.add(new FunctionModel("订单管理", R.drawable.ic_dealer_ddgl, OrderDemandActivity.class));
        tools.add(new FunctionModel("报备管理", R.drawable.ic_dealer_bbgl, null, 2));

        // Both grids use the same item layout. convert binds the icon and name and attaches a
        // fresh click listener each time a row is bound.
        functionAdapter = new CommonRecycleAdapter<FunctionModel>(this, functions, R.layout.item_mine_function) {
            @Override
            public void convert(ViewHolder holder, final FunctionModel item, int position) {
                holder.setImageViewResource(R.id.iv_center, item.ImageRes);
                holder.setText(R.id.tv_name, item.name);

                holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainForDealerActivity.this, item.toActivity);
                        startActivity(intent);
                    }
                });
            }
        };
        rv_function.setAdapter(functionAdapter);

        toolAdapter = new CommonRecycleAdapter<FunctionModel>(this, tools, R.layout.item_mine_function) {
            @Override
            public void convert(ViewHolder holder, final FunctionModel item, int position) {
                holder.setImageViewResource(R.id.iv_center, item.ImageRes);
                holder.setText(R.id.tv_name, item.name);

                holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Codes 1 and 2 go through getReport; every other tool entry starts its
                        // toActivity directly.
                        if (item.requestCode == 1 || item.requestCode == 2) {
                            getReport(item.requestCode);
                        } else {
                            Intent intent = new Intent(MainForDealerActivity.this, item.toActivity);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        rv_tool.setAdapter(toolAdapter);

        // The launch intent may carry notification data as a JSON string. Its FunctionId, ParamId
        // and MsgId choose the target screen through DDZConsts.getAimIntent.
        String messageData = getIntent().getStringExtra("EXTRA_MESSAGE_DATA");
        if (!ATAStringUtils.isNullOrEmpty(messageData)) {
            try {
                JSONObject jsonObject = new JSONObject(messageData);
                String FunctionId = jsonObject.optString("FunctionId");
                String ParamId = jsonObject.optString("ParamId");
                String MsgId = jsonObject.optString("MsgId");

                Log.e("DDZTAG", "onReceive:收到的id   " + FunctionId);
                // optString yields an empty string for a missing key, so a missing or non-numeric
                // FunctionId makes Integer.valueOf throw. The catch below then only prints the
                // trace, and no screen opens.
                Intent intent = DDZConsts.getAimIntent(MainForDealerActivity.this, Integer.valueOf(FunctionId), ParamId, MsgId);
                // A null intent starts nothing. MSG_ID is added only when MsgId is non-empty.
                if (intent != null) {
                    if (MsgId != null && MsgId.length() > 0) {
                        intent.putExtra("MSG_ID", MsgId);
                    }
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void selectReportAdd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainForDealerActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(controlType, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Code 0 opens the home-decoration add screen; codes 1 and 2 open the
                // other-customer add screen with the code passed as FROM. Each launch needs
                // isClicked true and clears it, so later picks start nothing while it stays false.
                if (controlWhich[which] == 0) {
                    if (isClicked) {
                        Intent intent = new Intent(MainForDealerActivity.this, DecodeHomeCustomerAddActivity.class);
                        startActivity(intent);
                        isClicked = false;
                    }
                } else {
                    if (isClicked) {
                        Intent intent = new Intent(MainForDealerActivity.this, DecodeOtherCustomerAddActivity.class);
                        intent.putExtra("FROM", controlWhich[which]);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
        builder.show();
    }

    private void selectReportManage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainForDealerActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(controlType, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every row opens the same management screen. Only the FROM extra, the picked
                // row's controlWhich code (0, 1 or 2), tells it which report kind to show.
                Intent intent = new Intent(MainForDealerActivity.this, DecodeCustomerManagerActivity.class);
                intent.putExtra("FROM", controlWhich[which]);
                startActivity(intent);
            }
        });
        builder.show();
    }

    @Event(value = {R.id.rl_setting, R.id.iv_message, R.id.tv_message_detail})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_setting:// 设置
                intent = new Intent(MainForDealerActivity.this, SetActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_message: // 消息
                intent = new Intent(MainForDealerActivity.this, MessageActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_message_detail: // 公告详情
                intent = new Intent(MainForDealerActivity.this, NoticeActivity.class);
                intent.putExtra("TYPE", 1);
                startActivity(intent);
                break;
        }

    }

    /**
     * 获取经销商是否显示发票
     */
    private void getShowInvoiceGet() {
        // Parameter type 66 carries the dealer's invoice display setting. A non-zero rc or missing
        // value shows no toast and changes nothing.
        ParamGetSend paramGetSend = new ParamGetSend();
        paramGetSend.type = 66;
        String sendInfo = paramGetSend.getJsonString();
        String url = ddzCache.getEnterpriseUrl();
        DDZGetJason.getEnterpriseJasonData(
                MainForDealerActivity.this,
                url,
                "/param/get",
                sendInfo,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ParamGet paramGet = new Gson().fromJson(result, ParamGet.class);
                        if (paramGet.rc == 0 && paramGet.paramValue != null) {
                            // Any paramValue other than "1" hides the invoice amount row and the
                            // invoice-management entry. The entry is matched by its display name,
                            // so renaming it in initView would stop it being removed. The value
                            // "1" or no value leaves the defaults from initView as they are.
                            if (paramGet.paramValue.equals("1")) {
                            } else {
                                isShowInvoice = false;
                                ll_money3.setVisibility(View.GONE);
                                for (FunctionModel functionModel : functions) {
                                    if (functionModel.name.equals("发票管理")) {
                                        functions.remove(functionModel);
                                    }
                                }
                                functionAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                });
    }

    /**
     * 获取经销商公告
     */
    private void getNoticeGet() {
        NoticeGetSend noticeGetSend = new NoticeGetSend();
        noticeGetSend.userId = ddzCache.getAccountEncryId();
        // Asks for one notice of type 1 from offset 0, so only the first notice returned sets
        // tv_message. An empty list leaves the earlier text in place.
        noticeGetSend.start = 0;
        noticeGetSend.count = 1;
        noticeGetSend.type = 1;
        String sendInfo = noticeGetSend.getJsonString();

        String url = ddzCache.getEnterpriseUrl();
        DDZGetJason.getEnterpriseJasonData(
                MainForDealerActivity.this,
                url,
                "/notice/get",
                sendInfo,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        NoticeGet noticeGet = new Gson().fromJson(result, NoticeGet.class);
                        if (noticeGet.rc == 0) {
                            if (noticeGet.notices.size() > 0) {
                                NoticeGet.Notice notice = noticeGet.notices.get(0);
                                tv_message.setText(notice.title);
                            }
                        } else {
                            Toast.makeText(MainForDealerActivity.this, DDZResponseUtils.GetReCode(noticeGet), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * 获取消息
     */
    private void getMessage() {
        MessageGetcountSend messageGetcountSend = new MessageGetcountSend();
        messageGetcountSend.userId = ddzCache.getAccountEncryId();
        String sendInfo = messageGetcountSend.getJsonString();

        String url = ddzCache.getEnterpriseUrl();
        DDZGetJason.getEnterpriseJasonData(
                MainForDealerActivity.this,
                url,
                "/message/getcount",
                sendInfo,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        MessageGetcount messageGetcount = new Gson().fromJson(result, MessageGetcount.class);
                        if (messageGetcount.rc == 0) {
                            // Badge rules: 0 hides it, 1 to 99 shows the number, and 100 or more
                            // shows "99+". For example, a count of 150 displays 99+.
                            if (messageGetcount.msgCount == 0) {
                                tv_messagesum.setVisibility(View.GONE);
                            } else if (messageGetcount.msgCount < 100) {
                                tv_messagesum.setText(messageGetcount.msgCount + "");
                                tv_messagesum.setVisibility(View.VISIBLE);
                            } else {
                                tv_messagesum.setText("99+");
                                tv_messagesum.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(MainForDealerActivity.this, DDZResponseUtils.GetReCode(messageGetcount), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * 经销商获取账目
     */
    private void getAccount() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(
                MainForDealerActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/wholesaler/getaccount",
                onlyUserIdSend.getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        AccountGet accountGet = new Gson().fromJson(result, AccountGet.class);
                        if (accountGet.rc == 0) {
                            // leftMoney and creditMoney are shown as received. canBillMoney goes
                            // through Double.valueOf and is formatted to two decimals in the
                            // default locale, so 12.5 shows as 12.50.
                            tv_money1.setText(accountGet.leftMoney + "");
                            tv_money2.setText(accountGet.creditMoney + "");
                            tv_money3.setText(String.format("%.2f", Double.valueOf(accountGet.canBillMoney)));
                        } else {
                            Toast.makeText(MainForDealerActivity.this, DDZResponseUtils.GetReCode(accountGet), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    private void getReport(final int requestCode) {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(
                MainForDealerActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/basedata/getreport",
                onlyUserIdSend.getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ReportGet reportTypeGet = new Gson().fromJson(result, ReportGet.class);
                        if (reportTypeGet.rc == 0) {
                            // reportType is a semicolon-separated list. "1" maps to
                            // home-decoration reporting (code 0), "2" to project reporting (code
                            // 1), and anything else to group reporting (code 2). For example,
                            // "1;3" gives labels 家装报备 and 集团报备 with codes 0 and 2.
                            String[] reportType = reportTypeGet.reportType.split(";");
                            controlType = new String[reportType.length];
                            controlWhich = new int[reportType.length];
                            for (int j = 0; j < reportType.length; j++) {
                                if (reportType[j].equals("1")) {
                                    controlType[j] = "家装报备";
                                    controlWhich[j] = 0;
                                } else if (reportType[j].equals("2")) {
                                    controlType[j] = "工程报备";
                                    controlWhich[j] = 1;
                                } else {
                                    controlType[j] = "集团报备";
                                    controlWhich[j] = 2;
                                }
                            }
                            // The dialogs read controlType and controlWhich, so they open only
                            // here, after both arrays are rebuilt from this response. requestCode
                            // 1 opens the add dialog; any other value opens the management dialog.
                            if (requestCode == 1) {
                                selectReportAdd();
                            } else {
                                selectReportManage();
                            }
                        } else {
                            Toast.makeText(MainForDealerActivity.this, DDZResponseUtils.GetReCode(reportTypeGet), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    @Override
    public void onBackPressed() {
        long currentBackTime = System.currentTimeMillis();
        // The first press, or any press more than 3000 ms after the last hint, records the time
        // and shows the hint. A second press within that window falls through to the default back
        // handling and leaves the screen.
        if (currentBackTime - pressBackTime > 3000) {
            pressBackTime = currentBackTime;
            Toast.makeText(MainForDealerActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }
}
