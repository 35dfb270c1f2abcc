/*
 * Robolectric tests for the boss boards (sale, project, complaint, sell ranking), the
 * complained-customer list, and the "my sale", "my project" and wholesale reports. Each test logs
 * in with the menu codes its screen needs, stubs the report paths with put, opens the screen and
 * waits for the server figures to show up in the text, then checks chart data and the request
 * bodies. The helpers tab, seenBars, seenPie and assertSeen stand in for the user: tab switches
 * TabHost pages by label, and assertSeen scrolls a chart into view, then requires it to be fully
 * visible with data before its entries are read. Several numbers are traced from reply to screen,
 * showing how amounts get truncated and how percents get formatted.
 */
package com.landavel.bts.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;
import com.landavel.bts.R;
import com.landavel.bts.ui.form.BossBoardActivity;
import com.landavel.bts.ui.form.BossboardComplainActivity;
import com.landavel.bts.ui.form.BossboardProjectActivity;
import com.landavel.bts.ui.form.BossboardSaleActivity;
import com.landavel.bts.ui.form.BossboardSellActivity;
import com.landavel.bts.ui.form.CustomerManagerSpecialActivity;
import com.landavel.bts.ui.form.ReportMyProjectActivity;
import com.landavel.bts.ui.form.ReportMySaleActivity;
import com.landavel.bts.ui.form.WholesalerReportStatisticsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 老板看板（销售、工程、销售经理）与“我的销售”“我的工程”报表：显示服务器给的数字和图表。 */
public class BoardReportTest extends SupplyTestBase {

    @Test
    public void saleBoardChartsTheServerMoneyByDepartment() throws Exception {
        // The two codes are passed to login; the grid below must offer exactly two entries, with
        // the project board second.
        login("W21", "W22");
        put("/report/money", "{\"rc\":0,\"moneys\":[{\"type\":1,\"money\":1234.9,\"depts\":[{\"id\":1,\"name\":\"一部\",\"money\":800},"
                + "{\"id\":2,\"name\":\"二部\",\"money\":434.9}]},{\"type\":2,\"money\":600,\"depts\":[{\"id\":1,\"name\":\"一部\",\"money\":600}]}]}");
        put("/report/dropinfo", "{\"rc\":0,\"drops\":[{\"typeName\":\"价格高\",\"typeCode\":\"1\",\"count\":6,\"percent\":60},"
                + "{\"typeName\":\"不需要\",\"typeCode\":\"2\",\"count\":4,\"percent\":40}]}");
        put("/report/customer", "{\"rc\":0,\"customers\":[{\"custType\":2,\"count\":5,\"depts\":[{\"id\":1,\"name\":\"一部\",\"count\":3},"
                + "{\"id\":2,\"name\":\"二部\",\"count\":2}]},{\"custType\":0,\"count\":0,\"depts\":[]}]}");
        BossBoardActivity board = open(BossBoardActivity.class);
        GridView grid = board.findViewById(R.id.gv_bossboard);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(texts(grid.getChildAt(1)).contains("工程看板"));
        touch(grid.getChildAt(0));
        Intent toSale = next();
        assertEquals(BossboardSaleActivity.class.getName(), toSale.getComponent().getClassName());

        BossboardSaleActivity sale = open(BossboardSaleActivity.class, toSale);
        View total = sale.findViewById(R.id.bhv_total);
        // money 1234.9 has to appear as "1234元", with the fraction dropped rather than rounded,
        // and likewise 434.9 as "434元" in the department row.
        assertTrue(await(() -> texts(total).contains("1234元")));
        // The first request for /report/money has to carry timeType 3.
        assertTrue(server.lastBody("/report/money").contains("\"timeType\":3"));
        assertTrue(texts(total).contains("合同金额") && texts(total).contains("一部") && texts(total).contains("434元"));
        // 合同金额、回款金额两张柱状图：翻到屏幕上看得见，每个部门一根柱
        assertEquals(Arrays.asList(800f, 434.9f), seenBars(total));
        BarChart chart = total.findViewById(R.id.bc_chart);
        // The x-axis formatter maps bar index 1 to the second department's name, so the axis
        // labels follow the depts order.
        assertEquals("二部", chart.getXAxis().getValueFormatter().getAxisLabel(1f, chart.getXAxis()));
        // The type 2 entry (600, one department) feeds the second bar card, bhv_hk.
        assertEquals(Arrays.asList(600f), seenBars(sale.findViewById(R.id.bhv_hk)));

        // 客户分析页：意向客户按部门的柱状图；没有部门的丢单图不显示
        tab(sale, "客户分析");
        View intent = sale.findViewById(R.id.bhv_yx);
        // custType 2 with count 5 becomes "5个", and its two departments become bars of 3 and 2.
        assertTrue(await(() -> texts(intent).contains("5个")));
        assertEquals(Arrays.asList(3f, 2f), seenBars(intent));
        // The custType 0 entry has an empty depts list, so the chart inside bhv_dd must stay
        // hidden.
        assertFalse("没有部门的丢单图不显示", sale.findViewById(R.id.bhv_dd).findViewById(R.id.bc_chart).isShown());

        // 丢单情况页：各丢单原因的饼图
        tab(sale, "丢单情况");
        // The page total is the sum of the drop counts, 6 + 4 = 10.
        assertTrue(await(() -> screen(sale).contains("10个")));
        // Slice values come from percent, not count, and keep reply order, so 60 is read back as
        // "60.0".
        assertEquals(Arrays.asList("价格高 60.0", "不需要 40.0"), seenPie(sale.findViewById(R.id.pc_chart)));
    }

    /** 换到标着这段文字的页签（Robolectric 的 TabHost 不画页签栏，手指点不到，只能按页签名切换） */
    private static void tab(Activity a, String label) {
        // TabHost specs are looked up by the tags "0", "1", ... in order; the loop ends at the
        // first tag with no spec, so tabs must be tagged by consecutive indexes starting at 0.
        TabHost host = a.findViewById(android.R.id.tabhost);
        for (int i = 0; shadowOf(host).getSpecByTag(String.valueOf(i)) != null; i++) {
            if (label.equals(shadowOf(shadowOf(host).getSpecByTag(String.valueOf(i))).getIndicatorLabel())) {
                host.setCurrentTab(i);
                // Idling the main looper lets the new page's posted work, such as its report
                // request, run before the test waits on it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no tab carries the label, instead of quietly staying on the current
        // page.
        throw new AssertionError("没有页签“" + label + "”");
    }

    /** 卡片里的柱状图翻到屏幕上看得见，返回各柱的值 */
    private static List<Float> seenBars(View card) {
        BarChart chart = card.findViewById(R.id.bc_chart);
        assertSeen(chart);
        List<Float> ys = new ArrayList<>();
        // Only the first data set is read; its entries field is iterated directly, in chart order.
        for (BarEntry e : ((BarDataSet) chart.getData().getDataSetByIndex(0)).entries) {
            ys.add(e.getY());
        }
        return ys;
    }

    /** 饼图翻到屏幕上看得见，返回各块的“名称 值” */
    private static List<String> seenPie(PieChart chart) {
        assertSeen(chart);
        List<String> slices = new ArrayList<>();
        // Each slice is rendered as its label, a space, then its float value, e.g. "价格高 60.0".
        for (PieEntry e : chart.getData().getDataSetByIndex(0).entries) {
            slices.add(e.getLabel() + " " + e.getValue());
        }
        return slices;
    }

    /** 像用户往下翻那样把图表卷到屏幕上：它有高度，整块都在窗口里看得见 */
    private static void assertSeen(Chart<?> chart) {
        // immediate=true asks the ancestors to scroll at once, and the idle that follows lets any
        // posted layout finish before visibility is measured.
        chart.requestRectangleOnScreen(new Rect(0, 0, chart.getWidth(), chart.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect r = new Rect();
        // Passes only if the chart is shown, has height, is not clipped (the visible rect is as
        // tall as the chart) and already holds data; a chart laid out at height 0 fails with its
        // height in the message.
        assertTrue("图表看不见：高 " + chart.getHeight(), chart.isShown() && chart.getHeight() > 0
                && chart.getGlobalVisibleRect(r) && r.height() == chart.getHeight() && chart.getData() != null);
    }

    @Test
    public void projectBoardShowsCountsMarksCustomersAndPiesInspections() throws Exception {
        login("W22");
        put("/report/prjstat", "{\"rc\":0,\"totalNum\":12,\"waitNum\":5,\"startNum\":4,\"finishNum\":3,"
                + "\"finishCustomers\":[{\"id\":1,\"name\":\"李明\",\"addr\":\"长江路1号\",\"lat\":31.2,\"lon\":121.5}],"
                + "\"startCustomers\":[{\"id\":2,\"name\":\"赵六\",\"addr\":\"黄河路2号\",\"lat\":31.3,\"lon\":121.4}]}");
        BossboardProjectActivity project = open(BossboardProjectActivity.class);
        // totalNum 12 is shown as "12个"; waitNum is shown bare in tv_waitnum.
        assertTrue(await(() -> screen(project).contains("12个")));
        assertEquals("5", ((TextView) project.findViewById(R.id.tv_waitnum)).getText().toString());
        MapView map = project.findViewById(R.id.mv_baidumap);
        // One finished and one started customer, each with lat and lon, must give two markers.
        assertEquals(2, countMarkers(map));

        // 施工检查页：合格与不合格的饼图
        put("/report/inspection", "{\"rc\":0,\"totalNum\":4,\"qualifiedNum\":3,\"qualifiedPercent\":75,\"unqualifiedNum\":1,"
                + "\"unqualifiedPercent\":25,\"unqualifiedProjects\":[]}");
        tab(project, "施工检查");
        assertTrue(await(() -> screen(project).contains("合格工程: 75.0%")));
        // qualifiedPercent 75 appears as "75.0%"; the pie lists the unqualified slice before the
        // qualified one.
        assertEquals(Arrays.asList("不合格 25.0", "合格 75.0"), seenPie(project.findViewById(R.id.pc_chart)));
    }

    /**
     * Counts the map's direct children that have a content description, which the test treats as
     * markers; children without one are not counted.
     */
    private static int countMarkers(MapView map) {
        int n = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getContentDescription() != null) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void complainBoardPiesTheServerShares() throws Exception {
        login("W23");
        put("/report/allcomplain", "{\"rc\":0,\"custCount\":10,\"complainCount\":3,\"complainPercent\":30,\"unComplainCount\":7,\"unComplainPercent\":70}");
        put("/report/complain", "{\"rc\":0,\"totalNum\":4,\"complains\":[{\"typeName\":\"漏水\",\"typeCode\":\"1\",\"num\":3,\"percent\":75},"
                + "{\"typeName\":\"噪音\",\"typeCode\":\"2\",\"num\":1,\"percent\":25}]}");
        BossboardComplainActivity complain = open(BossboardComplainActivity.class);
        // custCount 10 comes from the overall path and totalNum 4 from the per-type path; both
        // have to show before the pies are read.
        assertTrue(await(() -> screen(complain).contains("10个") && screen(complain).contains("4次")));
        // 投诉与未投诉客户、各投诉类型两张饼图
        assertEquals(Arrays.asList("投诉客户 30.0", "未投诉客户 70.0"), seenPie(complain.findViewById(R.id.pc_chart)));
        assertEquals(Arrays.asList("漏水 75.0", "噪音 25.0"), seenPie(complain.findViewById(R.id.pc_charttype)));
    }

    @Test
    public void complainedCustomerListSearchSendsTheText() throws Exception {
        login("W23");
        put("/report/allcomplaindetail", "{\"rc\":0,\"customers\":[{\"custId\":5,\"custName\":\"李明\",\"addr\":\"长江路1号\"}]}");
        // The bundle is passed as the ITEM_NAME extra, and its FRAGMENT_NAME picks which list the
        // special-customer screen shows.
        Bundle item = new Bundle();
        item.putInt("ITEM_CODE", 1);
        item.putString("FRAGMENT_TITLE", "投诉客户");
        item.putString("FRAGMENT_NAME", "customerManagerBossAllComplainFragment");
        CustomerManagerSpecialActivity list = open(CustomerManagerSpecialActivity.class,
                new Intent(app(), CustomerManagerSpecialActivity.class).putExtra("ITEM_NAME", item));
        assertTrue(await(() -> screen(list).contains("李明")));
        SearchATAView search = list.findViewById(R.id.sav_search);
        search.setSearchviewText("李");
        touch(search, "搜索");
        // The initial load and the search make two requests to the same path, so waiting for a
        // count of 2 means the search went out.
        assertTrue(await(() -> count("/report/allcomplaindetail") == 2));
        // The typed search text is sent as the key field.
        assertTrue(server.lastBody("/report/allcomplaindetail").contains("\"key\":\"李\""));
    }

    @Test
    public void sellBoardRanksAndListsADepartmentsPeople() throws Exception {
        login("W28");
        put("/report/saletop", "{\"rc\":0,\"results\":[{\"id\":3,\"organName\":\"销售一部\",\"money\":\"5000.0\"}]}");
        put("/report/selldepartmentemployee", "{\"rc\":0,\"users\":[{\"userName\":\"张伟\",\"money\":\"3000.0\"}]}");
        BossboardSellActivity sell = open(BossboardSellActivity.class);
        ListView lv = sell.findViewById(R.id.lv_data);
        // The rank number and a dot prefix the department name; the money string then follows
        // after two spaces with "元" appended.
        assertTrue(await(() -> screen(sell).contains("1. 销售一部")));
        assertTrue(screen(sell).contains("销售一部  5000.0元"));
        later();
        touch(sell.findViewById(R.id.tv_year));
        // Tapping the year filter has to resend the ranking request with timeType 1.
        assertTrue(await(() -> server.lastBody("/report/saletop").contains("\"timeType\":1")));
        // Tapping the ranked row opens a dialog listing that department's people, and the request
        // must carry the row's id, 3.
        touch(lv.getChildAt(0));
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog users = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("张伟  3000.0元", users.getListView().getAdapter().getItem(0).toString());
        assertTrue(server.lastBody("/report/selldepartmentemployee").contains("\"id\":3"));
    }

    @Test
    public void mySaleReportShowsServerFiguresOrItsError() throws Exception {
        login("W31");
        put("/report/mysale", "{\"rc\":0,\"resCount\":7,\"intentCount\":4,\"dropCount\":1,\"complainCount\":0,\"contractCount\":2,"
                + "\"contractMoney\":5000.8,\"payMoney\":3000.0,\"realPayMoney\":2000.0}");
        ReportMySaleActivity report = open(ReportMySaleActivity.class);
        // contractMoney 5000.8 is shown as "¥  5000", with the fraction dropped; payMoney and
        // realPayMoney are joined as "3000/2000".
        assertTrue(await(() -> screen(report).contains("¥  5000")));
        assertTrue(screen(report).contains("¥ 3000/2000") && screen(report).contains("7个") && screen(report).contains("2个"));
        assertTrue(server.lastBody("/report/mysale").contains("\"timeType\":3"));

        // An rc of -1 reply has to surface its errmsg as a toast when the screen is opened again.
        put("/report/mysale", "{\"rc\":-1,\"errmsg\":\"无权查看\"}");
        ReportMySaleActivity denied = open(ReportMySaleActivity.class);
        assertTrue(await(() -> "无权查看".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void wholesaleOverviewShowsGrowthAsPercent() throws Exception {
        login();
        put("/wholesalerreport/getinfo", "{\"rc\":0,\"saleMoney\":150,\"saleMoneyPre\":100,\"profitMoney\":0,\"profitMoneyPre\":0,"
                + "\"billMoney\":0,\"billMoneyPre\":0,\"restMoney\":0,\"restMoneyPre\":0,\"rebateMoney\":0,\"rebateMoneyPre\":0}");
        WholesalerReportStatisticsActivity report = open(WholesalerReportStatisticsActivity.class);
        assertTrue(await(() -> screen(report).contains("150.0")));
        // Growth is (saleMoney - saleMoneyPre) / saleMoneyPre, as a percent to two decimals: (150
        // - 100) / 100 gives "50.00%".
        assertEquals("50.00%", ((TextView) report.findViewById(R.id.tv_saleMoney_growth)).getText().toString());
    }

    @Test
    public void myProjectReportShowsTheStageCounts() throws Exception {
        login("W32");
        put("/report/myproject", "{\"rc\":0,\"waitCount\":6,\"startCount\":5,\"finishCount\":4,\"inspecCount\":9,"
                + "\"qualifiedCount\":8,\"unqualifiedCount\":1}");
        ReportMyProjectActivity report = open(ReportMyProjectActivity.class);
        assertTrue(await(() -> screen(report).contains("6个")));
        // The inspection results go to their own fields: qualifiedCount 8 to tv_ok and
        // unqualifiedCount 1 to tv_nook.
        assertEquals("8个", ((TextView) report.findViewById(R.id.tv_ok)).getText().toString());
        assertEquals("1个", ((TextView) report.findViewById(R.id.tv_nook)).getText().toString());
        assertTrue(screen(report).contains("5个") && screen(report).contains("4个") && screen(report).contains("9个"));
    }
}
