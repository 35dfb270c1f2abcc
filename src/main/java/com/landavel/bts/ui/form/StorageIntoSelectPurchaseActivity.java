/*
 * Lists up to 100 purchase orders from one request and returns the tapped one to the caller as the
 * PARCELABLE extra with RESULT_OK. It also acts as a base class: show, parse and listCommand are
 * hooks. A subclass swaps the endpoint, the JSON list type and the row text, while the loading,
 * empty view and result handling stay here. lstData holds whatever parse returns, and both the
 * adapter and the click handler index it.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.StorageIntoOrExitListSend;
import com.landavel.bts.business.jasondata.StorageIntoSelectPurchaseList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫码入库选择采购单，选中的采购单以PARCELABLE返回
 */
public class StorageIntoSelectPurchaseActivity extends DDZTitleActivity {
    @ViewInject(R.id.lv_data)
    ListView lv_data;
    @ViewInject(R.id.ll_noinfo)
    View ll_noinfo;

    /**
     * Typed as Parcelable so subclasses can store their own row types. show and the click handler
     * rely on the rows being whatever parse produced.
     */
    protected ArrayList<Parcelable> lstData = new ArrayList<>();
    protected CommonATAAdapter<Parcelable> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        x.view().inject(this);
        setTitleBarText("选择采购单");
        adapter = new CommonATAAdapter<Parcelable>(this, lstData, R.layout.item_select_check) {
            @Override
            public void convert(ViewATAHolder holder, Parcelable item, int position) {
                holder.setViewVisible(R.id.iv_check, View.GONE);
                show(holder, item);
            }
        };
        lv_data.setAdapter(adapter);
        // ll_noinfo shows whenever lstData is empty, including before the first response arrives.
        lv_data.setEmptyView(ll_noinfo);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the launching intent, so any extras the caller passed, such as TYPE, come
                // back alongside the chosen row.
                Intent intent = getIntent();
                intent.putExtra("PARCELABLE", lstData.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        getList();
    }

    protected void show(ViewATAHolder holder, Parcelable item) {
        // This cast holds only while parse yields purchase rows, so a subclass that overrides
        // parse must also override show.
        StorageIntoSelectPurchaseList.Purchase purchase = (StorageIntoSelectPurchaseList.Purchase) item;
        holder.setText(R.id.tv_title, purchase.code + "  " + ATADateUtils.getStrTime(new Date(purchase.date), "yyyy-MM-dd"));
        holder.setText(R.id.tv_content, "供应商：" + purchase.supplierName + "\n采购人：" + purchase.userName
                + "\n仓库：" + purchase.storeName + "\n客户：" + purchase.custName);
    }

    protected ArrayList<? extends Parcelable> parse(String result) {
        return new Gson().fromJson(result, StorageIntoSelectPurchaseList.class).purchases;
    }

    protected String listCommand() {
        return "/stockin/purchaselist";
    }

    private void getList() {
        StorageIntoOrExitListSend send = new StorageIntoOrExitListSend();
        send.userId = ddzCache.getAccountEncryId();
        // One request of up to 100 rows; there is no load-more, so rows beyond that are not shown.
        send.count = 100;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), listCommand(), send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                // The response is read twice: first as BaseGet only to check rc, then through
                // parse for the subclass's own list type. This keeps the status check independent
                // of the list type.
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    // A success replaces the rows wholesale; a failure leaves them in place and
                    // shows the server's code.
                    lstData.clear();
                    lstData.addAll(parse(result));
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(StorageIntoSelectPurchaseActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
