package com.landavel.bts.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elberio.platform.ui.widget.AutoListView;
import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.ui.form.AcceptanceActivity;
import com.landavel.bts.ui.form.AcceptanceDetailActivity;
import com.landavel.bts.ui.form.PlanStartApplyActivity;
import com.landavel.bts.ui.form.ProjectMeasureListActivity;
import com.landavel.bts.ui.form.ProjectServeListActivity;
import com.landavel.bts.ui.form.ProjectVRListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * 工程的其他功能块：验收（P4）、开工申请审批（P5）、VR 共享（P6）、测量（P32）、售后维护申请（P33）。
 */
public class ProjectModulesTest extends AppTestBase {

    /** xUtils 的 @Event 忽略距上次点击 300ms 内的点击（含界面打开时的 callOnClick），上个测试的点击不能影响本测试 */
    @Before
    public void quietClicks() throws Exception {
        settle(350);
        ProjectDispatchTest.forgetLastClick();
    }

    private boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void acceptanceListOpensDetail() throws Exception {
        login("P4");
        put("/acceptance/todolist", "{\"rc\":0,\"customers\":[{\"custId\":77,\"custName\":\"李四家\",\"status\":1,\"planDetailId\":5,\"prjType\":2}]}");
        AcceptanceActivity a = open(AcceptanceActivity.class);
        assertTrue(await(() -> shows(a, "李四家")));
        ListView lv = a.findViewById(R.id.alv_customers);
        touch(lv.getChildAt(1));
        Intent next = nextStarted();
        assertEquals(AcceptanceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("INSPECTION_ID", 0));
    }

    @Test
    public void startApplyPassSendsDecision() throws Exception {
        login("P5");
        put("/startapply/list", "{\"rc\":0,\"applys\":[{\"stepId\":12,\"custId\":77,\"custName\":\"李四家\",\"stepName\":\"水电开工\",\"userName\":\"刘师傅\"}]}");
        PlanStartApplyActivity a = open(PlanStartApplyActivity.class);
        assertTrue(await(() -> shows(a, "水电开工")));
        ListView lv = a.findViewById(R.id.alv_data);
        touch(lv.getChildAt(1).findViewById(R.id.tv_yes));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_opinion)).setText("同意开工");
        touch(dialog.findViewById(R.id.btn_ok));
        assertTrue(await(() -> server.lastBody("/startapply/audit") != null));
        String body = server.lastBody("/startapply/audit");
        assertTrue(body, body.contains("\"planStepId\":12") && body.contains("\"pass\":true") && body.contains("同意开工"));
    }

    @Test
    public void vrListSetsShared() throws Exception {
        login("P6");
        put("/vr/getlist", "{\"rc\":0,\"vrs\":[{\"id\":4,\"custName\":\"李四家\",\"addr\":\"幸福路1号\",\"addUserName\":\"张伟\",\"isShared\":false}]}");
        ProjectVRListActivity a = open(ProjectVRListActivity.class);
        assertTrue(await(() -> shows(a, "李四家")));
        settle(350);
        touch(a.findViewById(R.id.tv_wode));
        assertTrue(await(() -> shows(a, "设置共享")));
        ProjectDispatchTest.click(a, "设置共享");
        assertTrue(await(() -> server.lastBody("/vr/setshared") != null));
        String body = server.lastBody("/vr/setshared");
        assertTrue(body, body.contains("\"id\":4") && body.contains("\"isShared\":true"));
    }

    @Test
    public void measureListShowsStatus() throws Exception {
        login("P32");
        put("/prjmeasure/getlist", "{\"rc\":0,\"measures\":[{\"custId\":77,\"custName\":\"李四家\",\"status\":1,\"stepName\":\"泥工\"}]}");
        ProjectMeasureListActivity a = open(ProjectMeasureListActivity.class);
        assertTrue(await(() -> shows(a, "待测量") && shows(a, "施工进度:泥工")));
    }

    @Test
    public void measureListLoadsMoreAgainAfterARefusedPage() throws Exception {
        login("P32");
        putFullPageThenRefusal("/prjmeasure/getlist", "measures",
                "{\"custId\":%d,\"custName\":\"客户%d\",\"status\":0}");
        ProjectMeasureListActivity a = open(ProjectMeasureListActivity.class);
        AutoListView list = a.findViewById(R.id.alv_measures);
        assertLoadsMoreAgainAfterRefusal(list, "/prjmeasure/getlist");
    }

    @Test
    public void serveListShowsApplications() throws Exception {
        login("P33");
        put("/customerapply/getlist", "{\"rc\":0,\"communicates\":[{\"id\":2,\"typeName\":\"维修\",\"status\":1,\"content\":\"墙面开裂\"}]}");
        ProjectServeListActivity a = open(ProjectServeListActivity.class);
        assertTrue(await(() -> shows(a, "内容:墙面开裂") && shows(a, "类别:维修")));
        ListView lv = a.findViewById(R.id.alv_projectServe);
        touch(lv.getChildAt(1));
        assertEquals(2L, nextStarted().getLongExtra("ID", 0));
    }
}
