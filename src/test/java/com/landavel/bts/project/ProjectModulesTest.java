/*
 * Checks several project screens end to end. Each test logs in with a permission code, stubs the
 * list endpoint and opens the screen. It then asserts the shown texts, the intent the screen
 * starts or the body it posts. Two paging tests use base helpers that stub one page of rows built
 * from a template and then a refused reply. They also check that the list can load more again. The
 * before-hook reuses the dispatch test's click reset, because the debounce state is static and
 * outlives one test.
 */
package com.landavel.bts.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elberio.platform.ui.widget.AutoListView;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.ui.form.AcceptanceActivity;
import com.landavel.bts.ui.form.AcceptanceDetailActivity;
import com.landavel.bts.ui.form.AddProjectVRActivity;
import com.landavel.bts.ui.form.PlanStartApplyActivity;
import com.landavel.bts.ui.form.ProjectMeasureListActivity;
import com.landavel.bts.ui.form.ProjectServeListActivity;
import com.landavel.bts.ui.form.ProjectVRListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * 工程的其他功能块：验收（P4）、开工申请审批（P5）、VR 共享（P6）、测量（P32）、售后维护申请（P33）。
 */
public class ProjectModulesTest extends AppTestBase {

    /** xUtils 的 @Event 忽略距上次点击 300ms 内的点击（含界面打开时的 callOnClick），上个测试的点击不能影响本测试 */
    @Before
    public void quietClicks() throws Exception {
        // Opening a screen may itself count as a click, so the same wait and reset as the dispatch
        // tests is needed.
        settle(350);
        ProjectDispatchTest.forgetLastClick();
    }

    private boolean shows(Activity a, String text) {
        // Looks through the texts the base helper collects from the whole window, so no view id is
        // needed.
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void acceptanceListOpensDetail() throws Exception {
        login("P4");
        put("/acceptance/todolist", "{\"rc\":0,\"customers\":[{\"custId\":77,\"custName\":\"李四家\",\"status\":1,\"planDetailId\":5,\"prjType\":2}]}");
        AcceptanceActivity a = open(AcceptanceActivity.class);
        assertTrue(await(() -> shows(a, "李四家")));
        ListView lv = a.findViewById(R.id.alv_customers);
        // Child 1 is the first customer row.
        touch(lv.getChildAt(1));
        Intent next = nextStarted();
        assertEquals(AcceptanceDetailActivity.class.getName(), next.getComponent().getClassName());
        // INSPECTION_ID is an int extra taken from planDetailId, 5 here, not from custId 77.
        assertEquals(5, next.getIntExtra("INSPECTION_ID", 0));
    }

    @Test
    public void acceptedListShowsARefusedPageAndLoadsMoreAgain() throws Exception {
        login("P4");
        putFullPageThenRefusal("/acceptance/getlist", "customers",
                "{\"id\":%d,\"custName\":\"客户%d\",\"status\":20,\"addTime\":1700000000000}");
        // Robolectric 的 TabHost 不画页签栏，手指点不到；按界面自己的 POSITION 打开“已验收”页
        AcceptanceActivity a = open(AcceptanceActivity.class, new Intent(app(), AcceptanceActivity.class).putExtra("POSITION", 2));
        AutoListView list = a.findViewById(R.id.alv_customers);
        assertLoadsMoreAgainAfterRefusal(list, "/acceptance/getlist");
        // The refused page shows up as the screen's message for return code 1, which it does not
        // know.
        assertEquals("未定义返回码1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startApplyPassSendsDecision() throws Exception {
        login("P5");
        // stepId 12 is what the audit must send back as planStepId.
        put("/startapply/list", "{\"rc\":0,\"applys\":[{\"stepId\":12,\"custId\":77,\"custName\":\"李四家\",\"stepName\":\"水电开工\",\"userName\":\"刘师傅\"}]}");
        PlanStartApplyActivity a = open(PlanStartApplyActivity.class);
        assertTrue(await(() -> shows(a, "水电开工")));
        ListView lv = a.findViewById(R.id.alv_data);
        // The approve button sits inside the first data row, child 1, and opens a dialog for the
        // opinion.
        touch(lv.getChildAt(1).findViewById(R.id.tv_yes));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_opinion)).setText("同意开工");
        touch(dialog.findViewById(R.id.btn_ok));
        assertTrue(await(() -> server.lastBody("/startapply/audit") != null));
        String body = server.lastBody("/startapply/audit");
        // pass true marks the approval, and the typed opinion must travel with it.
        assertTrue(body, body.contains("\"planStepId\":12") && body.contains("\"pass\":true") && body.contains("同意开工"));
    }

    @Test
    public void vrListSetsShared() throws Exception {
        login("P6");
        put("/vr/getlist", "{\"rc\":0,\"vrs\":[{\"id\":4,\"custName\":\"李四家\",\"addr\":\"幸福路1号\",\"addUserName\":\"张伟\",\"isShared\":false}]}");
        ProjectVRListActivity a = open(ProjectVRListActivity.class);
        assertTrue(await(() -> shows(a, "李四家")));
        // Opening the screen counts as a click, so this wait keeps the tap on the tab from being
        // dropped.
        settle(350);
        touch(a.findViewById(R.id.tv_wode));
        assertTrue(await(() -> shows(a, "设置共享")));
        ProjectDispatchTest.click(a, "设置共享");
        assertTrue(await(() -> server.lastBody("/vr/setshared") != null));
        String body = server.lastBody("/vr/setshared");
        // The item was stubbed as unshared, so the call must send id 4 with isShared true.
        assertTrue(body, body.contains("\"id\":4") && body.contains("\"isShared\":true"));
    }

    @Test
    public void measureListShowsStatus() throws Exception {
        login("P32");
        put("/prjmeasure/getlist", "{\"rc\":0,\"measures\":[{\"custId\":77,\"custName\":\"李四家\",\"status\":1,\"stepName\":\"泥工\"}]}");
        ProjectMeasureListActivity a = open(ProjectMeasureListActivity.class);
        // status 1 must show as 待测量, and the step name must show with its 施工进度 prefix.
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
        // The started intent carries the application id 2 as a long ID extra.
        assertEquals(2L, nextStarted().getLongExtra("ID", 0));
    }

    @Test
    public void vrImageUploadFailureIsShown() throws Exception {
        login("P6");
        ProjectVRListActivity list = open(ProjectVRListActivity.class);
        // The same debounce wait applies before tapping 添加 on a freshly opened screen.
        settle(350);
        touch(list.getWindow().getDecorView(), "添加");
        // The add screen is built from the intent that 添加 started, so it gets exactly what the
        // list sent.
        AddProjectVRActivity a = open(AddProjectVRActivity.class, nextStarted());
        touch(a.findViewById(R.id.lscav_custId));
        // Fakes the customer picker's reply with the name and a long id.
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("CUSTOM_NAME", "李四家").putExtra("CUSTOM_ID", 77L));
        ((EditText) a.findViewById(R.id.et_money)).setText("李四家全景");
        // 一张宽高比 2:1 的全景图
        File pano = tmp.newFile("pano.jpg");
        // A real image file is written because the picked photo is handed over by its path.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", pano);
        GridView grid = a.findViewById(R.id.gv_photos);
        // Child 0 is the slot that opens the photo picker.
        touch(grid.getChildAt(0));
        ArrayList<Photo> picked = new ArrayList<>();
        picked.add(new Photo("pano.jpg", pano.getPath()));
        // Returns the photo under the library's result key, as the picker would.
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, picked));
        // Gives the grid time to rebuild, so that child 0 becomes the new photo row with its name
        // field.
        settle(200);
        ((EditText) grid.getChildAt(0).findViewById(R.id.et_name)).setText("客厅");
        // 上传时服务器连不上
        server.stop();
        // With the server stopped the upload fails, and the screen must show its retry message.
        touch(a.getWindow().getDecorView(), "提交");
        assertTrue(await(() -> "发生错误请重试".equals(ShadowToast.getTextOfLatestToast())));
    }
}
