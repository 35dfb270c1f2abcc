/*
 * Lists part records from the /repairparts/getpartlist endpoint in pages of 10, filtered by the
 * search box text, and opens PartDetailActivity with a record's id when its row is tapped. The
 * title-bar button starts AfterAddProductActivity for a result, and a RESULT_OK coming back
 * reloads the first page. records backs the adapter: on a successful response, getPartsInfo either
 * replaces its contents (refresh, search, return from add) or appends to them (load more).
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.Parts;
import com.landavel.bts.business.jasondata.PartsGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 自购件管理activity
 */
public class AfterProductSelflistActivity extends DDZTitleActivity {

    /**
     * Extra key under which the tapped record's id is passed to the detail screen.
     */
    public static final String PART_ID = "PART_ID";
    /**
     * Values of Parts.Record.status that pick the status label's text and colour.
     */
    public static final int NOT_PASS_BILL = 0;
    public static final int PASS_BILL = 3;

    @ViewInject(R.id.alv_parts)
    private AutoListView alv_parts;
    @ViewInject(R.id.et_searchview_text)
    private EditText et_searchview_text;

    /**
     * Backing list of the adapter, changed in place and followed by notifyDataSetChanged.
     */
    private ArrayList<Parts.Record> records;
    private CommonATAAdapter<Parts.Record> commonATAAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_productlist);
        // Binds the @ViewInject fields; must run after setContentView and before initView,
        // initData and initEvent use them.
        x.view().inject(this);
        initView();
        // initData binds the adapter and requests the first page before the listeners are set in
        // initEvent.
        initData();
        initEvent();
    }

    private void initView() {
        setTitleBarText("自购件管理");
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {

            @Override
            public void onRightClick() {
                Intent intent = new Intent(AfterProductSelflistActivity.this,
                        AfterAddProductActivity.class);
                // onActivityResult reacts to any RESULT_OK regardless of this request code.
                startActivityForResult(intent, 123);
            }
        });
    }

    private void initData() {
        records = new ArrayList<>();
        commonATAAdapter = new CommonATAAdapter<Parts.Record>(this, records,
                R.layout.item_after_part) {
            @Override
            public void convert(ViewATAHolder holder, Parts.Record item, int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_model, item.model);

                holder.setText(R.id.tv_bland_name, item.blandName);
                holder.setText(R.id.tv_num, "数量：" + (int) item.num);
                holder.setText(
                        R.id.tv_create_time,
                        ATADateUtils.getStrTime(new Date(item.createTime),
                                "yyyy-MM-dd"));
                // The person row is hidden when custName is null or empty.
                if (item.custName != null && item.custName.length() > 0) {
                    holder.setViewVisible(R.id.ll_person, View.VISIBLE);
                    holder.setText(R.id.tv_person, item.custName);
                } else {
                    holder.setViewVisible(R.id.ll_person, View.GONE);
                }
                // The supplier row is hidden when there is no supplier object or its name is
                // empty.
                if (item.supplier != null && item.supplier.name.length() > 0) {
                    holder.setViewVisible(R.id.ll_supplier, View.VISIBLE);
                    holder.setText(R.id.tv_supplier, item.supplier.name);
                } else {
                    holder.setViewVisible(R.id.ll_supplier, View.GONE);
                }
                TextView textView = (TextView) holder.getConvertView()
                        .findViewById(R.id.tv_status);
                if (item.status == NOT_PASS_BILL) {
                    textView.setText("未过账");
                    textView.setTextColor(getResources().getColor(
                            R.color.base_red));
                }

                if (item.status == PASS_BILL) {
                    textView.setText("已过账");
                    textView.setTextColor(getResources().getColor(
                            R.color.assist_green2));
                }
                textView.setVisibility(View.GONE);
            }
        };
        alv_parts.setAdapter(commonATAAdapter);
        getPartsInfo(0);
    }

    private void initEvent() {

        alv_parts.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getPartsInfo(0);
            }
        });
        alv_parts.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                getPartsInfo(1);
            }
        });
        alv_parts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions are shifted down by one before indexing records, so position 1 maps to
                // record 0; positions that fall outside the record range, such as 0, are ignored.
                int pos = position - 1;
                if (pos >= 0 && pos < records.size()) {
                    Intent intent = new Intent(AfterProductSelflistActivity.this,
                            PartDetailActivity.class);
                    intent.putExtra(PART_ID, records.get(pos).id);
                    startActivity(intent);
                }
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every text change reloads from offset 0; getPartsInfo reads the box text itself,
                // so nothing is stored here.
                getPartsInfo(0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any successful return from the add screen reloads the first page.
            getPartsInfo(0);
        }
    }

    /**
     * whatStatus 0 replaces the rows and 1 appends; any other value requests offset 0 and still
     * appends the result.
     */
    private void getPartsInfo(int whatStatus) {
        int start = 0;
        if (whatStatus == 0) {
            start = 0;
        } else if (whatStatus == 1) {
            // Offset equals the records already held, e.g. after two full pages of 10 the next
            // request starts at 20.
            start = records.size();
        }

        PartsGetSend send = new PartsGetSend();
        send.count = 10;
        send.start = start;
        send.userId = ddzCache.getAccountEncryId();
        // The key is set only when the box has text, and it is trimmed: "  abc " is sent as "abc",
        // while whitespace-only text is sent as an empty key.
        if (et_searchview_text.getText().toString().length() > 0) {
            send.key = et_searchview_text.getText().toString().trim();
        }
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,
                ddzCache.getEnterpriseUrl(), "/repairparts/getpartlist", jsonString,
                new IGetJason() {

                    @Override
                    public void onSuccess(String result) {
                        Parts parts = new Gson().fromJson(result,
                                Parts.class);
                        if (parts.rc == 0) {
                            switch (whatStatus) {
                                case 0:
                                    alv_parts.onRefreshComplete();
                                    // Cleared only on success, so the old rows stay until the new
                                    // page arrives.
                                    records.clear();
                                    break;

                                case 1:
                                    alv_parts.onLoadComplete();
                                    break;
                            }
                            records.addAll(parts.records);
                            commonATAAdapter.notifyDataSetChanged();
                            // Reports to the list view how many records this page returned, e.g.
                            // 10 for a full page.
                            alv_parts.setResultSize(parts.records.size());
                        } else {
                            Toast.makeText(AfterProductSelflistActivity.this,
                                    DDZResponseUtils.GetReCode(parts),
                                    Toast.LENGTH_SHORT).show();
                            // On an error code both indicators are completed, whichever kind of
                            // request was made.
                            alv_parts.onLoadComplete();
                            alv_parts.onRefreshComplete();

                        }

                    }
                });
    }

}
