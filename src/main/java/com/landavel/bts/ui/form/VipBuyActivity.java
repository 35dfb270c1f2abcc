/*
 * Lets the user buy a renewal or an add-on whose kind comes from the TYPE extra, choose a package
 * from a grid the server supplies, and pay either online or by bank transfer. onCreate injects the
 * views, reads the extras, sets the titles, requests the package list and selects online payment.
 * The grid adapter keeps at most one item flagged as selected, and each redraw of that item writes
 * its id and price into itemId and total through setTotalMoney. The confirm button hands those two
 * fields and the type to PayActivity, while the transfer option shows bank details and the
 * salesperson's phone instead.
 */
package com.landavel.bts.ui.form;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.VipBuyItem;
import com.landavel.bts.business.jasondata.VipBuyItemSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VipBuyActivity extends DDZTitleActivity {


    /**
     * Order kind from the TYPE extra, defaulting to 1. The values 1 to 4 pick the titles in
     * initView, and the value is also sent as orderType and forwarded to PayActivity.
     */
    private int type;
    private String salesMan;
    private String phone;
    @ViewInject(R.id.iv_zx)
    ImageView iv_zx;
    @ViewInject(R.id.iv_dg)
    ImageView iv_dg;
    @ViewInject(R.id.ll_dgInfo)
    LinearLayout ll_dgInfo;
    @ViewInject(R.id.tv_salesMan)
    TextView tv_salesMan;
    @ViewInject(R.id.tv_original)
    TextView tv_original;
    @ViewInject(R.id.gvns)
    GridViewNoScroll gvns;
    @ViewInject(R.id.ll_phone)
    LinearLayout ll_phone;
    @ViewInject(R.id.ll_sure_pay)
    LinearLayout ll_sure_pay;
    /**
     * Current payment mode: 1 is bank transfer and 2 is online payment. It starts at 0, so the
     * first payTypeChange(2) is never skipped.
     */
    private int payType;
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;
    /**
     * Id and discounted price of the selected package, set only by setTotalMoney. Until the grid
     * has drawn a selected item they hold 0 and 0.0, and those are the values the confirm button
     * would forward.
     */
    private long itemId;
    private float total;
    @ViewInject(R.id.tv_select)
    TextView tv_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing TYPE falls back to 1. NAME and PHONE may be null when the caller had no
        // company info.
        type = intent.getIntExtra("TYPE", 1);
        salesMan = intent.getStringExtra("NAME");
        phone = intent.getStringExtra("PHONE");
    }

    private void initView() {
        // Values outside 1 to 4 leave the title bar and the selection label unchanged.
        switch (type) {
            case 1:
                setTitleBarText("服务续费");
                tv_select.setText("选择续费年数");
                break;
            case 2:
                setTitleBarText("购买用户数");
                tv_select.setText("选择用户数");
                break;
            case 3:
                setTitleBarText("购买短信");
                tv_select.setText("选择短信");
                break;
            case 4:
                setTitleBarText("购买流量");
                tv_select.setText("选择流量");
                break;
            default:
                break;

        }
        // The request is asynchronous, so the grid and the total fill in later, after the lines
        // below have already run.
        getBuyItem();
        tv_salesMan.setText("联系" + salesMan);
        // Applies the online-payment layout. Because payType is still 0, this call always gets
        // past the equality check.
        payTypeChange(2);

    }


    /**
     * The icon and the label of each payment option share a case, so tapping either one selects
     * that option.
     */
    @Event({R.id.iv_dg, R.id.iv_zx, R.id.ll_phone, R.id.rl_copy, R.id.tv_dg, R.id.tv_zx, R.id.ll_sure_pay})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dg:
            case R.id.tv_dg:
                payTypeChange(1);
                break;
            case R.id.iv_zx:
            case R.id.tv_zx:
                payTypeChange(2);
                break;
            case R.id.ll_phone:
                // Dialing is skipped for a null or empty phone. ACTION_DIAL only opens the dialer
                // with the number filled in and does not place the call.
                if (phone != null && phone.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.ll_sure_pay:
                // isClicked guards against opening PayActivity twice from quick taps. It is
                // cleared here and not set again anywhere in this class.
                if (isClicked) {
                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtra("ITEM_CODE", itemId);
                    intent.putExtra("TYPE", type);
                    intent.putExtra("EXTRA_DATA", total);
                    startActivity(intent);
                    isClicked = false;
                }
                break;
            case R.id.rl_copy:
                // Puts the fixed payee name, account and bank text on the clipboard so the user
                // can make a manual transfer.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", "收款单位名称：示例公司\n收款单位账号：000000000000000\n收款单位开户银行：示例银行示例支行");
                cmb.setPrimaryClip(mClipData);
                ToastUtils.showTextInCenter(this, "已复制信息到剪贴板", 5000);
                break;
            default:
                break;
        }

    }

    private void payTypeChange(int code) {
        // Repeat taps on the active option return early, so the drawables and visibilities are not
        // reset.
        if (payType == code) {

            return;
        }
        payType = code;
        // Mode 1 shows the transfer details and the contact row and hides the confirm button. Any
        // other code does the reverse.
        if (payType == 1) {
            iv_zx.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
            iv_dg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
            ll_dgInfo.setVisibility(View.VISIBLE);
            ll_sure_pay.setVisibility(View.GONE);
            ll_phone.setVisibility(View.VISIBLE);
        } else {
            iv_dg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
            iv_zx.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
            ll_dgInfo.setVisibility(View.GONE);
            ll_sure_pay.setVisibility(View.VISIBLE);
            ll_phone.setVisibility(View.GONE);
        }
    }

    private void getBuyItem() {
        VipBuyItemSend vipBuyItemSend = new VipBuyItemSend();
        // The request carries the encrypted account id, the company number and the order type, so
        // the server returns packages for this kind of purchase.
        vipBuyItemSend.userId = ddzCache.getAccountEncryId();
        vipBuyItemSend.companyCode = ddzCache.getEnterpriseNo();
        vipBuyItemSend.orderType = type;
        DDZGetJason.getEnterpriseJasonData(this, "http://www.shop.example", "/account/buyitem",
                vipBuyItemSend.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {

                        Gson gson = new Gson();
                        final VipBuyItem vipBuyItem = gson.fromJson(jsonData, VipBuyItem.class);
                        // A non-zero rc shows the server's code as a toast and leaves the grid
                        // empty.
                        if (vipBuyItem.rc == 0) {
                            // Preselecting the first package means its first drawing calls
                            // setTotalMoney, so a total appears without a tap.
                            if (vipBuyItem.buyitems.size() != 0) {
                                vipBuyItem.buyitems.get(0).select = true;
                            }

                            CommonATAAdapter<VipBuyItem.BuyItem> gridAdapter = new CommonATAAdapter<VipBuyItem.BuyItem>(VipBuyActivity.this, vipBuyItem.buyitems, R.layout.view_vip_buy_item) {

                                @Override
                                public void convert(ViewATAHolder holder, final VipBuyItem.BuyItem item, int position) {
                                    RelativeLayout ll_content = (RelativeLayout) holder.getView(R.id.ll_content);
                                    TextView tv_symbol = (TextView) holder.getView(R.id.tv_symbol);
                                    TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                                    TextView tv_discountMoney = (TextView) holder.getView(R.id.tv_discountMoney);
                                    TextView tv_money = (TextView) holder.getView(R.id.tv_money);
                                    ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
                                    tv_name.setText(item.name);
                                    // Prices are divided by 100 for display; for example, a
                                    // discountMoney of 9900 shows as 99.0.
                                    tv_discountMoney.setText(item.discountMoney / 100f + "");
                                    // The struck-through original price appears only when the
                                    // discounted price is lower.
                                    if (item.discountMoney < item.money) {
                                        tv_money.setVisibility(View.VISIBLE);
                                        tv_money.setText("原价" + item.money / 100f);
                                        tv_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    } else {
                                        tv_money.setVisibility(View.GONE);
                                    }

                                    ll_content.setSelected(item.select);
                                    tv_name.setSelected(item.select);
                                    tv_symbol.setSelected(item.select);
                                    tv_discountMoney.setSelected(item.select);


                                    // The summary fields follow whichever item is drawn with
                                    // select set, so they update whenever the grid redraws.
                                    if (item.select) {
                                        iv_select.setVisibility(View.VISIBLE);
                                        setTotalMoney(item.discountMoney / 100f, item.money / 100f, item.id);
                                    } else {
                                        iv_select.setVisibility(View.GONE);
                                    }

                                    ll_content.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The loop variable shadows the item parameter. After
                                            // the loop, item again means the tapped package, which
                                            // becomes the only selected one. invalidateViews then
                                            // redraws the cells, and convert calls setTotalMoney
                                            // for that package.
                                            if (item.select == false) {
                                                for (VipBuyItem.BuyItem item : vipBuyItem.buyitems) {
                                                    item.select = false;
                                                }
                                                item.select = true;
                                                gvns.invalidateViews();
                                            }
                                        }
                                    });

                                }
                            };
                            gvns.setAdapter(gridAdapter);
                            // A transparent selector hides the grid's default press highlight; the
                            // item views show the selection instead.
                            gvns.setSelector(new ColorDrawable(Color.TRANSPARENT));

                        } else {
                            Toast.makeText(VipBuyActivity.this, DDZResponseUtils.GetReCode(vipBuyItem), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Receives prices that are already divided by 100 and stores the id and the discounted price
     * for the confirm button.
     */
    private void setTotalMoney(float total, float money, long id) {
        itemId = id;
        this.total = total;
        tv_total_money.setText("¥" + total);
        // For example, a total of 99.0 with a money of 199.0 shows ¥199.0 struck through, while
        // equal prices hide the original.
        if (total < money) {
            tv_original.setVisibility(View.VISIBLE);
            tv_original.setText("¥" + money);
            tv_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv_original.setVisibility(View.GONE);
        }


    }
}
