/*
 * Shows a paged product-count statistic for deliveries, fetched from "/delivery/getstatistics".
 * The request mode is fixed once in onCreate. If the STORAGES_ID extra is present, it asks for
 * pending deliveries (type 0) for SEND_TIME and that storage; otherwise it asks for delivered
 * goods (type 1) between MESSAGE_STARTTIME and MESSAGE_ENDTIME. Every pull-to-refresh and
 * load-more call reuses the same send object, changing only its paging fields.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeliveryGetstatistics;
import com.landavel.bts.business.jasondata.DeliveryGetstatisticsSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 送货产品统计：待送货（SEND_TIME、STORAGES_ID）或已送货（MESSAGE_STARTTIME、MESSAGE_ENDTIME），标题为 FRAGMENT_TITLE
 */
public class SendingProductActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_simple)
    AutoListView alv_simple;

    private final ArrayList<DeliveryGetstatistics.Product> list = new ArrayList<>();
    private CommonATAAdapter<DeliveryGetstatistics.Product> adapter;
    /**
     * Held for the activity's whole life. Fields set in onCreate stay set, so every page repeats
     * the same filter.
     */
    private final DeliveryGetstatisticsSend send = new DeliveryGetstatisticsSend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_auto_list);
        x.view().inject(this);
        setTitleBarText(getIntent().getStringExtra("FRAGMENT_TITLE"));
        send.userId = ddzCache.getAccountEncryId();
        // The presence of the extra alone decides the mode, even when the storage id value is 0.
        if (getIntent().hasExtra("STORAGES_ID")) {
            // 待送货：与待送货列表相同的日期和仓库
            send.type = 0;
            send.startTime = getIntent().getLongExtra("SEND_TIME", 0);
            send.storageId = getIntent().getLongExtra("STORAGES_ID", 0);
        } else {
            send.type = 1;
            send.startTime = getIntent().getLongExtra("MESSAGE_STARTTIME", 0);
            send.endTime = getIntent().getLongExtra("MESSAGE_ENDTIME", 0);
        }
        adapter = new CommonATAAdapter<DeliveryGetstatistics.Product>(this, list, R.layout.item_sending_product) {
            @Override
            public void convert(ViewATAHolder holder, DeliveryGetstatistics.Product item, int position) {
                // The brand prefix is left out when the brand or its name is null. For example,
                // brand "A" with name "Fan" gives "A-Fan", and a null brand gives "Fan".
                String bland = item.bland != null && item.bland.name != null ? item.bland.name + "-" : "";
                holder.setText(R.id.tv_product_name, bland + item.name + "\n型号：" + item.model + "\n编码：" + item.code);
                holder.setText(R.id.tv_product_num, "×" + item.num);
            }
        };
        alv_simple.setAdapter(adapter);
        alv_simple.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getStatistics(0);
            }
        });
        alv_simple.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getStatistics(1);
            }
        });
        getStatistics(0);
    }

    /**
     * what：0 刷新，1 加载下一页
     */
    private void getStatistics(final int what) {
        // A refresh always restarts at 0, while a load continues from the rows already held. For
        // example, with 40 rows shown, a load asks for 20 rows starting at 40.
        send.start = what == 0 ? 0 : list.size();
        send.count = 20;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/delivery/getstatistics", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DeliveryGetstatistics get = new Gson().fromJson(result, DeliveryGetstatistics.class);
                if (get.rc == 0) {
                    // A null product list is treated as an empty page, so the result size reported
                    // below is 0 rather than a failure.
                    ArrayList<DeliveryGetstatistics.Product> products = get.products == null ? new ArrayList<DeliveryGetstatistics.Product>() : get.products;
                    // The widget is told to finish whichever operation started this request, on
                    // success and on error alike.
                    if (what == 0) {
                        alv_simple.onRefreshComplete();
                        // Cleared only after a successful refresh, so a failed refresh keeps the
                        // old rows visible.
                        list.clear();
                    } else {
                        alv_simple.onLoadComplete();
                    }
                    list.addAll(products);
                    alv_simple.setResultSize(products.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_simple.onRefreshComplete();
                    } else {
                        alv_simple.onLoadComplete();
                    }
                    Toast.makeText(SendingProductActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
