/*
 * Shows a grid of customer actions for one record and opens the screen of the action the user
 * picks. The record id, a source flag and a product type come in through the launching Intent. The
 * product type decides which tiles appear: a value of 2 yields only the tile for code "003", and
 * any other value yields the tiles for "001" and "002". A tapped tile starts its activity for
 * result. When that screen returns RESULT_OK, this one passes RESULT_OK back to its own caller and
 * closes.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.landavel.bts.R;
import com.landavel.bts.ui.adapter.CustomerOperateAdapter;
import com.landavel.bts.ui.adapter.CustomerOperateType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DecodeCustomerOpeActivity extends DDZTitleActivity {
    /**
     * Request code used for every action launched from the grid; onActivityResult reacts only to
     * this code.
     */
    private static final int REFRESH = 222;
    @ViewInject(R.id.gv_customeroperate)
    GridView gv_customeroperate;

    /**
     * Holds all three codes "001" to "003", whichever tiles end up shown, and is handed to the
     * adapter as-is.
     */
    ArrayList<String> lstRight = new ArrayList<String>();

    /**
     * Backing list of the adapter; click positions index straight into it, so its order is the
     * order of the tiles.
     */
    ArrayList<CustomerOperateType> lstCustomerOperateType;
    CustomerOperateAdapter customerOperateAdapter;
    private long id;
    private int from;
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decode_customerope);
        x.view().inject(this);
        // initIntent must run before initView, because initView reaches initData, which reads
        // status to choose the tiles.
        initIntent();
        initView();
        initEvent();
    }

    private void initEvent() {
        gv_customeroperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked is inherited; clearing it before launching makes further taps here do
                // nothing until it is set true again.
                if (isClicked) {
                    isClicked = false;
                    CustomerOperateType ct = lstCustomerOperateType.get(position);
                    String str = ct.right;
                    // The "003" target receives the record id under key "ID", while the other
                    // targets receive the same value under "DEPART_ID".
                    if (str.equals("003")) {
                        Intent intent = new Intent(DecodeCustomerOpeActivity.this, ct.activityClass);
                        intent.putExtra("ID", DecodeCustomerOpeActivity.this.id);
                        intent.putExtra("FROM", from);
                        startActivityForResult(intent, REFRESH);
                    } else {
                        Intent intent = new Intent(DecodeCustomerOpeActivity.this, ct.activityClass);
                        intent.putExtra("DEPART_ID", DecodeCustomerOpeActivity.this.id);
                        intent.putExtra("FROM", from);
                        startActivityForResult(intent, REFRESH);
                    }

                }
            }
        });
    }

    private void initView() {
        //导航栏文字定义
        setTitleBarText("客户操作");

        lstCustomerOperateType = new ArrayList<CustomerOperateType>();

        // The adapter is built over empty lists; initData fills them afterwards and then notifies
        // the adapter.
        customerOperateAdapter = new CustomerOperateAdapter(this, lstCustomerOperateType, lstRight);
        gv_customeroperate.setAdapter(customerOperateAdapter);

        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Each missing extra reads as -1; a PRODUCT_TYPE of -1 counts as "not 2", so it gives the
        // two tiles for "001" and "002".
        id = intent.getLongExtra("DEPART_ID", -1);
        from = intent.getIntExtra("FROM", -1);
        status = intent.getIntExtra("PRODUCT_TYPE", -1);
    }

    private void initData() {
        // Builds "001", "002" and "003" by prefixing "00" to i.
        for (int i = 1; i < 4; i++) {
            lstRight.add("00" + i);
        }

        for (int i = 0; i < lstRight.size(); i++) {
            refreshClass(lstRight.get(i));
        }

        customerOperateAdapter.notifyDataSetChanged();
    }

    private void refreshClass(String right) {
        // Maps the code to a case index, and an unknown code stays -1 and adds nothing; for
        // example, with status 2 the cases for "001" and "002" add no tile and "003" adds one, so
        // the grid shows a single tile.
        int str = -1;
        switch (right) {
            case "001":
                str = 0;
                break;
            case "002":
                str = 1;
                break;
            case "003":
                str = 2;
                break;
        }
        switch (str) {
            case 0:
                if (status != 2) {
                    CustomerOperateType ct = new CustomerOperateType("签约成功",
                            R.drawable.ic_decodecustomer_ope01, R.drawable.ic_decodecustomer_ope01, DecodeContractEditActivity.class, right);
                    lstCustomerOperateType.add(ct);
                }

                break;
            case 1:
                if (status != 2) {
                    CustomerOperateType ct = new CustomerOperateType("丢单处理",
                            R.drawable.ic_decodecustomer_ope02, R.drawable.ic_decodecustomer_ope02, DecodeLoseFormActivity.class, right);
                    lstCustomerOperateType.add(ct);
                }

                break;
            case 2:
                if (status == 2) {
                    CustomerOperateType ct = new CustomerOperateType("转订货单",
                            R.drawable.ic_decodecustomer_ope03, R.drawable.ic_decodecustomer_ope03, OrderDemandOpeActivity.class, right);
                    lstCustomerOperateType.add(ct);
                }

                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK for the REFRESH request closes this screen; a cancelled child leaves it
        // open for another choice.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REFRESH:
                    setResult(RESULT_OK);
                    DecodeCustomerOpeActivity.this.finish();
                    break;
            }
        }
    }
}
