/*
 * Moves a customer either to the public pool or to the intent stage, depending on the "TYPE"
 * extra. A value of -1 selects the public pool; any other value, 1 by default, selects the intent
 * stage. The title, the input hint, the success message and the result code all follow that
 * choice. Before sending, a non-empty reason and a non-zero customer id are required. The turn
 * type is then sent to the customer-turn endpoint as it was received.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerTurn;
import com.landavel.bts.business.jasondata.CustomerTurnSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerTurnYXActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_reason)
    EditText et_reason;

    Long customId;
    /**
     * Overwritten from the intent in loadIntent.
     */
    private int turnType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_turn_yx);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        // A missing TYPE extra leaves the default of 1, the intent stage.
        turnType = intent.getIntExtra("TYPE", 1);
    }

    private void loadView() {
        if (turnType == -1) {
            setTitleBarText("转为公海客户");
            et_reason.setHint("请说明转公海客户理由");
        } else {
            setTitleBarText("转为意向客户");
            et_reason.setHint("请说明转意向客户理由");
        }
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // An empty reason stops the submit with a prompt.
                if (et_reason.getText().toString() == null || et_reason.getText().toString().length() == 0) {
                    Toast.makeText(CustomerTurnYXActivity.this, "请输入理由", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A missing or zero customer id ends the click silently, with no message and no
                // request.
                if (customId == null || customId.equals(0L)) {
                    return;
                }
                doSubmit(ddzCache.getAccountEncryId(), customId);
            }
        });
    }

    private void doSubmit(String userId, long custId) {
        CustomerTurnSend cts = new CustomerTurnSend();
        cts.userId = userId;
        cts.custId = custId;
        cts.remark = et_reason.getText().toString();
        // The type is passed through unchanged: -1 for the public pool, 1 or any other received
        // value otherwise.
        cts.turnType = turnType;

        Gson gson = new Gson();
        String jason = cts.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerTurnYXActivity.this, ddzCache.getEnterpriseUrl(), "/customer/turn", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {

                CustomerTurn ct = gson.fromJson(jason, CustomerTurn.class);
                if (ct.rc == 0) {
                    // Result code 2 after a public-pool turn and 1 after any other turn let the
                    // caller tell the two outcomes apart.
                    if (turnType == -1) {
                        Toast.makeText(CustomerTurnYXActivity.this, "转公海客户成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(2, intent);
                        finish();
                    } else {
                        Toast.makeText(CustomerTurnYXActivity.this, "转意向客户成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    }
                } else {
                    // On a non-zero rc the screen stays open with the server's message, so the
                    // user can retry.
                    Toast.makeText(CustomerTurnYXActivity.this, DDZResponseUtils.GetReCode(ct), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
