package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DocumentGetlist;
import com.landavel.bts.business.jasondata.DocumentGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 资料库选择：勾选资料后以 ArrayList&lt;ImageIcon&gt;（带文件id）放在 PARCELABLE 中返回
 */
public class AcceptanceDatumActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_simple)
    AutoListView alv_simple;

    private final ArrayList<DocumentGetlist.File> list = new ArrayList<>();
    private CommonATAAdapter<DocumentGetlist.File> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_auto_list);
        x.view().inject(this);
        setTitleBarText("资料库");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doConfirm();
            }
        });
        adapter = new CommonATAAdapter<DocumentGetlist.File>(this, list, R.layout.item_datum_select) {
            @Override
            public void convert(ViewATAHolder holder, final DocumentGetlist.File item, int position) {
                holder.setText(R.id.tv_datum_name, item.name);
                ((CheckBox) holder.getView(R.id.cb_datum)).setChecked(item.selected);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.selected = !item.selected;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        alv_simple.setAdapter(adapter);
        alv_simple.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDocumentList(0);
            }
        });
        alv_simple.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getDocumentList(1);
            }
        });
        getDocumentList(0);
    }

    /**
     * what：0 刷新，1 加载下一页
     */
    private void getDocumentList(final int what) {
        DocumentGetlistSend send = new DocumentGetlistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = what == 0 ? 0 : list.size();
        send.count = 20;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/document/getlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DocumentGetlist get = new Gson().fromJson(result, DocumentGetlist.class);
                if (get.rc == 0) {
                    if (what == 0) {
                        alv_simple.onRefreshComplete();
                        list.clear();
                    } else {
                        alv_simple.onLoadComplete();
                    }
                    list.addAll(get.files);
                    alv_simple.setResultSize(get.files.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_simple.onRefreshComplete();
                    } else {
                        alv_simple.onLoadComplete();
                    }
                    Toast.makeText(AcceptanceDatumActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doConfirm() {
        ArrayList<ImageIcon> icons = new ArrayList<>();
        for (DocumentGetlist.File file : list) {
            if (file.selected) {
                ImageIcon icon = new ImageIcon();
                icon.id = file.id;
                icon.url = file.url;
                icon.name = file.name;
                icon.ext = file.ext;
                icons.add(icon);
            }
        }
        if (icons.isEmpty()) {
            Toast.makeText(this, "请选择资料", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("PARCELABLE", icons);
        setResult(RESULT_OK, intent);
        finish();
    }
}
