package com.landavel.bts.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.ui.form.ContractAddCutListActivity;
import com.landavel.bts.ui.form.ContractAddCutProductActivity;
import com.landavel.bts.ui.form.ContractAddProductActivity;
import com.landavel.bts.ui.form.ContractDetailActivity;
import com.landavel.bts.ui.form.ContractProductManActivity;
import com.landavel.bts.ui.form.CustomerPaymentActivity;
import com.landavel.bts.ui.form.CustomerPaymentAddActivity;
import com.landavel.bts.ui.form.CustomerPrePaymentActivity;
import com.landavel.bts.ui.form.CustomerPrePaymentAddActivity;
import com.landavel.bts.ui.form.ProductApplyActivity;
import com.landavel.bts.ui.form.ProductApplyListActivity;
import com.landavel.bts.ui.form.ProductSelectListActivity;
import com.landavel.bts.ui.form.SetMealListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 合同与回款：合同详情（ContractDetailActivity，报表选合同时打开）、业务回款列表（客户操作"业务回款"）、新增回款、
 * 发货申请（客户操作"发货申请"）、预收款列表（客户操作"预收款"）。
 */
public class ContractPaymentTest extends AppTestBase {

    /**
     * The CUST_ID extra of 7 must reach the server as custId in the request body, and the reply's
     * contract number and customer must be shown.
     */
    @Test
    public void contractDetailShowsContract() throws Exception {
        login();
        put("/contract/detail", "{\"rc\":0,\"contract\":{\"contractNo\":\"HT-2024-01\",\"totalMoney\":12000,"
                + "\"custMan\":\"李明\",\"salesman\":{\"salesmanName\":\"张伟\"}}}");
        Activity a = open(ContractDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class)
                .putExtra("CUST_ID", 7L));
        View root = a.getWindow().getDecorView();
        // Waits for the contract number, since the detail arrives asynchronously. The customer
        // name is then already on screen.
        assertTrue(await(() -> texts(root).contains("HT-2024-01")));
        assertTrue(texts(root).contains("李明"));
        assertEquals(7, JsonParser.parseString(server.lastBody("/contract/detail")).getAsJsonObject().get("custId").getAsLong());
    }

    @Test
    public void paymentListShowsTotalsAndPayments() throws Exception {
        login();
        put("/payment/getlist", "{\"rc\":0,\"totalMoney\":12000,\"owedMoney\":7000,\"payments\":[{\"id\":3,\"money\":5000,"
                + "\"payTime\":1700000000000,\"paymentMethod\":{\"code\":\"P1\",\"name\":\"银行转账\"},\"images\":[],\"status\":1}]}");
        CustomerPaymentActivity a = open(CustomerPaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomerPaymentActivity.class)
                .putExtra("CUSTOM_ID", 7L));
        View root = a.getWindow().getDecorView();
        assertTrue(await(() -> texts(root).contains("银行转账")));
        assertTrue(texts(root).contains("12000元"));
        assertTrue(texts(root).contains("7000元"));
        // "新增" must start the add screen with the 新增回款 title and pass the customer id 7 through
        // unchanged.
        touch(root, "新增");
        Intent add = nextStarted();
        assertEquals(CustomerPaymentAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("新增回款", add.getStringExtra("FRAGMENT_TITLE"));
        assertEquals(7, add.getLongExtra("CUSTOM_ID", 0));
    }

    @Test
    public void prePaymentRowOpensItsDetail() throws Exception {
        login();
        put("/payment/getlist", "{\"rc\":0,\"totalMoney\":12000,\"owedMoney\":7000,\"payments\":[{\"id\":9,\"money\":3000,\"preflag\":true,"
                + "\"payTime\":1700000000000,\"paymentMethod\":{\"code\":\"P2\",\"name\":\"现金\"},\"images\":[],\"status\":1}]}");
        CustomerPaymentActivity a = open(CustomerPaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomerPaymentActivity.class)
                .putExtra("CUSTOM_ID", 7L));
        View root = a.getWindow().getDecorView();
        assertTrue(await(() -> texts(root).contains("现金")));
        touch(root, "现金");
        Intent detail = nextStarted();
        assertEquals(CustomerPrePaymentAddActivity.class.getName(), detail.getComponent().getClassName());
        // The started Intent is opened as a real screen to prove it carries the id the detail
        // request needs.
        open(CustomerPrePaymentAddActivity.class, detail);
        assertTrue(await(() -> server.lastBody("/prepayment/detail") != null));
        assertEquals(9, JsonParser.parseString(server.lastBody("/prepayment/detail")).getAsJsonObject().get("prePaymentId").getAsLong());
    }

    /**
     * Builds a pre-payment reply with n rows, ids 1..n, each of 100. For n = 3 the rows are ids 1,
     * 2, 3 with remarks 预收1..预收3.
     */
    private static String prePayments(int n) {
        StringBuilder sb = new StringBuilder("{\"rc\":0,\"approvedMoney\":0,\"unApprovedMoney\":0,\"prePayments\":[");
        for (int i = 0; i < n; i++) {
            sb.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"money\":100,\"payTime\":1700000000000,"
                    + "\"payType\":{\"code\":\"T1\",\"name\":\"定金\"},\"remark\":\"预收").append(i + 1).append("\",\"status\":1}");
        }
        return sb.append("]}").toString();
    }

    @Test
    public void prePaymentListStopsLoadingAfterShortPage() throws Exception {
        login();
        put("/prepayment/getlist", prePayments(10));
        CustomerPrePaymentActivity a = open(CustomerPrePaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomerPrePaymentActivity.class)
                .putExtra("CUSTOM_ID", 7L));
        AutoListView list = a.findViewById(R.id.alv_payments);
        assertTrue(await(() -> list.getAdapter().getCount() == 12));
        // 第二页只有 3 条：列表末尾显示“已加载全部”，再滑到底点它也不再请求
        put("/prepayment/getlist", prePayments(3));
        tapFooter(list, "加载更多");
        assertTrue(await(() -> list.getAdapter().getCount() == 15));
        // The request count is captured before tapping 已加载全部, so any request that tap caused would
        // show as a difference.
        long asked = count("/prepayment/getlist");
        tapFooter(list, "已加载全部");
        settle(300);
        assertEquals(asked, count("/prepayment/getlist"));
    }

    @Test
    public void shippingListLoadMoreDoesNotRepeatRows() throws Exception {
        login();
        StringBuilder lettes = new StringBuilder("{\"rc\":0,\"lettes\":[");
        for (int i = 1; i <= 10; i++) {
            lettes.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"code\":\"FH-").append(i)
                    .append("\",\"userName\":\"张伟\",\"storeName\":\"一号仓\",\"money\":100,\"date\":1700000000000,\"status\":1}");
        }
        put("/lette/list", lettes.append("]}").toString());
        Activity a = open(ProductApplyListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductApplyListActivity.class)
                .putExtra("CUSTOM_ID", 7L));
        AutoListView list = a.findViewById(R.id.alv_data);
        // 12 is the ten rows plus the list's two extra items.
        assertTrue(await(() -> list.getAdapter().getCount() == 12));
        // /lette/list 不分页：加载更多拿回同样的 10 条，列表仍是这 10 条
        tapFooter(list, "加载更多");
        assertTrue(await(() -> count("/lette/list") == 2));
        settle(300);
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void setMealListShowsTwentyFourHourTimes() throws Exception {
        login();
        Calendar t = Calendar.getInstance();
        t.clear();
        t.set(2024, 2, 1, 21, 30);
        put("/product/getSetmealProduct", "{\"rc\":0,\"records\":[{\"specialId\":1,\"name\":\"全屋套餐\",\"startTime\":" + t.getTimeInMillis()
                + ",\"endTime\":" + (t.getTimeInMillis() + 135 * 60000L) + ",\"products\":[]}]}");
        Activity a = open(SetMealListActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetMealListActivity.class)
                .putExtra("SETMEAL_SELECT", "[]").putExtra("CONTRACT_ID", 7));
        View root = a.getWindow().getDecorView();
        assertTrue(await(() -> texts(root).contains("全屋套餐")));
        // The message argument prints every visible text when the check fails.
        assertTrue(texts(root).toString(), texts(root).contains("2024-03-01 21:30") && texts(root).contains("2024-03-01 23:45"));
    }

    @Test
    public void shippingApplySendsOnlyCheckedProducts() throws Exception {
        login();
        put("/contract/contractproduct", "{\"rc\":0,\"contractId\":5,\"products\":["
                + "{\"code\":\"P1\",\"name\":\"橱柜\",\"unStockOutNum\":3,\"price\":100},"
                + "{\"code\":\"P2\",\"name\":\"衣柜\",\"unStockOutNum\":2,\"price\":200}]}");
        put("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        Activity list = open(ProductApplyListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductApplyListActivity.class)
                .putExtra("CUSTOM_ID", 7L));
        touch(list.getWindow().getDecorView(), "申请");
        ProductApplyActivity apply = open(ProductApplyActivity.class, nextStarted());
        View root = apply.getWindow().getDecorView();
        assertTrue(await(() -> texts(root).contains("衣柜")));
        // 开始时每行都选上（标题栏右边是“全不选”），勾也都打着
        CheckBox cabinet = ((View) viewWithText(root, "橱柜").getParent()).findViewById(R.id.iv_radio);
        CheckBox wardrobe = ((View) viewWithText(root, "衣柜").getParent()).findViewById(R.id.iv_radio);
        assertTrue(cabinet.isChecked() && wardrobe.isChecked());
        // 点掉“橱柜”的勾，申请、选需求时间、提交：只发出“衣柜”和它的数量
        touch(cabinet);
        touch(apply.findViewById(R.id.bt_apply));
        // bt_apply starts the product confirmation screen, which is opened from the started
        // Intent.
        ContractProductManActivity man = open(ContractProductManActivity.class, nextStarted());
        View manRoot = man.getWindow().getDecorView();
        touch(manRoot, "需求时间");
        // Accepts the date picker's preset date, so a required date is filled.
        touch(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        touch(manRoot, "提交");
        assertTrue(await(() -> server.lastBody("/contract/deliverapply") != null));
        JsonArray sent = JsonParser.parseString(server.lastBody("/contract/deliverapply")).getAsJsonObject().getAsJsonArray("products");
        assertEquals(1, sent.size());
        assertEquals("P2", sent.get(0).getAsJsonObject().get("code").getAsString());
        // The sent num is the row's unStockOutNum of 2.
        assertEquals(2, sent.get(0).getAsJsonObject().get("num").getAsDouble(), 0);
    }

    @Test
    public void contractChangeAddWaitsForContractParams() throws Exception {
        login();
        put("/contract/param", "{\"rc\":-1,\"errmsg\":\"参数读取失败\"}");
        Activity list = open(ContractAddCutListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContractAddCutListActivity.class)
                .putExtra("CUSTOM_ID", 7L).putExtra("CUSTOM_NAME", "李明"));
        View root = list.getWindow().getDecorView();
        assertTrue(await(() -> "参数读取失败".equals(ShadowToast.getTextOfLatestToast())));
        // 合同参数没取到时点"新增"：不打开增减单，重新取参数；取到后再点就带着参数打开
        put("/contract/param", "{\"rc\":0,\"useDiscount\":true,\"lowDiscount\":0.8,\"defaultDiscount\":0.9}");
        touch(root, "新增");
        // The first tap starts nothing. settle(500) lets the refetch finish, and the second tap
        // opens the change screen with useDiscount carried as an extra.
        assertNull(nextStarted());
        settle(500);
        touch(root, "新增");
        Intent add = nextStarted();
        assertEquals(ContractAddCutProductActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("CONTRACT_PARAM_USEDISCOUNT", false));
    }

    @Test
    public void contractChangeAddedProductGetsContractDiscounts() throws Exception {
        login();
        put("/contract/param", "{\"rc\":0,\"useDiscount\":true,\"lowDiscount\":0.8,\"defaultDiscount\":0.9}");
        put("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        Activity list = open(ContractAddCutListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContractAddCutListActivity.class)
                .putExtra("CUSTOM_ID", 7L).putExtra("CUSTOM_NAME", "李明"));
        // Lets the contract parameters load before 新增 is tapped, so the tap opens the change
        // screen.
        settle(500);
        touch(list.getWindow().getDecorView(), "新增");
        ContractAddCutProductActivity cut = open(ContractAddCutProductActivity.class, nextStarted());
        touch(cut.findViewById(R.id.tv_product_add));
        ContractAddProductActivity a = open(ContractAddProductActivity.class, nextStarted());
        touch(a.findViewById(R.id.tv_add_product));
        // Stands in for a product chosen in the picker. It goes back as the PRODUCES result of the
        // pick that tv_add_product started.
        Product p = new Product();
        p.code = "P1";
        p.name = "橱柜";
        p.price = 200;
        ArrayList<Product> picked = new ArrayList<>();
        picked.add(p);
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PRODUCES", picked));
        // 新加的产品按合同的默认折扣 0.9 打折，折扣不得低于最低折扣 0.8
        EditText discount = a.findViewById(R.id.et_discount);
        // The new product takes defaultDiscount 0.9 from the contract parameters.
        assertEquals(0.9, Double.parseDouble(discount.getText().toString()), 1e-6);
        touch(discount);
        // 0.7 is below lowDiscount 0.8, so confirming must be refused with a toast naming 0.8.
        discount.setText("0.7");
        touch(a.getWindow().getDecorView(), "确定");
        assertEquals("折扣不能小于最低折扣0.8", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contractChangeKeepsCutsNegativeWhenCutPickerIsLeft() throws Exception {
        login();
        put("/productchange/detail", "{\"rc\":0,\"productchange\":{\"money\":100,\"chgTime\":1700000000000,\"remark\":\"\",\"products\":["
                + "{\"code\":\"P1\",\"name\":\"橱柜\",\"num\":3,\"price\":100,\"bland\":{\"code\":\"B1\",\"name\":\"欧派\"}},"
                + "{\"code\":\"P2\",\"name\":\"衣柜\",\"num\":-2,\"price\":100,\"bland\":{\"code\":\"B1\",\"name\":\"欧派\"}}]}}");
        put("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        ContractAddCutProductActivity a = open(ContractAddCutProductActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContractAddCutProductActivity.class)
                .putExtra("CUSTOM_ID", 7L).putExtra("TYPE", ContractAddCutProductActivity.EDIT_TYPE).putExtra("CONTRACT_CHANGE_ID", 9L));
        View root = a.getWindow().getDecorView();
        // Rows show brand and product name joined by a hyphen.
        assertTrue(await(() -> texts(root).contains("欧派-衣柜")));
        // 打开减少产品的选择，不选就回来，再提交：减少的数量仍是负数
        touch(a.findViewById(R.id.tv_product_cut));
        // A cancelled pick carries no data Intent.
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        touch(root, "提交");
        assertTrue(await(() -> server.lastBody("/productchange/edit") != null));
        JsonArray sent = JsonParser.parseString(server.lastBody("/productchange/edit")).getAsJsonObject().getAsJsonArray("products");
        // Order is kept: the cut P2 is still the second product and is still sent as -2.
        assertEquals("P2", sent.get(1).getAsJsonObject().get("code").getAsString());
        assertEquals(-2, sent.get(1).getAsJsonObject().get("num").getAsDouble(), 0);
    }

    /**
     * Returns the controller rather than the activity, so pick can pause and resume the screen
     * around a result. An empty audit flow list is given because the screen asks for it.
     */
    private ActivityController<CustomerPaymentAddActivity> openAdd() throws Exception {
        login();
        put("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        return Robolectric.buildActivity(CustomerPaymentAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomerPaymentAddActivity.class)
                .putExtra("CUSTOM_ID", 7L).putExtra("FRAGMENT_TITLE", "新增回款")).setup();
    }

    @Test
    public void netAmountIsAmountLessDiscount() throws Exception {
        // 500 minus a discount of 20 fills the net field with 480, shown as "480.0".
        CustomerPaymentAddActivity a = openAdd().get();
        ((EditText) a.findViewById(R.id.et_money)).setText("500");
        ((EditText) a.findViewById(R.id.et_disMoney)).setText("20");
        assertEquals("480.0", ((EditText) a.findViewById(R.id.et_realMoney)).getText().toString());
    }

    @Test
    public void paymentWithoutAmountIsRefused() throws Exception {
        CustomerPaymentAddActivity a = openAdd().get();
        // The confirm button's text has a leading space, and viewWithText matches exactly.
        touch(a.getWindow().getDecorView(), " 确定");
        assertTrue(await(() -> "请填写回款金额".equals(ShadowToast.getTextOfLatestToast())));
        // A refused form sends nothing, so the server has no body for /payment/edit.
        assertNull(server.lastBody("/payment/edit"));
    }

    @Test
    public void addPaymentSendsTypedValues() throws Exception {
        CustomerPaymentAddActivity a = fillAndSubmit();
        JsonObject sent = JsonParser.parseString(server.lastBody("/payment/edit")).getAsJsonObject();
        // Each typed or picked value must be sent: custId 7 from the extra, money 5000, disMoney
        // 200, and type T1 and method P1 as codes. payTime is set from the accepted date.
        assertEquals(7, sent.get("custId").getAsLong());
        assertEquals(5000, sent.get("money").getAsDouble(), 0);
        assertEquals(200, sent.get("disMoney").getAsDouble(), 0);
        assertEquals("T1", sent.get("payType").getAsString());
        assertEquals("P1", sent.get("paymentMethod").getAsString());
        assertTrue(sent.get("payTime").getAsLong() > 0);
        // After a successful save the screen finishes itself.
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void paymentRefusedByServerShowsMessageAndStays() throws Exception {
        // The refusal is written before submitting, so the only /payment/edit reply is rc -1, and
        // the screen must stay open showing errmsg.
        put("/payment/edit", "{\"rc\":-1,\"errmsg\":\"回款金额超过合同欠款\"}");
        CustomerPaymentAddActivity a = fillAndSubmit();
        assertTrue(await(() -> "回款金额超过合同欠款".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void productPickedByItsRowComesWithCountAndInstallFee() throws Exception {
        login();
        put("/product/getallproduct", "{\"rc\":0,\"products\":[{\"id\":7,\"code\":\"P1\",\"name\":\"橱柜\",\"model\":\"M1\","
                + "\"typeCode\":\"T1\",\"typeName\":\"柜类\",\"saleInstallFee\":30,\"priceInfo\":{\"price\":200,\"num\":5}}]}");
        ProductSelectListActivity a = open(ProductSelectListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductSelectListActivity.class).putParcelableArrayListExtra("PRODUCES", new ArrayList<Product>()));
        // Waits for the product's model text M1, which is also what the row tap targets.
        assertTrue(await(() -> texts(a.getWindow().getDecorView()).contains("M1")));
        // 点产品那一行（不点单选钮）选它：带回的产品和点单选钮一样，数量 1、带类别、安装费和库存
        touch(a.getWindow().getDecorView(), "M1");
        touch(a.findViewById(R.id.fl_confirm));
        // The picked products come back as the PRODUCES extra of the result Intent set before
        // confirming.
        Product picked = shadowOf(a).getResultIntent().<Product>getParcelableArrayListExtra("PRODUCES").get(0);
        // num is 1 for a fresh pick. type.code comes from typeCode, saleInstallFee is 30, and
        // stock comes from priceInfo.num of 5.
        assertEquals(1F, picked.num, 0);
        assertEquals("T1", picked.type.code);
        assertEquals(30, picked.saleInstallFee, 0);
        assertEquals(5F, picked.stock, 0);
    }

    private CustomerPaymentAddActivity fillAndSubmit() throws Exception {
        ActivityController<CustomerPaymentAddActivity> c = openAdd();
        CustomerPaymentAddActivity a = c.get();
        // Lets the screen's startup requests and posted tasks run before fields are filled.
        settle(350);
        ((EditText) a.findViewById(R.id.et_money)).setText("5000");
        ((EditText) a.findViewById(R.id.et_disMoney)).setText("200");
        touch(a.findViewById(R.id.tv_paytime));
        touch(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Type and method are picked by name and code. The code is what /payment/edit later
        // receives.
        pick(c, R.id.tv_paytype, "首付款", "T1");
        pick(c, R.id.tv_paymenttype, "银行转账", "P1");
        touch(a.getWindow().getDecorView(), " 确定");
        // Returns only after the request body has arrived, so callers can inspect it or the
        // resulting toast.
        assertTrue(await(() -> server.lastBody("/payment/edit") != null));
        return a;
    }

    /** 点选择项，进选择界面（本界面暂停），带回所选 */
    private void pick(ActivityController<CustomerPaymentAddActivity> c, int id, String name, String code) {
        // The picker's Intent is taken, and the screen is paused while the picker would be in
        // front. The result is delivered and the screen resumed, as in a real round trip. The
        // field must then show the chosen name.
        settle(350);
        touch(c.get().findViewById(id));
        Intent next = nextStarted();
        c.pause();
        shadowOf(c.get()).receiveResult(next, Activity.RESULT_OK, new Intent()
                .putExtra("PRODUCT_BIG_TYPENAME", name).putExtra("PRODUCT_BIG_TYPECODE", code));
        c.resume();
        assertEquals(name, ((TextView) c.get().findViewById(id)).getText().toString());
    }
}
