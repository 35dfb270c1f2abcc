/*
 * Reuses the purchase-order picker to list delivery notices instead. It overrides the three hooks
 * that the parent's loading and row binding call. The parent's single request, empty view and
 * tap-to-return flow therefore run unchanged with notice data.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.os.Parcelable;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.StorageExitSelectLetteList;

import java.util.ArrayList;
import java.util.Date;

/**
 * 扫码出库选择发货通知单，选中的通知单以PARCELABLE返回
 */
public class StorageExitSelectLetteActivity extends StorageIntoSelectPurchaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it replaces the title the parent sets there.
        setTitleBarText("选择发货通知单");
    }

    @Override
    protected String listCommand() {
        // The parent calls this from inside its own onCreate, so this endpoint is used even before
        // the title line above runs.
        return "/stockout/lettelist";
    }

    @Override
    protected void show(ViewATAHolder holder, Parcelable item) {
        StorageExitSelectLetteList.Lette lette = (StorageExitSelectLetteList.Lette) item;
        holder.setText(R.id.tv_title, lette.code + "  " + ATADateUtils.getStrTime(new Date(lette.date), "yyyy-MM-dd"));
        holder.setText(R.id.tv_content, "类型：" + lette.typeName + "\n联系人：" + lette.linkMan
                + "\n仓库：" + lette.storeName + "\n地址：" + lette.addr);
    }

    @Override
    protected ArrayList<? extends Parcelable> parse(String result) {
        return new Gson().fromJson(result, StorageExitSelectLetteList.class).lettes;
    }
}
