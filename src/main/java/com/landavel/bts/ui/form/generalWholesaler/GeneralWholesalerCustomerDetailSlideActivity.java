/*
 * Builds a tabbed customer-detail screen whose tabs depend on the user's permission codes.
 * onCreate injects the views and reads the customer id, show type and preferred tab title from the
 * intent. For the base show type with no cached rights, it first fetches the rights from
 * /basedata/getrights into the application-wide DDZRight. loadViewByTypes turns each granted code
 * into an aligned icon, title and fragment, and loadView hands these to FragmentTabAdapter with
 * shared arguments, selecting the tab named in the intent. Both the system back key and the
 * title-bar back area return RESULT_OK with CUSTOMERMANAGER_RETURN set to false.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetrights;
import com.landavel.bts.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZRight;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.FragmentTabAdapter;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.form.QRCodeActivity;
import com.landavel.bts.ui.fragment.CustReimbursementFragment;
import com.landavel.bts.ui.fragment.CustomerDetailPayFragment;
import com.landavel.bts.ui.fragment.InvoiceInfoFragment;
import com.landavel.bts.ui.widget.ButtonCustomDetailView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GeneralWholesalerCustomerDetailSlideActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.hs_tabbar)
    HorizontalScrollView hs_tabbar;

    @ViewInject(R.id.fl_tabcontent)
    FrameLayout fl_tabcontent;

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;

    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;

    @ViewInject(R.id.iv_image)
    ImageView iv_image;

    private RadioGroup myRadioGroup;
    /**
     * Parallel arrays filled by loadViewByTypes: index i in tabTitles, tabImageSrc and tabFragment
     * always describes the same tab.
     */
    String[] tabTitles;
    int[] tabImageSrc;
    /**
     * The title of the tab to open first, taken from ITEM_NAME. If the extra is absent it is null,
     * no title matches, and the first tab opens.
     */
    String needShowTitle = "";
    Fragment[] tabFragment;

    /**
     * Falls back to 0 when the intent has no CUSTOM_ID extra.
     */
    Long customId;
    boolean isBuild = false;
    int clientShowType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_customer_detail_slide);

        // Injection runs after setContentView so the annotated views can be found in the inflated
        // layout.
        x.view().inject(this);

        loadIntent();
    }


    private void loadIntent() {
        Intent it = getIntent();
        customId = it.getLongExtra("CUSTOM_ID", 0L);
        isBuild = it.getBooleanExtra("ISBUILD", false);
        clientShowType = it.getIntExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
        needShowTitle = it.getStringExtra("ITEM_NAME");
        // Rights are fetched only for the base show type, and only when the cached list is empty.
        // Every other show type builds its tabs straight away from whatever rights are already
        // cached.
        if (clientShowType == DDZTypes.CLIENTSHOWTYPE_BASE) {
            if (((DDZApplication) this.getApplication()).getDdzRight().rights.size() <= 0) {
                getBasedataGetrights();
            } else {
                loadViewByTypes(clientShowType);
            }
        } else {
            loadViewByTypes(clientShowType);
        }

    }

    private void getBasedataGetrights() {
        BasedataGetrightsSend sd = new BasedataGetrightsSend();
        sd.userId = this.getDdzCache().getAccountEncryId();
        String jason = sd.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(),
                "/basedata/getrights", jason, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BasedataGetrights br = new Gson().fromJson(result, BasedataGetrights.class);
                        // On rc 0 the rights are stored on the application object, so later
                        // openings skip this request, and then the tabs are built. On failure only
                        // a toast appears and no tabs are built.
                        if (br.rc == 0) {
                            DDZApplication ddzApp = (DDZApplication) getApplication();
                            ddzApp.getDdzRight().rights = br.rights;
                            loadViewByTypes(clientShowType);
                        } else {
                            Toast.makeText(GeneralWholesalerCustomerDetailSlideActivity.this, DDZResponseUtils.GetReCode(br), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    private void loadView() {

        // One Bundle instance is set on every tab fragment. CUSTOM_ID and ISBUILD pass on the
        // values read from the intent.
        Bundle bundle = new Bundle();
        bundle.putInt("CUST_TYPE", 3);
        bundle.putLong("CUSTOM_ID", customId);
        bundle.putBoolean("ISBUILD", isBuild);
        bundle.putInt("ISCLIENTDETAILSHOW", 2);

        List<Fragment> totalFrgment = new ArrayList<>();
        for (int i = 0; i < tabFragment.length; i++) {
            tabFragment[i].setArguments(bundle);
            totalFrgment.add(tabFragment[i]);

        }

        List<ButtonCustomDetailView> tabButtons = new ArrayList<>();
        int myIndex = 0;

        // Picks the tab whose title equals needShowTitle. For example, with all seven rights
        // granted, an ITEM_NAME of "回款记录" gives index 2; without C802 that tab drops to index 1.
        for (int i = 0; i < tabTitles.length; i++) {
            ButtonCustomDetailView btn = new ButtonCustomDetailView(this);
            btn.initBtnContent(tabImageSrc[i], tabTitles[i]);
            tabButtons.add(btn);

            if (tabTitles[i].equals(needShowTitle)) {
                myIndex = i;
            }
        }

        // Fragments restored into the container are removed, because the adapter always adds its
        // starting fragment and would otherwise stack it over the restored ones.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_tabcontent) {
                restored.remove(f);
            }
        }
        restored.commit();
        // The adapter wires the buttons into ll_content and shows fragments in fl_tabcontent,
        // starting at myIndex. The instance itself is not kept.
        new FragmentTabAdapter(this, totalFrgment, tabButtons, R.id.fl_tabcontent, ll_content, myIndex);
        tv_title.setText("客户详情");

        // The AL show type hides the QR icon; every other type opens QRCodeActivity for this
        // customer.
        if (DDZTypes.CLIENTSHOWTYPE_AL == clientShowType) {
            iv_image.setVisibility(View.GONE);
        } else {
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GeneralWholesalerCustomerDetailSlideActivity.this, QRCodeActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    startActivity(intent);
                }
            });
        }


        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the same result as onBackPressed, so the caller sees the same outcome
                // whichever way the user leaves.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("CUSTOMERMANAGER_RETURN", false);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing so that the calling activity receives it.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("CUSTOMERMANAGER_RETURN", false);
        setResult(RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();
    }

    private void loadViewByTypes(int MCT) {
        DDZApplication ddzApplication = ((DDZApplication) this.getApplication());
        DDZRight ddzRight = ddzApplication.getDdzRight();

        // These three lists grow together, and the order of the checks fixes the tab order. With
        // only C801 and C42 granted, base info becomes tab 0 and payments tab 1.
        List<Integer> tabBmap = new ArrayList<>();
        List<String> tabstr = new ArrayList<>();
        List<Fragment> tabFra = new ArrayList<>();


        // 根据权限决定显示哪些标签页；

        if(ddzRight.checkRight("C801")){
            tabBmap.add(R.drawable.selector_clientd_baseimage);
            tabstr.add("基础信息");
            tabFra.add(new GeneralWholesalerCustomerDetailBaseInfoFragment());
        }

        if(ddzRight.checkRight("C802")){
            tabBmap.add(R.drawable.selector_clientd_file);
            tabstr.add("发货记录");
            tabFra.add(new GeneralWholesalerCustomerDetailSendProductInfoFragment());
        }

        if(ddzRight.checkRight("C42")){
            tabBmap.add(R.drawable.selector_clientd_proceedsimage);
            tabstr.add("回款记录");
            tabFra.add(new GeneralWholesalerCustomerDetailPaymentInfoFragment());
        }

        if(ddzRight.checkRight("C53")){
            tabBmap.add(R.drawable.selector_clientd_invoice_info);
            tabstr.add("开票信息");
            tabFra.add(new InvoiceInfoFragment());
        }

        if(ddzRight.checkRight("C805")){
            tabBmap.add(R.drawable.selector_clientd_contact);
            tabstr.add("跟进记录");
            tabFra.add(new GeneralWholesalerCustomerDetailContactInfoFragment());
        }

        if (ddzRight.checkRight("S24")) {
            tabBmap.add(R.drawable.ic_homepage_repayment);
            tabstr.add("报销单");
            tabFra.add(new CustReimbursementFragment());
        }

        if (ddzRight.checkRight("S25")) {
            tabBmap.add(R.drawable.selector_clientd_prepayment);
            tabstr.add("付款单");
            tabFra.add(new CustomerDetailPayFragment());
        }

        // Copies the lists into the arrays that loadView reads. If no code is granted, all three
        // arrays are empty and loadView builds no tabs.
        tabImageSrc = new int[tabBmap.size()];
        tabTitles = new String[tabstr.size()];
        tabFragment = new Fragment[tabFra.size()];
        for (int i = 0; i < tabBmap.size(); i++) {
            tabImageSrc[i] = tabBmap.get(i);
            tabTitles[i] = tabstr.get(i);
            tabFragment[i] = tabFra.get(i);
        }
        // loadView depends on the arrays filled just above, so it has to run after them.
        loadView();
    }

}
