/*
 * Edits the installation fee of the customer named by the CUSTOM_ID extra. onCreate loads
 * /InstallFeeItem/Detail into the total field and lstItems. The user can replace the items through
 * CustomerOperateSelectInstallFeeItemListActivity, type a quantity on each row and delete rows.
 * While lstItems is non-empty the total field is disabled and refreshMoney fills it with the sum
 * of price times quantity; with no items the total is typed by hand. Submit checks the quantities
 * and the total, then posts everything to /InstallFeeItem/Save and closes on success.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerOperateInstallFeeDetail;
import com.landavel.bts.business.jasondata.CustomerOperateInstallFeeEditSend;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DensityUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerOperateInstallFeeActivity extends DDZTitleActivity {
    /**
     * Request code that onActivityResult matches for the item selection screen.
     */
    private static final int SELECT_TYPE = 234;
    private long custId;
    /**
     * Shared by the row adapter, the selection intent and the save request; the rows edit these
     * items in place.
     */
    private ArrayList<CustomerOperateInstallFeeEditSend.InstallFeeItem> lstItems = new ArrayList<CustomerOperateInstallFeeEditSend.InstallFeeItem>();
    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    CommonATAAdapter<CustomerOperateInstallFeeEditSend.InstallFeeItem> customerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_customer_operate_installfee);
        x.view().inject(this);
        initIntent();
        initView();
        // The detail is loaded once here and not on resume, so lstItems is filled from the server
        // only once.
        loadInfo();
    }

    private void initIntent() {
        custId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }

    private void initView() {
        setTitleBarText("安装费编辑");
        customerAdapter = new CommonATAAdapter<CustomerOperateInstallFeeEditSend.InstallFeeItem>(CustomerOperateInstallFeeActivity.this,
                lstItems, R.layout.view_customer_operate_install_fee_item_edit) {
            @Override
            public void convert(ViewATAHolder viewHolder, final CustomerOperateInstallFeeEditSend.InstallFeeItem item, final int position) {
                viewHolder.setText(R.id.tv_name,item.name);
                viewHolder.setText(R.id.tv_price,"单价" + item.price);
                final EditText et_num = (EditText) viewHolder.getView(R.id.et_num);
                et_num.setHint("请输入数量");
                // Each row's watcher is stored in the EditText's tag under the R.id.et_num key, so
                // a later bind of the recycled view can find it and remove it.
                Object oldWatcher = et_num.getTag(R.id.et_num);
                if (oldWatcher instanceof TextWatcher) {
                    et_num.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                // A quantity of 0 leaves the field empty, so the hint shows instead of 0.
                if (item.num != 0) {
                    et_num.setText(""+item.num);
                } else {
                    et_num.setText("");
                }
                // The watcher from the previous bind is removed before setText, so only this
                // item's watcher stays on the row. It is added after setText.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every edit writes the parsed quantity back into the item and recomputes
                        // the total. For example, typing 2.5 on a row priced 40 adds 100 to the
                        // total.
                        if (!TextUtils.isEmpty(et_num.getText().toString())) {
                            // Input that is not a number, such as a lone ".", counts as 0.
                            try {
                                item.num = Float.parseFloat(et_num.getText().toString());
                            } catch (NumberFormatException e) {
                                item.num = 0;
                            }
                        } else {
                            item.num = 0;
                        }
                        refreshMoney();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                et_num.addTextChangedListener(watcher);
                et_num.setTag(R.id.et_num, watcher);


                viewHolder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one captured at this bind. Removing by index and then
                        // refreshing rebinds the rows, so the rows after it move down by one.
                        lstItems.remove(position);
                        refreshCust();
                        refreshMoney();
                    }
                });
            }
        };
        lv_cust.setAdapter(customerAdapter);
        lv_cust.setEnabled(false);
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Any item with quantity 0 blocks the submit before the total is checked.
                if (lstItems.size() > 0) {
                    for (CustomerOperateInstallFeeEditSend.InstallFeeItem val : lstItems) {
                        if (val.num == 0) {
                            Toast.makeText(CustomerOperateInstallFeeActivity.this, "数量不能为零", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // With no items the typed total is required. With items the total is computed, but
                // an empty text still stops the submit here.
                if (TextUtils.isEmpty(lecav_money.getEt_ContentForStr())) {
                    Toast.makeText(CustomerOperateInstallFeeActivity.this, "请填写总安装费", Toast.LENGTH_SHORT).show();
                } else {
                    // isClicked blocks a second submit while a request is pending. In this class it
                    // is reset only when doSubmit refuses a total that is not a number.
                    if (isClicked) {
                        isClicked = false;
                        DDZGetJason.showShowProgress(CustomerOperateInstallFeeActivity.this);
                        doSubmit();
                    }
                }
            }
        });
        lecav_money.setInputTypeNum();
    }

    private void loadInfo() {
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        // The reply's items are converted into the send type, so the same objects can be edited on
        // screen and then saved.
        DDZGetJason.getEnterpriseJasonDataHideProgress(CustomerOperateInstallFeeActivity.this, ddzCache.getEnterpriseUrl(),
                "/InstallFeeItem/Detail", send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String results) {
                        Gson gson = new Gson();
                        CustomerOperateInstallFeeDetail details = gson.fromJson(results, CustomerOperateInstallFeeDetail.class);
                        if (details.rc == 0) {
                            // The server total is shown as received. refreshMoney is not run here,
                            // so the total is not recomputed from the items until a quantity or
                            // the selection changes.
                            lecav_money.setEt_content(""+details.totalMoney);
                            for (CustomerOperateInstallFeeDetail.Item item:details.items) {
                                CustomerOperateInstallFeeEditSend.InstallFeeItem installFeeItem = new CustomerOperateInstallFeeEditSend.InstallFeeItem();
                                installFeeItem.id = item.id;
                                installFeeItem.name = item.itemName;
                                installFeeItem.price = item.price;
                                installFeeItem.num = item.num;
                                lstItems.add(installFeeItem);
                            }
                            // Sizes the list to the loaded items and disables the total field when
                            // there are any.
                            refreshCust();
                        } else {
                            Toast.makeText(CustomerOperateInstallFeeActivity.this, DDZResponseUtils.GetReCode(details), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    private void doSubmit() {
        CustomerOperateInstallFeeEditSend send = new CustomerOperateInstallFeeEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        // The total text is parsed as a float. Text that is not a number, such as a lone ".", stops
        // the submit with a message.
        try {
            send.totalMoney = Float.parseFloat(lecav_money.getEt_ContentForStr());
        } catch (NumberFormatException e) {
            Toast.makeText(CustomerOperateInstallFeeActivity.this, "安装费格式错误", Toast.LENGTH_SHORT).show();
            // The progress shown by the submit click is hidden again before returning.
            DDZGetJason.hideShowProgress();
            isClicked = true;
            return;
        }
        // The item objects themselves are added, so the quantities typed into the rows are what
        // gets sent.
        send.items.addAll(lstItems);
        DDZGetJason.getEnterpriseJasonDataHideProgress(CustomerOperateInstallFeeActivity.this, ddzCache.getEnterpriseUrl(),
                "/InstallFeeItem/Save", send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String results) {
                        Gson gson = new Gson();
                        BaseGet get = gson.fromJson(results, BaseGet.class);
                        // On rc 0 the screen closes; otherwise it stays open and shows the
                        // server's error message.
                        if (get.rc == 0) {
                            CustomerOperateInstallFeeActivity.this.finish();
                            Toast.makeText(CustomerOperateInstallFeeActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CustomerOperateInstallFeeActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * xUtils binds this to the type row. The current items go with the intent so the selection
     * screen can start from them, and clearing isClicked blocks a second launch.
     */
    @Event(R.id.lscav_type)
    private void onClick(View view) {
        if (view.getId() == R.id.lscav_type && isClicked) {
            Intent intent = new Intent(this, CustomerOperateSelectInstallFeeItemListActivity.class);
            intent.putExtra("PARCELABLE_ARRAYLIST", lstItems);
            startActivityForResult(intent, SELECT_TYPE);
            isClicked = false;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a back press, leave the items untouched.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case SELECT_TYPE:
                    // The returned list replaces the items entirely. With items the total is
                    // recomputed; with none the field becomes editable and keeps its last text.
                    lstItems.clear();
                    ArrayList<CustomerOperateInstallFeeEditSend.InstallFeeItem> list = data.getParcelableArrayListExtra("PARCELABLE");
                    lstItems.addAll(list);
                    if (lstItems.size() > 0) {
                        lecav_money.setEnable(false);
                        refreshMoney();
                    } else {
                        lecav_money.setEnable(true);
                    }
                    refreshCust();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Sets the list height to 61 dp per item, converted to pixels; 3 items give dip2px(183) and 0
     * items give height 0. It also enables the total field only when the list is empty.
     */
    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams = lv_cust.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(CustomerOperateInstallFeeActivity.this, 61 * lstItems.size());
        lv_cust.setLayoutParams(layoutParams);
        customerAdapter.notifyDataSetChanged();
        if (lstItems.size() > 0) {
            lecav_money.setEnable(false);
        } else {
            lecav_money.setEnable(true);
        }
    }

    /**
     * Sums price times quantity as float and writes the result by string concatenation. For
     * example, 120×2 + 35.5×1 shows 275.5, and 100×2 shows 200.0.
     */
    private void refreshMoney() {
        float amount = 0;
        for (CustomerOperateInstallFeeEditSend.InstallFeeItem val : lstItems) {
            amount += val.price * val.num;
        }
        lecav_money.setEt_content(""+amount);
    }
}
