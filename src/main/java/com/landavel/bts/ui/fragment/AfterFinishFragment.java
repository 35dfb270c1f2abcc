/*
 * Shows a paged list of finished repair orders fetched from "/repair/getdeallist", filtered by
 * values that refreshParam stores and that each request sends. onCreateView inflates and wires the
 * list once and then reuses the cached view. onResume, refreshParam and pull-to-refresh reload
 * page one, and load-more appends the next page by offset. Each row binds repair fields; its
 * status tag calls "/repair/getappraiseurl" and then either opens the appraisal page or offers a
 * WeChat share or a direct appraisal. The `list` backs the adapter and the click handlers, and an
 * inherited isClicked flag lets a guarded tap start one screen before it is cleared.
 */
package com.landavel.bts.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.RepairGetAppRaiseUrl;
import com.landavel.bts.business.jasondata.RepairGetAppRaiseUrlSend;
import com.landavel.bts.business.jasondata.RepairGetDealList;
import com.landavel.bts.business.jasondata.RepairGetDealListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.AddAfterReceiptActivity;
import com.landavel.bts.ui.form.AfterDispatchContentActivity;
import com.landavel.bts.ui.form.AfterServiceActivity;
import com.landavel.bts.ui.form.BluetoothPrintActivity;
import com.landavel.bts.ui.form.LookHelpActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Describe：已完工界面
 */
@ContentView(R.layout.fragment_after_tofinish)
public class AfterFinishFragment extends DDZFragment {

    /**
     * Injected by xUtils during onCreateView, so it is null until the first view inflation has
     * run.
     */
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    /**
     * Built in loadView around `list`; fetch callbacks call notifyDataSetChanged on it, so
     * loadView must run before any request returns.
     */
    CommonATAAdapter<RepairGetDealList.Repair> taskCommonATAAdapter;
    /**
     * Backing rows shared by the adapter, the paging offset and the item click handler; refresh
     * clears and refills it, load-more appends to it.
     */
    ArrayList<RepairGetDealList.Repair> list;
    private View mView;


    /**
     * Filter values sent with every list request; they stay null or 0 until refreshParam sets
     * them, and they persist across refreshes and pages.
     */
    private String key;
    private String barcode;
    private int repairerId;
    private int sortType;
    private int timType;
    private long startTime;
    private long endTime;
    private int moneyFlag;


    public final int REQUEST_CODE_SCAN = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate, inject and wire listeners only the first time; later calls reuse the same view
        // and adapter, so listeners are not registered twice.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A reused view can still be attached to the container of an earlier view creation, and
        // Android throws if a view with a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads the first page every time the fragment resumes, so edits made in screens opened
        // from here show on return.
        getAfterServiceList(0);
    }

    /**
     * Stores the host's filter choices; while the fragment is not visible nothing is fetched, and
     * the next onResume uses the stored values instead.
     */
    public void refreshParam(String key, String barcode, int repairerId, int sortType, int timType, long startTime, long endTime, int moneyFlag) {
        this.key = key;
        this.barcode = barcode;
        this.repairerId = repairerId;
        this.sortType = sortType;
        this.timType = timType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.moneyFlag = moneyFlag;


        if (this.isVisible()) {
            getAfterServiceList(0);
        }
    }


    // what: 0 = refresh from the first page, 1 = load the next page
    private void getAfterServiceList(int what) {
        // Paging is by offset: with 20 rows already loaded, a load-more request sends start=20 and
        // count=10; a refresh always sends start=0.
        int startIndex = 0;
        if (what == 1) {
            startIndex = list.size();
        }

        RepairGetDealListSend sendData = new RepairGetDealListSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.key = key;
        sendData.start = startIndex;
        sendData.count = 10;
        // Page size is fixed at 10 and status at 1 for every request this fragment makes.
        sendData.status = 1;
        sendData.barcode = barcode;
        sendData.repairerId = repairerId;
        sendData.sortType = sortType;
        sendData.timType = timType;
        sendData.startTime = startTime;
        sendData.endTime = endTime;
        sendData.moneyFlag = moneyFlag;


        String jasonData = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/getdeallist", jasonData, new IGetJason() {
            @Override
            public void onSuccess(String jasonStr) {
                // An rc of 0 marks success; any other code only stops the list's refresh or load
                // indicator and leaves the rows unchanged.
                RepairGetDealList responseData = new Gson().fromJson(jasonStr, RepairGetDealList.class);
                if (responseData.rc == 0) {
                    ArrayList<RepairGetDealList.Repair> tasks = responseData.repairs;
                    // A refresh replaces all rows with the new page, while a load-more appends, so
                    // each mode ends its own indicator.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                        list.clear();
                        list.addAll(tasks);
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                        list.addAll(tasks);
                    }
                    // Tells the list view how many rows this page returned, for example 10 for a
                    // full page or 3 for a short last page.
                    alv_data.setResultSize(tasks.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                    // The response can arrive after the fragment is detached, when getActivity is
                    // null; otherwise the host is cast to AfterServiceActivity and its third tab
                    // button shows the server's total, for example "已完工(37)".
                    if (getActivity() != null) {
                        ((AfterServiceActivity) getActivity()).buttonCustomDetailViews.get(2).changeTitle("已完工(" + responseData.count + ")");
                    }
                } else if (what == 0) {
                    alv_data.onRefreshComplete();
                } else if (what == 1) {
                    alv_data.onLoadComplete();
                }
            }
        });
    }

    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAfterServiceList(1);
            }
        });


        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAfterServiceList(0);
            }
        });


        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail only while the inherited isClicked flag is set, and clears it
                // after starting the activity, so repeated taps do not open several screens.
                if (isClicked) {
                    // Position 0 is not a data row here, so list rows are read at position - 1;
                    // tapping list position 3 opens the repair at index 2.
                    if (position != 0) {
                        RepairGetDealList.Repair repair = list.get(position - 1);
                        Intent intent = new Intent(getActivity(), AfterDispatchContentActivity.class);
                        intent.putExtra("AFTER_CUSTOMER_REPAIRID", repair.id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
    }


    private void loadView() {
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetDealList.Repair>(getActivity(), list, R.layout.item_repair_show) {

            @Override
            public void convert(ViewATAHolder holder, final RepairGetDealList.Repair repair, int i) {
                // Recycled row views keep old content, so each optional field is either shown with
                // its value or hidden and cleared; the factory number shows only when it is
                // non-null and its text is non-empty.
                if (repair.factoryNo != null && !TextUtils.isEmpty(repair.factoryNo.toString())) {
                    holder.getView(R.id.tv_factoryNo).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_factoryNo, "厂家单号：" + repair.factoryNo + "");
                } else {
                    holder.getView(R.id.tv_factoryNo).setVisibility(View.GONE);
                    holder.setText(R.id.tv_factoryNo, "");
                }
                holder.setText(R.id.tv_task_content, "客户名称：" + repair.custName + "");

                // The code and repairer rows appear only when their strings are non-null and
                // non-empty.
                if (repair.code != null && repair.code.length() > 0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_code)).setText(repair.code);
                } else {
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                }
                if (repair.repairer != null && repair.repairer.length() > 0) {
                    holder.getView(R.id.rl_code_2).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_repairer)).setText(repair.repairer);
                } else {
                    holder.getView(R.id.rl_code_2).setVisibility(View.GONE);
                }


                TextView tv_clone = (TextView) holder.getView(R.id.tv_clone);
                // The warranty tag has three handled values: 0 hides it, 1 shows "保内" in green and
                // 2 shows "保外" in red.
                if (repair.guarantee == 0) {
                    tv_clone.setVisibility(View.GONE);
                } else if (repair.guarantee == 1) {
                    tv_clone.setVisibility(View.VISIBLE);
                    tv_clone.setText("保内");
                    tv_clone.setTextColor(getResources().getColor(R.color.assist_green3));
                } else if (repair.guarantee == 2) {
                    tv_clone.setVisibility(View.VISIBLE);
                    tv_clone.setText("保外");
                    tv_clone.setTextColor(getResources().getColor(R.color.text_red));
                }

                holder.setText(R.id.tv_addr, repair.addr);


                TextView tvTime = (TextView) holder.getView(R.id.tv_time);
                // A positive checkTime wins and is shown in red as the changed visit time;
                // otherwise reqTime is shown in the normal colour, or just the label when reqTime
                // is 0 or less.
                if (repair.checkTime > 0) {
                    tvTime.setTextColor(getResources().getColor(R.color.base_red));
                    tvTime.setText("修改上门时间：" + ATADateUtils.getStrTime(new Date(repair.checkTime), "yyyy-MM-dd HH:mm"));
                } else {
                    tvTime.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    if (repair.reqTime > 0) {
                        holder.setText(R.id.tv_time, "要求上门时间：" + ATADateUtils.getStrTime(new Date(repair.reqTime), "yyyy-MM-dd HH:mm"));
                    } else {
                        holder.setText(R.id.tv_time, "要求上门时间：");
                    }
                }


                final TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
                // The appraise flag picks the label and style, and the same flag is passed to
                // getRaiseInfo when the tag is tapped.
                if (repair.appraise) {
                    tvStatus.setBackgroundResource(R.color.white);
                    tvStatus.setTextColor(getResources().getColor(R.color.base_red));
                    tvStatus.setText("已评价");
                } else {
                    tvStatus.setBackground(getResources().getDrawable(R.drawable.bg_after_finish));
                    tvStatus.setTextColor(getResources().getColor(R.color.assist_green2));
                    tvStatus.setText("待评价");
                }

                // The listener is set again on every bind so it captures this row's repair rather
                // than one from a recycled row.
                tvStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRaiseInfo(repair.appraise, repair.id);
                    }
                });

                final TextView tv_receipt = (TextView) holder.getView(R.id.tv_receipt);


                // The receipt button is shown for any isReceivables value other than 1 and opens
                // AddAfterReceiptActivity with the repair id and the repair-id type.
                if (repair.isReceivables != 1) {
                    tv_receipt.setVisibility(View.VISIBLE);
                    tv_receipt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent2 = new Intent(getActivity(), AddAfterReceiptActivity.class);
                            intent2.putExtra("ID", repair.id);
                            intent2.putExtra("TYPE", AddAfterReceiptActivity.INTENT_TYPE_REPAIRID);
                            startActivity(intent2);
                        }
                    });
                } else {
                    tv_receipt.setVisibility(View.GONE);
                }


                TextView tv_finish_time = (TextView) holder.getView(R.id.tv_finish_time);
                tv_finish_time.setVisibility(View.VISIBLE);
                // The finish time is always shown and formatted from dealTime, with no check for a
                // zero value.
                tv_finish_time.setText("实际完成时间：" + ATADateUtils.getStrTime(new Date(repair.dealTime), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_remark, "问题描述：" + ((repair.remark != null) ? repair.remark : ""));
                // Tapping the content block opens the same detail screen as an item click, adds a
                // "STATUS" extra, and does not check or clear isClicked.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(getActivity(), AfterDispatchContentActivity.class);
                        intent1.putExtra("AFTER_CUSTOMER_REPAIRID", repair.id);
                        intent1.putExtra("STATUS", "已完成");
                        startActivity(intent1);
                    }
                });


                // The print button is made visible and wired only when the cached enterprise
                // number equals one fixed code; it starts BluetoothPrintActivity with the repair
                // id.
                if (ddzCache.getEnterpriseNo().equals("njchssj")) {
                    holder.setViewVisible(R.id.tv_print, View.VISIBLE);
                    holder.getView(R.id.tv_print).setOnClickListener(new View.OnClickListener() {
                        @SGSingleClick(3000)
                        @Override
                        public void onClick(View v) {
                            Intent intent1 = new Intent(getContext(), BluetoothPrintActivity.class);
                            intent1.putExtra("ID", repair.id);
                            startActivity(intent1);
                        }
                    });
                }

            }
        };
        // Attached once, as loadView runs only on first inflation.
        alv_data.setAdapter(taskCommonATAAdapter);
    }

    /***
     * 获取评价信息
     */
    final void getRaiseInfo(final boolean raise, long repairId) {

        // Requests the appraisal URL for one repair, identified by the encrypted account id and
        // the repair id.
        final RepairGetAppRaiseUrlSend sendData = new RepairGetAppRaiseUrlSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.repairId = repairId;

        String jasonData = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/getappraiseurl", jasonData, new IGetJason() {
            @Override
            public void onSuccess(String jasonStr) {
                RepairGetAppRaiseUrl responseData = new Gson().fromJson(jasonStr, RepairGetAppRaiseUrl.class);
                if (responseData.rc == 0) {
                    // For an appraised repair the URL opens read-only under the "评价详情" title;
                    // otherwise the user picks how to collect the appraisal.
                    if (raise) {
                        // The same isClicked guard as the item click prevents stacked screens from
                        // repeated taps.
                        if (isClicked) {
                            Intent intent = new Intent(getActivity(), LookHelpActivity.class);      //查看客户评价
                            intent.putExtra("FRAGMENT_TITLE", "评价详情");
                            intent.putExtra("HELP_URL", responseData.url);
                            startActivity(intent);
                            isClicked = false;
                        }
                    } else {
                        inputAppRaise(responseData.url);
                    }
                } else {
                    // On a nonzero rc the message that DDZResponseUtils derives from the response
                    // is shown as a short toast, and nothing is opened.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(responseData), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /***
     * 评价转发
     */
    private void inputAppRaise(final String url) {
        // Builds a plain list dialog of ways to deliver the appraisal link.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("方式选择");

        // Two fixed choices with codes "0" for WeChat forwarding and "1" for direct appraisal; the
        // handler branches on these codes.
        final ArrayList<BasedataGet.Data> lstEntrust = new ArrayList<>();
        BasedataGet.Data data000 = new BasedataGet.Data();
        data000.code = "0";
        data000.name = "微信转发";
        lstEntrust.add(data000);

        BasedataGet.Data data = new BasedataGet.Data();
        data.code = "1";
        data.name = "直接评价";
        lstEntrust.add(data);


        if (lstEntrust.size() > 0) {
            // Labels and codes are filled in the same order, so the dialog's `which` index reads
            // the code of the tapped label.
            String[] datas = new String[lstEntrust.size()];
            final String[] codes = new String[lstEntrust.size()];
            for (int i = 0; i < lstEntrust.size(); i++) {
                BasedataGet.Data d = lstEntrust.get(i);
                datas[i] = d.name;
                codes[i] = d.code;
            }
            builder.setItems(datas, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Code "0" shares the URL to WeChat as a web link titled "售后服务评价", with the
                    // app launcher icon as thumbnail and a thank-you description.
                    if (codes[which].equals("0")) {

                        UMWeb web = new UMWeb(url);
                        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
                        web.setTitle("售后服务评价");
                        web.setThumb(image);
                        web.setDescription("感谢您对我们工作的支持，请对我们的服务作出评价。");
                        new ShareAction(getActivity())
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(web)
                                .share();
                    } else {
                        // Any other code opens the URL in LookHelpActivity under the "开始评价" title,
                        // guarded by isClicked like the other launches.
                        if (isClicked) {
                            Intent intent = new Intent(getActivity(), LookHelpActivity.class);
                            intent.putExtra("FRAGMENT_TITLE", "开始评价");
                            intent.putExtra("HELP_URL", url);
                            startActivity(intent);
                            isClicked = false;
                        }
                    }
                }
            });
            // The dialog is only shown; a choice runs the matching action and no result is
            // returned to the caller.
            builder.show();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the superclass and not handled further here.
        super.onActivityResult(requestCode, resultCode, data);

    }

}
