/*
 * Robolectric tests that drive the customer screens end to end. Each test logs in with function
 * keys and registers canned JSON replies per request path with put. It then opens an activity and
 * uses await until the reply's text is rendered. Views are driven with touch or tap, and the test
 * checks the JSON the app posted, read back through server.lastBody, or the Intent it started,
 * taken from nextStarted. openList is the shared way into the manager list. It sets the static
 * LocationClient.given, which noFix clears after every test so the location cannot leak into the
 * next one.
 */
package com.landavel.bts.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts.AppTestBase;
import com.landavel.bts.MainActivity;
import com.landavel.bts.R;
import com.landavel.bts.ui.form.CustomerAddActivity;
import com.landavel.bts.ui.form.CustomerFromTreeActivity;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts.ui.widget.ButtonCustomDetailView;
import com.landavel.bts.ui.form.CustomerGHActivity;
import com.landavel.bts.ui.form.CustomerTrackActivity;
import com.landavel.bts.ui.form.CustomerTrackOld;
import com.landavel.bts.ui.form.CustomerZYActivity;
import com.landavel.bts.ui.form.LookHelpActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerActivity;
import com.landavel.bts.ui.form.CustomerManagerActivity;
import com.landavel.bts.ui.form.CustomerOperateInstallFeeActivity;
import com.landavel.bts.ui.form.CustomerQuickAddActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Needed for the cast of s[0] to a Class of Activity in publicAndOwnAndTrackListsShowServerData.
 */
@SuppressWarnings("unchecked")
/**
 * 客户：首页 C1 客户管理 / C101 快速接单打开 CustomerManagerActivity；列表、搜索、翻页、录入、详情。
 */
public class CustomerListTest extends AppTestBase {

    /**
     * Runs after every test, even a failing one. LocationClient.given is static, so a test that
     * never sets a location would otherwise still see the one openList left behind.
     */
    @After
    public void noFix() {
        // Null means no location is set, which is the state tests start from.
        LocationClient.given = null;
    }

    /**
     * Logs in with C1 and C11, fixes a location, and serves one customers array on both the normal
     * and the quick list paths, so either mode shows the same rows. customers is comma-joined
     * objects from cust, and an empty string gives an empty array. Type 0 leaves the TYPE extra
     * out entirely rather than sending 0.
     */
    private CustomerManagerActivity openList(int type, String customers) throws Exception {
        login("C1", "C11");
        LocationClient.given = new BDLocation(30.27, 120.15, "杭州");
        put("/customer/getlist", "{\"rc\":0,\"customers\":[" + customers + "]}");
        put("/customer/getquicklist", "{\"rc\":0,\"customers\":[" + customers + "]}");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CustomerManagerActivity.class);
        // Only a non-zero type is put on the Intent; quickModeListsQuickCustomers passes 1.
        if (type != 0) {
            it.putExtra("TYPE", type);
        }
        return open(CustomerManagerActivity.class, it);
    }

    /**
     * Builds one customer object with a fixed address, payment text and custType 1. The name is
     * pasted in unescaped, so it must not contain quotes. openContractTab rewrites custType by
     * replacing the exact text "custType":1.
     */
    private static String cust(int id, String name) {
        return "{\"custId\":" + id + ",\"custName\":\"" + name + "\",\"addr\":\"幸福路8号\",\"paymentInfo\":\"款已清\",\"custType\":1}";
    }

    /**
     * Parses a body the app posted into an object so single fields can be compared. The body must
     * be a JSON object.
     */
    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    @Test
    public void listShowsServerCustomers() throws Exception {
        // The reply's name and address must both reach the list rows, not just the name.
        CustomerManagerActivity a = openList(0, cust(7, "李明"));
        assertTrue(await(() -> texts(a.findViewById(R.id.alv_custom)).contains("李明")));
        assertTrue(texts(a.findViewById(R.id.alv_custom)).contains("幸福路8号"));
    }

    @Test
    public void searchSendsKeyAndScrollAsksNextPage() throws Exception {
        // Ten customers fill one page, so scrolling to the end should ask for the page that starts
        // at 10.
        StringBuilder ten = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            // A comma goes only before items 2 to 10. For i = 1 nothing is prepended, so the array
            // stays valid.
            ten.append(i > 1 ? "," : "").append(cust(i, "客户" + i));
        }
        CustomerManagerActivity a = openList(0, ten.toString());
        View list = a.findViewById(R.id.alv_custom);
        assertTrue(await(() -> texts(list).contains("客户1")));
        SearchATAView search = a.findViewById(R.id.sav_search);
        search.setSearchviewText("李");
        touch(search, "搜索");
        // Searching posts the typed key in the list request.
        assertTrue(await(() -> server.lastBody("/customer/getlist").contains("\"key\":\"李\"")));
        // A new search starts again from offset 0.
        assertEquals(0, json(server.lastBody("/customer/getlist")).get("start").getAsInt());
        // Lets the search reply render before scrolling, so the scroll acts on the reloaded list.
        settle(300);
        // Finds the first RecyclerView inside the list container with the class search below.
        RecyclerView rv = viewWithText(list, RecyclerView.class);
        // 5000 pixels is more than ten rows, so this reaches the end and triggers loading more.
        rv.scrollBy(0, 5000);
        // The next page's start equals the number of rows already loaded: 10 rows give start 10.
        assertTrue(await(() -> json(server.lastBody("/customer/getlist")).get("start").getAsInt() == 10));
    }

    @Test
    public void followCustomerAfterConfirmSendsCare() throws Exception {
        CustomerManagerActivity a = openList(0, cust(7, "李明"));
        View list = a.findViewById(R.id.alv_custom);
        assertTrue(await(() -> texts(list).contains("李明")));
        // tv_collect is found in the first row, which is the only one here.
        touch(list.findViewById(R.id.tv_collect));
        settle(300);
        // The first tap only opens a confirm dialog, so nothing has been sent yet.
        assertNull(server.lastBody("/Customer/setspecialcare"));
        // Confirming in the dialog is what sends the request.
        touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(await(() -> server.lastBody("/Customer/setspecialcare") != null));
        JsonObject sent = json(server.lastBody("/Customer/setspecialcare"));
        assertEquals(7, sent.get("custId").getAsLong());
        // specialCare 1 is what following sends for customer 7.
        assertEquals(1, sent.get("specialCare").getAsInt());
    }

    @Test
    public void filterSendsPickedConditions() throws Exception {
        CustomerManagerActivity a = openList(0, cust(7, "李明"));
        assertTrue(await(() -> texts(a.findViewById(R.id.alv_custom)).contains("李明")));
        // The filter opens as a PopupWindow, so it is found through the application shadow, not
        // through the activity's views.
        touch(a.findViewById(R.id.tv_screen));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Gives the popup time to fill its options before one is picked.
        settle(200);
        touch(pop, "款未清");
        touch(pop.findViewById(R.id.tv_submit));
        // Choosing 款未清 and submitting reloads the list with isMoneyClear set to 1.
        assertTrue(await(() -> json(server.lastBody("/customer/getlist")).get("isMoneyClear").getAsInt() == 1));
    }

    @Test
    public void quickModeListsQuickCustomers() throws Exception {
        // TYPE 1 puts the list in quick mode, which loads from /customer/getquicklist.
        CustomerManagerActivity a = openList(1, cust(8, "王芳"));
        assertTrue(await(() -> texts(a.findViewById(R.id.alv_custom)).contains("王芳")));
        // Quick mode shows the quick-entry button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_quick_input_customer).getVisibility());
        touch(a.findViewById(R.id.fl_quick_input_customer));
        // The quick-entry button starts CustomerQuickAddActivity.
        assertEquals(CustomerQuickAddActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rowOpensDetailWithItsData() throws Exception {
        // The detail screen loads this reply, and its phone number appears nowhere in the list
        // reply.
        put("/customer/detailnew", "{\"rc\":0,\"customer\":{\"custId\":7,\"custName\":\"李明\",\"addr\":\"幸福路8号\",\"phoneNo\":\"13900001111\",\"partners\":[]}}");
        CustomerManagerActivity a = openList(0, cust(7, "李明"));
        View list = a.findViewById(R.id.alv_custom);
        assertTrue(await(() -> texts(list).contains("李明")));
        // ll_left is the row's tappable part that opens the detail.
        touch(list.findViewById(R.id.ll_left));
        Intent next = nextStarted();
        assertEquals(CustomerDetailSlideActivity.class.getName(), next.getComponent().getClassName());
        // The row's custId travels as a long extra named CUSTOM_ID.
        assertEquals(7, next.getLongExtra("CUSTOM_ID", 0));
        Activity d = open(CustomerDetailSlideActivity.class, next);
        View root = d.getWindow().getDecorView();
        // Seeing the phone number proves the detail reply was loaded, not the list row reused.
        assertTrue(await(() -> texts(root).contains("13900001111")));
        assertTrue(texts(root).contains("李明"));
    }

    @Test
    public void signedCustomerDetailShowsServerTabsAndContract() throws Exception {
        // An empty string adds nothing to the contract reply; openContractTab checks the tab
        // itself.
        openContractTab("");
    }

    @Test
    public void contractTabShowsProductsWhenParamIsRefused() throws Exception {
        // The contract parameters request is refused with rc 1.
        put("/contract/param", "{\"rc\":1}");
        // The extra products array is added inside the contract object.
        View root = openContractTab(",\"products\":[{\"name\":\"净水器\",\"code\":\"P01\",\"singleNum\":1,\"price\":2000}]");
        // Products from the contract reply are still shown after the parameters are refused.
        assertTrue(await(() -> texts(root).contains("净水器")));
    }

    /** Opens signed customer 9 from the list and taps its 合同详情 tab; the contract reply gets {@code more}. */
    private View openContractTab(String more) throws Exception {
        // The server decides the tabs: a base-info tab and a contract tab.
        put("/customer/gettabs", "{\"rc\":0,\"tabs\":[{\"key\":\"C4\",\"name\":\"基础信息\"},{\"key\":\"C41\",\"name\":\"合同详情\"}]}");
        put("/customer/detailnew", "{\"rc\":0,\"customer\":{\"custId\":9,\"custName\":\"周强\",\"phoneNo\":\"13700002222\",\"partners\":[]}}");
        // more is pasted just before the contract object closes, so it must be empty or start with
        // a comma.
        put("/contract/detail", "{\"rc\":0,\"contract\":{\"contractNo\":\"HT-2024-09\",\"totalMoney\":8000,\"salesman\":{\"salesmanName\":\"张伟\"}" + more + "}}");
        // custType 3 marks the customer as signed.
        CustomerManagerActivity a = openList(0, cust(9, "周强").replace("\"custType\":1", "\"custType\":3"));
        View list = a.findViewById(R.id.alv_custom);
        assertTrue(await(() -> texts(list).contains("周强")));
        touch(list.findViewById(R.id.ll_left));
        Intent next = nextStarted();
        // A signed customer (custType 3) opens the detail with CLIENTSHOWTYPE 2.
        assertEquals(2, next.getIntExtra("CLIENTSHOWTYPE", 0));
        Activity d = open(CustomerDetailSlideActivity.class, next);
        View root = d.getWindow().getDecorView();
        assertTrue(await(() -> texts(root).contains("13700002222")));
        View tab = viewWithText(root, "合同详情");
        // The click is handled by the tab widget, not by its label, so the loop climbs from the
        // label to the nearest ButtonCustomDetailView ancestor.
        while (!(tab instanceof ButtonCustomDetailView)) {
            tab = (View) tab.getParent();
        }
        touch(tab);
        // The contract number appears only once the contract tab has loaded /contract/detail.
        assertTrue(await(() -> texts(root).contains("HT-2024-09")));
        return root;
    }

    @Test
    public void publicAndOwnAndTrackListsShowServerData() throws Exception {
        // One login with all three keys lets the same session open the public, own and track
        // lists.
        login("C102", "C6", "C5");
        put("/customer/getsharelist", "{\"rc\":0,\"customers\":[{\"custId\":1,\"custName\":\"公海客户甲\",\"addr\":\"东路1号\"}]}");
        put("/customer/getreslist", "{\"rc\":0,\"customers\":[{\"custId\":2,\"custName\":\"我的客户乙\",\"addr\":\"西路2号\"}]}");
        put("/customer/gettracklist", "{\"rc\":0,\"customers\":[{\"custId\":3,\"custName\":\"丙\",\"content\":\"已到店看样\"}]}");
        // Each pair is a screen and the text its reply should show. For the track list that is the
        // track content, not the customer name.
        Object[][] screens = {{CustomerGHActivity.class, "公海客户甲"}, {CustomerZYActivity.class, "我的客户乙"},
                {CustomerTrackActivity.class, "已到店看样"}};
        for (Object[] s : screens) {
            Activity a = open((Class<? extends Activity>) s[0]);
            View root = a.getWindow().getDecorView();
            // The message names the screen class, so a failure shows which of the three lists was
            // empty.
            assertTrue(s[0] + "", await(() -> texts(root).contains(s[1])));
        }
    }

    @Test
    public void oldTrackListShowsEachTrack() throws Exception {
        login();
        put("/customertrack/getlist", "{\"rc\":0,\"tracks\":[{\"trackId\":5,\"userName\":\"张伟\",\"trackType\":\"电话回访\","
                + "\"content\":\"约好周六量房\",\"addTime\":1700000000000,\"replys\":[{\"userName\":\"李明\",\"content\":\"收到\",\"addTime\":1700000100000}]}]}");
        // CUSTOM_ID must be a long, matching how the list passes it.
        Activity a = open(CustomerTrackOld.class, new Intent(RuntimeEnvironment.getApplication(), CustomerTrackOld.class).putExtra("CUSTOM_ID", 7L));
        View root = a.getWindow().getDecorView();
        assertTrue(await(() -> texts(root).contains("约好周六量房")));
        // Both the track type and the text of its reply must be rendered, not just the main
        // content.
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("电话回访", "收到")));
    }

    @Test
    public void ownListOpensBeforeRightsAreKnown() throws Exception {
        // Logged in with no function keys. The rights arrive only from the getrights reply below,
        // and the own list must still load its customers.
        login();
        put("/basedata/getrights", "{\"rc\":0,\"rights\":[\"C6\"],\"docUrls\":[\"\"]}");
        put("/customer/getreslist", "{\"rc\":0,\"customers\":[{\"custId\":2,\"custName\":\"我的客户乙\",\"addr\":\"西路2号\"}]}");
        CustomerZYActivity a = open(CustomerZYActivity.class);
        View root = a.getWindow().getDecorView();
        assertTrue(await(() -> texts(root).contains("我的客户乙")));
    }

    @Test
    public void wholesalerTileListsWholesalers() throws Exception {
        login("C80");
        put("/wholesaler/getlist", "{\"rc\":0,\"wholesalers\":[{\"id\":4,\"name\":\"城东批发部\",\"linkman\":\"赵六\",\"salesman\":{\"name\":\"张伟\"}}]}");
        // TYPE 1 is passed to the wholesaler screen as an int extra.
        Activity a = open(GeneralWholesalerActivity.class, new Intent(RuntimeEnvironment.getApplication(), GeneralWholesalerActivity.class).putExtra("TYPE", 1));
        View root = a.getWindow().getDecorView();
        assertTrue(await(() -> texts(root).contains("城东批发部")));
        // The contact is shown with the 联系人: prefix in front of the linkman name.
        assertTrue(texts(root).contains("联系人:赵六"));
    }

    @Test
    public void statTileOpensServersLink() throws Exception {
        login("C820");
        // The home page is built from this reply: one module holding the single C820 function, so
        // it is the first grid cell.
        put("/app/gethomefunction", "{\"rc\":0,\"modules\":[{\"moduleName\":\"全部\",\"functions\":[{\"functionKey\":\"C820\",\"functionName\":\"批发统计\"}]}]}");
        put("/wholesalerReport/getWholesalerStat", "{\"rc\":0,\"link\":\"http://127.0.0.1/stat/8\"}");
        MainActivity main = open(MainActivity.class);
        ViewGroup content = main.findViewById(R.id.ll_content);
        // The home content is filled asynchronously, so the test waits for the first module view.
        assertTrue(await(() -> content.getChildCount() > 0));
        GridView grid = content.getChildAt(0).findViewById(R.id.gv_functions);
        touch(grid.getChildAt(0));
        // A one-element array lets the lambda keep the found Intent, since lambdas may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(await(() -> {
            // Other Intents may be started first, so each pass takes the next one until one
            // targets LookHelpActivity. Intents without a component are skipped.
            Intent n = nextStarted();
            if (n != null && LookHelpActivity.class.getName().equals(n.getComponent() == null ? null : n.getComponent().getClassName())) {
                next[0] = n;
            }
            return next[0] != null;
        }));
        // The link from the stat reply becomes the help page's URL, and the function name becomes
        // its title.
        assertEquals("http://127.0.0.1/stat/8", next[0].getStringExtra("HELP_URL"));
        assertEquals("批发统计", next[0].getStringExtra("FRAGMENT_TITLE"));
    }

    @Test
    public void addWithRequiredEmptyIsRefused() throws Exception {
        // An empty customers string gives an empty list, which is enough to reach the add button.
        CustomerManagerActivity list = openList(0, "");
        // tap rather than touch waits out the 300 ms click filter after the screen opens.
        tap(list.findViewById(R.id.fl_inputcustomer));
        Intent next = nextStarted();
        assertEquals(CustomerAddActivity.class.getName(), next.getComponent().getClassName());
        CustomerAddActivity a = open(CustomerAddActivity.class, next);
        settle(300);
        touch(a.findViewById(R.id.fl_customeradd));
        // With every field empty, the city check is the first to fail.
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        // A refused form posts nothing.
        assertEquals(null, server.lastBody("/contract/quickedit"));
    }

    @Test
    public void addFilledSendsTypedValues() throws Exception {
        // The add screen is opened directly, without going through openList.
        login("C1", "C11");
        // Picking a city loads its counties: one county with id 31.
        put("/county/get", "{\"rc\":0,\"counties\":[{\"id\":31,\"name\":\"西湖区\"}]}");
        // The source tree has two branches with children and one leaf, F2, without children.
        put("/basedata/get[type=501]", "{\"rc\":0,\"datas\":["
                + "{\"code\":\"N1\",\"name\":\"网络渠道\",\"subDatas\":[{\"code\":\"N11\",\"name\":\"抖音\"},{\"code\":\"N12\",\"name\":\"百度\"}]},"
                + "{\"code\":\"N2\",\"name\":\"门店渠道\",\"subDatas\":[{\"code\":\"N21\",\"name\":\"进店\"}]},"
                + "{\"code\":\"F2\",\"name\":\"转介绍\"}]}");
        CustomerQuickAddActivity a = open(CustomerQuickAddActivity.class);
        settle(300);
        touch(a.findViewById(R.id.lscav_cityId));
        // The city picker's result is delivered by hand: name 杭州, id 3.
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent()
                .putExtra("COMMUNITY_SELECTED_NAME", "杭州").putExtra("COMMUNITY_SELECTED_ID", 3L));
        // Receiving the city starts the county request.
        assertTrue(await(() -> server.lastBody("/county/get") != null));
        settle(200);
        tap(a.findViewById(R.id.lscav_countyId));
        // The first and only county item gives countyId 31.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        ((LineEditCommonATAView) a.findViewById(R.id.lecav_custaddr)).setEt_content("幸福路8号");
        ((LineEditCommonATAView) a.findViewById(R.id.lecav_custname)).setEt_content("李明");
        ((LineEditCommonATAView) a.findViewById(R.id.lecav_phoneno)).setEt_content("13900001111");
        tap(a.findViewById(R.id.lscav_custFrom));
        // 在客户来源树上先展开再收起“网络渠道”：行视图复用后，分支行不能带着叶子的选择图标；再点“转介绍”的选择图标
        Intent from = nextStarted();
        // Tapping the source field opens CustomerFromTreeActivity.
        assertEquals(CustomerFromTreeActivity.class.getName(), from.getComponent().getClassName());
        CustomerFromTreeActivity tree = open(CustomerFromTreeActivity.class, from);
        View treeRoot = tree.getWindow().getDecorView();
        assertTrue(await(() -> viewWithText(treeRoot, "转介绍") != null));
        touch(treeRoot, "网络渠道");
        assertTrue(await(() -> texts(treeRoot).contains("抖音")));
        touch(treeRoot, "网络渠道");
        assertTrue(await(() -> !texts(treeRoot).contains("抖音")));
        for (String branch : new String[]{"网络渠道", "门店渠道"}) {
            // After collapsing, neither branch row may show a select icon. Each icon is looked up
            // in the row that is the parent of the label.
            assertFalse(branch, ((View) viewWithText(treeRoot, branch).getParent()).findViewById(R.id.iv_insert).isShown());
        }
        touch(((View) viewWithText(treeRoot, "转介绍").getParent()).findViewById(R.id.iv_insert));
        // Picking a leaf finishes the tree screen with its result.
        assertTrue(tree.isFinishing());
        // The tree's result code and data are passed back to the add screen by hand, as the system
        // would do.
        shadowOf(a).receiveResult(from, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        tap(a.findViewById(R.id.lscav_add_time));
        // Confirming the date picker without changing it keeps its preset date.
        touch(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        tap(a.findViewById(R.id.fl_customeradd));
        assertTrue(await(() -> server.lastBody("/contract/quickedit") != null));
        JsonObject sent = json(server.lastBody("/contract/quickedit"));
        assertEquals("李明", sent.get("custName").getAsString());
        assertEquals("13900001111", sent.get("phoneNo").getAsString());
        assertEquals("幸福路8号", sent.get("otherAddr").getAsString());
        // The ids come from the picker result and the county reply, not from typed text.
        assertEquals(3, sent.get("cityId").getAsLong());
        assertEquals(31, sent.get("countyId").getAsLong());
        assertEquals("F2", sent.get("custFrom").getAsString());
        // No field filled in this test sets the salesman.
        assertEquals(1001, sent.get("salesmanId").getAsLong());
        // The success toast follows the reply, so the test waits for it.
        assertTrue(await(() -> "新建客户成功!".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void installFeeWithAPartialTotalIsRefusedThenSent() throws Exception {
        login("C1");
        // The detail starts with a total of 0 and no items.
        put("/InstallFeeItem/Detail", "{\"rc\":0,\"totalMoney\":0,\"items\":[]}");
        CustomerOperateInstallFeeActivity a = open(CustomerOperateInstallFeeActivity.class,
                new Intent(app(), CustomerOperateInstallFeeActivity.class).putExtra("CUSTOM_ID", 12L));
        assertTrue(await(() -> server.lastBody("/InstallFeeItem/Detail") != null));
        settle(200);
        LineEditCommonATAView total = a.findViewById(R.id.lecav_money);
        // A lone dot is not a number.
        total.setEt_content(".");
        tap(viewWithText(a.getWindow().getDecorView(), "提交"));
        assertEquals("安装费格式错误", ShadowToast.getTextOfLatestToast());
        // After the format error nothing is saved.
        assertNull(server.lastBody("/InstallFeeItem/Save"));
        total.setEt_content("1200");
        tap(viewWithText(a.getWindow().getDecorView(), "提交"));
        assertTrue(await(() -> server.lastBody("/InstallFeeItem/Save") != null));
        // The corrected total is posted as the number 1200.
        assertTrue(server.lastBody("/InstallFeeItem/Save").contains("\"totalMoney\":1200"));
    }

    /** xUtils 的 @Event 丢弃 300ms 内的连续点击，像用户一样隔一会再点 */
    void tap(View v) {
        // 350 ms is more than the 300 ms window, so this click is not dropped.
        settle(350);
        touch(v);
    }

    /**
     * Depth-first pre-order search that returns v itself or the first descendant of class cls, or
     * null if there is none. Children are searched in index order, so the first match in layout
     * order wins.
     */
    static <T extends View> T viewWithText(View v, Class<T> cls) {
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
}
