/*
 * Exercises the delivery screens against stubbed endpoints: the menu grid with task counts, the
 * pending and delivered lists, the detail pages, product statistics, and the confirm-arrival form.
 * Each test opens a screen, waits for the reply, touches a view, and follows the resulting intent
 * by opening the next activity with it. setUp logs in, grants location permissions and sets a
 * static location before every test, so list requests carry coordinates. tearDown clears that
 * static so it does not reach other test classes.
 */
package com.landavel.bts.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.ui.form.DeliveriedGetListActivity;
import com.landavel.bts.ui.form.DeliveryDetailActivity;
import com.landavel.bts.ui.form.DeliveryDetailFinishActivity;
import com.landavel.bts.ui.form.DeliveryGetListActivity;
import com.landavel.bts.ui.form.SendManagerActivity;
import com.landavel.bts.ui.form.SendResultActivity;
import com.landavel.bts.ui.form.SendingProductActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** 送货：送货管理菜单、待送货列表（服务器数据）、产品统计、确认送达的提交。 */
public class DeliveryTest extends SupplyTestBase {

    @Before
    public void setUp() {
        login("D1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // LocationClient.given is static, so it stays set until tearDown. Its latitude, 31.2, is
        // the value the pending-list request must later contain.
        LocationClient.given = new BDLocation(31.2, 121.5, "上海");
    }

    @After
    public void tearDown() {
        LocationClient.given = null;
    }

    @Test
    public void pendingListShowsServerDeliveries() throws Exception {
        // The task count 3 for function 10 should appear on the first menu card.
        put("/function/gettaskcount", "{\"rc\":0,\"functions\":[{\"functionId\":10,\"taskCount\":3}]}");
        put("/delivery/getlist", "{\"rc\":0,\"totalMoney\":1500.0,\"deliverys\":[{\"id\":7,\"custName\":\"李明\",\"salesman\":\"王五\","
                + "\"addr\":\"长江路1号\",\"money\":1500.0,\"type\":1,\"storeName\":\"一号仓\"}]}");
        SendManagerActivity menu = open(SendManagerActivity.class);
        GridView grid = menu.findViewById(R.id.gv_bossboard);
        // The grid gets its adapter only after the task-count reply, so cards are read only once
        // it is present.
        assertTrue(await(() -> grid.getAdapter() != null));
        assertTrue(texts(grid.getChildAt(0)).contains("3"));
        touch(grid.getChildAt(0));
        Intent next = nextStarted();
        assertEquals(DeliveryGetListActivity.class.getName(), next.getComponent().getClassName());

        DeliveryGetListActivity list = open(DeliveryGetListActivity.class, next);
        ListView lv = list.findViewById(R.id.alv_delivery);
        assertTrue(await(() -> texts(list.getWindow().getDecorView()).contains("客户名称：李明")));
        assertTrue(texts(list.getWindow().getDecorView()).contains("送货金额合计：1500.0"));
        assertTrue(server.lastBody("/delivery/getlist").contains("\"latitude\":31.2"));
        // The touched row is the list's second child. Its intent carries the delivery id 7 as the
        // long CUST_ID extra.
        touch(lv.getChildAt(1));
        Intent detail = nextStarted();
        assertEquals(DeliveryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7L, detail.getLongExtra("CUST_ID", 0));
    }

    @Test
    public void deliveryListsShowServerError() throws Exception {
        put("/delivery/getlist", "{\"rc\":-1,\"errmsg\":\"无送货权限\"}");
        DeliveryGetListActivity list = open(DeliveryGetListActivity.class);
        assertTrue(await(() -> "无送货权限".equals(ShadowToast.getTextOfLatestToast())));
        // On an error, the list shows the toast but not its empty-data text.
        assertFalse(screen(list).contains("暂无数据"));
        // Clears the recorded toast, so the second await cannot pass on the first screen's toast.
        ShadowToast.reset();
        DeliveriedGetListActivity done = open(DeliveriedGetListActivity.class);
        assertTrue(await(() -> "无送货权限".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen(done).contains("送货金额合计：0.0"));
    }

    @Test
    public void confirmArrivalNeedsReasonAndPhotoThenSendsIt() throws Exception {
        put("/delivery/detail", "{\"rc\":0,\"delivery\":{\"custName\":\"李明\",\"salesman\":\"王五\",\"addr\":\"长江路1号\","
                + "\"phoneNo\":\"13800000000\",\"money\":1500.0,\"files\":[],\"products\":[]}}");
        // The detail screen is opened with hand-built extras. CUST_ID 7 later reappears as the id
        // in the confirm body.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DeliveryDetailActivity.class);
        in.putExtra("CUST_ID", 7L).putExtra("STORAGES_NAME", "一号仓").putExtra("TYPE", 1);
        DeliveryDetailActivity detail = open(DeliveryDetailActivity.class, in);
        assertTrue(await(() -> screen(detail).contains("客户名称：李明")));
        touch(detail.findViewById(R.id.bt_confim_arrive));
        Intent toResult = next();
        assertEquals(SendResultActivity.class.getName(), toResult.getComponent().getClassName());

        SendResultActivity confirm = open(SendResultActivity.class, toResult);
        // Validation runs in order. An empty reason is refused first, and with a reason the
        // missing photo is refused. Neither click sends anything.
        click(confirm, "确定");
        assertEquals("完成理由还没写哦", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.et_reason)).setText("已签收");
        click(confirm, "确定");
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());

        // A real file is created so the picked path exists. It goes back, wrapped in ImageIcon
        // under PARCELABLE, as the result of the picker that the first grid cell starts.
        File photo = tmp.newFile("p.jpg");
        ImageIcon icon = new ImageIcon();
        icon.url = photo.getPath();
        ArrayList<ImageIcon> picked = new ArrayList<>();
        picked.add(icon);
        GridView pics = confirm.findViewById(R.id.gv_pic);
        touch(pics.getChildAt(0));
        result(confirm, next(), new Intent().putParcelableArrayListExtra("PARCELABLE", picked));
        click(confirm, "确定");
        assertTrue(await(() -> server.lastBody("/delivery/confirm") != null));
        String sent = server.lastBody("/delivery/confirm");
        // The body must hold the id, status 2, the typed reason, and a photoUrls list that is not
        // empty. The message shows the whole body on failure.
        assertTrue(sent, sent.contains("\"id\":7") && sent.contains("\"status\":2") && sent.contains("已签收") && !sent.contains("\"photoUrls\":[]"));
        assertTrue(await(() -> "提交完成".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void deliveredListProductStatisticsAndDial() throws Exception {
        put("/delivery/getlist", "{\"rc\":0,\"totalMoney\":800.0,\"deliverys\":[{\"id\":9,\"custName\":\"赵六\",\"type\":-1}]}");
        put("/delivery/getstatistics", "{\"rc\":0,\"products\":[{\"name\":\"木门\",\"model\":\"M1\",\"code\":\"P01\",\"num\":4,"
                + "\"bland\":{\"name\":\"森林\"}}]}");
        DeliveriedGetListActivity done = open(DeliveriedGetListActivity.class);
        assertTrue(await(() -> screen(done).contains("客户名称：赵六")));
        // The reply's row has type -1, but the request itself must ask for type 1, and so must the
        // statistics request below.
        assertTrue(server.lastBody("/delivery/getlist").contains("\"type\":1"));
        click(done, "产品统计");
        Intent stat = next();
        assertEquals(SendingProductActivity.class.getName(), stat.getComponent().getClassName());
        SendingProductActivity products = open(SendingProductActivity.class, stat);
        assertTrue(await(() -> screen(products).contains("×4.0")));
        // A product line is brand-name, then model, then code, on separate lines. Its num of 4 is
        // shown as a float, ×4.0.
        assertTrue(screen(products).contains("森林-木门\n型号：M1\n编码：P01"));
        assertTrue(screen(products).contains("已送货产品统计"));
        assertTrue(server.lastBody("/delivery/getstatistics").contains("\"type\":1"));

        // 已送货的一行 → 详情，点手机号码拨号
        put("/delivery/detail", "{\"rc\":0,\"delivery\":{\"custName\":\"赵六\",\"phoneNo\":\"13308085555\",\"files\":[],\"images\":[],\"products\":[]}}");
        // Returns to the delivered list still held from before, after putting the detail reply
        // that the finished-detail screen will request.
        touch(((ListView) done.findViewById(R.id.alv_delivery)).getChildAt(1));
        DeliveryDetailFinishActivity finish = open(DeliveryDetailFinishActivity.class, next());
        assertTrue(await(() -> screen(finish).contains("手机号码：13308085555")));
        // Touching the phone row must only open the dialer with a tel: URI, without placing a
        // call.
        touch(finish.findViewById(R.id.ll_customerphone));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13308085555", dial.getDataString());
    }
}
