/*
 * Drives the project dispatch flow through real screens under Robolectric, with canned server
 * replies set by put and posted bodies read back from server. A test builds each next screen from
 * the intent the previous one started, taken with nextStarted. It hands picker and detail results
 * back with receiveResult, using that same request intent. The static click, pickTime and
 * forgetLastClick helpers are also used by other test classes. Before each test it waits out the
 * click debounce and clears the remembered click, so taps from an earlier test cannot drop taps
 * here.
 */
package com.landavel.bts.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.util.SGXClickUtil;
import com.landavel.bts.ui.form.DispatchActivity;
import com.landavel.bts.ui.form.DispatchDetailPaiActivity;
import com.landavel.bts.ui.form.ProjectDispatchActivity;
import com.landavel.bts.ui.form.ProjectDispatchNewPaiActivity;
import com.landavel.bts.ui.form.SelectWorkerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 工程派工：待派列表 → 选模板 → 选项目经理、监理 → 提交派工。
 */
public class ProjectDispatchTest extends AppTestBase {

    /** xUtils 的 @Event 忽略距上次点击 300ms 内的点击（含界面打开时的 callOnClick），上个测试的点击不能影响本测试 */
    @Before
    public void quietClicks() throws Exception {
        // 350ms is past the 300ms window with some margin, so even a click made at the very end of
        // the previous test can no longer suppress the first tap here.
        settle(350);
        ProjectDispatchTest.forgetLastClick();
    }

    /** SGXClickUtil 记着上个测试最后点的控件和时刻，而每个测试的 SystemClock 从头计时：清掉它 */
    static void forgetLastClick() throws Exception {
        // The field is static, so setInt takes null as its target; setting it to 0 leaves no view
        // id remembered, so the next click is not matched against an old one.
        java.lang.reflect.Field f = SGXClickUtil.class.getDeclaredField("mLastClickViewId");
        f.setAccessible(true);
        f.setInt(null, 0);
    }

    /** 点击显示该文字的控件（或接收点击的上层控件） */
    static void click(Activity a, String text) {
        // Searches from the decor view, so the caller needs only the visible text and no view id.
        touch(a.getWindow().getDecorView(), text);
    }

    private static PortraitInfo person(long id, String name) {
        // Fills only the id and name; the dispatch body is later checked for these ids, e.g. 11 in
        // managerIds.
        PortraitInfo p = new PortraitInfo();
        p.id = id;
        p.name = name;
        return p;
    }

    /** 在日期框、接着的时刻框里选定时间，返回选定的时刻 */
    static long pickTime(int year, int month, int day, int hour, int minute) {
        // Relies on the date dialog being the latest one shown, so the caller must have just
        // tapped a time row; confirming it must open the time dialog read next.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        touch(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        touch(time.getButton(DialogInterface.BUTTON_POSITIVE));
        // Month is zero-based, as in Calendar and DatePickerDialog.updateDate, so 4 means the
        // fifth month.
        Calendar c = Calendar.getInstance();
        // getInstance carries the current seconds and milliseconds; clearing first leaves them at
        // zero, so the result is exactly the chosen minute and can be compared with the body.
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    /** 点“明细派工”，在明细界面里按确定（之前先做 inDetail），结果交回派工界面 */
    private void detailDispatch(DispatchActivity dis, java.util.function.Consumer<DispatchDetailPaiActivity> inDetail) {
        click(dis, "明细派工");
        // The started intent is both the detail screen's input and the request that receiveResult
        // needs to route the result back.
        Intent req = nextStarted();
        DispatchDetailPaiActivity d = Robolectric.buildActivity(DispatchDetailPaiActivity.class, req).setup().get();
        // 水电 is the step name from the stubbed template detail, so seeing it means the steps are
        // loaded before inDetail acts.
        assertTrue(await(() -> viewWithText(d.getWindow().getDecorView(), "水电") != null));
        inDetail.accept(d);
        click(d, "确定");
        // Passes on the detail screen's own result intent, so whatever it set on 确定 reaches the
        // dispatch screen as a real result would.
        shadowOf(dis).receiveResult(req, Activity.RESULT_OK, shadowOf(d).getResultIntent());
    }

    @Test
    public void dispatchSendsChosenWorkersAndStepDates() throws Exception {
        login("P1");
        put("/prj/todispatchlist", "{\"rc\":0,\"customers\":[{\"custId\":77,\"custName\":\"李四家\",\"addr\":\"幸福路1号\",\"content\":\"约量房\"}]}");
        put("/plan/template", "{\"rc\":0,\"templates\":[{\"id\":5,\"name\":\"全屋木作\"}]}");
        put("/plan/templatedetail", "{\"rc\":0,\"steps\":[{\"stepId\":8,\"name\":\"水电\"}]}");
        ProjectDispatchActivity home = open(ProjectDispatchActivity.class);
        ListView lv = home.findViewById(R.id.lv_todispatch);
        // The count must exceed one because the customer sits at child 1; a count of one means no
        // customer row has loaded yet.
        assertTrue(await(() -> lv.getAdapter().getCount() > 1));
        assertTrue(texts(lv).toString(), texts(lv).contains("李四家"));
        touch(lv.getChildAt(1));
        Intent pai = nextStarted();
        // 77 is custId from the stubbed list, so the row carries the customer id into the next
        // screen.
        assertEquals(77L, pai.getLongExtra("CUSTOM_ID", 0));

        ProjectDispatchNewPaiActivity tpl = Robolectric.buildActivity(ProjectDispatchNewPaiActivity.class, pai).setup().get();
        assertTrue(await(() -> viewWithText(tpl.getWindow().getDecorView(), "全屋木作") != null));
        click(tpl, "全屋木作");
        click(tpl, "确定");
        Intent next = nextStarted();
        // The template screen hands off to the dispatch screen, not to the detail screen.
        assertEquals(DispatchActivity.class.getName(), next.getComponent().getClassName());

        DispatchActivity dis = Robolectric.buildActivity(DispatchActivity.class, next).setup().get();
        click(dis, "确定");
        // Confirming before any manager or checker is chosen is refused with this toast.
        assertEquals("您有任务没有指派监理或产品经理", ShadowToast.getTextOfLatestToast());
        touch(dis.findViewById(R.id.ll_manager));
        Intent pick = nextStarted();
        ArrayList<PortraitInfo> managers = new ArrayList<>();
        managers.add(person(11, "王经理"));
        // Fakes the picker's reply with index 0 and the chosen people under PARCELABLE; it later
        // shows up in the body as managerIds [11].
        shadowOf(dis).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PRODUCT_TYPE_LOCATION", 0)
                .putParcelableArrayListExtra("PARCELABLE", managers));
        touch(dis.findViewById(R.id.ll_checker));
        pick = nextStarted();
        ArrayList<PortraitInfo> checkers = new ArrayList<>();
        checkers.add(person(12, "赵监理"));
        shadowOf(dis).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PRODUCT_TYPE_LOCATION", 0)
                .putParcelableArrayListExtra("PARCELABLE", checkers));
        // 明细派工选好起止时间；再开明细派工，不改时间直接确定
        long[] picked = new long[2];
        detailDispatch(dis, d -> {
            touch(d.findViewById(R.id.rl_time));
            picked[0] = pickTime(2026, 4, 20, 9, 30);
            touch(d.findViewById(R.id.rl_time_end));
            picked[1] = pickTime(2026, 4, 25, 17, 45);
        });
        // The step check below relies on this round keeping the times picked in the first round.
        detailDispatch(dis, d -> { });
        click(dis, "确定");
        assertTrue(await(() -> server.lastBody("/prj/dispatchnew") != null));
        String body = server.lastBody("/prj/dispatchnew");
        // Substring checks tie the test to the compact JSON form, e.g. "managerIds":[11] with no
        // spaces.
        assertTrue(body, body.contains("\"custId\":77") && body.contains("\"managerIds\":[11]")
                && body.contains("\"checkerIds\":[12]") && body.contains("\"templateId\":5"));
        // Step 8 must carry both picked millis right after its id, start before end.
        assertTrue(body, body.contains("\"stepId\":8,\"startDate\":" + picked[0] + ",\"endDate\":" + picked[1]));
        assertTrue(await(() -> "派工成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void workerToggleWithoutWorkerListDoesNothing() throws Exception {
        login("P1");
        // rc -1 makes the worker list fail to load, and errmsg is the text the screen must show.
        put("/basedata/getroleman", "{\"rc\":-1,\"errmsg\":\"服务器忙\"}");
        SelectWorkerActivity a = open(SelectWorkerActivity.class, new Intent(app(), SelectWorkerActivity.class)
                .putExtra("MANAGER_TYPE", 1).putExtra("FRAGMENT_TITLE", "选择项目经理"));
        assertTrue(await(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast())));
        // With no list loaded, the toggle must leave the selected count at 0 instead of failing.
        touch(a.findViewById(R.id.ll_add_select));
        assertEquals("0", ((TextView) a.findViewById(R.id.tv_select_sum)).getText().toString());
    }
}
