package com.landavel.bts.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.landavel.bts.R;
import com.landavel.bts.ui.form.DecodeCustomerManagerActivity;
import com.landavel.bts.ui.form.InvoiceListForDealerActivity;
import com.landavel.bts.ui.form.MainForDealerActivity;
import com.landavel.bts.ui.form.OrderDemandActivity;
import com.landavel.bts.ui.form.OrderDemandDecodeActivity;
import com.landavel.bts.ui.form.OrderDemandOperateActivity;
import com.landavel.bts.ui.form.PayListForDealerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
        assertTrue(await(() -> screen(home).contains("12.50")));
        assertTrue(screen(home).contains("5000.0") && screen(home).contains("100.0"));

        click(home, "新增付款");
        PayListForDealerActivity pays = open(PayListForDealerActivity.class, next());
        assertTrue(await(() -> screen(pays).contains("首付")));
        assertTrue(screen(pays).contains("转账") && screen(pays).contains("300.0") && screen(pays).contains("待审批"));
        touch(pays.findViewById(R.id.ll_delete));
        clickInDialog("确定");
        assertTrue(await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.lastBody("/wholesaler/paydelete").contains("\"paymentId\":61"));

        click(home, "发票管理");
        InvoiceListForDealerActivity bills = open(InvoiceListForDealerActivity.class, next());
        assertTrue(await(() -> screen(bills).contains("森林木业")));
        assertTrue(screen(bills).contains("开票中") && screen(bills).contains("普通发票") && screen(bills).contains("880.0"));
    }
}
