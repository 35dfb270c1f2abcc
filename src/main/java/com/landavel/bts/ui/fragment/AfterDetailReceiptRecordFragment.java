/*
 * Shows a paged list of payment records for one repair, chosen by a long argument, together with
 * the total and paid amounts. The root view is injected and wired only once and then reused; each
 * onCreateView call detaches it from any old parent and reloads the first page. Both refresh and
 * load-more gestures call getReceiptGet. It posts a paging request to the enterprise endpoint and,
 * when the result code is zero, replaces or extends the shared list that the adapter renders.
 * Tapping a row opens a detail screen for that payment's id.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AfterReceiptGetListSend;
import com.landavel.bts.business.jasondata.AfterReceiptList;
import com.landavel.bts.business.jasondata.AfterReceiptList.Payment;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.AfterReceiptDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_afterdetail_receipt)
public class AfterDetailReceiptRecordFragment extends DDZFragment {

  /**
   * Cached root view, so a recreated view hierarchy reuses the injected widgets, adapter and
   * listeners instead of inflating again.
   */
  private View mView;

  @ViewInject(R.id.tv_total_money)
  TextView tv_total_money;
  @ViewInject(R.id.tv_pay_money)
  TextView tv_pay_money;

  @ViewInject(R.id.atlv_data)
  AutoListView atlv_data;
  @ViewInject(R.id.ll_content)
  LinearLayout ll_content;
  @ViewInject(R.id.ll_noinfo)
  LinearLayout ll_noinfo;

  private Long repairId;

  CommonATAAdapter<Payment> adapter;
  /**
   * Backing data for the adapter. It is changed in place so the adapter keeps seeing it, and its
   * size gives the offset for the next page.
   */
  ArrayList<Payment> list = new ArrayList<Payment>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (mView == null) {
      mView = x.view().inject(this, inflater, container);
      loadView();
      loadEvent();
    }

    // A reused view can still be attached to the previous container, and Android rejects adding a
    // view that already has a parent, so it is detached first.
    ViewGroup parent = (ViewGroup) mView.getParent();
    if (parent != null) {
      parent.removeView(mView);
    }

    loadInfo();
    return mView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
    // Arguments are read before the superclass onCreate runs, and the fragment must have been
    // given arguments or this call fails.
    loadIntent();
    super.onCreate(savedInstanceState);
  }

  private void loadIntent() {
    // getLong yields 0 when the key is absent, and loadInfo treats 0 as no repair to load.
    repairId =
        getArguments().getLong("AFTER_CUSTOMER_REPAIRID");
  }

  private void loadView() {

    adapter = new CommonATAAdapter<AfterReceiptList.Payment>(getActivity(), list,
        R.layout.item_after_receipt_record) {

      @Override
      public void convert(ViewATAHolder holder, final Payment item, int position) {
        holder.setText(R.id.tv_code, item.code);
        holder.setText(R.id.tv_money, "¥" + item.money);
        // A payTime of 0 or less leaves the field blank; any other value is formatted as a date
        // without time.
        holder.setText(R.id.tv_pay_time, item.payTime > 0
            ? ATADateUtils.getStrTime(new Date(item.payTime), "yyyy-MM-dd") : "");
        holder.setText(R.id.tv_user, item.addUser);
        holder.setText(R.id.tv_pay_type, item.payType.name);

        holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent =
                new Intent(getActivity(), AfterReceiptDetailActivity.class);
            intent.putExtra("ID", item.id);
            startActivity(intent);
          }
        });
      }
    };
    atlv_data.setAdapter(adapter);

  }

  private void loadEvent() {

    atlv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
      @Override
      public void onLoad() {
        getReceiptGet(1);
      }
    });
    atlv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        getReceiptGet(0);
      }
    });
  }

  private void loadInfo() {
    // With no repair id no request is sent, so the list stays as it was.
    if (repairId != null && !repairId.equals(0L)) {
      getReceiptGet(0);
    }
  }

  // 获取回款统计列表，what 0 刷新 1加载，加载量
  private void getReceiptGet(final int what) {
    // Paging offset: a refresh starts at 0, while a load-more starts after the rows already held,
    // so with 20 rows loaded it asks for records 20 to 29.
    int start = 0;
    if (what == 1) {
      start = list.size();
    }
    final AfterReceiptGetListSend sendModel = new AfterReceiptGetListSend();
    sendModel.userId = ddzCache.getAccountEncryId();
    sendModel.start = start;
    sendModel.count = 10;
    sendModel.repairId = repairId;

    String jsonData = sendModel.getJsonString();
    DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
        "/repairpayment/getlist", jsonData, new IGetJason() {
          @Override
          public void onSuccess(final String jsonData) {
            AfterReceiptList rel =
                new Gson().fromJson(jsonData, AfterReceiptList.class);
            if (rel.rc == 0) {
              ArrayList<Payment> repairs = rel.payments;
              // A refresh replaces the rows and a load-more appends them; any other value of what
              // leaves the list unchanged.
              switch (what) {
                case 0:
                  atlv_data.onRefreshComplete();
                  list.clear();
                  list.addAll(repairs);
                  break;
                case 1:
                  atlv_data.onLoadComplete();
                  list.addAll(repairs);
                  break;
              }
              // An empty result after a refresh switches to the no-data panel and leaves the
              // amounts untouched.
              if (list.size() == 0) {
                ll_noinfo.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);
              } else {
                ll_content.setVisibility(View.VISIBLE);
                ll_noinfo.setVisibility(View.GONE);
                atlv_data.setResultSize(repairs.size());
                adapter.notifyDataSetChanged();
                // Amounts are shown as whole numbers, with any fraction cut off by longValue.
                tv_total_money.setText("" + rel.totalMoney.longValue());
                tv_pay_money.setText("" + rel.payMoney.longValue());
              }
            } else {
              // On a nonzero result code the refresh or load gesture in progress is still ended
              // before the message for that code is shown.
              if (what == 0) {
                atlv_data.onRefreshComplete();
              } else if (what == 1) {
                atlv_data.onLoadComplete();
              }
              Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(rel), Toast.LENGTH_SHORT)
                  .show();
            }
          }
        });
  }
}
