/*
 * Shows one module of the home settings: its name, an add entry, and a DragSortGridView of its
 * functions. The add entry opens AddSetHomeFunctionActivity with the module. refresh binds a
 * module, and the adapter writes every drag move straight into module.functions and sets moved.
 * The grid's touch listener waits for the finger to lift. If a move happened, it clears the flag
 * and sortFunction posts the full key order to /app/functionsort on the enterprise URL.
 * setDdzCache must be called before the first drag ends, because sortFunction reads the cache.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.HomeFunctions;
import com.landavel.bts.business.jasondata.HomeSortFunctionsend;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHomeFunction;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.form.AddSetHomeFunctionActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 首页设置中的一个模块: 模块名、添加功能入口, 功能图标可长按拖动排序, 松手后保存新顺序
 */
public class SetHomeFunctionView extends FrameLayout {
    @ViewInject(R.id.tv_module_name)
    TextView tv_module_name;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.dsgv_function)
    DragSortGridView dsgv_function;

    /**
     * The module shown now. Its functions list is the same list the adapter displays and reorders,
     * so it holds the on-screen order.
     */
    private HomeFunctions.Module module;
    private DDZCache ddzCache;
    //拖动后是否需要保存顺序
    private boolean moved;

    public SetHomeFunctionView(Context context) {
        super(context);
        init(context);
    }

    public SetHomeFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates with this view as parent and attaches, so the injected views become children of
        // this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_set_home_function_item, this, true);
        x.view().inject(view);
        dsgv_function.setDragModel(1);
        dsgv_function.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the grid still handles the touch itself. The save runs once per
                // drag because moved is reset before sortFunction.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && moved) {
                    moved = false;
                    sortFunction();
                }
                return false;
            }
        });
        tv_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddSetHomeFunctionActivity.class);
                intent.putExtra("EXTRA_DATA", module);
                getContext().startActivity(intent);
            }
        });
    }

    public void refresh(HomeFunctions.Module module) {
        this.module = module;
        // A module without functions gets an empty list here, so the adapter and onDataModelMove
        // have a list to work on.
        if (module.functions == null) {
            module.functions = new ArrayList<>();
        }
        tv_module_name.setText(module.moduleName);
        dsgv_function.setAdapter(new DragAdapter<HomeFunctions.Function>(getContext(), module.functions, R.layout.item_mine_function) {
            @Override
            public void convert(ViewATAHolder holder, HomeFunctions.Function item, int position) {
                // Keys known to DDZHomeFunction take its icon and name. Unknown keys show only the
                // item's functionName and set no icon.
                HomeFunctions.Function function = DDZHomeFunction.getFunctionNameAndImage(item.functionKey);
                if (function != null) {
                    holder.setImageViewResource(R.id.iv_center, function.programImageSource);
                    holder.setText(R.id.tv_name, function.programName);
                } else {
                    holder.setText(R.id.tv_name, item.functionName);
                }
            }

            @Override
            public void onDataModelMove(int startPosition, int endPositon) {
                // Remove then insert moves one element and shifts the rest. Moving index 0 to 2 in
                // [A,B,C,D] gives [B,C,A,D].
                module.functions.add(endPositon, module.functions.remove(startPosition));
                moved = true;
            }
        });
    }

    public void setDdzCache(DDZCache ddzCache) {
        this.ddzCache = ddzCache;
    }

    /**
     * 按当前顺序保存本模块的功能
     */
    private void sortFunction() {
        HomeSortFunctionsend send = new HomeSortFunctionsend();
        // The request carries the encrypted account id, the module id, and the keys in display
        // order.
        send.userId = ddzCache.getAccountEncryId();
        send.moduleId = module.moduleId;
        send.functionKeys = new ArrayList<>();
        for (HomeFunctions.Function function : module.functions) {
            send.functionKeys.add(function.functionKey);
        }
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/app/functionsort", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String responseStr) {
                BaseGet rc = new Gson().fromJson(responseStr, BaseGet.class);
                // Only onSuccess is handled. A non-zero rc shows the message DDZResponseUtils maps
                // for it; success shows nothing.
                if (rc.rc != 0) {
                    ToastUtils.makeText(getContext(), DDZResponseUtils.GetReCode(rc));
                }
            }
        });
    }
}
