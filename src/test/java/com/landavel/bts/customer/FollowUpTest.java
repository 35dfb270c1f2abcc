/*
 * Drives the customer follow-up screens end to end against canned server replies: the list loaded
 * from /contact/getlist, the add form that checks contact, stage and content before posting
 * /contact/add, and the detail screen that edits a review. Each test logs in, sets replies with
 * put, opens an activity and waits with await for asynchronous loads before touching views.
 * Results are checked through toasts, started intents and the JSON bodies the server recorded.
 */
package com.landavel.bts.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.ui.form.CustomerFollowUpActivity;
import com.landavel.bts.ui.form.CustomerSelectActivity;
import com.landavel.bts.ui.form.FollowUpAddActivity;
import com.landavel.bts.ui.form.FollowUpDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 跟进：首页 C2 客户跟进打开 CustomerFollowUpActivity；跟进列表、新增跟进记录。
 */
public class FollowUpTest extends AppTestBase {

    /**
     * Shared setup for the list tests: one contact record, id 5 for customer 7, so the list should
     * show exactly that content and customer name.
     */
    private CustomerFollowUpActivity openList() throws Exception {
        login("C2");
        put("/contact/getlist", "{\"rc\":0,\"contacts\":[{\"id\":5,\"custId\":7,\"custName\":\"李明\",\"addr\":\"幸福路8号\","
                + "\"content\":\"客户想看样板间\",\"user\":\"张伟\",\"time\":1700000000000}]}");
        return open(CustomerFollowUpActivity.class);
    }

    @Test
    public void listShowsFollowUps() throws Exception {
        CustomerFollowUpActivity a = openList();
        View list = a.findViewById(R.id.rsv_followup);
        // The list fills asynchronously, so the content is awaited first; once it is present, the
        // name in the same row can be checked directly.
        assertTrue(await(() -> texts(list).contains("客户想看样板间")));
        assertTrue(texts(list).contains("李明"));
    }

    @Test
    public void addFollowUpSendsRecord() throws Exception {
        CustomerFollowUpActivity list = openList();
        put("/contact/getstage", "{\"rc\":0,\"datas\":[{\"code\":\"S1\",\"name\":\"初次接触\"},{\"code\":\"S2\",\"name\":\"量房\"}]}");
        // Waiting for the first list load lets the later reload count start from a settled
        // baseline instead of racing the initial request.
        assertTrue(await(() -> server.lastBody("/contact/getlist") != null));
        touch(list.findViewById(R.id.iv_add));
        Intent next = nextStarted();
        assertEquals(FollowUpAddActivity.class.getName(), next.getComponent().getClassName());
        FollowUpAddActivity a = open(FollowUpAddActivity.class, next);
        View submit = viewWithText(a.getWindow().getDecorView(), "提交");
        // Submitting an empty form must stop at the first missing field, the contact, before any
        // request goes out.
        touch(submit);
        assertEquals("未选择联系人", ShadowToast.getTextOfLatestToast());

        touch(a.findViewById(R.id.lscav_custId));
        Intent pick = nextStarted();
        assertEquals(CustomerSelectActivity.class.getName(), pick.getComponent().getClassName());
        // Simulates the customer picker returning id 7; the stage list is only awaited after this,
        // so picking a customer is what leads to /contact/getstage.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("CUSTOM_NAME", "李明").putExtra("CUSTOM_ID", 7L));
        assertTrue(await(() -> server.lastBody("/contact/getstage") != null));
        settle(200);
        touch(a.findViewById(R.id.lscav_stage));
        // Item 1 of the dialog is the second stage in the reply, so the posted stageCode must be
        // S2, not S1.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        touch(submit);
        assertEquals("请输入跟进内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_content)).setText("已量房，下周出方案");
        touch(submit);
        assertTrue(await(() -> server.lastBody("/contact/add") != null));
        JsonObject sent = JsonParser.parseString(server.lastBody("/contact/add")).getAsJsonObject();
        assertEquals(7, sent.get("custId").getAsLong());
        assertEquals("已量房，下周出方案", sent.get("content").getAsString());
        assertEquals("S2", sent.get("stageCode").getAsString());
        assertTrue(await(() -> a.isFinishing()));
        assertEquals("添加联系记录成功", ShadowToast.getTextOfLatestToast());
        // Handing the add screen's result code back to the list must make it reload, so the call
        // count has to grow past the value taken here.
        int loads = count("/contact/getlist");
        shadowOf(list).receiveResult(next, shadowOf(a).getResultCode(), null);
        assertTrue(await(() -> count("/contact/getlist") > loads));
    }

    @Test
    public void editSendsTheEditableReviewAndShowsLocation() throws Exception {
        login("C2");
        put("/contact/getdetail", "{\"rc\":0,\"contact\":{\"id\":5,\"custId\":7,\"custName\":\"李明\",\"content\":\"客户想看样板间\","
                + "\"isremark\":2,\"addrStr\":\"幸福路8号\",\"reviewlist\":[{\"id\":11,\"canchange\":1,\"username\":\"张伟\",\"content\":\"先出方案\"},"
                + "{\"id\":12,\"username\":\"王五\",\"content\":\"同意\"}]}}");
        put("/contact/remarkedit", "{\"rc\":0}");
        FollowUpDetailActivity a = open(FollowUpDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowUpDetailActivity.class).putExtra("ID", 5L));
        View root = a.getWindow().getDecorView();
        // The detail shows addrStr behind a label prefix, which is why the awaited text is not the
        // bare address.
        assertTrue(await(() -> texts(root).contains("定位地址：幸福路8号")));
        touch(root, "编辑");
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        touch(pop.findViewById(R.id.tv_comfirm));
        assertTrue(await(() -> server.lastBody("/contact/remarkedit") != null));
        // Only review 11 carries canchange 1, so confirming the edit popup must send that id and
        // not 12.
        assertEquals(11, JsonParser.parseString(server.lastBody("/contact/remarkedit")).getAsJsonObject().get("reviewId").getAsLong());
    }
}
