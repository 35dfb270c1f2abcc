/*
 * Shows a paged list of after-sales service items that can be filtered by category and toggled on
 * and off, then returns the chosen items to the caller. The starting selection arrives in
 * lstSelect. Each page fetched by getServerList passes through initInfo, which marks items whose
 * id is already in lstSelect, so the adapter's checkmarks match the selection. Clicking a row
 * flips its selected flag and adds the item to lstSelect or removes it. Tapping the title opens
 * SelectBasedataTypeActivity, whose result sets selectTypeCode and reloads from the start;
 * confirming sends lstSelect back and finishes.
 */
package com.landavel.bts.ui.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AfterServerList;
import com.landavel.bts.business.jasondata.AfterServerListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后服务项目多选
 */
public class AfterServerSelectMoreActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    /**
     * Rows backing the adapter; its size is the offset for the next page request.
     */
    ArrayList<AfterServerList.Server> list;
    CommonATAAdapter<AfterServerList.Server> ataAdapter;
    /**
     * Request code for the category picker, matched again in onActivityResult.
     */
    private final int SELECT_TYPE = 234;
    @ViewInject(R.id.tv_title)
    TextView tv_tpye_title;
    @ViewInject(R.id.iv_help)
    ImageView im_type;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;

    /**
     * Chosen items, returned under "PARCELABLE"; initIntent replaces the starting empty list with
     * the caller's extra.
     */
    ArrayList<AfterServerList.Server> lstSelect = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_server_select_more);
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Takes the caller's selection from the "PARCELABLE_ARRAYLIST" extra, so initInfo can mark
        // those items on every page.
        lstSelect = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");

    }

    private void initView() {
        setTitleBarText("服务项目");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Reuses the launching intent as the result intent, so its original extras travel
                // back along with "PARCELABLE".
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("PARCELABLE", lstSelect);
                setResult(RESULT_OK, intent);
                AfterServerSelectMoreActivity.this.finish();
            }
        });
        // Shows a drop-down arrow beside the title, sized to 10dp square by converting dp to
        // pixels with the screen density.
        im_type.setVisibility(View.VISIBLE);
        im_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_ddown));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        im_type.setLayoutParams(layoutParams);
        list = new ArrayList<>();
        ataAdapter = new AfterServerListAdapter(this, list, R.layout.item_after_server_list);
        alv_data.setAdapter(ataAdapter);
        // The first load runs after the adapter is attached, so the callback's
        // notifyDataSetChanged reaches the list.
        getServerList(0);
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getServerList(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getServerList(0);
            }
        });
        // Positions map to rows by subtracting one, so position 1 is list.get(0). Deselecting
        // removes the first lstSelect entry with the same id; selecting appends the row item
        // itself.
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.get(position - 1).selected) {
                    list.get(position - 1).selected = false;
                    for (int i = 0; i < lstSelect.size(); i++) {
                        if (list.get(position - 1).id
                                == lstSelect.get(i).id) {
                            lstSelect.remove(i);
                            break;
                        }
                    }
                } else {
                    list.get(position - 1).selected = true;
                    lstSelect.add(list.get(position - 1));
                }
                ataAdapter.notifyDataSetChanged();
            }
        });

        // The picker is opened with a request code so that its chosen category comes back through
        // onActivityResult.
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(
                        AfterServerSelectMoreActivity.this,
                        SelectBasedataTypeActivity.class);
                // TYPE_AFTER_SERVER is passed to the picker as its data extra.
                intent.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_AFTER_SERVER);
                intent.putExtra("ISCLIENTDETAILSHOW", 1);
                startActivityForResult(intent, SELECT_TYPE);
            }
        });

    }

    /**
     * Marks each fetched item as selected when its id equals any id in lstSelect; it only ever
     * sets flags and never clears them. This is needed because every parse creates new item
     * objects whose flags start unset.
     */
    private void initInfo(ArrayList<AfterServerList.Server> data){
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < lstSelect.size(); j++) {
                if (data.get(i).id == lstSelect.get(j).id) {
                    data.get(i).selected = true;
                }
            }
        }
    }

    /**
     * what 0 starts at offset 0 and replaces the rows; what 1 starts at list.size() and appends.
     * With 10 rows loaded, a load-more sends start 10 and count 10.
     */
    private void getServerList(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        AfterServerListSend sendData = new AfterServerListSend();
        sendData.userId = ddzCache.getAccountEncryId();
        // The type is fixed at 0 and the page size at 10 for every request from this screen.
        sendData.type = 0;
        sendData.start = start;
        sendData.count = 10;
        // The category filter chosen in the picker; it stays at its initial value until a category
        // is picked.
        sendData.typeCode = selectTypeCode;

        String jsonString = sendData.getJsonString();

        DDZGetJason.getEnterpriseJasonData(AfterServerSelectMoreActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/repair/getserver", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                            AfterServerList data = new Gson().fromJson(jsonData, AfterServerList.class);
                        if (data.rc == 0) {
                            ArrayList<AfterServerList.Server> p = data.serverlist;
                            // Selection flags are applied before the rows are added, so the
                            // checkmarks are correct on the first draw.
                            initInfo(p);
                            switch (what) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    list.clear();
                                    list.addAll(p);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    list.addAll(p);
                                    break;
                            }
                            //更新数据集合 通知数据更新
                            alv_data.setResultSize(p.size());
                            ataAdapter.notifyDataSetChanged();
                        } else {
                            // On failure, only the refresh or load state that matches what is
                            // ended, and then the server's message is shown.
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(
                                    AfterServerSelectMoreActivity.this,
                                    DDZResponseUtils.GetReCode(data),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Binds a service row: the name, the price only when it is nonzero, an info icon only when
     * there is a remark, and a checkmark taken from item.selected.
     */
    class AfterServerListAdapter extends CommonATAAdapter<AfterServerList.Server> {

        public AfterServerListAdapter(Context context, List<AfterServerList.Server> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewATAHolder holder, final AfterServerList.Server item, int position) {
            holder.setText(R.id.tv_name, item.name);
            if (item.money != 0) {
                holder.setViewVisible(R.id.tv_money, View.VISIBLE);
                // Appends the yen sign after the amount.
                holder.setText(R.id.tv_money,
                        item.money + "\u00a5");
            } else
                holder.setViewVisible(R.id.tv_money, View.GONE);
            if (item.remark != null && item.remark.length() > 0) {
                holder.setViewVisible(R.id.serve_item_info, View.VISIBLE);
                holder.getView(R.id.serve_item_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a new popup that shows the full remark below the icon;
                        // the background drawable plus outside-touchable let a tap outside close
                        // it.
                        LayoutInflater inflater = LayoutInflater.from(AfterServerSelectMoreActivity.this);
                        View contentView = inflater.inflate(R.layout.popup_only_scrollable_text, null, false);
                        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
                        tvTitle.setText(item.remark);
                        PopupWindow popupWindow = new PopupWindow(contentView, 0, 0, false);
                        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setTouchable(true);
                        popupWindow.showAsDropDown(v);
                    }
                });
            } else {
                holder.setViewVisible(R.id.serve_item_info, View.GONE);
            }
            ImageView img = (ImageView) holder.getView(R.id.iv_selected);
            if(item.selected) {
                img.setImageDrawable(ContextCompat.getDrawable(AfterServerSelectMoreActivity.this, R.drawable.ic_common_selected));
            }else {
                img.setImageDrawable(ContextCompat.getDrawable(AfterServerSelectMoreActivity.this, R.drawable.ic_common_unselected));
            }
        }
    }

    /**
     * Category code sent as typeCode on every request; it changes only through the picker result.
     */
    private String selectTypeCode = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelling the picker keeps the current filter and title.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_TYPE:
                    // Stores the new code, reloads from offset 0, and sets the title. A null or
                    // empty name shows "全部类别".
                    selectTypeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                    String typeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                    getServerList(0);
                    if (ATAStringUtils.isNullOrEmpty(typeName)) {
                        tv_tpye_title.setText("全部类别");
                    } else {
                        tv_tpye_title.setText(typeName);
                    }
                    break;

            }
        }
    }


}
