/*
 * Robolectric tests for the order menus (login codes O1 and O2), the dealer home with its payment
 * and invoice lists, invoice and home-report editing, wholesale product picking, and how a product
 * count is parsed. Each test stubs the paths its screen reads with put, opens the screen and waits
 * for the server text, then acts and checks either the next intent, the activity's result intent
 * or the body recorded for the save path. Edit screens are checked to keep the photo ids they
 * loaded, sending them back alongside any newly picked photo.
 */
package com.landavel.bts.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.ui.form.DecodeCustomerManagerActivity;
import com.landavel.bts.ui.form.DecodeHomeCustomerAddActivity;
import com.landavel.bts.ui.form.InvoiceListForDealerActivity;
import com.landavel.bts.ui.form.InvoiceManageForDealerActivity;
import com.landavel.bts.ui.form.MainForDealerActivity;
import com.landavel.bts.ui.form.OrderDemandActivity;
import com.landavel.bts.ui.form.OrderDemandOpeActivity;
import com.landavel.bts.ui.form.OrderDemandDecodeActivity;
import com.landavel.bts.ui.form.OrderDemandOperateActivity;
import com.landavel.bts.ui.form.OrderProductListActivity;
import com.landavel.bts.ui.form.PayListForDealerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** 订货（首页 O1/O2）与经销商首页的付款、发票列表。 */
public class OrderDealerTest extends SupplyTestBase {

    @Test
    public void orderMenuOpensTheServerOrderRecords() throws Exception {
        login("O1");
        put("/orderdemand/getorderdemandlist", "{\"rc\":0,\"owedTotalMoney\":3500.0,\"records\":[{\"orderId\":4,\"orderCode\":\"DH004\","
                + "\"status\":0,\"totalNum\":10,\"totalMoney\":200.0}]}");
        OrderDemandOperateActivity menu = open(OrderDemandOperateActivity.class);
        GridView grid = menu.findViewById(R.id.gv_customeroperate);
        View first = grid.getChildAt(0);
        assertTrue(texts(first).contains("订货记录"));
        touch(first);
        Intent toList = next();
        assertEquals(OrderDemandActivity.class.getName(), toList.getComponent().getClassName());
        OrderDemandActivity list = open(OrderDemandActivity.class, toList);
        assertTrue(await(() -> screen(list).contains("DH004")));
        // status 0 is shown as "待审批", and amounts get "¥" appended: the order's 200.0 and the
        // reply-level owed total 3500.0.
        assertTrue(screen(list).contains("待审批") && screen(list).contains("200.0¥") && screen(list).contains("3500.0¥"));
    }

    @Test
    public void decodeMenuPassesTheReportKind() {
        login("O2");
        OrderDemandDecodeActivity menu = open(OrderDemandDecodeActivity.class);
        GridView grid = menu.findViewById(R.id.gv_customeroperate);
        touch(grid.getChildAt(1));
        Intent next = next();
        assertEquals(DecodeCustomerManagerActivity.class.getName(), next.getComponent().getClassName());
        // The second tile (index 1) has to pass FROM = 1; the fallback of -1 makes a missing extra
        // fail.
        assertEquals(1, next.getIntExtra("FROM", -1));
    }

    @Test
    public void dealerHomeShowsAccountAndOpensPaymentsAndInvoices() throws Exception {
        login().setDdzpassword("abc888");
        put("/wholesaler/getaccount", "{\"rc\":0,\"leftMoney\":100.0,\"creditMoney\":5000.0,\"canBillMoney\":12.5}");
        put("/wholesaler/paylist", "{\"rc\":0,\"payments\":[{\"id\":61,\"paymentMethod\":{\"name\":\"转账\"},\"money\":300.0,\"remark\":\"首付\",\"status\":0}]}");
        put("/wholesaler/paydelete", "{\"rc\":0}");
        put("/wholesaler/billlist", "{\"rc\":0,\"bills\":[{\"id\":71,\"billTitle\":\"森林木业\",\"money\":880.0,\"status\":0,\"billType\":0}]}");
        MainForDealerActivity home = open(MainForDealerActivity.class);
        // canBillMoney 12.5 is shown with two decimals as "12.50", while creditMoney and leftMoney
        // keep their plain form.
        assertTrue(await(() -> screen(home).contains("12.50")));
        assertTrue(screen(home).contains("5000.0") && screen(home).contains("100.0"));

        click(home, "新增付款");
        PayListForDealerActivity pays = open(PayListForDealerActivity.class, next());
        assertTrue(await(() -> screen(pays).contains("首付")));
        assertTrue(screen(pays).contains("转账") && screen(pays).contains("300.0") && screen(pays).contains("待审批"));
        // Deleting the only payment asks for confirmation; the delete request must name that
        // payment's id, 61.
        touch(pays.findViewById(R.id.ll_delete));
        clickInDialog("确定");
        assertTrue(await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.lastBody("/wholesaler/paydelete").contains("\"paymentId\":61"));

        click(home, "发票管理");
        InvoiceListForDealerActivity bills = open(InvoiceListForDealerActivity.class, next());
        assertTrue(await(() -> screen(bills).contains("森林木业")));
        // Bill status 0 is shown as "开票中" and billType 0 as "普通发票".
        assertTrue(screen(bills).contains("开票中") && screen(bills).contains("普通发票") && screen(bills).contains("880.0"));
    }

    @Test
    public void editedBillKeepsItsSavedAttachment() throws Exception {
        login();
        put("/wholesaler/billdetail", "{\"rc\":0,\"bill\":{\"id\":71,\"billTitle\":\"森林木业\",\"taxNo\":\"T71\",\"billType\":0,"
                + "\"billTime\":1700000000000,\"money\":880.0,\"status\":0,\"products\":[],\"images\":[{\"id\":501,\"url\":\"http://img.example/a.jpg\"}]}}");
        put("/wholesaler/billedit", "{\"rc\":0}");
        // STATUS 2 with ID 71 opens the bill for editing, so the detail is loaded before saving.
        Intent start = new Intent(app(), InvoiceManageForDealerActivity.class).putExtra("ID", 71L).putExtra("STATUS", 2);
        InvoiceManageForDealerActivity edit = open(InvoiceManageForDealerActivity.class, start);
        assertTrue(await(() -> screen(edit).contains("森林木业")));
        click(edit, "保存");
        assertTrue(await(() -> server.lastBody("/wholesaler/billedit") != null));
        // Saving without touching the attachments must still send the loaded image id, 501, as
        // photoIds.
        assertTrue(server.lastBody("/wholesaler/billedit").contains("\"photoIds\":[501]"));
    }

    @Test
    public void homeReportWithoutCityOpensForEditAndSaves() throws Exception {
        login("O2");
        put("/wholesalerprojectparation/decorationeinfo", "{\"rc\":0,\"detail\":{\"name\":\"李明\",\"tellNo\":\"13800000000\","
                + "\"projectType\":{\"code\":\"T1\",\"name\":\"整装\"},\"custFrom\":{\"code\":\"F1\",\"name\":\"自然到店\"},"
                + "\"houseType\":{\"code\":\"2\",\"name\":\"三居\"},\"addr\":\"幸福路8号\",\"photos\":[{\"id\":31,\"url\":\"http://127.0.0.1/a.jpg\"}]}}");
        put("/wholesalerprojectparation/decorationedit", "{\"rc\":0}");
        DecodeHomeCustomerAddActivity a = open(DecodeHomeCustomerAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DecodeHomeCustomerAddActivity.class).putExtra("DEPART_ID", 8L));
        assertTrue(await(() -> screen(a).contains("幸福路8号")));
        GridView photos = a.findViewById(R.id.ltagv_file).findViewById(R.id.gv_photos);
        // The add tile is the last item in the grid, after the photo from the reply; subtracting
        // the first visible position turns the adapter index into a child index, since getChildAt
        // only covers visible children.
        int addTile = photos.getCount() - 1;
        touch(photos.getChildAt(addTile - photos.getFirstVisiblePosition()));
        ArrayList<Photo> picked = new ArrayList<>();
        picked.add(new Photo("b.jpg", tmp.newFile("b.jpg").getPath()));
        // Feeds the picker's result back as if the picker had returned one new file under the
        // extra name the screen reads.
        result(a, next(), new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
        click(a, "保存");
        assertTrue(await(() -> server.lastBody("/wholesalerprojectparation/decorationedit") != null));
        String sent = server.lastBody("/wholesalerprojectparation/decorationedit");
        // The body must carry the DEPART_ID extra as id 8 and photoIds must list the loaded id 31
        // followed by one more numeric id for the added file.
        assertTrue(sent, sent.contains("\"id\":8") && sent.matches("(?s).*\"photoIds\":\\[31,\\d+\\].*"));
    }

    @Test
    public void pickedWholesaleProductKeepsItsWarranty() throws Exception {
        login();
        put("/product/getwholesaleproduct", "{\"rc\":0,\"products\":[{\"id\":7,\"code\":\"P1\",\"name\":\"门锁\",\"model\":\"M1\","
                + "\"guarantee\":12,\"price\":15.5}]}");
        OrderProductListActivity a = open(OrderProductListActivity.class, new Intent(app(), OrderProductListActivity.class)
                .putParcelableArrayListExtra("PRODUCES", new ArrayList<Product>()));
        assertTrue(await(() -> screen(a).contains("M1")));
        // Tapping the row that shows the model selects that product before confirming.
        touch(a.getWindow().getDecorView(), "M1");
        touch(a.findViewById(R.id.fl_confirm));
        ArrayList<Product> picked = shadowOf(a).getResultIntent().getParcelableArrayListExtra("PRODUCES");
        // The product's guarantee field, 12, must come back in the result as warranty.
        assertEquals(12, picked.get(0).warranty);
    }

    @Test
    public void loneDotInAProductCountCountsAsZero() throws Exception {
        login();
        put("/param/get", "{\"rc\":0,\"paramValue\":\"0\"}");
        put("/orderdemand/detail", "{\"rc\":0,\"orderDemand\":{\"id\":4,\"code\":\"DH004\",\"needTime\":1700000000000,"
                + "\"products\":[{\"code\":\"P1\",\"name\":\"门锁\",\"model\":\"M1\",\"num\":2.0,\"price\":15.5,"
                + "\"bland\":{\"code\":\"B1\",\"name\":\"森林\"},\"type\":{\"code\":\"T1\",\"name\":\"五金\"}}]}}");
        OrderDemandOpeActivity a = open(OrderDemandOpeActivity.class,
                new Intent(app(), OrderDemandOpeActivity.class).putExtra("DEPART_ID", 4L));
        // Line total is num times price: 2.0 * 15.5 = 31.0, shown as "31.0¥".
        assertTrue(await(() -> screen(a).contains("31.0¥")));
        EditText count = a.findViewById(R.id.ll_container).findViewById(R.id.et_count);
        touch(count);
        // A count of just "." has to be taken as 0, so the total becomes 0.0 instead of a parse
        // failure.
        count.setText(".");
        assertTrue(screen(a).contains("0.0¥"));
        settle(350); // xUtils 的 @Event 忽略 300ms 内的连续点击
        touch(a.findViewById(R.id.add_message));
        // After that input the add button still has to open the product list.
        assertEquals(OrderProductListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
