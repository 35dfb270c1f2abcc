/*
 * Builds a water and electric quote screen from server pricing parameters. loadInfo fetches the
 * parameters, picks a default water and electric option by following the first entry down each
 * option tree, and only then attaches the input watchers. Typing the build number feeds
 * buildNumChange, which derives the inner and water quantities from the server coefficients and
 * writes them back into their fields; the inner quantity in turn drives the box, slot and electric
 * quantities. Each priced line keeps its amount in a float field, and totalChange adds those to
 * the selected extra items. The title bar action sends every quantity, price and selected id to
 * the server and opens the result screen.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GetQuotationSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.QuoteGenerate;
import com.landavel.bts.business.jasondata.WaterParamGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WaterParamActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_build_num)
    EditText et_build_num;
    @ViewInject(R.id.et_inner)
    EditText et_inner;
    @ViewInject(R.id.et_water)
    EditText et_water;
    @ViewInject(R.id.ll_additems)
    LinearLayout ll_additems;

    @ViewInject(R.id.tv_box)
    TextView tv_box;
    @ViewInject(R.id.tv_slot)
    TextView tv_slot;
    @ViewInject(R.id.tv_water_price)
    TextView tv_water_price;
    @ViewInject(R.id.tv_electric_price)
    TextView tv_electric_price;

    @ViewInject(R.id.tv_water_select)
    TextView tv_water_select;
    @ViewInject(R.id.tv_electric_select)
    TextView tv_electric_select;

    /**
     * Quantities typed or derived from the inputs; buildNum is the base that buildNumChange scales
     * by the server coefficients.
     */
    private float buildNum;
    private float innerCoefNum;
    private float waterNum;
    private float electricNum;

    /**
     * Derived quantities and line amounts, recomputed from the current inputs whenever an input
     * changes; totalChange reads the price fields among them.
     */
    private float boxNum;
    private float slotNum;
    private float waterPrice;
    private float electricPrice;

    /**
     * Amounts for the box and slot lines: quantity times the fixed unit price from the parameters.
     */
    private float boxPrice;
    private float slotPrice;

    /**
     * Unit price of the current leaf choice in the water and electric option trees, set to a
     * default by loadInfo and replaced by selectItem.
     */
    private float waterSelectPrice;
    private float electricSelectPrice;
    /**
     * Null until /quote/getwaterparam answers with rc 0; the derived-quantity methods read its
     * param without a check, so the watchers are attached only after it is set.
     */
    private WaterParamGet waterParam;

    /**
     * Ids of the selected leaf options, sent as the item ids of the water and electric quote
     * lines.
     */
    private long waterSelectId;
    private long electricSelectId;

    /**
     * Dialog titles; selectItem also compares its title against waterSelectTitle to decide which
     * of the two selections a pick updates.
     */
    private String waterSelectTitle = "选择水路";
    private String electricSelectTitle = "选择电路";
    /**
     * Extra items from the parameters; the select flag marks which ones get a row, count in the
     * total and are sent with the quote.
     */
    public ArrayList<WaterParamGet.Item> additems = new ArrayList<>();

    private Float total = 0f;
    @ViewInject(R.id.tv_total)
    TextView tv_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_param);
        x.view().inject(this);

        // loadView only sets up the title bar; loadInfo is asynchronous, so the input fields have
        // no effect until its response arrives.
        loadView();
        loadInfo();
    }

    private void loadView(){
        setTitleBarText("水电报价");
        setTitleBarRightText("生成报价单", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // isClicked is a flag from the base class that is cleared here so further taps do
                // not send a second request; the quote also needs waterParam, so a tap before the
                // parameters load does nothing.
                if(isClicked && waterParam != null) {
                    isClicked = false;

                    DDZGetJason.showShowProgress(WaterParamActivity.this);

                    getQuotation();
                }
            }
        });
    }

    /**
     * Attaches the three input watchers; called from loadInfo only after waterParam is set, since
     * every handler reaches code that reads it.
     */
    private void loadEvent(){
        et_build_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!ATAStringUtils.isNullOrEmpty(et_build_num.getText().toString())){
                    // Input such as "." or "-" that does not parse counts as 0.
                    // An empty field counts as 0.
                    buildNum = parseNum(et_build_num.getText().toString());
                }else {
                    buildNum = 0;
                }

                // buildNumChange rewrites the inner and water fields, which fires their own
                // watchers too, so those values are recomputed once by the watchers and once by
                // buildNumChange.
                buildNumChange();
            }
        });

        et_inner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed inner quantity replaces the one derived from the build number until the
                // build number changes again.
                if(!ATAStringUtils.isNullOrEmpty(et_inner.getText().toString())){
                    innerCoefNum = parseNum(et_inner.getText().toString());
                }else {
                    innerCoefNum = 0;
                }

                // Order matters: innerCoefNumChange refreshes the box, slot and electric amounts
                // before totalChange adds them up.
                innerCoefNumChange();
                totalChange();
            }
        });

        et_water.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed water quantity replaces the derived one; only the water line depends on
                // it.
                if(!ATAStringUtils.isNullOrEmpty(et_water.getText().toString())){
                    waterNum = parseNum(et_water.getText().toString());
                }else {
                    waterNum = 0;
                }

                setWaterPrice();
                totalChange();
            }
        });
    }

    /**
     * Scales the build number by the server coefficients. Example: innerCoef 0.5 and buildNum 100
     * give innerCoefNum 50, shown as "50.00"; a water coef of 1.2 gives waterNum 120. Locale.US
     * keeps the decimal separator a '.' so parseNum can read the text back when the field's
     * watcher fires.
     */
    private void buildNumChange(){
        innerCoefNum = waterParam.param.innerCoef * buildNum;
        et_inner.setText("" + String.format(Locale.US, "%.2f",innerCoefNum));
        innerCoefNumChange();

        waterNum = waterParam.param.water.coef * buildNum;
        et_water.setText("" + String.format(Locale.US, "%.2f",waterNum));
        setWaterPrice();

        totalChange(); // 总数改变
    }

    /**
     * Box, slot and electric quantities all scale from the inner quantity. Example: box coef 0.2,
     * innerCoefNum 50 and box price 3 give boxNum 10 and boxPrice 30, shown as "10.00 × 3.0 =
     * 30.00". The electric amount also needs the selected electric price, so setElectricPrice runs
     * last.
     */
    private void innerCoefNumChange(){
        boxNum = waterParam.param.box.coef * innerCoefNum;
        boxPrice = boxNum * waterParam.param.box.price;
        tv_box.setText(String.format("%.2f",boxNum) + " × " + waterParam.param.box.price + " = " + String.format("%.2f",boxPrice));

        slotNum = waterParam.param.slot.coef * innerCoefNum;
        slotPrice = slotNum * waterParam.param.slot.price;
        tv_slot.setText(String.format("%.2f",slotNum) + " × " + waterParam.param.slot.price + " = " + String.format("%.2f",slotPrice));

        electricNum = waterParam.param.electric.coef * innerCoefNum;
        setElectricPrice();
    }

    /**
     * Water amount is quantity times the selected option's unit price; until a price is set the
     * unit price is 0, and so is the amount.
     */
    private void setWaterPrice(){
        waterPrice = waterNum * waterSelectPrice;
        tv_water_price.setText(String.format("%.2f",waterNum) + " × " + waterSelectPrice + " = " + String.format("%.2f",waterPrice));
    }

    /**
     * Same rule for the electric line, with electricNum coming from innerCoefNumChange.
     */
    private void setElectricPrice(){
        electricPrice = electricNum * electricSelectPrice;
        tv_electric_price.setText(String.format("%.2f",electricNum) + " × " + electricSelectPrice + " = " + String.format("%.2f",electricPrice));
    }

    /**
     * Returns 0 instead of throwing for text Float.parseFloat rejects, so partial input while
     * typing never breaks a watcher. Example: "12.5" gives 12.5, "abc" gives 0.
     */
    private float parseNum(String text){
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Rebuilds the extra-item rows from scratch: each selected item gets a fresh row whose watcher
     * writes item.num and item.money straight into the shared item object, so entered values
     * survive when the rows are rebuilt after the selection dialog.
     */
    private void setAdditemsLayout(){
        ll_additems.removeAllViews();
        for (int i = 0; i < additems.size(); i++) {
            final WaterParamGet.Item item = additems.get(i);
            if(item.select){
                View  view = View.inflate(WaterParamActivity.this, R.layout.view_water_param_add_item, null);
                TextView tvUnitName = (TextView) view.findViewById(R.id.tv_unitName);
                final EditText et_num = (EditText) view.findViewById(R.id.et_num);
                TextView tvPriceName = (TextView) view.findViewById(R.id.tv_price_name);
                final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);

                tvUnitName.setText(item.name + "(" + item.unitName + ")");
                tvPriceName.setText(item.name + "价格") ;

                // A zero quantity leaves the field and the price text empty, so a newly selected
                // item starts blank.
                if(item.num != 0){
                    et_num.setText(""+item.num);
                    tv_price.setText(item.num + " × " + item.price + " = " + String.format("%.2f",item.money));
                }

                et_num.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(!ATAStringUtils.isNullOrEmpty(et_num.getText().toString())){
                            item.num = parseNum(et_num.getText().toString());
                        }else {
                            item.num = 0;
                        }
                        // Example: num 4 and price 25 give money 100, which totalChange then adds.
                        item.money = item.num * item.price;
                        tv_price.setText(item.num + " × " + item.price + " = " + String.format("%.2f",item.money));

                        totalChange();
                    }
                });

                ll_additems.addView(view);
            }
        }

        totalChange(); // 总数改变
    }

    /**
     * Adds the four fixed line amounts to the money of each selected extra item; deselected items
     * keep their money but are skipped. Called after every change so the shown total follows the
     * latest values.
     */
    private void  totalChange(){
        total = boxPrice + slotPrice + waterPrice + electricPrice;
        for (WaterParamGet.Item item:additems) {
            if(item.select){
                total = total + item.money;
            }
        }
        tv_total.setText("" + String.format("%.2f",total));
    }

    @Event({R.id.ll_select, R.id.ll_water_select, R.id.ll_electric_select})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select:
                // Copies the names and select flags into arrays for the multi-choice dialog; the
                // dialog toggles checkedItems, which the positive callback copies back by index.
                final CharSequence[] items = new CharSequence[additems.size()];
                final boolean[] checkedItems = new boolean[additems.size()];
                for (int i = 0; i < additems.size(); i++) {
                    items[i] = additems.get(i).name;
                    checkedItems[i] = additems.get(i).select;
                }

                DialogUIUtils.showMdMultiChoose(WaterParamActivity.this, "请选择项目", items, checkedItems,
                        new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                // Indexes match additems because both arrays were built from it in
                                // the same order; cancelling leaves the flags unchanged.
                                for (int i = 0; i < checkedItems.length; i++) {
                                    additems.get(i).select = checkedItems[i];
                                }
                                setAdditemsLayout();
                            }

                            @Override
                            public void onNegative() {}
                        }
                ).show();
                break;
            case R.id.ll_water_select:
                // waterParam is only set after loadInfo succeeds. Tapping before then does
                // nothing.
                if (waterParam != null) selectItem(waterSelectTitle, waterParam.param.water.items, "");

                break;
            case R.id.ll_electric_select:
                if (waterParam != null) selectItem(electricSelectTitle, waterParam.param.electric.items, "");

                break;
            default:
                break;
        }
    }

    /**
     * Walks an option tree one level per dialog. data carries the path picked so far; picking an
     * entry with subitems opens the next level with the path plus "-", and picking a leaf stores
     * its price and id. Example: choosing "A" then its child "B" shows "A-B". An empty list shows
     * no dialog.
     */
    private void selectItem(final String title, final ArrayList<WaterParamGet.Item> items, final String data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WaterParamActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        final String[] names = new String[items.size()];
        final float[] prices = new float[items.size()];
        final long[] ids = new long[items.size()];
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                names[i] = items.get(i).name;
                prices[i] = items.get(i).price;
                ids[i] = items.get(i).id;
            }

            builder.setItems(names, new DialogInterface.OnClickListener() {//添加列表
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str1 = data + names[which];
                    if(items.get(which).subitems !=null && items.get(which).subitems.size()>0){
                        selectItem(title, items.get(which).subitems, str1 + "-");
                    }else{
                        // The title is the only thing that tells the two trees apart: any title
                        // other than waterSelectTitle updates the electric selection.
                        if(title.equals(waterSelectTitle)){
                            tv_water_select.setText(str1);
                            waterSelectPrice = prices[which];
                            waterSelectId = ids[which];

                            setWaterPrice();
                        }else{
                            tv_electric_select.setText(str1);
                            electricSelectPrice = prices[which];
                            electricSelectId = ids[which];

                            setElectricPrice();
                        }

                        totalChange();
                    }
                }
            });
            builder.show();
        }
    }
    /**
     * Requests the parameters for the current account; on rc 0 it stores them, sets the defaults
     * and attaches the watchers, otherwise it shows the error text from DDZResponseUtils.
     */
    private void loadInfo() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        String sendJson = onlyUserIdSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/quote/getwaterparam", sendJson, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                WaterParamGet waterParamGet = gson.fromJson(jsonString, WaterParamGet.class);
                if(waterParamGet.rc == 0){
                    waterParam = waterParamGet;

                    // The default follows the first entry at each level down to a leaf; the label
                    // joins the names with "-", as in "A-B", and the leaf supplies the price and
                    // id.
                    WaterParamGet.Item waterItem = waterParam.param.water.items.get(0);
                    String waterSelect = "";
                    boolean isloop = true;
                    while (isloop){
                        waterSelect += waterItem.name;
                        if(waterItem.subitems !=null && waterItem.subitems.size()>0){
                            waterSelect += "-";
                            waterItem = waterItem.subitems.get(0);
                        }else{
                            isloop = false;
                            tv_water_select.setText(waterSelect);

                            waterSelectPrice = waterItem.price;
                            waterSelectId = waterItem.id;
                        }
                    }

                    // The electric default is chosen the same way from the electric tree.
                    WaterParamGet.Item electricItem = waterParam.param.electric.items.get(0);
                    String electricSelect = "";
                    isloop = true;
                    while (isloop){
                        electricSelect += electricItem.name;
                        if(electricItem.subitems !=null && electricItem.subitems.size()>0){
                            electricSelect += "-";
                            electricItem = electricItem.subitems.get(0);
                        }else{
                            isloop = false;
                            tv_electric_select.setText(electricSelect);

                            electricSelectPrice = electricItem.price;
                            electricSelectId = electricItem.id;
                        }
                    }

                    // Appended, not replaced, onto whatever additems already holds.
                    additems.addAll(waterParam.param.additems);

                    // Watchers go on last, once waterParam and the defaults are in place.
                    loadEvent();
                }else{
                    Toast.makeText(WaterParamActivity.this, DDZResponseUtils.GetReCode(waterParamGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Packs the current quantities and prices into the request. Quote lines use type 1 for the
     * water option, 2 for the electric option and 3 for each selected extra item. On rc 0 it opens
     * QuoteGenerateSuccessActivity with the returned id and url.
     */
    private void getQuotation(){
        GetQuotationSend getQuotationSend = new GetQuotationSend();
        getQuotationSend.userId = ddzCache.getAccountEncryId();
        getQuotationSend.area = buildNum;
        getQuotationSend.innerNum = innerCoefNum;
        getQuotationSend.waterNum = waterNum;

        // Box and slot are sent as quantity and unit price, not as amounts.
        getQuotationSend.box.num = boxNum;
        getQuotationSend.box.price = waterParam.param.box.price;

        getQuotationSend.slot.num = slotNum;
        getQuotationSend.slot.price = waterParam.param.slot.price;

        GetQuotationSend.Item waterItem = new GetQuotationSend.Item();
        waterItem.id = waterSelectId;
        waterItem.type = 1;
        waterItem.num = waterNum;
        waterItem.price = waterSelectPrice;
        getQuotationSend.items.add(waterItem);

        GetQuotationSend.Item electricItem = new GetQuotationSend.Item();
        electricItem.id = electricSelectId;
        electricItem.type = 2;
        electricItem.num = electricNum;
        electricItem.price = electricSelectPrice;
        getQuotationSend.items.add(electricItem);

        for (WaterParamGet.Item item: additems) {
            if(item.select){
                GetQuotationSend.Item it = new GetQuotationSend.Item();
                it.id = item.id;
                it.type = 3;
                it.num = item.num;
                it.price = item.price;
                getQuotationSend.items.add(it);
            }
        }

        String sendJson = getQuotationSend.getJsonString();

        DDZGetJason.getEnterpriseJasonDataHideProgress(WaterParamActivity.this, ddzCache.getEnterpriseUrl(),  "/quote/genwater", sendJson, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                QuoteGenerate quoteGenerate = gson.fromJson(jsonString, QuoteGenerate.class);
                if(quoteGenerate.rc == 0){
                    Intent intent = new Intent(WaterParamActivity.this, QuoteGenerateSuccessActivity.class);
                    intent.putExtra("SEND_QUOTEID",quoteGenerate.id);
                    intent.putExtra("SEND_QUOTEURL",quoteGenerate.url);
                    intent.putExtra("TYPE",QuoteGenerateSuccessActivity.TYPE_WATERPARAM);

                    startActivity(intent);
                }else{
                    Toast.makeText(WaterParamActivity.this, DDZResponseUtils.GetReCode(quoteGenerate), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
