/*
 * Lets the user pick which of their role's functions go into a home-page module, then saves that
 * choice. onCreate builds the title bar and reads the module from the intent, then
 * getTroleFunction fetches the role's function groups for that module. setTroleFunctionsView turns
 * each group into a collapsible section with one tick per function and a select-all tick. The
 * check flags on the fetched TroleFunctions objects are the only selection state, and both the
 * views and submit read and write them. Tapping confirm sends the keys of the ticked functions and
 * closes the screen on success.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GroupFunctionEditsend;
import com.landavel.bts.business.jasondata.HomeFunctions;
import com.landavel.bts.business.jasondata.TroleFunctions;
import com.landavel.bts.business.jasondata.TroleFunctionsend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHomeFunction;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页模块添加功能
 */
public class AddSetHomeFunctionActivity extends DDZTitleActivity {

    /**
     * Module being edited, taken from the intent; its moduleId is sent with both the fetch and the
     * save.
     */
    private HomeFunctions.Module module;
    /**
     * Fetched groups and functions; null until the fetch returns rc 0, and the confirm handler
     * checks for null before submitting.
     */
    private TroleFunctions troleFunctions;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.tv_module_name)
    TextView tv_module_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_set_home_function);
        x.view().inject(this);

        // loadView must run first, because getTroleFunction reads module.moduleId and module is
        // only set in loadView.
        loadView();
        getTroleFunction();
    }

    private void loadView() {
        setTitleBarText("添加功能");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                    // Submits only when the inherited isClicked flag allows it and the function
                    // list has loaded; the flag is cleared right after submit so a second tap does
                    // not send again.
                    if (isClicked && troleFunctions != null) {
                        submit();
                        isClicked = false;
                    }
            }
        });
        // The caller must pass a HomeFunctions.Module under EXTRA_DATA; the next line dereferences
        // it directly.
        module = getIntent().getParcelableExtra("EXTRA_DATA");
        tv_module_name.setText(module.moduleName);
    }

    private void setTroleFunctionsView() {
        // Clears earlier sections so the list can be rebuilt from troleFunctions without
        // duplicates.
        ll_container.removeAllViews();
        // Inside this loop, module names the current TroleFunctions group and hides the field of
        // the same name, so the listeners below read and write the group's check, not the
        // home-page module.
        for (TroleFunctions.Module module : troleFunctions.modules) {
            View view = View.inflate(this, R.layout.view_add_function, null);
            RelativeLayout rl_group = view.findViewById(R.id.rl_group);
            ImageView image_expand = view.findViewById(R.id.image_expand);
            TextView tv_group_name = view.findViewById(R.id.tv_group_name);
            ImageView im_group_select = view.findViewById(R.id.im_group_select);
            LinearLayout ll_content = view.findViewById(R.id.ll_content);
            tv_group_name.setText(module.moduleName);
            rl_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the group header shows or hides its function rows and swaps the
                    // arrow icon to match.
                    if (ll_content.getVisibility() == View.GONE) {
                        ll_content.setVisibility(View.VISIBLE);
                        image_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_open, null));
                    } else {
                        ll_content.setVisibility(View.GONE);
                        image_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_close, null));
                    }
                }
            });

            // Holds the tick icons in the same order as module.functions, so the select-all
            // handler can update icon i together with function i.
            final List<ImageView> im_function_select_list = new ArrayList<>();
            ll_content.removeAllViews();
            for (final TroleFunctions.Function function : module.functions) {
                View v_function = View.inflate(this, R.layout.view_add_function_item, null);
                RelativeLayout rl_function = v_function.findViewById(R.id.rl_function);
                ImageView iv_function = v_function.findViewById(R.id.iv_function);
                TextView tv_function_name = v_function.findViewById(R.id.tv_function_name);
                final ImageView im_function_select = v_function.findViewById(R.id.im_function_select);

                // Name and icon come from a local lookup by functionKey; if the key is unknown,
                // the row keeps the layout's default text and image.
                HomeFunctions.Function function1 = DDZHomeFunction.getFunctionNameAndImage(function.functionKey);
                if (function1 != null) {
                    iv_function.setImageDrawable(getResources().getDrawable(function1.programImageSource, null));
                    tv_function_name.setText(function1.programName);
                }


                rl_function.setOnClickListener(null);
                // A check of 0 means not selected; any other value is drawn as selected.
                if (function.check == 0) {
                    im_function_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                } else {
                    im_function_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                }

                rl_function.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting a function sets check to 1, then ticks the group only if no
                        // function in it is still 0. For example, with 3 functions of which 2 are
                        // ticked, ticking the third makes all 3 non-zero, so the group becomes
                        // ticked. The early return leaves the group icon as it was while any
                        // function is still unticked.
                        if (function.check == 0) {
                            //如果都是选中全选按钮就选中
                            im_function_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                            function.check = 1;

                            for (int i = 0; i < module.functions.size(); i++) {
                                if (module.functions.get(i).check == 0) {
                                    return;
                                }
                            }
                            im_group_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                            module.check = true;
                        } else {
                            // Deselecting any function always clears the group tick, since the
                            // group can no longer be fully selected.
                            im_function_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                            function.check = 0;
                            im_group_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                            module.check = false;

                        }
                    }
                });
                im_function_select_list.add(im_function_select);
                ll_content.addView(v_function);
            }

            // The group tick starts as selected and is cleared by the first function whose check
            // is 0. A group with no functions therefore starts ticked.
            im_group_select.setOnClickListener(null);
            //默认选择
            im_group_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
            module.check = true;
            for (int i = 0; i < module.functions.size(); i++) {
                if (module.functions.get(i).check == 0) {
                    module.check = false;
                    im_group_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                    break;
                }
            }

            im_group_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //未全选则全部选中，已全选则全部取消
                    if (!module.check) {
                        im_group_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                        for (int i = 0; i < module.functions.size(); i++) {
                            module.functions.get(i).check = 1;
                            im_function_select_list.get(i).setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                        }
                        module.check = true;
                    } else {
                        im_group_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                        for (int i = 0; i < module.functions.size(); i++) {
                            module.functions.get(i).check = 0;
                            im_function_select_list.get(i).setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                        }
                        module.check = false;
                    }
                }
            });

            ll_container.addView(view);

        }
    }

    /**
     * 获取角色相关功能
     */
    private void getTroleFunction() {
        // The request carries the user's encrypted account id and the module id read in loadView.
        TroleFunctionsend p = new TroleFunctionsend();
        p.userId = ddzCache.getAccountEncryId();
        p.moduleId = module.moduleId;
        String param = p.getJsonString();
        // The view is built only on rc == 0; on any other code the container stays empty, and
        // confirm does nothing because troleFunctions is still null.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/getrolefunction", param,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        TroleFunctions res = gson.fromJson(result,
                                TroleFunctions.class);
                        // Any rc other than 0 shows the server's message from DDZResponseUtils and
                        // leaves troleFunctions unset.
                        if (res.rc == 0) {
                            troleFunctions = res;
                            setTroleFunctionsView();
                        } else {
                            ToastUtils.makeText(AddSetHomeFunctionActivity.this, DDZResponseUtils.GetReCode(res));
                        }
                    }
                });
    }

    /**
     * 提交
     */
    private void submit() {
        // Builds the save request from the check flags across every group, not just the open ones,
        // so collapsed sections are included.
        GroupFunctionEditsend p = new GroupFunctionEditsend();
        p.userId = ddzCache.getAccountEncryId();
        p.moduleId = module.moduleId;

        p.functionKeys = new ArrayList<>();

        for (TroleFunctions.Module module : troleFunctions.modules) {
            for (TroleFunctions.Function function : module.functions) {
                // Only functions whose check equals 1 are sent. If nothing is ticked, functionKeys
                // is sent as an empty list.
                if (function.check == 1) {
                    p.functionKeys.add(function.functionKey);
                }
            }
        }
        String param = p.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/groupfunctioneditor", param,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        BaseGet res = gson.fromJson(result,
                                BaseGet.class);
                        // On rc 0 the screen closes; otherwise the server's message is shown and
                        // the screen stays open.
                        if (res.rc == 0) {
                            //返回成功
                            finish();
                        } else {
                            ToastUtils.makeText(AddSetHomeFunctionActivity.this, DDZResponseUtils.GetReCode(res));
                        }
                    }
                });
    }
}
