/*
 * Robolectric tests for the app's composite widgets, driven through MessageActivity and
 * KnowledgeExamScoreActivity with the replies for each server path set through put(). messages()
 * builds JSON pages, and unreadAsked() keeps only the requests for the unread tab, so paging
 * checks ignore the read tab's own loads. The swipe-list test scrolls to trigger load-more, then
 * pulls a SwipeRefreshLayout and draws its indicator frames so the refresh can finish. The other
 * tests cover deleting a row, switching pages from the tab bar, and the score ring, which is drawn
 * onto a recording Canvas.
 */
package com.landavel.bts.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.ui.form.KnowledgeExamScoreActivity;
import com.landavel.bts.ui.form.MessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 控件的规则：RecycleSwipeView 刷新/加载更多/行内删除、TabForViewPager 切页、RoundScore 显示分数。
 */
public class WidgetRulesTest extends AppTestBase {

    /**
     * Builds a reply with n messages whose ids are 100+i; for example, messages(0, 3) gives ids
     * 100, 101 and 102, and the delete test relies on that. All messages share one timestamp.
     */
    private static String messages(int from, int n) {
        StringBuilder sb = new StringBuilder("{\"rc\":0,\"messages\":[");
        for (int i = from; i < from + n; i++) {
            sb.append(i > from ? "," : "").append("{\"id\":").append(100 + i).append(",\"content\":\"消息")
                    .append(i).append("\",\"time\":1700000000000}");
        }
        return sb.append("]}").toString();
    }

    private List<JsonObject> unreadAsked() {
        List<JsonObject> out = new ArrayList<>();
        for (standin.StandInServer.Request r : server.requests()) {
            // Matches on the raw body text, which assumes the request serializes the flag with no
            // spaces around the colon.
            if (r.path.equals("/message/get") && r.body.contains("\"isRead\":false")) {
                out.add(JsonParser.parseString(r.body).getAsJsonObject());
            }
        }
        return out;
    }

    /**
     * Searches depth-first in pre-order and returns v itself if it is an instance of cls,
     * otherwise the first matching descendant, or null if there is none.
     */
    private static <T extends View> T viewWithText(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = viewWithText(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void touch(View v, int action, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** 按时钟画几帧，让控件的视图动画走完（动画结束的回调发生在绘制时） */
    private static void drawFrames(View v) throws Exception {
        // Calls the non-public View.draw(Canvas, ViewGroup, long) overload through reflection,
        // because that overload advances a view's attached animation against the given drawing
        // time.
        Method draw = View.class.getDeclaredMethod("draw", Canvas.class, ViewGroup.class, long.class);
        draw.setAccessible(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // Twenty frames with 50ms of main-looper idle time after each move the clock about one
        // second, enough for the indicator animation to reach its end.
        for (int i = 0; i < 20; i++) {
            draw.invoke(v, canvas, v.getParent(), SystemClock.uptimeMillis());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** 未读消息页（第0页）的列表 */
    private RecyclerView unreadList(MessageActivity a) {
        ViewPager vp = a.findViewById(R.id.vp_message);
        // Page 0 of the pager is the unread tab, and its list is the first RecyclerView under that
        // page.
        return viewWithText(vp.getChildAt(0), RecyclerView.class);
    }

    @Test
    public void swipeListLoadsMoreUntilShortPageAndRefreshes() throws Exception {
        login();
        put("/message/get", messages(0, 10));
        MessageActivity a = open(MessageActivity.class);
        RecyclerView list = unreadList(a);
        await(() -> list.getAdapter().getItemCount() == 10);

        put("/message/get", messages(10, 3));
        // Scrolling far past the end reaches the last row and triggers load-more. The 3-item reply
        // then brings the count to 13.
        list.scrollBy(0, 5000);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 13));
        // Index 1 is the second unread request, and it starts at 10, the number of rows already
        // loaded.
        assertEquals(10, unreadAsked().get(1).get("start").getAsInt());
        // Moving back up and then down again gives the list a fresh reach-the-end event. Because
        // the last page was short, this must not send a third unread request, so the count stays
        // 2.
        list.scrollBy(0, -300);
        list.scrollBy(0, 5000);
        settle(300);
        assertEquals(2, unreadAsked().size());

        // Returns to the top, since the pull gesture refreshes only when the list cannot scroll
        // further up.
        list.scrollBy(0, -100000);
        put("/message/get", messages(50, 1));
        SwipeRefreshLayout pull = viewWithText(a.findViewById(R.id.vp_message), SwipeRefreshLayout.class);
        touch(pull, MotionEvent.ACTION_DOWN, 5);
        touch(pull, MotionEvent.ACTION_MOVE, 40);
        touch(pull, MotionEvent.ACTION_MOVE, 400);
        touch(pull, MotionEvent.ACTION_UP, 400);
        // The refresh indicator is an ImageView child of SwipeRefreshLayout. The layout reports
        // the refresh only when the indicator's animation ends, so its frames are drawn here.
        for (int i = 0; i < pull.getChildCount(); i++) {
            if (pull.getChildAt(i) instanceof ImageView) {
                drawFrames(pull.getChildAt(i));
            }
        }
        // The refresh replaces the 13 rows with the single new item, and the third unread request
        // starts again at 0.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(0, unreadAsked().get(2).get("start").getAsInt());
    }

    @Test
    public void rowDeleteSendsItsId() throws Exception {
        login();
        put("/message/get", messages(0, 3));
        MessageActivity a = open(MessageActivity.class);
        RecyclerView list = unreadList(a);
        // Also waits for 3 laid-out children, so that getChildAt(1) below exists.
        await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        // Child 1 holds the message with id 101, so the delete request must carry that id.
        touch(list.getChildAt(1).findViewById(R.id.tv_delete));
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        assertEquals(101, JsonParser.parseString(server.lastBody("/message/delete")).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void tabsSwitchPagesAndReadAllOnlyOnUnread() throws Exception {
        login();
        MessageActivity a = open(MessageActivity.class);
        ViewPager vp = a.findViewById(R.id.vp_message);
        // Looks up the 全阅 button once, so its visibility can be checked after each tab switch.
        View readAll = viewWithText(a.getWindow().getDecorView(), "全阅");
        // Touches the tab label's parent, which is the view that handles the tab click.
        touch(((View) viewWithText(a.findViewById(R.id.tbv_message), "已读消息").getParent()));
        settle(100);
        assertEquals(1, vp.getCurrentItem());
        assertEquals(View.GONE, readAll.getVisibility());
        touch(((View) viewWithText(a.findViewById(R.id.tbv_message), "未读消息").getParent()));
        settle(100);
        assertEquals(0, vp.getCurrentItem());
        assertEquals(View.VISIBLE, readAll.getVisibility());

        touch(readAll);
        // 全阅 asks for confirmation first, and readall is sent only after 确定 is tapped.
        touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(await(() -> server.lastBody("/message/readall") != null));
    }

    @Test
    public void examScoreRingShowsScoreFromData() throws Exception {
        login();
        // With a score of 90 out of 120, the ring should show 90分 and sweep 90/120 × 360 = 270
        // degrees.
        put("/examination/seefraction", "{\"rc\":0,\"totalFraction\":120,\"fraction\":90}");
        // The ID extra must reach the seefraction request body as "id":3.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), KnowledgeExamScoreActivity.class).putExtra("ID", 3);
        KnowledgeExamScoreActivity a = open(KnowledgeExamScoreActivity.class, start);
        assertTrue(await(() -> server.lastBody("/examination/seefraction") != null));
        settle(300);
        assertTrue(server.lastBody("/examination/seefraction").contains("\"id\":3"));

        List<String> drawn = new ArrayList<>();
        float[] sweep = new float[1];
        View ring = a.findViewById(R.id.rp_score);
        // Gives the ring fixed 200×200 bounds, so its arc and text are computed against a known
        // size before the manual draw.
        ring.layout(0, 0, 200, 200);
        // This anonymous Canvas records only the text drawn and the sweep of the last arc drawn,
        // so the assertions read what the view asked to draw.
        ring.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawArc(RectF oval, float start, float sweepAngle, boolean useCenter, Paint paint) {
                sweep[0] = sweepAngle;
            }
        });
        // Exactly one text call is expected, which confirms that the ring draws nothing else as
        // text.
        assertEquals("[90分]", drawn.toString());
        assertEquals(270f, sweep[0], 0.01);
    }
}
