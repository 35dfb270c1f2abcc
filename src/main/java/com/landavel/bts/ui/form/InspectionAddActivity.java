/*
 * Creates or edits an inspection record. loadIntent picks the mode from the STATUS extra, loadView
 * builds the customer list and the empty request, and the template, customer and remark pickers
 * report back through onActivityResult. Each inspection row pairs a ListLineInspectionItemAdd view
 * in ll_detail with an InspectionAddSend.Item in inspectionAddSend.items. The row callbacks write
 * straight into that item, so both lists must always be added to and removed from together. Saving
 * runs through SaveClickListener, which validates the form and then calls getInspectionAddSend to
 * post the request to /inspection/add.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.InspectionAdd;
import com.landavel.bts.business.jasondata.InspectionAddSend;
import com.landavel.bts.business.jasondata.InspectionGenerate;
import com.landavel.bts.business.jasondata.InspectionGenerateSend;
import com.landavel.bts.business.jasondata.InspectionGetdetail;
import com.landavel.bts.business.jasondata.InspectionGetdetailSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.ui.adapter.Customer;
import com.landavel.bts.ui.widget.ListLineInspectionItemAdd;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InspectionAddActivity extends DDZTitleActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult:
     * SELECT_CUSTOM is for the customer picker and SELECT_OPERATION for a row's remark screen.
     */
    private final int SELECT_CUSTOM = 1234;
    private final int SELECT_OPERATION = 4321;

    /**
     * Customer id taken from the CUSTOM_ID extra; it stays 0 when none was passed, and edit-mode
     * rows treat 0 as no customer chosen.
     */
    private long customId;
    /**
     * Read only in edit mode: it is sent to /inspection/getdetail on load and sent back with the
     * save request.
     */
    private long inspectionId;
    /**
     * Mode from the STATUS extra, 0 if absent. DDZConsts.STATUS_EDIT means editing and any other
     * value means creating. SaveClickListener reads it directly, hence package access.
     */
    int status;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.ll_detail)
    LinearLayout ll_detail;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;

    @ViewInject(R.id.ll_add_select_template)
    LinearLayout ll_add_select_template;
    @ViewInject(R.id.tv_add_select_template_title)
    TextView tv_add_select_template_title;
    @ViewInject(R.id.ll_add_to_select_template)
    LinearLayout ll_add_to_select_template;
    @ViewInject(R.id.tv_add_to_select_template)
    TextView tv_add_to_select_template;
    @ViewInject(R.id.v_line_add_select_template)
    View v_line_add_select_template;


    @ViewInject(R.id.iv_add)
    ImageView iv_add;


    private static final int SELECT_TYPE = 234;

    /**
     * Code given to the extra entry appended to the template list. Choosing it gives a blank
     * editable row plus the add button, instead of rows generated by the server.
     */
    private final String zdyCode = "-2";
    /**
     * Receives the template list from /basedata/get through setDatas, made up of the server list
     * plus the extra entry.
     */
    BasedataType bdXJ = new BasedataType(SelectBasedataTypeActivity.TYPE_INSPECTION,"巡检");


    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    @ViewInject(R.id.iv_person_arrow)
    ImageView iv_person_arrow;
    /**
     * Selected customers shown in lv_cust. It is created in the constructor so loadIntent can fill
     * it before the adapter exists. Create mode sends every entry's id, while the remark screen
     * gets only the first entry's custId.
     */
    ArrayList<Customer> lstCustomer;
    CommonATAAdapter<Customer> customerAdapter;

    /**
     * Project type from the PRJTYPE extra, 0 if absent; in create mode each customer also carries
     * its own prjType.
     */
    private int prjType;

    /**
     * Template code from the SELECT_TYPE result. It is null until a template is chosen, is blanked
     * when the user continues after a successful create, and goes out as the request's type.
     */
    String typeCode;

    /**
     * Request body that is built up as rows change; its items list runs parallel to the row views
     * in ll_detail. loadView creates it after loadIntent has started the edit-mode detail request,
     * whose callback clears and refills items.
     */
    InspectionAddSend inspectionAddSend;


    /**
     * The row whose remark screen is open, with its request item. Both are set just before
     * SELECT_OPERATION starts and cleared once its result is applied.
     */
    private ListLineInspectionItemAdd operationInspectionItem;
    private InspectionAddSend.Item operationItem;


    @ViewInject(R.id.tv_clear)
    TextView tv_clear;
    /**
     * Title-bar save view handed over by SaveClickListener; it is made unclickable while
     * /inspection/add is in flight.
     */
    View v_save;


    /**
     * Creates the customer list early because loadIntent adds to it before loadView wires up the
     * adapter.
     */
    public InspectionAddActivity() {
        lstCustomer = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_add);

        // Binds the @ViewInject fields and the @Event handler; this must run before loadIntent and
        // loadView touch any view.
        x.view().inject(this);

        // loadIntent runs before loadView, so status is already set when loadView decides whether
        // to hide the customer arrow.
        loadIntent();

        loadView();
    }


    /**
     * Reads the mode and ids from the launching intent and sets up the header for that mode. In
     * edit mode the template picker row is replaced by the read-only lscav_type and the saved
     * record is fetched. In create mode the picker is shown, and a customer passed through
     * CUSTOM_ID becomes the first list entry.
     */
    private void loadIntent() {
        Intent intent = getIntent();
        status = intent.getIntExtra("STATUS",0);

        if (status==DDZConsts.STATUS_EDIT){

            ll_add_select_template.setVisibility(View.GONE);
            v_line_add_select_template.setVisibility(View.GONE);
            lscav_type.setVisibility(View.VISIBLE);

            customId = intent.getLongExtra("CUSTOM_ID",0);
            prjType = intent.getIntExtra("PRJTYPE",0);
            inspectionId = intent.getLongExtra("INSPECTION_ID",0);

            InspectionGetdetailSend inspectionGetdetailSend = new InspectionGetdetailSend();
            inspectionGetdetailSend.userId = ddzCache.getAccountEncryId();
            inspectionGetdetailSend.inspectionId = inspectionId;
            String sendData = inspectionGetdetailSend.getJsonString();
            // Fetches the saved record. On rc 0 it shows the customer and template name and
            // rebuilds each saved item as a row; otherwise it toasts the response code text.
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/inspection/getdetail", sendData, new IGetJason() {
                @Override
                public void onSuccess(String jsonData) {
                    InspectionGetdetail inspectionGetdetail = new Gson().fromJson(jsonData, InspectionGetdetail.class);
                    if (inspectionGetdetail.rc==0){

                        //客户信息
                        Customer customer = new Customer();
                        // The edit-mode customer carries only a name and an address; rows and the
                        // save request take the id from customId instead.
                        customer.custName = inspectionGetdetail.custName;
                        customer.addr = inspectionGetdetail.addr;
                        lstCustomer.add(customer);
                        refreshCust();
                        lscav_type.setTv_content(inspectionGetdetail.typeName);
                        // The template cannot be changed while editing, so the arrow is hidden;
                        // OnClick also ignores taps on lscav_type in this mode.
                        lscav_type.setShowArrow(false);

                        // Clears rows and items together before the saved items are added, so the
                        // two lists stay parallel.
                        ll_detail.removeAllViews();
                        inspectionAddSend.items.clear();
                        for (InspectionGetdetail.Item item:inspectionGetdetail.items) {
                            addInspectionItemWhenEdit(item);
                        }

                    }else {
                        Toast.makeText(InspectionAddActivity.this, DDZResponseUtils.GetReCode(inspectionGetdetail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            ll_add_select_template.setVisibility(View.VISIBLE);
            v_line_add_select_template.setVisibility(View.VISIBLE);
            lscav_type.setVisibility(View.GONE);
            // Prefixes the label with an orange asterisk to mark the field as required.
            tv_add_select_template_title.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>模板"));

            customId = intent.getLongExtra("CUSTOM_ID",0);
            prjType = intent.getIntExtra("PRJTYPE",0);

            String customName = intent.getStringExtra("CUSTOM_NAME");
            String address = intent.getStringExtra("ADDRESS");

            // A customer is pre-filled only when a non-zero CUSTOM_ID was passed; otherwise the
            // list starts empty and must be filled through the customer picker.
            if (customId!=0){
                //客户信息
                Customer customer = new Customer();
                customer.custId = customId;
                customer.prjType = prjType;
                customer.custName = customName;
                customer.addr = address;
                lstCustomer.add(customer);
            }
        }
    }

    /**
     * Sets up the title bar, the customer list and the empty request, then starts loading the
     * template list.
     */
    private void loadView() {

        setTitleBarText("新增巡检");
        // Saving goes through SaveClickListener, which holds this activity and drives validation
        // and getInspectionAddSend.
        setTitleBarRightTextWithView("保存",new SaveClickListener(this));

        //客户初始化
        customerAdapter = new CommonATAAdapter<Customer>(this, lstCustomer, R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder viewHolder, Customer o, int position) {
                viewHolder.setText(R.id.tv_cust_name,o.custName);
                viewHolder.setText(R.id.tv_addr,o.addr);
                // The shared customer row layout has a money field, which this screen hides.
                viewHolder.setViewVisible(R.id.et_money,View.GONE);
            }
        };
        lv_cust.setAdapter(customerAdapter);
        // Disabled so rows cannot be tapped; customers are chosen through rl_person instead.
        lv_cust.setEnabled(false);

        if (status==DDZConsts.STATUS_EDIT){
            iv_person_arrow.setVisibility(View.GONE);
        }

        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>模板"));
        inspectionAddSend = new InspectionAddSend();
        inspectionAddSend.items = new ArrayList<>();
        getBasedataGetXJ();

    }



    /**
     * Sets lv_cust to a fixed height of 61dp per customer, converted to pixels, so every row is
     * laid out at once. For example, two customers give dip2px(this, 122). The adapter then
     * redraws.
     */
    private void refreshCust(){
        ViewGroup.LayoutParams layoutParams = lv_cust.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(this, lstCustomer.size() * 61);
        lv_cust.setLayoutParams(layoutParams);
        customerAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the inspection templates from /basedata/get. On rc 0 it appends the extra entry with
     * code zdyCode before storing the list in bdXJ; otherwise it toasts the response code text.
     */
    private void getBasedataGetXJ(){
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = SelectBasedataTypeActivity.TYPE_INSPECTION;
        String sendData = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", sendData, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                BasedataGet basedataGet = new Gson().fromJson(jsonData, BasedataGet.class);
                if (basedataGet.rc==0){

                    BasedataGet.Data dataZdy = new BasedataGet.Data();
                    dataZdy.name = "自定义";
                    dataZdy.code = zdyCode;
                    basedataGet.datas.add(dataZdy);

                    bdXJ.setDatas(basedataGet.datas);
                }else {
                    Toast.makeText(InspectionAddActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the rows that the server generates for the chosen typeCode.
     */
    private void loadInfo(){
        getInspectionGetdetail();
    }

    /**
     * Asks /inspection/generate for the rows of typeCode. On rc 0 it clears the existing rows and
     * items together and adds one row per returned item; otherwise it shows the response code
     * text.
     */
    private void getInspectionGetdetail() {
        InspectionGenerateSend inspectionGenerateSend = new InspectionGenerateSend();
        inspectionGenerateSend.userId = ddzCache.getAccountEncryId();
        inspectionGenerateSend.typeCode = typeCode;
        String sendData = inspectionGenerateSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/inspection/generate", sendData, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                InspectionGenerate inspectionGenerate = new Gson().fromJson(jsonData, InspectionGenerate.class);
                if (inspectionGenerate.rc==0){
                    ll_detail.removeAllViews();
                    inspectionAddSend.items.clear();

                        for (int i = 0; i < inspectionGenerate.items.size(); i++) {

                            addInspectionItem(inspectionGenerate.items.get(i));

                        }

                }else {
                    Toast.makeText(InspectionAddActivity.this, DDZResponseUtils.GetReCode(inspectionGenerate), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replaces all rows with one blank row for the extra template entry; more rows can be added
     * with iv_add.
     */
    private void getZdyList(){
        ll_detail.removeAllViews();
        inspectionAddSend.items.clear();

            addInspectionItem(null);
    }


    /**
     * Builds one edit-mode row from a saved item. The request item gets the saved name, result,
     * remark, image ids, limit time and notify user ids. The view is filled from the same images,
     * remark, limit time and users, and the row's callbacks then write user changes into that
     * request item. The view and the item are appended to ll_detail and inspectionAddSend.items
     * together.
     */
    private void addInspectionItemWhenEdit(InspectionGetdetail.Item item){
        final InspectionAddSend.Item item1 = new InspectionAddSend.Item();
        item1.name = item.name;
        item1.result = item.result;
        item1.remark = item.remark;

        // Only image ids go into the request; the urls are gathered again below for display.
        ArrayList<Long> images = new ArrayList<>();
        for (InspectionGetdetail.Item.Image img:item.images) {
            images.add(img.id);
        }
        item1.imageIds = images;
        item1.limitTime = item.limitTime;

        ArrayList<InspectionAddSend.Item.Id> ids = new ArrayList<>();
        for (InspectionGetdetail.Item.NotifyUser id:item.notifyUsers) {
            InspectionAddSend.Item.Id id1 = new InspectionAddSend.Item.Id();
            id1.id = id.id;
            ids.add(id1);
        }
        item1.notifyUsers = ids;

        if (item!=null){
            item1.name = item.name;
        }else {
            item1.name = "";
        }

        final ListLineInspectionItemAdd listLineInspectionItemAdd = new ListLineInspectionItemAdd(this);
        listLineInspectionItemAdd.createItemWhenEdit(item);
        listLineInspectionItemAdd.setOnClickCallBack(new ListLineInspectionItemAdd.IAddRemarkCallback() {
            @Override
            public void onClick(ArrayList<String> urls, String remark,long sendTimeStamp,ArrayList<PortraitInfo> ls,boolean portraintIsChecker, CommonUploadmultifile checkers) {
                // In edit mode the customer check uses customId, which is 0 only when no CUSTOM_ID
                // extra was passed.
                if (customId ==0){
                    Toast.makeText(InspectionAddActivity.this,"请先选择客户",Toast.LENGTH_SHORT).show();
                }else {
                    // Remembers which row and item the SELECT_OPERATION result must update.
                    operationInspectionItem = listLineInspectionItemAdd;
                    operationItem = item1;
                    Intent intent = new Intent(InspectionAddActivity.this,InspectionAddRemarkActivity.class);
                    intent.putExtra("CUSTOM_ID",customId);
                    intent.putExtra("PRJTYPE",prjType);
                    // Passes the row's current remark, image urls, limit time, notify users and
                    // uploaded files, so the remark screen opens with the row's present state.
                    intent.putExtra("INSPECTION_REMARK", remark);
                    intent.putExtra("INSPECTION_URLS", urls);
                    intent.putExtra("SEND_TIME",sendTimeStamp);
                    intent.putExtra("PARCELABLE_ARRAYLIST",ls);
                    intent.putExtra("PRODUCT_TYPE",portraintIsChecker);
                    intent.putExtra("PARCELABLE_CHECKERS",checkers);
                    startActivityForResult(intent, SELECT_OPERATION);
                }
            }

            @Override
            public void onCheckChange(boolean ok, boolean notOk) {
                // Maps the two check states to result: ok gives 0, not ok gives 1, and neither
                // gives -1. A result of 1 makes checkValidation require images and a remark.
                if (ok){
                    item1.result = 0;
                }else if (notOk){
                    item1.result = 1;
                }else {
                    item1.result = -1;
                }
            }

            @Override
            public void onEditContent(String name) {
                item1.name = name;
            }

            @Override
            public void onDelete() {
                // A row with no name is removed at once; otherwise the user confirms in a dialog
                // that shows the item name.
                if (ATAStringUtils.isNullOrEmpty(item1.name)){
                    deleteItem();
                }else {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(InspectionAddActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            deleteItem();
                        }
                        @Override
                        public void onCancelBack() {
                        }
                    });
                    alertOpeUtil.showDialog("确认删除？",item1.name);
                }

            }

            private void deleteItem() {
                // Removes both the view and its request item, so ll_detail and items stay
                // parallel.
                ll_detail.removeView(listLineInspectionItemAdd);
                inspectionAddSend.items.remove(item1);
                Toast.makeText(InspectionAddActivity.this, "已删除", Toast.LENGTH_SHORT).show();
            }
        });

        // Rebuilds the display data for the view: each saved image becomes both a url and a file
        // entry in checkers, and each notify user becomes a PortraitInfo entry.
        ArrayList<String> urls = new ArrayList<>();
        CommonUploadmultifile checkers = new CommonUploadmultifile();
        for (InspectionGetdetail.Item.Image img : item.images) {
            CommonUploadmultifile.File file = new CommonUploadmultifile.File();
            file.id = img.id;
            file.url = img.url;
            checkers.files.add(file);
            urls.add(file.url);
        }
        String remark = item.remark;
        long limitTime = item.limitTime;
        ArrayList<PortraitInfo> ls = new ArrayList<>();
        for (InspectionGetdetail.Item.NotifyUser o : item.notifyUsers) {
            PortraitInfo portraitInfo = new PortraitInfo();
            portraitInfo.id = o.id;
            portraitInfo.name = o.name;
            ls.add(portraitInfo);
        }
        // The first argument marks the row as not ok when the saved result is 1.
        listLineInspectionItemAdd.refreshRemarkWhenEdit(item.result==1,urls,remark,limitTime,ls,checkers);

        ll_detail.addView(listLineInspectionItemAdd);
        inspectionAddSend.items.add(item1);
    }

    /**
     * Adds a row in create mode or for the extra template. A null item gives a blank row with an
     * empty name; otherwise the generated item's name is copied. Only the name is set here;
     * result, remark, images and users arrive later through the callbacks and the SELECT_OPERATION
     * result.
     */
    private void addInspectionItem(InspectionGenerate.Item item){
        final InspectionAddSend.Item item1 = new InspectionAddSend.Item();
        if (item!=null){
            item1.name = item.name;
        }else {
            item1.name = "";
        }

        final ListLineInspectionItemAdd listLineInspectionItemAdd = new ListLineInspectionItemAdd(this);
        listLineInspectionItemAdd.createItem(item);
        listLineInspectionItemAdd.setOnClickCallBack(new ListLineInspectionItemAdd.IAddRemarkCallback() {
            @Override
            public void onClick(ArrayList<String> urls, String remark,long sendTimeStamp,ArrayList<PortraitInfo> ls,boolean portraintIsChecker, CommonUploadmultifile checkers) {
                // Create-mode rows need at least one chosen customer, and the first listed
                // customer's id is sent to the remark screen.
                if (lstCustomer.size() == 0){
                    Toast.makeText(InspectionAddActivity.this,"请先选择客户",Toast.LENGTH_SHORT).show();
                }else {
                    operationInspectionItem = listLineInspectionItemAdd;
                    operationItem = item1;
                    Intent intent = new Intent(InspectionAddActivity.this,InspectionAddRemarkActivity.class);
                    intent.putExtra("CUSTOM_ID",lstCustomer.get(0).custId);
                    intent.putExtra("PRJTYPE",prjType);
                    intent.putExtra("INSPECTION_REMARK", remark);
                    intent.putExtra("INSPECTION_URLS", urls);
                    intent.putExtra("SEND_TIME",sendTimeStamp);
                    intent.putExtra("PARCELABLE_ARRAYLIST",ls);
                    intent.putExtra("PRODUCT_TYPE",portraintIsChecker);
                    intent.putExtra("PARCELABLE_CHECKERS",checkers);
                    startActivityForResult(intent, SELECT_OPERATION);
                }
            }

            @Override
            public void onCheckChange(boolean ok, boolean notOk) {
                if (ok){
                    item1.result = 0;
                }else if (notOk){
                    item1.result = 1;
                }else {
                    item1.result = -1;
                }
            }

            @Override
            public void onEditContent(String name) {
                item1.name = name;
            }

            @Override
            public void onDelete() {
                // Same rule as edit-mode rows: an unnamed row is deleted at once, and a named row
                // asks for confirmation first.
                if (ATAStringUtils.isNullOrEmpty(item1.name)){
                    deleteItem();
                }else {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(InspectionAddActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            deleteItem();
                        }
                        @Override
                        public void onCancelBack() {
                        }
                    });
                    alertOpeUtil.showDialog("确认删除？",item1.name);
                }

            }

            private void deleteItem() {
                ll_detail.removeView(listLineInspectionItemAdd);
                inspectionAddSend.items.remove(item1);
                Toast.makeText(InspectionAddActivity.this, "已删除", Toast.LENGTH_SHORT).show();
            }
        });
        ll_detail.addView(listLineInspectionItemAdd);
        inspectionAddSend.items.add(item1);

    }

    /**
     * Returns false when any row marked not ok (result 1) lacks images or a remark; rows with
     * other results are not checked. For example, result 1 with two images and an empty remark
     * fails, while result -1 with nothing filled in passes. An empty item list passes.
     */
    final boolean checkValidation(){
        if (inspectionAddSend == null){
            return false;
        }

        for (int i = 0; i <inspectionAddSend.items.size() ; i++) {
            InspectionAddSend.Item item = inspectionAddSend.items.get(i);

            if (item.result==1){
                if (item.imageIds.size()==0||item.remark==null||item.remark.length()==0){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fills and sends the save request. Edit mode sends a single custId/prjType plus inspectionId;
     * create mode sends one custId and prjType per listed customer.
     */
    final void getInspectionAddSend(){
        inspectionAddSend.userId = ddzCache.getAccountEncryId();
        // Edit mode sends the single customer and project type; create mode sends parallel lists
        // built from lstCustomer.
        if (status==DDZConsts.STATUS_EDIT){
            inspectionAddSend.custId = customId;
            inspectionAddSend.prjType = prjType;
        }else {
            // The lists are cleared first so that a second save after "continue adding" does not
            // repeat the earlier customers.
            inspectionAddSend.custIds.clear();
            inspectionAddSend.prjTypes.clear();
            for (Customer customer : lstCustomer) {
                inspectionAddSend.custIds.add(customer.custId);
                inspectionAddSend.prjTypes.add(customer.prjType);
            }
        }
        inspectionAddSend.type = typeCode;
        if (status==DDZConsts.STATUS_EDIT){
            inspectionAddSend.inspectionId = inspectionId;
        }
        // Blocks further taps until the reply arrives; onSuccess re-enables the view whatever the
        // rc.
        v_save.setClickable(false);
        String sendData = inspectionAddSend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/inspection/add", sendData, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                v_save.setClickable(true);
                InspectionAdd inspectionAdd = new Gson().fromJson(jsonData, InspectionAdd.class);
                if (inspectionAdd.rc==0){
                    // Edit mode returns RESULT_OK and closes. Create mode asks whether to
                    // continue: the OK callback clears rows, items and the template but keeps the
                    // customers, and the cancel callback returns RESULT_OK and closes.
                    if (status==DDZConsts.STATUS_EDIT){
                        setResult(RESULT_OK);
                        finish();
                        Toast.makeText(InspectionAddActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }else {
                        new AlertOpeUtil(InspectionAddActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                ll_detail.removeAllViews();
                                inspectionAddSend.items.clear();
                                typeCode = "";
                                tv_add_to_select_template.setText("");
                            }

                            @Override
                            public void onCancelBack() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }).showDialog4("操作成功","否","是","是否继续添加?");
                    }
                }else {
                    Toast.makeText(InspectionAddActivity.this, DDZResponseUtils.GetReCode(inspectionAdd), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Click handler bound by x.view().inject for the listed ids. In edit mode, taps on the
     * template and customer views are ignored.
     */
    @Event(value = {R.id.fl_back,R.id.ll_add_to_select_template,R.id.lscav_type,R.id.rl_person,R.id.iv_add})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.fl_back:
                // Back asks for confirmation before discarding the edits.
                DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        finish();
                    }
                });
                deleteLogUtil.showDialog("确定放弃编辑吗？");
                break;
            case R.id.ll_add_to_select_template:
                if (status==DDZConsts.STATUS_EDIT){
                    return;
                }
                inputType();
                break;
            case R.id.lscav_type:
                if (status==DDZConsts.STATUS_EDIT){
                    return;
                }
                inputType();
                break;
            case R.id.rl_person:
                if (status==DDZConsts.STATUS_EDIT){
                    return;
                }
                // Opens the customer picker only while isClicked is true and clears the flag, so
                // repeated taps do not start a second picker. The current list is passed so the
                // picker starts from it.
                if (isClicked){
                    Intent i = new Intent(this, CustomerInspectionListActivity.class);
                    i.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST",lstCustomer);
                    startActivityForResult(i,SELECT_CUSTOM);
                    isClicked = false;
                }
                break;
            case R.id.iv_add:
                addInspectionItem(null);

                // Posting defers the scroll until after the new row has been laid out, so the
                // scroll reaches the true bottom.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
        }
    }

    /**
     * Opens the template picker for inspection types; the choice comes back as SELECT_TYPE.
     */
    private void inputType() {
        Intent intent = new Intent(this,SelectBasedataTypeActivity.class);
        intent.putExtra("EXTRA_DATA",SelectBasedataTypeActivity.TYPE_INSPECTION);
        startActivityForResult(intent,SELECT_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a picker leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case SELECT_TYPE:
                    typeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                    String typeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");

                    if (status==DDZConsts.STATUS_EDIT){
                        lscav_type.setTv_content(typeName);
                    }else {
                        tv_add_to_select_template.setText(typeName);
                    }


                    // zdyCode gives one blank editable row and shows iv_add; any other code hides
                    // iv_add and loads the rows from the server, replacing the current ones.
                    if (typeCode.equals(zdyCode)){
                        iv_add.setVisibility(View.VISIBLE);
                        getZdyList();
                    }else {
                        iv_add.setVisibility(View.GONE);
                        loadInfo();
                    }


                    break;
                case SELECT_CUSTOM:
                    // Replaces the whole selection with the list the picker returns.
                    lstCustomer.clear();
                    lstCustomer.addAll(data.<Customer>getParcelableArrayListExtra("PARCELABLE"));
                    refreshCust();
                    break;
                case SELECT_OPERATION:
                    // Applies the remark screen's result to the remembered row. Image ids and urls
                    // come from the returned files. Notify users are replaced only when a list
                    // came back, and entries flagged isAdd are skipped. Limit time and remark are
                    // overwritten. For example, three returned files give three image ids and
                    // three urls. Both references are then cleared.
                    if (operationInspectionItem!=null&&operationItem !=null){
                        ArrayList<String> urls = new ArrayList<>();
                        CommonUploadmultifile checkers = data.getParcelableExtra("PARCELABLE");
                        String remark = data.getStringExtra("ITEM_NAME");
                        // Falls back to -1 when the screen returned no SEND_TIME.
                        long sendTimeStamp = data.getLongExtra("SEND_TIME",-1);
                        ArrayList<PortraitInfo> ls = data.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
                        if (operationItem.imageIds.size()>0){
                            operationItem.imageIds.clear();
                        }
                        if (checkers != null){
                            for (CommonUploadmultifile.File file:checkers.files) {
                                operationItem.imageIds.add(file.id);
                                urls.add(file.url);
                            }
                        }

                        if (ls != null){
                            if (operationItem.notifyUsers.size()>0){
                                operationItem.notifyUsers.clear();
                            }
                            for (PortraitInfo portraitInfo:ls) {
                                if (!portraitInfo.isAdd){
                                    InspectionAddSend.Item.Id id = new InspectionAddSend.Item.Id();
                                    id.id = portraitInfo.id;
                                    operationItem.notifyUsers.add(id);
                                }
                            }
                        }
                        operationItem.limitTime = sendTimeStamp;

                        operationItem.remark = remark;
                        operationInspectionItem.refreshRemark(urls,remark,sendTimeStamp,ls,checkers);
                        operationInspectionItem = null;
                        operationItem = null;
                    }
            }

        }


    }

}
