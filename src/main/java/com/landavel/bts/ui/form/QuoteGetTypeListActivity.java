/*
 * Loads the quote types from the server and shows them in a list where each row can be toggled on
 * or off. Toggled rows are collected in selectList, and the title bar's 确定 button passes that list
 * as a parcelable array list to QuoteGenerateActivity. initView must run before getData, since the
 * network callback appends to list and notifies the adapter that initView creates.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.QuoteGetTypeList;
import com.landavel.bts.business.jasondata.QuoteGetTypeListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
快速报价类型选择界面
 */
public class QuoteGetTypeListActivity extends DDZTitleActivity {

    @ViewInject(R.id.list_data)
    ListView list_data;
    /**
     * Backing list of the adapter, filled from the getData reply.
     */
    private ArrayList<QuoteGetTypeList.Type> list;
    /**
     * Items the user has toggled on, in tap order; it holds the same objects as list.
     */
    private ArrayList<QuoteGetTypeList.Type> selectList;
    private CommonATAAdapter<QuoteGetTypeList.Type> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_gettype);
        x.view().inject(QuoteGetTypeListActivity.this);
        initView();
        getData();
    }

    private void initView() {
        setTitleBarText("快速报价");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // isClicked is not declared in this class. It must be true for the tap to act, and
                // it is set false once QuoteGenerateActivity is started.
                if (isClicked) {
                    // An empty selection only shows a toast and starts nothing.
                    if (selectList.size() > 0) {
                        Intent intent = new Intent(QuoteGetTypeListActivity.this, QuoteGenerateActivity.class);
                        intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", selectList);
                        startActivity(intent);
                        isClicked = false;
                    } else {
                        Toast.makeText(QuoteGetTypeListActivity.this, "请先选择报价类型", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        list = new ArrayList<>();
        selectList = new ArrayList<>();
        adapter = new CommonATAAdapter<QuoteGetTypeList.Type>(this
                , list, R.layout.item_quote_gettype
        ) {
            @Override
            public void convert(final ViewATAHolder helper, final QuoteGetTypeList.Type item, int position) {
                // Ids 1 to 6 each get their own icon; any other id, for example 7, reuses the icon
                // for 6.
                switch ((int)item.id) {
                    case 1:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_kongtiao);
                        break;
                    case 2:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_diandinuan);
                        break;
                    case 3:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_shuidinuan);
                        break;
                    case 4:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_xinfeng);
                        break;
                    case 5:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_jingshui);
                        break;
                    case 6:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_reshui);
                        break;
                    default:
                        helper.setImageViewResource(R.id.iv_sign, R.drawable.ic_reshui);
                        break;
                }
                helper.setText(R.id.tv_type, item.typeName);
                // The item's select flag drives the check icon, so a recycled row shows the right
                // state when it is bound to another item.
                helper.setImageViewResource(R.id.iv_selected, item.select ? R.drawable.ic_common_selected : R.drawable.ic_common_unselected);
                // Selection is stored on the item, and selectList follows it. The iv_selected icon
                // is bound from the item on each bind and updated on tap.
                helper.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag, the icon and selectList change together, so an item is in
                        // selectList exactly while its flag is set, and at most once.
                        if (item.select) {
                            helper.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_unselected);
                            selectList.remove(item);
                            item.select = false;
                        } else {
                            helper.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_selected);
                            selectList.add(item);
                            item.select = true;
                        }
                    }
                });
            }
        };
        list_data.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //获取报价类型列表
    private void getData() {
        QuoteGetTypeListSend send = new QuoteGetTypeListSend();
        send.userId = ddzCache.getAccountEncryId();
        // isNew is sent as 1 along with the user id to /quote/gettypelist.
        send.isNew = 1;
        String jsonData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/quote/gettypelist", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                QuoteGetTypeList quoteGetTypeList = gson.fromJson(result, QuoteGetTypeList.class);
                if (quoteGetTypeList.rc == 0) {
                    // Types are appended to what list already holds; an rc other than 0 shows the
                    // mapped error instead.
                    list.addAll(quoteGetTypeList.types);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(QuoteGetTypeListActivity.this, DDZResponseUtils.GetReCode(quoteGetTypeList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
