/*
 * Runs the home-page customization screen. On every onStart it asks the enterprise server for the
 * user's home type (/app/gettype) and module list (/app/getlist), and builds the page from the
 * replies. The type appears as a select or not-select icon on a row. That row's click listener is
 * attached only after the type reply succeeds; each click then flips homeType between 0 and 1,
 * swaps the icon and posts the new value through setType. Each returned module becomes a
 * SetHomeFunctionView appended to ll_container, and the title bar's right text opens
 * HomeGroupEditActivity.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GetHomeFunctionTypesend;
import com.landavel.bts.business.jasondata.HomeFunctionType;
import com.landavel.bts.business.jasondata.HomeFunctions;
import com.landavel.bts.business.jasondata.HomeFunctionsend;
import com.landavel.bts.business.jasondata.SetHomeFunctionTypesend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.SetHomeFunctionView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//首页设置
public class HomeSetActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.iv_type)
    ImageView iv_type;
    @ViewInject(R.id.rl_type)
    RelativeLayout rl_type;

    /**
     * Home type as last read from the server or toggled by the user; 0 shows the not-selected icon
     * and any other value shows the selected one.
     */
    private int homeType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_set);

        // Binds the @ViewInject fields; it must run after setContentView so the ids resolve, and
        // before loadView or onStart touch those views.
        x.view().inject(this);

        loadView();
    }

    private void loadView() {

        setTitleBarText("首页自定义设置");

        setTitleBarRightText("分组", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Acts only while the inherited isClicked flag is true, then clears it, so a quick
                // second tap does not start the group editor twice while the flag stays false.
                if (isClicked) {
                    Intent intent = new Intent(HomeSetActivity.this, HomeGroupEditActivity.class);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        getType();


        // onStart runs again each time the screen returns to view, so the old module views are
        // removed first; otherwise the reloaded modules would be appended after the previous set.
        ll_container.removeAllViews();
        getHomeFunction();
    }


    private void getHomeFunction() {
        HomeFunctionsend send = new HomeFunctionsend();
        send.userId = ddzCache.getAccountEncryId();

        String jasonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(HomeSetActivity.this, ddzCache.getEnterpriseUrl(), "/app/getlist", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                HomeFunctions rc = new Gson().fromJson(json, HomeFunctions.class);


                // rc 0 means success; any other code is turned into a message by DDZResponseUtils
                // and shown as a toast, leaving the container empty.
                if (rc.rc == 0) {

                    // One view per module, added in the order the server lists them; refresh fills
                    // the view from the module before it joins the layout.
                    for (HomeFunctions.Module module : rc.modules) {
                        SetHomeFunctionView homeFunctionView = new SetHomeFunctionView(HomeSetActivity.this);

                        homeFunctionView.refresh(module);
                        homeFunctionView.setDdzCache(ddzCache);
                        ll_container.addView(homeFunctionView);
                    }



                } else {
                    ToastUtils.makeText(HomeSetActivity.this, DDZResponseUtils.GetReCode(rc));
                }
            }
        });
    }

    private void getType() {
        GetHomeFunctionTypesend send = new GetHomeFunctionTypesend();
        send.userId = ddzCache.getAccountEncryId();

        String jasonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(HomeSetActivity.this, ddzCache.getEnterpriseUrl(), "/app/gettype", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                HomeFunctionType rc = new Gson().fromJson(json, HomeFunctionType.class);


                if (rc.rc == 0) {




                    // Any nonzero type counts as selected here, so a server value of 2 shows the
                    // selected icon just as 1 does.
                    homeType = rc.type;
                    if(homeType == 0)
                    {
                        iv_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect,null));
                    }
                    else
                    {
                        iv_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select,null));
                    }
                    // Because getType runs on every onStart, each successful reply attaches a
                    // fresh listener that replaces the previous one, and the row stays inert until
                    // the first successful reply.
                    rl_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Local state and icon flip before the request is sent: 0 becomes 1
                            // with the selected icon, and any nonzero value, including 2, becomes
                            // 0.
                            if(homeType == 0)
                            {
                                iv_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select,null));
                                homeType = 1;
                            }
                            else
                            {
                                iv_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect,null));
                                homeType = 0;
                            }

                            setType();
                        }
                    });


                } else {
                    ToastUtils.makeText(HomeSetActivity.this, DDZResponseUtils.GetReCode(rc));
                }
            }
        });
    }

    /**
     * Posts the current homeType to /app/edittype. The icon and value have already changed by the
     * time this runs, and a failed reply only shows a toast, leaving the toggled local value in
     * place.
     */
    private void setType()
    {
        SetHomeFunctionTypesend send = new SetHomeFunctionTypesend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = homeType;

        String jasonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(HomeSetActivity.this, ddzCache.getEnterpriseUrl(), "/app/edittype", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet rc = new Gson().fromJson(json, BaseGet.class);


                if (rc.rc != 0) {
                    ToastUtils.makeText(HomeSetActivity.this, DDZResponseUtils.GetReCode(rc));
                }
            }
        });
    }
}
