/*
 * Drives the wholesale screens end to end under Robolectric. Each test logs in with a set of
 * codes, queues a JSON reply per request path with put, and opens an activity. It then taps views
 * and feeds activity results, checking toasts, launched intents and the request bodies recorded by
 * server. Intents from next are checked for their target class and then opened by hand, so one
 * test can walk the list, detail, operation, follow-up list and add-form screens in order. Bodies
 * read with lastBody are matched as substrings or parsed with Gson, which shows that the form's
 * choices reach the request.
 */
package com.landavel.bts.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BDProduct;
import com.landavel.bts.business.jasondata.GeneralWholesalerSelectLetteList;
import com.landavel.bts.ui.form.BDOrderProductListActivity;
import com.landavel.bts.ui.form.CustomerOperateActivity;
import com.landavel.bts.ui.form.CustomerSelectActivity;
import com.landavel.bts.ui.form.StoreHouseActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneraWholesalerSelectLetteActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerAddLetteActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerCustomerDetailSlideActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerFollowUpActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerFollowUpAddActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** 批发：客户列表（首页 C80）、客户详情的跟进记录页签、客户操作里的跟进记录与新增跟进、发货通知单新增。 */
public class WholesaleTest extends SupplyTestBase {

    /**
     * Walks one customer from the list through the detail tab, the operation grid and the
     * follow-up list to a new follow-up. Each reply is queued with put before the screen that asks
     * for it is opened.
     */
    @Test
    public void customerListLeadsToItsFollowUpsAndAddsOne() throws Exception {
        login("C80", "C86", "C801", "C802", "C42", "C805");
        put("/wholesaler/getlist", "{\"rc\":0,\"wholesalers\":[{\"id\":12,\"name\":\"森林建材\",\"linkman\":\"李明\",\"status\":1,"
                + "\"salesman\":{\"id\":1001,\"name\":\"张伟\"}}]}");
        put("/wholesalecontact/list", "{\"rc\":0,\"contacts\":[{\"id\":5,\"custId\":12,\"custName\":\"森林建材\",\"content\":\"约好下周看样品\",\"user\":\"张伟\"}]}");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GeneralWholesalerActivity.class).putExtra("TYPE", 1);
        GeneralWholesalerActivity list = open(GeneralWholesalerActivity.class, in);
        ListView lv = list.findViewById(R.id.alv_custom);
        // The list fills asynchronously, so await polls until the customer's name is on screen
        // before the label checks run. The status 1 in the reply is expected to show as the intent
        // label.
        assertTrue(await(() -> screen(list).contains("森林建材")));
        assertTrue(screen(list).contains("意向") && screen(list).contains("联系人:李明"));

        // 点客户进详情，再点“跟进记录”页签：替身服务器给的跟进要看得见
        put("/wholesaler/detail", "{\"rc\":0,\"wholesaler\":{\"name\":\"森林建材\",\"linkman\":\"李明\"}}");
        // touch by text finds the row showing the customer's name. next returns the intent that
        // tap started, which is checked and then opened here.
        touch(list.getWindow().getDecorView(), "森林建材");
        Intent toDetail = next();
        assertEquals(GeneralWholesalerCustomerDetailSlideActivity.class.getName(), toDetail.getComponent().getClassName());
        GeneralWholesalerCustomerDetailSlideActivity detail = open(GeneralWholesalerCustomerDetailSlideActivity.class, toDetail);
        // Waiting for the detail request keeps the tab click from running before the detail page
        // has asked for its data.
        assertTrue(await(() -> server.lastBody("/wholesaler/detail") != null));
        click(detail, "跟进记录");
        // 把跟进那一行滚到屏幕上（如手指滑动列表），它的内容要整行看得见
        assertTrue(await(() -> {
            View row = viewWithText(detail.getWindow().getDecorView(), "约好下周看样品");
            if (row == null || !row.isShown() || row.getHeight() == 0) {
                return false;
            }
            row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
            Rect seen = new Rect();
            return row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight();
        }));

        // lv was taken from the list screen before leaving it. Index 1, not 0, is where the test
        // finds ll_select, and the CUSTOM_ID check below ties that tap to customer 12 from the
        // list reply.
        touch(lv.getChildAt(1).findViewById(R.id.ll_select));
        Intent toOps = next();
        assertEquals(CustomerOperateActivity.class.getName(), toOps.getComponent().getClassName());
        assertEquals(12L, toOps.getLongExtra("CUSTOM_ID", 0));

        CustomerOperateActivity ops = open(CustomerOperateActivity.class, toOps);
        GridView grid = ops.findViewById(R.id.gv_customeroperate);
        // Exactly one operation tile is expected for this login, so child 0 is the tile that must
        // open the follow-up list.
        assertEquals(1, grid.getAdapter().getCount());
        touch(grid.getChildAt(0));
        Intent toFollow = next();
        assertEquals(GeneralWholesalerFollowUpActivity.class.getName(), toFollow.getComponent().getClassName());
        GeneralWholesalerFollowUpActivity follow = open(GeneralWholesalerFollowUpActivity.class, toFollow);
        assertTrue(await(() -> screen(follow).contains("约好下周看样品")));
        // The follow-up list request must carry the customer id handed over by the operation
        // screen.
        assertTrue(server.lastBody("/wholesalecontact/list").contains("\"custId\":12"));

        put("/contact/getstage", "{\"rc\":0,\"datas\":[{\"name\":\"初次接触\",\"code\":\"S1\"},{\"name\":\"样品确认\",\"code\":\"S2\"}]}");
        put("/wholesalecontact/edit", "{\"rc\":0}");
        touch(follow.findViewById(R.id.iv_add));
        Intent toAdd = next();
        assertEquals(GeneralWholesalerFollowUpAddActivity.class.getName(), toAdd.getComponent().getClassName());
        GeneralWholesalerFollowUpAddActivity add = open(GeneralWholesalerFollowUpAddActivity.class, toAdd);
        assertTrue(await(() -> server.lastBody("/contact/getstage") != null));
        // The first submit has empty content and must be refused with the no-content toast, so the
        // check reads the latest toast rather than a server body.
        click(add, "提交");
        assertEquals("未输入联系内容", ShadowToast.getTextOfLatestToast());
        later();
        touch(add.findViewById(R.id.lscav_stage));
        AlertDialog stages = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the stage dialog is the second entry of the getstage reply, so the posted
        // stageCode is expected to be S2, not S1.
        shadowOf(stages).clickOnItem(1);
        ((EditText) add.findViewById(R.id.et_content)).setText("客户确认了样品");
        click(add, "提交");
        assertTrue(await(() -> "添加联系记录成功".equals(ShadowToast.getTextOfLatestToast())));
        String sent = server.lastBody("/wholesalecontact/edit");
        // The sent body is the assertion message, so a failed check prints what was actually
        // posted.
        assertTrue(sent, sent.contains("\"custId\":12") && sent.contains("\"stageCode\":\"S2\"") && sent.contains("客户确认了样品"));
    }

    /**
     * Checks the shipping-notice form's required fields in order: the warehouse first, then the
     * products, then a successful save. The saved body must carry the customer, the warehouse, the
     * product and the address from the detail reply.
     */
    @Test
    public void addShippingNoticeChecksFieldsAndSends() throws Exception {
        login("C80", "C81");
        put("/wholesaler/detail", "{\"rc\":0,\"wholesaler\":{\"name\":\"李明\",\"addr\":\"长江路1号\",\"telno\":\"13800000000\"}}");
        put("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        put("/wholesalelette/edit", "{\"rc\":0,\"id\":90}");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GeneralWholesalerAddLetteActivity.class)
                .putExtra("FRAGMENT_TITLE", "发货申请").putExtra("CUSTOM_ID", 12L);
        GeneralWholesalerAddLetteActivity add = open(GeneralWholesalerAddLetteActivity.class, in);
        // The address only comes from the detail reply, so seeing it on screen shows the form has
        // been filled from that reply.
        assertTrue(await(() -> screen(add).contains("长江路1号")));
        click(add, "确定");
        assertEquals("请先选择仓库", ShadowToast.getTextOfLatestToast());

        touch(add.findViewById(R.id.lscav_store));
        Intent storeReq = next();
        assertEquals(StoreHouseActivity.class.getName(), storeReq.getComponent().getClassName());
        // result delivers the warehouse picker's answer back to the form. Id 5 must reappear as
        // storeId in the saved body.
        result(add, storeReq, new Intent().putExtra("COMMUNITY_SELECTED_NAME", "一号仓").putExtra("COMMUNITY_SELECTED_ID", 5L));
        click(add, "确定");
        assertEquals("请先添加产品", ShadowToast.getTextOfLatestToast());

        later();
        touch(add.findViewById(R.id.fl_add));
        Intent productReq = next();
        assertEquals(BDOrderProductListActivity.class.getName(), productReq.getComponent().getClassName());
        BDProduct door = new BDProduct();
        door.code = "P01";
        door.name = "木门";
        door.num = "2";
        door.price = "12.5";
        ArrayList<BDProduct> picked = new ArrayList<>();
        picked.add(door);
        result(add, productReq, new Intent().putParcelableArrayListExtra("PRODUCES", picked));
        // The total is num times price summed over the rows: 2 × 12.5 = 25, shown with no decimal
        // part.
        assertEquals("25", ((LineShowCommonATAView) add.findViewById(R.id.lscav_totalMoney)).getTv_Content().toString());

        click(add, "确定");
        assertTrue(await(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast())));
        String sent = server.lastBody("/wholesalelette/edit");
        assertTrue(sent, sent.contains("\"custId\":12") && sent.contains("\"storeId\":5") && sent.contains("\"code\":\"P01\"")
                && sent.contains("\"linkaddr\":\"长江路1号\""));
    }

    /**
     * Picking a product must copy the reply's guarantee value into the warranty field of the
     * parcelled product. The caller reads that product from the PRODUCES extra of the result
     * intent.
     */
    @Test
    public void pickedProductKeepsItsWarranty() throws Exception {
        login();
        put("/product/getwholesaleproduct", "{\"rc\":0,\"products\":[{\"id\":7,\"code\":\"P01\",\"name\":\"木门\",\"model\":\"M1\","
                + "\"guarantee\":12,\"price\":12.5}]}");
        BDOrderProductListActivity a = open(BDOrderProductListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BDOrderProductListActivity.class).putParcelableArrayListExtra("PRODUCES", new ArrayList<BDProduct>()));
        assertTrue(await(() -> screen(a).contains("M1")));
        // Tapping the row by its model text selects it, and fl_confirm then sets the result intent
        // read below.
        touch(a.getWindow().getDecorView(), "M1");
        touch(a.findViewById(R.id.fl_confirm));
        ArrayList<BDProduct> picked = shadowOf(a).getResultIntent().getParcelableArrayListExtra("PRODUCES");
        assertEquals(12, picked.get(0).warranty);
    }

    /**
     * Two product rows give 2 × 12.5 + 4 × 3 = 25 + 12 = 37. Deleting the second row must leave
     * one child in ll_products and bring the total back to 25.
     */
    @Test
    public void deletingAProductRowRecomputesTheTotal() throws Exception {
        login("C80", "C81");
        put("/wholesaler/detail", "{\"rc\":0,\"wholesaler\":{\"name\":\"李明\",\"addr\":\"长江路1号\"}}");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GeneralWholesalerAddLetteActivity.class)
                .putExtra("FRAGMENT_TITLE", "发货申请").putExtra("CUSTOM_ID", 12L);
        GeneralWholesalerAddLetteActivity add = open(GeneralWholesalerAddLetteActivity.class, in);
        assertTrue(await(() -> screen(add).contains("长江路1号")));
        touch(add.findViewById(R.id.fl_add));
        Intent productReq = next();
        ArrayList<BDProduct> picked = new ArrayList<>();
        for (String[] p : new String[][] {{"P01", "木门", "2", "12.5"}, {"P02", "门锁", "4", "3"}}) {
            BDProduct product = new BDProduct();
            product.code = p[0];
            product.name = p[1];
            product.num = p[2];
            product.price = p[3];
            picked.add(product);
        }
        result(add, productReq, new Intent().putParcelableArrayListExtra("PRODUCES", picked));
        LineShowCommonATAView total = add.findViewById(R.id.lscav_totalMoney);
        assertEquals("37", total.getTv_Content().toString());

        ViewGroup rows = add.findViewById(R.id.ll_products);
        // Row index 1 is the second product, so the total that remains is the first row's alone.
        touch(rows.getChildAt(1).findViewById(R.id.fl_delete));
        assertEquals(1, rows.getChildCount());
        assertEquals("25", total.getTv_Content().toString());
    }

    /**
     * After a stage is chosen for one customer, choosing another customer refetches the stages
     * with the new id and must clear the earlier choice. The saved body must therefore hold custId
     * 13 and no S2.
     */
    @Test
    public void pickingAnotherCustomerDropsTheChosenStage() throws Exception {
        login("C80");
        put("/contact/getstage", "{\"rc\":0,\"datas\":[{\"name\":\"初次接触\",\"code\":\"S1\"},{\"name\":\"样品确认\",\"code\":\"S2\"}]}");
        put("/wholesalecontact/edit", "{\"rc\":0}");
        GeneralWholesalerFollowUpAddActivity add = open(GeneralWholesalerFollowUpAddActivity.class);
        touch(add.findViewById(R.id.lscav_custId));
        Intent custReq = next();
        assertEquals(CustomerSelectActivity.class.getName(), custReq.getComponent().getClassName());
        result(add, custReq, new Intent().putExtra("CUSTOM_ID", 12L).putExtra("CUSTOM_NAME", "森林建材"));
        // Stages are requested once a customer is chosen, so the stage field is only tapped after
        // that request has gone out.
        assertTrue(await(() -> server.lastBody("/contact/getstage") != null));
        settle(300);
        touch(add.findViewById(R.id.lscav_stage));
        clickInDialog("样品确认");
        assertTrue(screen(add).contains("样品确认"));

        touch(add.findViewById(R.id.lscav_custId));
        result(add, next(), new Intent().putExtra("CUSTOM_ID", 13L).putExtra("CUSTOM_NAME", "长江五金"));
        // lastBody gives the newest getstage body, so this waits for the refetch for customer 13
        // rather than matching the first request for 12.
        assertTrue(await(() -> server.lastBody("/contact/getstage").contains("\"custId\":13")));
        ((EditText) add.findViewById(R.id.et_content)).setText("新客户初次拜访");
        click(add, "提交");
        assertTrue(await(() -> server.lastBody("/wholesalecontact/edit") != null));
        String sent = server.lastBody("/wholesalecontact/edit");
        assertTrue(sent, sent.contains("\"custId\":13") && !sent.contains("S2"));
    }

    /**
     * Opening the list sends one sellette request. Choosing a time in the filter popup and
     * submitting must send a second request whose beginTime is positive and whose endTime is
     * later.
     */
    @Test
    public void letteListSendsTheChosenTimeRange() throws Exception {
        login();
        put("/wholesalepayment/sellette", "{\"rc\":0,\"lettes\":[]}");
        GeneraWholesalerSelectLetteActivity a = open(GeneraWholesalerSelectLetteActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GeneraWholesalerSelectLetteActivity.class).putExtra("CUST_ID", 12L)
                .putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", new ArrayList<GeneralWholesalerSelectLetteList.Lette>()));
        assertTrue(await(() -> count("/wholesalepayment/sellette") == 1));
        // 筛选里选一段时间再提交：重新取的发货通知单要按这段时间筛
        touch(a.findViewById(R.id.tv_screen));
        // The filter opens as a popup window rather than an activity, so its views are reached
        // through the shadow application's latest popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        settle(200);
        touch(pop.findViewById(R.id.fl_time));
        clickInDialog("确定");
        touch(pop.findViewById(R.id.tv_submit));
        assertTrue(await(() -> count("/wholesalepayment/sellette") == 2));
        JsonObject sent = JsonParser.parseString(server.lastBody("/wholesalepayment/sellette")).getAsJsonObject();
        // Parsing the body lets the check compare the two times as numbers rather than as text.
        assertTrue(sent.toString(), sent.has("beginTime") && sent.get("beginTime").getAsLong() > 0
                && sent.get("endTime").getAsLong() > sent.get("beginTime").getAsLong());
    }
}
