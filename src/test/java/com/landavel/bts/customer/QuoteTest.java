/*
 * Robolectric tests for the quote screens. They cover the quick-quote chain (type list, room
 * picker, editor, then selection screen), the gallery of solutions and quotes, tagged photo
 * upload, and the water and electric quote. The pattern matches the customer tests: register
 * replies with put, open the screen, then check toasts, posted JSON and started Intents.
 * openRoomQuote builds the Parcelable extras directly, skipping the first two screens. The upload
 * test briefly points the enterprise URL at a local server that refuses, and restores it so later
 * requests reach the usual server.
 */
package com.landavel.bts.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.multiselectimage.MultiImageSelectorActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts.AppTestBase;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.FloorAndRooms;
import com.landavel.bts.business.jasondata.QuoteGetTypeList;
import com.landavel.bts.ui.form.CustomerSolutionPriceAddActivity;
import com.landavel.bts.ui.form.ImageTagUpLoad2Activity;
import com.landavel.bts.ui.form.QuoteGenerateActivity;
import com.landavel.bts.ui.form.QuoteGenerateEditActivity;
import com.landavel.bts.ui.form.QuoteGenerateSelectActivity;
import com.landavel.bts.ui.form.QuoteGenerateSuccessActivity;
import com.landavel.bts.ui.form.QuoteGetTypeListActivity;
import com.landavel.bts.ui.form.WaterParamActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 报价：首页 Q1 快速报价（QuoteGetTypeListActivity）、C200 水电报价（WaterParamActivity）。
 */
public class QuoteTest extends AppTestBase {

    @Test
    public void quickQuotePicksTypesThenRooms() throws Exception {
        login("Q1");
        put("/quote/gettypelist", "{\"rc\":0,\"types\":[{\"id\":1,\"typeName\":\"中央空调\"},{\"id\":4,\"typeName\":\"新风系统\"}]}");
        put("/quote/getroomlist", "{\"rc\":0,\"floors\":[{\"id\":2,\"name\":\"一楼\",\"rooms\":[{\"id\":21,\"name\":\"客厅\"}]}]}");
        QuoteGetTypeListActivity a = open(QuoteGetTypeListActivity.class);
        ListView list = a.findViewById(R.id.list_data);
        // Both types from the reply have been turned into rows.
        assertTrue(await(() -> list.getAdapter().getCount() == 2));
        View confirm = viewWithText(a.getWindow().getDecorView(), "确定");
        touch(confirm);
        // Confirming with nothing picked is refused.
        assertEquals("请先选择报价类型", ShadowToast.getTextOfLatestToast());
        // The second row, index 1, is 新风系统 with id 4.
        View row = list.getChildAt(1);
        assertTrue(texts(row).contains("新风系统"));
        touch(row.findViewById(R.id.rl_content));
        touch(confirm);
        Intent next = nextStarted();
        assertEquals(QuoteGenerateActivity.class.getName(), next.getComponent().getClassName());
        // Only the picked types travel on, so one entry with id 4 is expected.
        ArrayList<QuoteGetTypeList.Type> picked = next.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        assertEquals(1, picked.size());
        assertEquals(4, picked.get(0).id);
        QuoteGenerateActivity rooms = open(QuoteGenerateActivity.class, next);
        View root = rooms.getWindow().getDecorView();
        // The room picker loads its floors and rooms from /quote/getroomlist.
        assertTrue(await(() -> texts(root).contains("客厅")));
        View confirmRooms = viewWithText(root, "确定");
        touch(confirmRooms);
        // Confirming with no room picked is refused.
        assertEquals("请先选择住房信息哦", ShadowToast.getTextOfLatestToast());
        View room = viewWithText(root, "客厅");
        // The room label has no click listener itself, so the loop climbs to the nearest ancestor
        // that has one. It stops at null when the parent is not a View.
        while (room != null && !room.hasOnClickListeners()) {
            room = room.getParent() instanceof View ? (View) room.getParent() : null;
        }
        assertNotNull("房间点不到", room);
        touch(room);
        touch(confirmRooms);
        Intent edit = nextStarted();
        assertEquals(QuoteGenerateEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the picked floors, with room 21 inside.
        ArrayList<FloorAndRooms> floors = edit.getParcelableArrayListExtra("QUOTE_MESSAGE");
        assertEquals(1, floors.size());
        assertEquals(21, floors.get(0).rooms.get(0).id);
        // The picked type list is passed on unchanged.
        assertEquals(4, ((QuoteGetTypeList.Type) edit.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST").get(0)).id);
    }

    @Test
    public void deletedQuoteWithFailedReloadKeepsImagesAndAddTile() throws Exception {
        login();
        // The first load returns one solution image and one quote.
        put("/solution/get", "{\"rc\":0,\"solutions\":[{\"id\":1,\"url\":\"http://127.0.0.1/a.jpg\"}],\"prices\":[],"
                + "\"quotes\":[{\"id\":7,\"url\":\"http://127.0.0.1/q/7\"}]}");
        CustomerSolutionPriceAddActivity a = open(CustomerSolutionPriceAddActivity.class,
                new Intent(app(), CustomerSolutionPriceAddActivity.class).putExtra("CUSTOM_ID", 5L));
        GridView solutions = a.findViewById(R.id.gv_solution);
        GridView quotes = a.findViewById(R.id.gv_quote_price);
        // The quote grid has loaded its single quote.
        assertTrue(await(() -> quotes.getCount() == 1));
        touch(quotes.getChildAt(0));
        // Tapping a quote opens a dialog, and 删除 asks for confirmation.
        touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // 删除成功后重新加载失败
        put("/solution/get", "{\"rc\":1}");
        touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Two loads: one when the screen opened and one reload after the delete.
        assertTrue(await(() -> count("/solution/get") == 2));
        settle(200);
        // Index 1 is right after the single image, which is the add tile.
        touch(solutions.getChildAt(1)); // 方案表的添加格
        // The add tile still opens the image picker after the reload failed.
        assertEquals(MultiImageSelectorActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void taggedPhotoUploadRefusedIsToldAndCanBeSentAgain() throws Exception {
        login();
        // One tag, 客厅, is offered for the photo.
        put("/basedata/get", "{\"rc\":0,\"datas\":[{\"name\":\"客厅\"}]}");
        Bundle b = new Bundle();
        b.putLong("CUSTOM_ID", 5L);
        // The extras travel inside one Bundle under BUNDLE. There is one image path, for a file
        // created in the temporary folder.
        b.putStringArrayList("IMAGE_PATHS", new ArrayList<>(Arrays.asList(tmp.newFile("a.jpg").getPath())));
        b.putInt("BASEDATA_CODE", 514);
        ImageTagUpLoad2Activity a = open(ImageTagUpLoad2Activity.class,
                new Intent(app(), ImageTagUpLoad2Activity.class).putExtra("BUNDLE", b));
        View root = a.getWindow().getDecorView();
        assertTrue(await(() -> viewWithText(root, "客厅") != null));
        touch(root, "客厅");
        // 替身服务器总收下上传；这次上传由一个拒绝的服务器应答
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same refusing body, rc -1, with status 200.
        refusing.createContext("/", ex -> {
            byte[] r = "{\"rc\":-1}".getBytes();
            ex.sendResponseHeaders(200, r.length);
            ex.getResponseBody().write(r);
            ex.close();
        });
        refusing.start();
        // Uploads go to the enterprise URL, so pointing it here makes the next upload be refused.
        app().getDdzCache().setEnterpriseUrl("http://127.0.0.1:" + refusing.getAddress().getPort());
        touch(a.findViewById(R.id.fl_confirm));
        assertTrue(await(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast())));
        // Stopped with no delay once the refusal has been shown.
        refusing.stop(0);
        // Restores the usual server, so the second try can succeed.
        app().getDdzCache().setEnterpriseUrl(server.getUrl());
        touch(a.findViewById(R.id.fl_confirm));
        // The same screen can send again after a refusal.
        assertTrue(await(() -> server.lastBody("/solution/addnew") != null));
    }

    @Test
    public void roomQuoteNeedsAreaThenSendsIt() throws Exception {
        QuoteGenerateSelectActivity a = openRoomQuote();
        View submit = a.findViewById(R.id.tv_submit);
        touch(submit);
        // The message names the floor and the room that lack an area.
        assertEquals("一楼 客厅没有输入房间面积", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_area)).setText("25");
        ((EditText) a.findViewById(R.id.et_install)).setText("300");
        touch(submit);
        assertTrue(await(() -> server.lastBody("/quote/generatenew") != null));
        JsonObject sent = JsonParser.parseString(server.lastBody("/quote/generatenew")).getAsJsonObject();
        // The type id comes from the type passed in by openRoomQuote.
        assertEquals(4, sent.get("type").getAsInt());
        JsonObject house = sent.getAsJsonObject("house");
        // The install fee is sent on the house object, and each area on its room.
        assertEquals(300, house.get("installFee").getAsDouble(), 0.001);
        JsonObject room = house.getAsJsonArray("floors").get(0).getAsJsonObject().getAsJsonArray("rooms").get(0).getAsJsonObject();
        assertEquals(21, room.get("id").getAsLong());
        assertEquals(25, room.get("area").getAsDouble(), 0.001);
        // A successful quote closes the screen.
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void roomQuoteWithLoneDotFeeIsNotSent() throws Exception {
        QuoteGenerateSelectActivity a = openRoomQuote();
        ((EditText) a.findViewById(R.id.et_area)).setText("25");
        ((EditText) a.findViewById(R.id.et_install)).setText(".");
        touch(a.findViewById(R.id.tv_submit));
        assertEquals("请输入正确的费用金额", ShadowToast.getTextOfLatestToast());
        // Leaves time for any late request before checking that none was sent.
        settle(300);
        assertNull(server.lastBody("/quote/generatenew"));
    }

    /** The room-quote editor hands one floor with room 21 and type 4 on to QuoteGenerateSelectActivity. */
    private QuoteGenerateSelectActivity openRoomQuote() throws Exception {
        // Q1 is the key this flow logs in with, and generatenew's reply supplies the new quote.
        login("Q1");
        put("/quote/generatenew", "{\"rc\":0,\"id\":91,\"url\":\"http://127.0.0.1/q/91\"}");
        FloorAndRooms floor = new FloorAndRooms();
        floor.id = 2;
        floor.name = "一楼";
        FloorAndRooms.Room r = new FloorAndRooms.Room();
        r.id = 21;
        r.name = "客厅";
        // rooms is added to directly; that list already exists on a new FloorAndRooms.
        floor.rooms.add(r);
        QuoteGetTypeList.Type type = new QuoteGetTypeList.Type();
        type.id = 4;
        type.typeName = "新风系统";
        Intent it = new Intent(RuntimeEnvironment.getApplication(), QuoteGenerateEditActivity.class)
                .putParcelableArrayListExtra("QUOTE_MESSAGE", new ArrayList<>(Arrays.asList(floor)))
                .putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", new ArrayList<>(Arrays.asList(type)));
        // The editor starts QuoteGenerateSelectActivity on its own, without any tap, so the next
        // started Intent is taken right away.
        open(QuoteGenerateEditActivity.class, it);
        Intent next = nextStarted();
        assertEquals(QuoteGenerateSelectActivity.class.getName(), next.getComponent().getClassName());
        return open(QuoteGenerateSelectActivity.class, next);
    }

    @Test
    public void waterQuoteTotalsItsPartsAndSendsThem() throws Exception {
        login("C200");
        // Each part has a coefficient, and box and slot also have a unit price. Water and electric
        // each have one item with its own price.
        put("/quote/getwaterparam", "{\"rc\":0,\"param\":{\"innerCoef\":0.8,\"box\":{\"coef\":0.5,\"price\":12},\"slot\":{\"coef\":0.1,\"price\":20},"
                + "\"water\":{\"coef\":0.5,\"items\":[{\"id\":5,\"name\":\"PPR\",\"price\":10}]},"
                + "\"electric\":{\"coef\":2,\"items\":[{\"id\":6,\"name\":\"BV线\",\"price\":3}]}}}");
        put("/quote/genwater", "{\"rc\":0,\"id\":90,\"url\":\"http://127.0.0.1/q/90\"}");
        WaterParamActivity a = open(WaterParamActivity.class);
        // The water item's name appears only after the parameters are loaded, so the input below
        // is not typed into an empty screen.
        assertTrue(await(() -> "PPR".equals(((TextView) a.findViewById(R.id.tv_water_select)).getText().toString())));
        ((EditText) a.findViewById(R.id.et_build_num)).setText("100");
        // 内墙 80：线盒 40×12=480，线槽 8×20=160，电 160×3=480；水 50×10=500
        assertEquals("1620.00", ((TextView) a.findViewById(R.id.tv_total)).getText().toString());
        touch(a.getWindow().getDecorView(), "生成报价单");
        // Generating posts the area, the box count and the item quantities.
        assertTrue(await(() -> server.lastBody("/quote/genwater") != null));
        JsonObject sent = JsonParser.parseString(server.lastBody("/quote/genwater")).getAsJsonObject();
        assertEquals(100, sent.get("area").getAsDouble(), 0.001);
        assertEquals(40, sent.getAsJsonObject("box").get("num").getAsDouble(), 0.001);
        JsonObject water = sent.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(5, water.get("id").getAsLong());
        // The water item is sent with its id and its quantity.
        assertEquals(50, water.get("num").getAsDouble(), 0.001);
        assertTrue(await(() -> {
            // Takes started Intents until the success screen opens with quote id 90 from the
            // genwater reply.
            Intent n = nextStarted();
            return n != null && QuoteGenerateSuccessActivity.class.getName().equals(n.getComponent().getClassName())
                    && n.getLongExtra("SEND_QUOTEID", 0) == 90;
        }));
    }
}
