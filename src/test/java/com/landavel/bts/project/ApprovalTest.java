/*
 * Drives the approval screens under Robolectric against a stubbed server: each test logs in,
 * registers canned JSON replies with put, opens an activity, taps views, then checks toasts or the
 * request bodies the server recorded. A tap only records a start request. The test takes that
 * intent from nextStarted and either builds the next activity itself or feeds a result back with
 * receiveResult between pause and resume. openLeaveList is the shared route from the approval home
 * grid into the 请假 pending list. progressClosed replays the lifecycle that follows a closed
 * progress dialog. Waits use await for asynchronous replies and settle to advance time, for
 * example 350 ms so the 300 ms click guard lapses.
 */
package com.landavel.bts.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elberio.platform.ui.widget.AutoListView;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.jasondata.AuditGetlist;
import com.landavel.bts.ui.form.AddCommonAuditActivity;
import com.landavel.bts.ui.form.AuditActivity;
import com.landavel.bts.ui.form.AuditDetailActivity;
import com.landavel.bts.ui.form.AuditListActivity;
import com.landavel.bts.ui.form.CommonAuditActivity;
import com.landavel.bts.ui.form.SelectBasedataTypeActivity;
import com.landavel.bts.ui.form.TransParencyActivity;
import com.landavel.bts.ui.fragment.BillDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * 审批：审批首页按类别进入待审列表，单条驳回、批量通过；通用审批列表与新增申请。
 */
public class ApprovalTest extends AppTestBase {

    /** xUtils 的 @Event 忽略距上次点击 300ms 内的点击（含界面打开时的 callOnClick），上个测试的点击不能影响本测试 */
    @Before
    public void quietClicks() throws Exception {
        // Time is advanced first and the remembered click cleared after, so the first tap of the
        // test is not taken as a repeat.
        settle(350);
        ProjectDispatchTest.forgetLastClick();
    }
    /**
     * One pending record with code SP001 and type 20, the same type the count stub reports, so the
     * list shows it as "请假编号: SP001"; tests needing more rows splice records in before the closing
     * "]}".
     */
    static final String RECORDS = "{\"rc\":0,\"records\":[{\"id\":1,\"code\":\"SP001\",\"type\":20,\"createUser\":\"王五\",\"time\":1700000000000,\"status\":1}]}";

    private AuditListActivity openLeaveList() throws Exception {
        // Opens the list holding only the SP001 record.
        return openLeaveList(RECORDS);
    }

    /**
     * Both stubs must be registered before open, because the home and list screens request them
     * while loading.
     */
    private AuditListActivity openLeaveList(String records) throws Exception {
        login("W1", "W120");
        put("/audit/getcount", "{\"rc\":0,\"records\":[{\"type\":20,\"count\":1}]}");
        put("/audit/getlist", records);
        AuditActivity home = open(AuditActivity.class);
        ViewGroup content = home.findViewById(R.id.ll_content);
        // The category block appears asynchronously after the count reply, so its first child is
        // awaited rather than read at once.
        assertTrue(await(() -> content.getChildCount() > 0));
        GridView grid = content.getChildAt(0).findViewById(R.id.gv_functions);
        View cell = grid.getChildAt(0);
        // Cell 0 must be the 请假 category, the only type in the count reply.
        assertTrue(texts(cell).contains("请假"));
        touch(cell);
        // The tap only records the start request; its intent must carry ITEM_CODE 20, the type
        // from the count stub.
        Intent list = nextStarted();
        assertEquals(20, list.getIntExtra("ITEM_CODE", 0));
        // setup runs create, start and resume on the list activity with that exact intent.
        AuditListActivity a = Robolectric.buildActivity(AuditListActivity.class, list).setup().get();
        assertTrue(await(() -> texts(a.getWindow().getDecorView()).contains("请假编号: SP001")));
        return a;
    }

    /** 进度框关闭时打开的透明界面盖住本界面又退出（onPause 重置 isClicked） */
    private void progressClosed(ActivityController<?> ctl) {
        // settle(0) runs what is already queued, so the transparent screen's start request is
        // recorded before it is checked.
        settle(0);
        assertEquals(TransParencyActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Pausing and resuming by hand stands in for that screen covering and leaving; without it
        // the next 提交 tap in the same test would meet a click flag still set.
        ctl.pause();
        ctl.resume();
    }

    @Test
    public void rejectNeedsReasonAndSendsIt() throws Exception {
        AuditListActivity list = openLeaveList();
        ListView lv = list.findViewById(R.id.alv_data);
        // Row 1 is the SP001 record, the only one in the list, which the reject body later
        // confirms.
        touch(lv.getChildAt(1));
        AuditDetailActivity d = Robolectric.buildActivity(AuditDetailActivity.class, nextStarted()).setup().get();
        settle(350); // xUtils 的 @Event 忽略 300ms 内的连续点击
        touch(d.findViewById(R.id.btn_reject));
        // The reject dialog is the latest dialog; its decor view reaches both the OK button and
        // the opinion field.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        touch(dialog.findViewById(R.id.btn_ok));
        // An empty opinion is refused with a toast and no request is sent.
        assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_opinion)).setText("时间冲突");
        touch(dialog.findViewById(R.id.btn_ok));
        // The request goes out asynchronously, so its body is awaited; it must then carry both the
        // record code and the typed reason.
        assertTrue(await(() -> server.lastBody("/audit/reject") != null));
        String body = server.lastBody("/audit/reject");
        assertTrue(body, body.contains("\"code\":\"SP001\"") && body.contains("时间冲突"));
    }

    @Test
    public void batchPassSendsSelectedCodes() throws Exception {
        AuditListActivity list = openLeaveList();
        ListView lv = list.findViewById(R.id.alv_data);
        // Tapping ll_select on the SP001 row marks it, so 通过 sends that code.
        touch(lv.getChildAt(1).findViewById(R.id.ll_select));
        touch(list.findViewById(R.id.btn_pass));
        // WorkOrderTest.confirm answers the confirmation step before the pass request goes out.
        WorkOrderTest.confirm();
        assertTrue(await(() -> server.lastBody("/audit/pass") != null));
        assertTrue(server.lastBody("/audit/pass"), server.lastBody("/audit/pass").contains("\"code\":\"SP001\""));
        // The 审批完成 toast follows the reply, so it is awaited as well.
        assertTrue(await(() -> "审批完成".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void secondBatchPassSendsOnlyNewSelection() throws Exception {
        String sp002 = "{\"id\":2,\"code\":\"SP002\",\"type\":20,\"createUser\":\"赵六\",\"time\":1700000000000,\"status\":1}";
        // The only "}]}" in RECORDS is its end, so the replace appends SP002 as a second record
        // and the list opens with SP001 and SP002.
        AuditListActivity list = openLeaveList(RECORDS.replace("}]}", "}," + sp002 + "]}"));
        ListView lv = list.findViewById(R.id.alv_data);
        // Selects SP001 only.
        touch(lv.getChildAt(1).findViewById(R.id.ll_select));
        // The list is restubbed before passing, so the reload after the pass returns only SP002,
        // as if SP001 had left the pending list.
        put("/audit/getlist", "{\"rc\":0,\"records\":[" + sp002 + "]}");
        touch(list.findViewById(R.id.btn_pass));
        WorkOrderTest.confirm();
        // Waiting for SP001 to vanish proves the reload finished before the second selection.
        assertTrue(await(() -> texts(lv).contains("请假编号: SP002") && !texts(lv).contains("请假编号: SP001")));
        // getChildAt counts visible rows, so subtracting the first visible position maps adapter
        // position 1 to a child index: child 1 with nothing scrolled, child 0 if position 1 is
        // first visible.
        touch(lv.getChildAt(1 - lv.getFirstVisiblePosition()).findViewById(R.id.ll_select));
        touch(list.findViewById(R.id.btn_pass));
        WorkOrderTest.confirm();
        // Two pass requests in all; the last must name SP002, the row selected after the reload.
        assertTrue(await(() -> count("/audit/pass") == 2));
        String body = server.lastBody("/audit/pass");
        assertTrue(body, body.contains("\"code\":\"SP002\""));
    }

    @Test
    public void myCreatedListLoadsMoreAgainAfterARefusedPage() throws Exception {
        // The helper gets the path, the JSON key of the list and a record template whose two %d
        // slots are filled per record, giving codes such as SQ1.
        putFullPageThenRefusal("/audit/getcreatelist", "records",
                "{\"id\":%d,\"code\":\"SQ%d\",\"type\":20,\"createUser\":\"张伟\",\"time\":1700000000000,\"status\":1}");
        // openLeaveList also logs in and reaches the list screen that holds tv_my_creat.
        AuditListActivity a = openLeaveList();
        settle(350);
        touch(a.findViewById(R.id.tv_my_creat));
        AutoListView list = a.findViewById(R.id.lv_todispatch);
        // Runs the paging check on lv_todispatch against the same path.
        assertLoadsMoreAgainAfterRefusal(list, "/audit/getcreatelist");
    }

    @Test
    public void overtimeCommentReloadKeepsAttachmentsOnce() throws Exception {
        login();
        put("/oa/detail", "{\"rc\":0,\"record\":{\"code\":\"JB001\",\"status\":3,\"startTime\":1700000000000,"
                + "\"endTime\":1700007200000,\"days\":2,\"remark\":\"赶工\",\"files\":[{\"id\":1,\"url\":\"http://127.0.0.1/a.jpg\"},"
                + "{\"id\":2,\"url\":\"http://127.0.0.1/b.jpg\"}]}}");
        put("/audit/getprocedure", "{\"rc\":0,\"records\":[]}");
        // The detail screen is given only a Record with code and type; the shown fields come from
        // the stubbed /oa/detail and /audit/getprocedure replies.
        AuditGetlist.Record rec = new AuditGetlist.Record();
        rec.code = "JB001";
        rec.type = 22;
        // 已审列表打开详情时带 FROM
        AuditDetailActivity d = open(AuditDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuditDetailActivity.class)
                .putExtra("PARCELABLE", rec).putExtra("FROM", "DETAIL"));
        View detail = d.findViewById(R.id.fl_content);
        GridView photos = detail.findViewById(R.id.gv_photos);
        // Both stubbed files must be in the grid and btn_discuss visible before it is tapped.
        assertTrue(await(() -> photos.getCount() == 2 && detail.findViewById(R.id.btn_discuss).isShown()));
        settle(350);
        touch(detail.findViewById(R.id.btn_discuss));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_opinion)).setText("已核实");
        touch(dialog.findViewById(R.id.btn_ok));
        WorkOrderTest.confirm();
        assertTrue(await(() -> server.lastBody("/audit/comment") != null));
        // 评论成功后详情重新加载，加载完再取审批流程
        assertTrue(await(() -> count("/audit/getprocedure") == 2));
        // After the reload the grid must still hold the two stubbed files, not four.
        assertEquals(2, photos.getCount());
    }

    @Test
    public void commonAuditSingleImageColumnKeepsOnePicture() throws Exception {
        login("W41");
        put("/commflow/detail", "{\"rc\":0,\"commflow\":{\"id\":3,\"type\":{\"name\":\"采购\",\"code\":\"CG\"},\"defImage1\":\"12\","
                + "\"defImage1_name\":\"http://127.0.0.1/a.jpg\",\"auditSteps\":[{\"users\":[{\"id\":8,\"name\":\"赵经理\"}]}],\"notifyUsers\":[]}}");
        // One image column, defImage1 labelled 发票, so the container holds exactly one custom row.
        put("/basedata/getcolinfo", "{\"rc\":0,\"columns\":[{\"key\":\"defImage1\",\"type\":\"image\",\"lable\":\"发票\"}]}");
        put("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        ActivityController<AddCommonAuditActivity> ctl = Robolectric.buildActivity(AddCommonAuditActivity.class,
                new Intent(app(), AddCommonAuditActivity.class).putExtra("ID", 3L)).setup();
        AddCommonAuditActivity a = ctl.get();
        ViewGroup columns = a.findViewById(R.id.ll_customer_container);
        assertTrue(await(() -> columns.getChildCount() == 1));
        GridView photos = columns.findViewById(R.id.gv_photos);
        // Two cells: the existing picture from defImage1_name plus one more; tapping the second
        // starts the picker request.
        assertTrue(await(() -> photos.getCount() == 2));
        touch(photos.getChildAt(1));
        Intent req = nextStarted();
        // 单图字段的选择器只能选一张
        assertEquals(1, req.getIntExtra(EasyPhotosActivity.EXTRA_COUNT, 0));
        ArrayList<Photo> picked = new ArrayList<>();
        // tmp.newFile creates a real file, so the upload has something to send.
        picked.add(new Photo("b.jpg", tmp.newFile("b.jpg").getPath()));
        // The result is delivered between pause and resume, as when returning from the picker.
        ctl.pause();
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, picked));
        ctl.resume();
        // The picked photo must be uploaded exactly once before submit.
        assertTrue(await(() -> count("/common/uploadmutifile") == 1));
        settle(350);
        ProjectDispatchTest.click(a, "提交");
        assertTrue(await(() -> server.lastBody("/commflow/edit") != null));
        String body = server.lastBody("/commflow/edit");
        // The exact quoted value "1" requires the column to hold only the value after the upload,
        // so keeping "12" or joining both fails.
        assertTrue(body, body.contains("\"defImage1\":\"1\""));
    }

    @Test
    public void integralDetailShownAgainKeepsAttachmentsAndStepsOnce() throws Exception {
        login();
        put("/score/detail", "{\"rc\":0,\"score\":{\"code\":\"JF001\",\"userName\":\"王五\",\"getDate\":1700000000000,"
                + "\"rule\":{\"name\":\"考勤\"},\"ruleDetail\":{\"name\":\"全勤\"},\"attachFiles\":[{\"id\":1,\"url\":\"http://127.0.0.1/a.jpg\"}]}}");
        // One procedure step, whose pending approver is shown as 赵经理（未审批）.
        put("/audit/getprocedure", "{\"rc\":0,\"records\":[{\"CurrentEmpName\":\"赵经理\"}]}");
        AuditGetlist.Record rec = new AuditGetlist.Record();
        rec.code = "JF001";
        rec.type = 10;
        AuditDetailActivity d = open(AuditDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuditDetailActivity.class)
                .putExtra("PARCELABLE", rec).putExtra("FROM", "DETAIL"));
        View detail = d.findViewById(R.id.fl_content);
        Fragment f = d.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // 附件表是详情的最后一行（审批步骤里也各有附件表）
        ViewGroup root = (ViewGroup) f.getView();
        GridView photos = root.getChildAt(root.getChildCount() - 1).findViewById(R.id.gv_photos);
        assertTrue(await(() -> photos.getCount() == 1 && texts(detail).contains("赵经理（未审批）")));
        // 从返回栈回来：视图重建，详情再取一次
        d.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        d.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertTrue(await(() -> count("/audit/getprocedure") == 2));
        // Lets the second reply render before counting.
        settle(200);
        assertEquals(1, photos.getCount());
        // Counting exact matches catches steps appended to the old ones instead of replacing them.
        assertEquals(1, texts(detail).stream().filter("赵经理（未审批）"::equals).count());
    }

    @Test
    public void billDetailShowsItsPhotos() throws Exception {
        login();
        put("/billingRequest/getDetail", "{\"rc\":0,\"model\":{\"code\":\"KP001\",\"photos\":[{\"id\":1,\"url\":\"http://127.0.0.1/a.jpg\"}]}}");
        // A plain FragmentActivity hosts the fragment, so it is tested on its own.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BillDetailFragment f = new BillDetailFragment();
        Bundle args = new Bundle();
        // BASEDATA_CODE selects the bill; the getDetail stub carries one photo for it.
        args.putString("BASEDATA_CODE", "KP001");
        f.setArguments(args);
        // commitNow attaches synchronously, so gv_pic can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        GridView photos = host.findViewById(R.id.gv_pic);
        assertTrue(await(() -> count("/billingRequest/getDetail") == 1));
        settle(200);
        // The adapter's first item must be an ImageIcon holding the url from the reply.
        assertEquals("http://127.0.0.1/a.jpg", ((ImageIcon) photos.getAdapter().getItem(0)).url);
    }

    @Test
    public void commonAuditListAndAddSendsApplication() throws Exception {
        login("W41");
        put("/commflow/list", "{\"rc\":0,\"commflows\":[{\"id\":3,\"code\":\"TY001\",\"userName\":\"张伟\",\"content\":\"申请采购电钻\",\"status\":1,\"type\":{\"name\":\"采购\",\"code\":\"CG\"}}]}");
        put("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        // The stub key carries the request's type parameter, so only that basedata request gets
        // the 采购 type.
        put("/basedata/get[type=541]", "{\"rc\":0,\"datas\":[{\"code\":\"CG\",\"name\":\"采购\"}]}");
        CommonAuditActivity list = open(CommonAuditActivity.class);
        assertTrue(await(() -> texts(list.getWindow().getDecorView()).contains("申请采购电钻")));
        ProjectDispatchTest.click(list, "添加审批");
        ActivityController<AddCommonAuditActivity> ctl = Robolectric.buildActivity(AddCommonAuditActivity.class, nextStarted()).setup();
        AddCommonAuditActivity a = ctl.get();
        ProjectDispatchTest.click(a, "提交");
        // Submitting with no category is refused with a toast.
        assertEquals("请先选择申请类别", ShadowToast.getTextOfLatestToast());
        // Runs after each refused submit, so the next 提交 tap is not ignored.
        progressClosed(ctl);
        settle(350);
        touch(a.findViewById(R.id.lscav_type));
        // The same intent is used to open the type picker and to route its result back.
        Intent req = nextStarted();
        assertEquals(SelectBasedataTypeActivity.class.getName(), req.getComponent().getClassName());
        // 在类别树上点“采购”的选择图标
        SelectBasedataTypeActivity types = open(SelectBasedataTypeActivity.class, req);
        assertTrue(await(() -> viewWithText(types.getWindow().getDecorView(), "采购") != null));
        // The insert icon sits in the same row as the 采购 label, so the search starts from the
        // label's parent.
        touch(((View) viewWithText(types.getWindow().getDecorView(), "采购").getParent()).findViewById(R.id.iv_insert));
        // Choosing finishes the picker; its result code and intent are handed back to the add
        // screen by hand.
        assertTrue(types.isFinishing());
        ctl.pause();
        shadowOf(a).receiveResult(req, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        ctl.resume();
        settle(200);
        ProjectDispatchTest.click(a, "提交");
        // With a type set, the next refusal is for a missing approver.
        assertEquals("至少需要选一个审批人", ShadowToast.getTextOfLatestToast());
        progressClosed(ctl);
        GridView gv = a.findViewById(R.id.gv_portrait);
        // Cell 0 of gv_portrait starts the approver picker.
        touch(gv.getChildAt(0));
        req = nextStarted();
        ArrayList<PortraitInfo> ps = new ArrayList<>();
        PortraitInfo p = new PortraitInfo();
        p.id = 8;
        p.name = "赵经理";
        ps.add(p);
        ctl.pause();
        // Returns one approver, id 8, under PARCELABLE.
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PARCELABLE", ps));
        ctl.resume();
        ProjectDispatchTest.click(a, "提交");
        assertTrue(await(() -> server.lastBody("/commflow/edit") != null));
        String body = server.lastBody("/commflow/edit");
        // The body must hold the chosen type code and the approver id list [8].
        assertTrue(body, body.contains("\"typeCode\":\"CG\"") && body.contains("\"userIds\":[8]"));
    }
}
