/*
 * Shows the operations a user may run on one shared-pool customer as a grid of tiles built from
 * permission codes the server returns. The customer id and name come from the launching intent and
 * are passed on to each operation screen. Every onResume empties the tiles and fetches the codes
 * again, so the grid shows current rights after returning from an operation. On success lstRight
 * is replaced and refreshOperateRights maps each code through refreshData to a tile. A click
 * checks the tile's code against lstRight before starting its activity, and two of the operations
 * end this screen when they report result code 1.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerGetoprates;
import com.landavel.bts.business.jasondata.CustomerGetopratesSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.CustomerOperateAdapter;
import com.landavel.bts.ui.adapter.CustomerOperateType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerGHOperateActivity extends DDZTitleActivity {

    @ViewInject(R.id.gv_customeroperate)
    GridView gv_customeroperate;

    ArrayList<CustomerOperateType> lstCustomerOperateType;

    CustomerOperateAdapter customerOperateAdapter;

    /**
     * Request code for the two operations started for a result; onActivityResult matches on it.
     */
    private int REQUESTOPE_TURN = 3;//客户操作申请
    private Long customId;
    private String custName;
    /**
     * Permission codes from the last successful fetch, shared with the adapter and consulted by
     * checkRight.
     */
    ArrayList<String> lstRight = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_gh_operate);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent.
        customId = intent.getLongExtra("CUSTOM_ID", 0L);
        custName = intent.getStringExtra("CUSTOM_NAME");
    }

    private void loadView() {
        //////////////客户操作
        setTitleBarText("客户操作");
        lstCustomerOperateType = new ArrayList<>();

        customerOperateAdapter = new CustomerOperateAdapter(CustomerGHOperateActivity.this, lstCustomerOperateType, lstRight);

        gv_customeroperate.setAdapter(customerOperateAdapter);

        gv_customeroperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isClicked) {
                    CustomerOperateType customerOperateType = lstCustomerOperateType.get(position);
                    boolean bHasRight = checkRight(customerOperateType.right);
                    if (!bHasRight) {
                        Toast.makeText(CustomerGHOperateActivity.this, "您不具备当前项目操作权限", Toast.LENGTH_SHORT).show();
                    } else {
                        // Codes 001 and 005 are started for a result so that a result code of 1
                        // can close this screen; other codes are started plainly.
                        if (customerOperateType.right.equals("001")
                                || customerOperateType.right.equals("005")) {
                            Intent intent = new Intent(CustomerGHOperateActivity.this, customerOperateType.activityClass);
                            intent.putExtra("CUSTOM_ID", customId);
                            intent.putExtra("CUSTOM_NAME", custName);
                            startActivityForResult(intent, REQUESTOPE_TURN);
                            isClicked = false;
                        } else {
                            Intent intent = new Intent(CustomerGHOperateActivity.this, customerOperateType.activityClass);
                            intent.putExtra("CUSTOM_ID", customId);
                            intent.putExtra("CUSTOM_NAME", custName);
                            startActivity(intent);
                            isClicked = false;
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tiles are cleared before the request so stale ones are not shown while it runs; the
        // first fetch also happens here, since onResume follows onCreate.
        lstCustomerOperateType.clear();
        customerOperateAdapter.notifyDataSetChanged();
        loadInfo();
    }

    private void loadInfo() {
        getCustomerGetoprates();
    }

    private void refreshOperateRights() {
        lstCustomerOperateType.clear();
        if (lstRight.size() > 0) {
            // Tiles are rebuilt in the order the codes arrived.
            for (int i = 0; i < lstRight.size(); i++) {
                refreshData(lstRight.get(i));
            }
        }
    }

    private void refreshData(String code) {
        // Only codes 001, 005 and 018 produce a tile; any other code is skipped but still counts
        // in lstRight.
        switch (code) {
            case "001"://转为意向客户
                lstCustomerOperateType.add(new CustomerOperateType("转为意向客户", R.drawable.ic_customerop_turnyx, R.drawable.ic_customerop_turnyx_gray, CustomerTurnYXActivity.class, "001"));
                break;
            case "005"://丢单处理
                lstCustomerOperateType.add(new CustomerOperateType("丢单处理", R.drawable.ic_customerop_turndd, R.drawable.ic_customerop_turndd_gray, CustomerTurnDDActivity.class, "005"));
                break;
            case "018"://跟进记录
                // Follow-up uses the same icon for both of its states.
                lstCustomerOperateType.add(new CustomerOperateType("跟进记录", R.drawable.ic_customerop_gjjl, R.drawable.ic_customerop_gjjl, CustomerOperateFollowUpActivity.class, "018"));
                break;
        }
        customerOperateAdapter.notifyDataSetChanged();
    }

    public boolean checkRight(String code) {
        // Exact string match against the fetched codes, so with an empty list every check fails.
        if (lstRight.contains(code)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs both this request code and a result code of exactly 1; any other result leaves
        // this screen open.
        if (resultCode == 1 && requestCode == REQUESTOPE_TURN) {
            finish();
        }

    }


    ///////////////////////////获取公海客户权限

    private void getCustomerGetoprates() {


        CustomerGetopratesSend send = new CustomerGetopratesSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerGHOperateActivity.this, ddzCache.getEnterpriseUrl(), "/Customer/getopratesnew", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                CustomerGetoprates getoprates = gson.fromJson(json, CustomerGetoprates.class);
                if (getoprates.rc == 0) {

                    lstRight.clear();
                    lstRight.addAll(getoprates.oprates);
                    // The column count depends on how many codes came back, including codes
                    // without a tile; with six or fewer the grid keeps its layout setting.
                    if(lstRight.size()>6){
                        gv_customeroperate.setNumColumns(3);
                    }
                    refreshOperateRights();

                } else {
                    // On a non-zero rc, lstRight and the tiles keep their current content, which
                    // is empty after onResume, and a toast shows the text GetReCode gives for the
                    // response.
                    Toast.makeText(CustomerGHOperateActivity.this, DDZResponseUtils.GetReCode(getoprates), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
}
