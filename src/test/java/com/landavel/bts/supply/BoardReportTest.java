package com.landavel.bts.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.landavel.bts.R;
import com.landavel.bts.ui.form.BossBoardActivity;
import com.landavel.bts.ui.form.BossboardProjectActivity;
import com.landavel.bts.ui.form.BossboardSaleActivity;
import com.landavel.bts.ui.form.BossboardSellActivity;
import com.landavel.bts.ui.form.ReportMyProjectActivity;
import com.landavel.bts.ui.form.ReportMySaleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 老板看板（销售、工程、销售经理）与“我的销售”“我的工程”报表：显示服务器给的数字和图表。 */
public class BoardReportTest extends SupplyTestBase {

    @Test
    public void saleBoardChartsTheServerMoneyByDepartment() throws Exception {
        login("W21", "W22");
        put("/report/money", "{\"rc\":0,\"moneys\":[{\"type\":1,\"money\":1234.9,\"depts\":[{\"id\":1,\"name\":\"一部\",\"money\":800},"
                + "{\"id\":2,\"name\":\"二部\",\"money\":434.9}]},{\"type\":2,\"money\":0,\"depts\":[]}]}");
        BossBoardActivity board = open(BossBoardActivity.class);
        GridView grid = board.findViewById(R.id.gv_bossboard);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(texts(grid.getChildAt(1)).contains("工程看板"));
        touch(grid.getChildAt(0));
        Intent toSale = next();
        assertEquals(BossboardSaleActivity.class.getName(), toSale.getComponent().getClassName());

        BossboardSaleActivity sale = open(BossboardSaleActivity.class, toSale);
        View total = sale.findViewById(R.id.bhv_total);
        assertTrue(await(() -> texts(total).contains("1234元")));
        assertTrue(server.lastBody("/report/money").contains("\"timeType\":3"));
        assertTrue(texts(total).contains("合同金额") && texts(total).contains("一部") && texts(total).contains("434元"));
        BarChart chart = total.findViewById(R.id.bc_chart);
        BarDataSet bars = (BarDataSet) chart.getData().getDataSetByIndex(0);
        assertEquals(2, bars.entries.size());
        assertEquals(800f, bars.entries.get(0).getY(), 0.01);
        assertEquals(434.9f, bars.entries.get(1).getY(), 0.01);
        assertEquals("二部", chart.getXAxis().getValueFormatter().getAxisLabel(1f, chart.getXAxis()));
        assertFalse("没有部门的回款图不显示", sale.findViewById(R.id.bhv_hk).findViewById(R.id.bc_chart).isShown());
    }

    @Test
    public void projectBoardShowsCountsAndMarksCustomers() throws Exception {
        login("W22");
        put("/report/prjstat", "{\"rc\":0,\"totalNum\":12,\"waitNum\":5,\"startNum\":4,\"finishNum\":3,"
                + "\"finishCustomers\":[{\"id\":1,\"name\":\"李明\",\"addr\":\"长江路1号\",\"lat\":31.2,\"lon\":121.5}],"
                + "\"startCustomers\":[{\"id\":2,\"name\":\"赵六\",\"addr\":\"黄河路2号\",\"lat\":31.3,\"lon\":121.4}]}");
        BossboardProjectActivity project = open(BossboardProjectActivity.class);
        assertTrue(await(() -> screen(project).contains("12个")));
        assertEquals("5", ((TextView) project.findViewById(R.id.tv_waitnum)).getText().toString());
        MapView map = project.findViewById(R.id.mv_baidumap);
        assertEquals(2, countMarkers(map));
    }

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
    public void sellBoardRanksAndListsADepartmentsPeople() throws Exception {
        login("W28");
        put("/report/saletop", "{\"rc\":0,\"results\":[{\"id\":3,\"organName\":\"销售一部\",\"money\":\"5000.0\"}]}");
        put("/report/selldepartmentemployee", "{\"rc\":0,\"users\":[{\"userName\":\"张伟\",\"money\":\"3000.0\"}]}");
        BossboardSellActivity sell = open(BossboardSellActivity.class);
        ListView lv = sell.findViewById(R.id.lv_data);
        assertTrue(await(() -> screen(sell).contains("1. 销售一部")));
        assertTrue(screen(sell).contains("销售一部  5000.0元"));
        later();
        touch(sell.findViewById(R.id.tv_year));
        assertTrue(await(() -> server.lastBody("/report/saletop").contains("\"timeType\":1")));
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
        assertTrue(await(() -> screen(report).contains("¥  5000")));
        assertTrue(screen(report).contains("¥ 3000/2000") && screen(report).contains("7个") && screen(report).contains("2个"));
        assertTrue(server.lastBody("/report/mysale").contains("\"timeType\":3"));

        put("/report/mysale", "{\"rc\":-1,\"errmsg\":\"无权查看\"}");
        ReportMySaleActivity denied = open(ReportMySaleActivity.class);
        assertTrue(await(() -> "无权查看".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void myProjectReportShowsTheStageCounts() throws Exception {
        login("W32");
        put("/report/myproject", "{\"rc\":0,\"waitCount\":6,\"startCount\":5,\"finishCount\":4,\"inspecCount\":9,"
                + "\"qualifiedCount\":8,\"unqualifiedCount\":1}");
        ReportMyProjectActivity report = open(ReportMyProjectActivity.class);
        assertTrue(await(() -> screen(report).contains("6个")));
        assertEquals("8个", ((TextView) report.findViewById(R.id.tv_ok)).getText().toString());
        assertEquals("1个", ((TextView) report.findViewById(R.id.tv_nook)).getText().toString());
        assertTrue(screen(report).contains("5个") && screen(report).contains("4个") && screen(report).contains("9个"));
    }
}
