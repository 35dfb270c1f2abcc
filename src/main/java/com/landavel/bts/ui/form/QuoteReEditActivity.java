/*
 * Loads a saved quote from the server, rebuilds it as editable rows, and submits the edited result
 * as a new quote. getData posts the quote id to /quote/detail and fills ll_container with one row
 * per room, then a host or "其他" row, then an InstallAndMaterialView. The code that reads the form
 * later finds these children by position, so this order must hold. Tapping a row's select button
 * records that row in quoteSelectView and opens a picker activity, and onActivityResult rebuilds
 * that row's views from the returned list. doConfirm reads every row back, groups rooms by floor,
 * uploads newly picked attachments when there are any, then posts /quote/generatenew and opens
 * QuoteGenerateSuccessActivity when the reply's rc is 0.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.FloorAndRooms;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.OutMachineInfo;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.bean.ReFloorAndRooms;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.QuoteDetail;
import com.landavel.bts.business.jasondata.QuoteDetailSend;
import com.landavel.bts.business.jasondata.QuoteGenerate;
import com.landavel.bts.business.jasondata.QuoteGenerateSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.LoadingUtil;
import com.landavel.bts.ui.widget.InstallAndMaterialView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;
import com.landavel.bts.ui.widget.OutMachineView;
import com.landavel.bts.ui.widget.QuoteProductView;
import com.landavel.bts.ui.widget.QuoteSelectItemView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen state lives in fields shared by the network callbacks, the click listeners and
 * onActivityResult. Nothing in the form exists until the /quote/detail reply arrives, so fields
 * such as lineTextTitleAndImageIconGridView and floorAndRoomses are still unset before then.
 */
public class QuoteReEditActivity extends DDZTitleActivity {
    /**
     * Filled by the xUtils injection in onCreate. It holds the room rows first, then the host or
     * "其他" row at childCount - 2, then the fee view at childCount - 1; doConfirm, getAreaResult
     * and initOutStandard all find children by these positions.
     */
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;
    /**
     * Receives the attachment grid once the quote detail has loaded.
     */
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    /**
     * Created only in the detail callback. doConfirm returns at once while it is null, so a submit
     * tapped before loading finishes does nothing.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    /**
     * Read from the DEPART_ID extra, -1 when absent. It is used to fetch the detail and, for
     * history quotes, is also sent with the new quote.
     */
    private long quoteId;
    /**
     * Compared with "history" in doConfirm to decide whether the loaded quote id goes into the new
     * request.
     */
    private String from;
    private long customId;
    /**
     * Loading dialog shown while /quote/generatenew is in flight and hidden in its success
     * callback.
     */
    private LoadingUtil dialog;
    /**
     * Floors and rooms as loaded, rebuilt by transFormFloors. Only their names are consulted
     * later, to decide which room rows belong to a known floor when the form is read back.
     */
    public ArrayList<ReFloorAndRooms> floorAndRoomses;
    /**
     * Quote type from the detail reply. A value of 1 selects the host and outdoor-unit layout; any
     * other value selects the "其他" product layout. A value of 2 also makes each room require at
     * least one product on submit.
     */
    private long typeId;
    /**
     * Row whose select button was tapped last. onActivityResult writes the returned products or
     * units into this row's container, so each click listener must set it before starting its
     * picker.
     */
    private QuoteSelectItemView quoteSelectView;
    /**
     * Kept as a field because the upload callback fills send.file and sends the request after
     * doConfirm has already returned.
     */
    private QuoteGenerateSend send;
    /**
     * Request codes route results in onActivityResult: 110 for the product picker, 111 for the
     * outdoor-unit screen, 100 for the photo album and 10 for the file picker. They must stay
     * distinct, or one result would be handled as another.
     */
    public final static int REQUEST_CODE = 110;
    public final static int REQUESTOUTMACHINE = 111;
    public final int REQUEST_SELECT_PHOTO = 100;
    public final int REQUEST_SELECT_FILE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_reedit);
        // Injection fills the @ViewInject fields, so it must run before initView and initEvent,
        // which use them.
        x.view().inject(this);
        dialog = new LoadingUtil();
        // initIntent also starts the detail request, and its asynchronous reply builds the whole
        // form.
        initIntent();
        initView();
        initEvent();

    }

    /**
     * The submit button is the only entry point to doConfirm.
     */
    private void initEvent() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConfirm();
            }
        });
    }

    /**
     * Server ids of the attachments to send. It is cleared at each submit that has attachments,
     * then filled with the ids of files already stored and, after an upload, with the ids the
     * upload returns.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * Reads every row of the form into a QuoteGenerateSend and stops with a toast on the first
     * validation failure. Host units or house-level products are read first, then rooms grouped by
     * floor. After that, attachments decide between uploading first and posting straight away.
     */
    private void doConfirm() {
        // The grid is created in the same callback that builds the rows, so a null grid also means
        // the rows are not there yet.
        if (lineTextTitleAndImageIconGridView == null) {
            return;
        }
        //获取总数据
        send = new QuoteGenerateSend();
        // Account id comes from the cache held by the parent title activity.
        send.userId = ddzCache.getAccountEncryId();
        // typeId is a long from the detail reply and is narrowed to the int field of the request.
        send.type = (int) typeId;
        // Only for history quotes is the loaded id sent; otherwise quoteId keeps whatever value
        // QuoteGenerateSend starts with.
        if ("history".equals(from)) {
            //该报价来自历史报价，提交一份新的报价
            send.quoteId = this.quoteId;
        }
        //获取house数据
        QuoteGenerateSend.House house = new QuoteGenerateSend.House();
        //获取收费信息
        InstallAndMaterialView installAndMaterialView = (InstallAndMaterialView) ll_container.getChildAt(ll_container.getChildCount() - 1);
        // An empty fee field counts as 0; a non-numeric entry shows a toast and stops the submit.
        try {
            house.installFee = Float.parseFloat(installAndMaterialView.getInstallFee());
            house.materialFee = Float.parseFloat(installAndMaterialView.getMaterialFee());
            house.transFee = Float.parseFloat(installAndMaterialView.getTransFee());
            house.taxFee = Float.parseFloat(installAndMaterialView.getFee());
            house.discount = Float.parseFloat(installAndMaterialView.getDiscountMoney());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入正确的费用金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // The remark is taken as entered, with no check.
        house.remark = installAndMaterialView.getRemark();
        //获取主机数据
        if (typeId == 1) {
            //中央空调
            ArrayList<QuoteGenerateSend.House.Product> products = new ArrayList<>();
            // In the type 1 layout the child at childCount - 2 is the host row, and its container
            // holds one OutMachineView per outdoor unit.
            LinearLayout ll = ((QuoteSelectItemView) ll_container.getChildAt(ll_container.getChildCount() - 2)).getContainer();
            // A type 1 quote needs at least one outdoor unit before anything else is checked.
            if (ll.getChildCount() <= 0) {
                Toast.makeText(this, "请为主机选择一个产品类型", Toast.LENGTH_SHORT).show();
                return;
            }
            //判断房间和外机对应数量
            ArrayList<FloorAndRooms> floorAndRoomses= getAreaResult();
            // Counts every room in the current form, using getAreaResult so the count follows the
            // rows actually on screen.
            int totalRoomNum=0;
            for (int i = 0; i < floorAndRoomses.size(); i++) {
                totalRoomNum+=floorAndRoomses.get(i).rooms.size();
            }
            // Counts room attachments over all units. A room attached to two units counts twice,
            // because only the totals are compared.
            int totalChildRoomNum=0;
            for (int i = 0; i < ll.getChildCount(); i++) {
                OutMachineView view = (OutMachineView) ll.getChildAt(i);
                QuoteGenerateSend.House.Product product = new QuoteGenerateSend.House.Product();
                // Each OutMachineView is one unit, so num is fixed at 1 and the unit's rooms go
                // into refRooms.
                product.code = (String) view.getProductCode();
                product.num = 1;
                // A blank price is sent as 0; a non-blank one is parsed as a float.
                if (TextUtils.isEmpty(view.getPrice())) {
                    product.price = 0;
                } else {
                    product.price = Float.parseFloat(view.getPrice());
                }
                product.remark = view.getRemark();
                // getRoomIds gives the rooms this unit was linked to on the outdoor-unit screen.
                totalChildRoomNum+=view.getRoomIds().size();
                for (int j = 0; j < view.getRoomIds().size(); j++) {
                    QuoteGenerateSend.House.Product.RefRoom refRoom = new QuoteGenerateSend.House.Product.RefRoom();
                    refRoom.floorId = view.getRoomIds().get(j).floorId;
                    refRoom.id = view.getRoomIds().get(j).id;
                    product.refRooms.add(refRoom);
                }
                products.add(product);
            }
            house.products = products;
            // For example, with 5 rooms and two units linked to 2 rooms each, 5 > 4 and the submit
            // stops; linking one more room makes the totals equal and lets it pass.
            if (totalRoomNum>totalChildRoomNum){
                Toast.makeText(this, "您还有房间未挂载外机", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            //多联机
            ArrayList<QuoteGenerateSend.House.Product> products = new ArrayList<>();
            // In the other layout the child at childCount - 2 is the "其他" row, and its container
            // holds QuoteProductView children for house-level products.
            LinearLayout ll = ((QuoteSelectItemView) ll_container.getChildAt(ll_container.getChildCount() - 2)).getContainer();
            // House-level products are optional here. With none, house.products is not assigned at
            // all.
            if (ll.getChildCount() > 0) {
                for (int i = 0; i < ll.getChildCount(); i++) {
                    QuoteProductView view = (QuoteProductView) ll.getChildAt(i);
                    Product product = view.getProduct();
                    QuoteGenerateSend.House.Product product1 = new QuoteGenerateSend.House.Product();
                    product1.code = product.code;
                    product1.num = view.getNum();
                    product1.price = view.getPrice();
                    products.add(product1);
                }
                house.products = products;
            }
        }
        //获取房间数据
        ArrayList<QuoteGenerateSend.House.Floor> floors = new ArrayList<>();
        // Consecutive room rows with the same floor name are merged into one Floor. For example,
        // rows 1F/A, 1F/B, 2F/C become [1F{A,B}, 2F{C}]. This relies on getData adding the rows
        // floor by floor.
        QuoteGenerateSend.House.Floor floor = null;
        ArrayList<QuoteGenerateSend.House.Floor.Room> rooms_send = null;
        // Only the room rows are walked: the last two children are the host or "其他" row and the
        // fee view.
        int floorSize = ll_container.getChildCount() - 2;
        for (int i = 0; i < floorSize; i++) {
            QuoteSelectItemView quoteSelectItemView = (QuoteSelectItemView) ll_container.getChildAt(i);
            // A row is kept only when its floor name matches a loaded floor's name; the floor id
            // sent comes from the row itself.
            for (int j = 0; j < floorAndRoomses.size(); j++) {
                //当前选中房间是否属于当前楼层?
                if (floorAndRoomses.get(j).name.equals(quoteSelectItemView.getFloorName())) {
                    // The first matching row opens the first Floor.
                    if (floor == null) {
                        //当前楼层为第一个楼层
                        floor = new QuoteGenerateSend.House.Floor();
                        floor.id = quoteSelectItemView.getFloorId();
                        floor.name = quoteSelectItemView.getFloorName();
                        rooms_send = new ArrayList<>();
                    } else {
                        //判断当前楼层是否和Pre楼层相同
                        if (floor.name.equals(quoteSelectItemView.getFloorName())) {
                            //添加房间信息
                        } else {
                            // A name change closes the previous Floor and opens a new one with a
                            // fresh room list.
                            floors.add(floor);
                            floor = new QuoteGenerateSend.House.Floor();
                            floor.id = quoteSelectItemView.getFloorId();
                            floor.name = quoteSelectItemView.getFloorName();
                            rooms_send = new ArrayList<>();
                        }
                    }
                    //获取数据
                    QuoteGenerateSend.House.Floor.Room room = new QuoteGenerateSend.House.Floor.Room();
                    ArrayList<QuoteGenerateSend.House.Floor.Room.Product> products = new ArrayList<>();
                    LinearLayout ll=quoteSelectItemView.getContainer();
                    // For type 2 every room must have at least one product; for other types
                    // products on a room are optional.
                    if (typeId==2){
                        //多联机，强制选择
                        if (ll.getChildCount() <= 0) {
                            // floor is set by this point, so its name can go into the message.
                            Toast.makeText(this, floor.name + " " + quoteSelectItemView.getRoomName() + "没有选择产品类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (int k = 0; k < ll.getChildCount(); k++) {
                            QuoteProductView view = (QuoteProductView) ll.getChildAt(k);
                            Product product = view.getProduct();
                            QuoteGenerateSend.House.Floor.Room.Product product1 = new QuoteGenerateSend.House.Floor.Room.Product();
                            product1.code = product.code;
                            product1.num = view.getNum();
                            product1.price = view.getPrice();
                            products.add(product1);
                        }
                    }else {
                        //商用机，非强制选择
                        if (ll.getChildCount() > 0) {
                            // Each product view contributes its product's code together with the
                            // count and price currently entered in the view.
                            for (int k = 0; k < ll.getChildCount(); k++) {
                                QuoteProductView view = (QuoteProductView) ll.getChildAt(k);
                                Product product = view.getProduct();
                                QuoteGenerateSend.House.Floor.Room.Product product1 = new QuoteGenerateSend.House.Floor.Room.Product();
                                product1.code = product.code;
                                product1.num = view.getNum();
                                product1.price = view.getPrice();
                                products.add(product1);
                            }
                        }
                    }
                    room.products = products;
                    // Area is required for every room of every type; the submit stops at the first
                    // room without one.
                    if (TextUtils.isEmpty(quoteSelectItemView.getArea())) {
                        Toast.makeText(this, floor.name + " " + quoteSelectItemView.getRoomName() + "没有输入房间面积", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Parsed as a float; the room id and name come from the row as it was loaded.
                    room.area = Float.parseFloat(quoteSelectItemView.getArea());
                    room.name = quoteSelectItemView.getRoomName();
                    room.id = quoteSelectItemView.getRoomId();
                    rooms_send.add(room);
                    //添加房间数据
                    floor.rooms = rooms_send;
                }
            }
        }
        // The last open Floor is pushed here, because inside the loop a Floor is only pushed when
        // the name changes.
        floors.add(floor);
        house.floors=floors;
        send.house = house;
        // With no attachment items at all, the request is posted without assigning send.file.
        if (lineTextTitleAndImageIconGridView.getImageIconResult().size() > 0) {
            ArrayList<ImageIcon> imageIcons=lineTextTitleAndImageIconGridView.getImageIconResult();
           ArrayList<String> paths=new ArrayList<>();
            fileIds.clear();
            for (int i = 0; i < imageIcons.size(); i++) {
                ImageIcon imageIcon = imageIcons.get(i);
                // The grid's add button is shown as an item too, so it is skipped here.
                if (!imageIcon.isAddBtn) {
                    // An item with a path but id 0 was picked on this device and still has to be
                    // uploaded. Items from onActivityResult are built without an id and fall in
                    // this group.
                    if (!ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                        paths.add(imageIcon.url);
                    }
                }
                // A non-zero id marks a file already stored on the server, so its id is sent again
                // as is.
                if (imageIcon.id!=0){
                    fileIds.add((int) imageIcon.id);
                }
            }
            // New files are uploaded first, so their server ids can be appended to fileIds before
            // the quote is posted.
            if (paths.size() > 0) {
                DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                    @Override
                    public void onSuccess(String Json) {
                        CommonUploadmultifile multifile = new Gson().fromJson(Json, CommonUploadmultifile.class);
                        // Only a parsed reply with rc 0 continues to the quote request; anything
                        // else shows the reply's error text and stops.
                        if (multifile != null && multifile.rc == 0) {
                            for (int i = 0; i < multifile.files.size(); i++) {
                                Integer id = (int) multifile.files.get(i).id;
                                fileIds.add(id);
                            }
                            // fileIds now holds the ids of files that were already stored,
                            // followed by the newly uploaded ones in upload order.
                            send.file = fileIds;
                            dialog.showDialog(QuoteReEditActivity.this, R.layout.loading_process_dialog_bg);
                            String param = send.getJsonString();
                            DDZGetJason.getEnterpriseJasonData(QuoteReEditActivity.this, ddzCache.getEnterpriseUrl(), "/quote/generatenew", param, new IGetJason() {
                                @Override
                                public void onSuccess(String Json) {
                                    dialog.hideDialog();
                                    QuoteGenerate quoteGenerate = new Gson().fromJson(Json, QuoteGenerate.class);
                                    // On success the new quote's id and url go to the success
                                    // screen, and this screen closes so back does not return to
                                    // the edited form.
                                    if (quoteGenerate.rc == 0) {
                                        Intent intent = new Intent(QuoteReEditActivity.this, QuoteGenerateSuccessActivity.class);
                                        intent.putExtra("SEND_QUOTEID", quoteGenerate.id);
                                        intent.putExtra("SEND_QUOTEURL", quoteGenerate.url);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                        } else {
                            // The quote is not sent when the upload fails.
                            Toast.makeText(QuoteReEditActivity.this, DDZResponseUtils.GetReCode(multifile), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Every attachment is already on the server, so only the collected ids are sent.
                send.file = fileIds;
                dialog.showDialog(this, R.layout.loading_process_dialog_bg);
                String param = send.getJsonString();
                DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/quote/generatenew", param, new IGetJason() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.hideDialog();
                        QuoteGenerate quoteGenerate = new Gson().fromJson(Json, QuoteGenerate.class);
                        if (quoteGenerate.rc == 0) {
                            Intent intent = new Intent(QuoteReEditActivity.this, QuoteGenerateSuccessActivity.class);
                            intent.putExtra("SEND_QUOTEID", quoteGenerate.id);
                            intent.putExtra("SEND_QUOTEURL", quoteGenerate.url);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        } else {
            // No attachments: the request is posted as built.
            dialog.showDialog(this, R.layout.loading_process_dialog_bg);
            String param = send.getJsonString();
            DDZGetJason.getEnterpriseJasonData(QuoteReEditActivity.this, ddzCache.getEnterpriseUrl(), "/quote/generatenew", param, new IGetJason() {
                @Override
                public void onSuccess(String Json) {
                    dialog.hideDialog();
                    QuoteGenerate quoteGenerate = new Gson().fromJson(Json, QuoteGenerate.class);
                    if (quoteGenerate.rc == 0) {
                        Intent intent = new Intent(QuoteReEditActivity.this, QuoteGenerateSuccessActivity.class);
                        intent.putExtra("SEND_QUOTEID", quoteGenerate.id);
                        intent.putExtra("SEND_QUOTEURL", quoteGenerate.url);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    private void initView() {
        // Sets the title bar text only; the form content comes later from the detail request.
        setTitleBarText("快速报价");
    }

    private void initIntent() {
        // Intent extras: the quote id under DEPART_ID, the source under FROM and a customer id
        // under CUST_ID, with the ids defaulting to -1.
        quoteId = getIntent().getLongExtra("DEPART_ID", -1);
        from = getIntent().getStringExtra("FROM");
        customId = getIntent().getLongExtra("CUST_ID", -1);
        // The detail is requested as soon as the extras are read.
        getData();
    }

    /**
     * Posts the quote id and account id to /quote/detail. A reply with rc 0 rebuilds the whole
     * form in order: one row per room, the host or "其他" row, the fee view, then the attachment
     * grid. Any other rc only shows the error text.
     */
    private void getData() {
        QuoteDetailSend send = new QuoteDetailSend();
        send.quoteId = this.quoteId;
        send.userId = this.ddzCache.getAccountEncryId();
        String param = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/quote/detail", param, new IGetJason() {
            @Override
            public void onSuccess(String Json) {
                QuoteDetail quoteDetail = new Gson().fromJson(Json, QuoteDetail.class);
                if (quoteDetail.rc == 0) {
                    // typeId must be set before any row is built, since the rows and
                    // initRoomProduct read it.
                    typeId = quoteDetail.quote.type;
                    //转换数据
                    transFormFloors(quoteDetail.quote.house.floors);
                    // Holds indices of floors that already have a row. The second refreshData
                    // argument is 1 or 0 depending on whether floor index i is found in flags.
                    ArrayList<Integer> flags = new ArrayList<>();
                    for (int i = 0; i < quoteDetail.quote.house.floors.size(); i++) {
                        final QuoteDetail.Quote.House.Floor floor = quoteDetail.quote.house.floors.get(i);
                        for (int j = 0; j < floor.rooms.size(); j++) {
                            // One QuoteSelectItemView is made per room, and rooms are added floor
                            // by floor in reply order, which the floor grouping in doConfirm and
                            // getAreaResult relies on.
                            final QuoteSelectItemView quoteSelectItemView = new QuoteSelectItemView(QuoteReEditActivity.this);
                            if (flags.size() > 0) {
                                int size = flags.size();
                                for (int k = 0; k < size; k++) {
                                    if (i == flags.get(k)) {
                                        quoteSelectItemView.refreshData(quoteDetail.quote.type, 1,
                                                floor.name, floor.id,
                                                floor.rooms.get(j).name, floor.rooms.get(j).id,
                                                floor.rooms.get(j).standard);
                                        quoteSelectItemView.setArea(floor.rooms.get(j).area);
                                        // The cooling figure is area times standard, divided by
                                        // 1000 before display. For example, area 20 and standard
                                        // 150 give 3000, shown as 3.0.
                                        float coolStandard=floor.rooms.get(j).area * floor.rooms.get(j).standard;
                                        quoteSelectItemView.setStandart(quoteDetail.quote.type,coolStandard/1000);
                                    } else {
                                        flags.add(i);
                                        quoteSelectItemView.refreshData(quoteDetail.quote.type, 0,
                                                floor.name, floor.id,
                                                floor.rooms.get(j).name, floor.rooms.get(j).id,
                                                floor.rooms.get(j).standard);
                                        quoteSelectItemView.setArea(floor.rooms.get(j).area);
                                        float coolStandard=floor.rooms.get(j).area * floor.rooms.get(j).standard;
                                        quoteSelectItemView.setStandart(quoteDetail.quote.type,coolStandard/1000);
                                    }
                                }
                            } else {
                                quoteSelectItemView.refreshData(quoteDetail.quote.type, 0,
                                        floor.name, floor.id,
                                        floor.rooms.get(j).name, floor.rooms.get(j).id,
                                        floor.rooms.get(j).standard);
                                quoteSelectItemView.setArea(floor.rooms.get(j).area);
                                float coolStandard=floor.rooms.get(j).area * floor.rooms.get(j).standard;
                                quoteSelectItemView.setStandart(quoteDetail.quote.type,coolStandard/1000);
                                flags.add(i);
                            }
                            // Each room row opens the product picker with its current products,
                            // area and cooling figure. The returned list replaces the row's
                            // products in onActivityResult.
                            quoteSelectItemView.getSelectView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Recorded first so that onActivityResult knows which row to
                                    // refill.
                                    QuoteReEditActivity.this.quoteSelectView = quoteSelectItemView;
                                    long selectId = quoteSelectView.getRoomId();
                                    // A blank area is passed as 0.
                                    float area = 0;
                                    if (!TextUtils.isEmpty(quoteSelectView.getArea())) {
                                        area = Float.parseFloat(quoteSelectView.getArea());
                                    }
                                    float coolstandard=quoteSelectView.getCoolStandard();
                                    ArrayList<Product> producById = new ArrayList<>();
                                    LinearLayout linearLayout = quoteSelectView.getContainer();
                                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                        QuoteProductView quoteProductView = (QuoteProductView) linearLayout.getChildAt(i);
                                        producById.add(quoteProductView.getProduct());
                                    }
                                    Intent intent = new Intent(QuoteReEditActivity.this, ProductAddListActivity.class);
                                    // The picker receives the products already on the row, built
                                    // from the row's current product views.
                                    intent.putExtra("PRODUCES", producById);
                                    intent.putExtra("ROOM_ID", selectId);
                                    intent.putExtra("ROOM_AREA", area);
                                    intent.putExtra("COOLSTANDARD",coolstandard);
                                    startActivityForResult(intent, REQUEST_CODE);
                                }
                            });
                            // products is a shared scratch list: it is emptied and refilled for
                            // each room before initRoomProduct turns it into views.
                            if (products.size() > 0) {
                                products.clear();
                            }
                            for (int k = 0; k < floor.rooms.get(j).products.size(); k++) {
                                Product product = new Product();
                                product.coolKw = floor.rooms.get(j).products.get(k).kw;
                                // The detail's per-room product fields are copied into the Product
                                // shape that QuoteProductView displays.
                                product.bland.name = floor.rooms.get(j).products.get(k).blandName;
                                product.model = floor.rooms.get(j).products.get(k).model;
                                product.num = floor.rooms.get(j).products.get(k).num;
                                product.price = floor.rooms.get(j).products.get(k).price;
                                product.code = floor.rooms.get(j).products.get(k).code;
                                products.add(product);
                            }
                            // Any views already in the row's container are replaced by views for
                            // this room's products.
                            initRoomProduct(quoteSelectItemView.getContainer(), products);
                            // Rows are appended in room order, ahead of the host or "其他" row and
                            // the fee view that follow.
                            ll_container.addView(quoteSelectItemView);
                        }
                    }
                    // Type 1 gets a host row of outdoor units; every other type gets a "其他" row of
                    // house-level products.
                    if (typeId == 1) {
                        //中央空调
                        final QuoteSelectItemView outMachineView = new QuoteSelectItemView(QuoteReEditActivity.this);
                        // The host row uses floor id -1 and room id 0, so it matches no real room.
                        outMachineView.refreshData(typeId, 1, "主机", -1, "", 0, 0);
                        outMachineView.setTv_floorShow();
                        // Fills the host row with the saved outdoor units and resets OutMachines
                        // to match them.
                        transOutMachineInfo(outMachineView.getContainer(), quoteDetail.quote.house.products);
                        // Before the outdoor-unit screen opens, every room row is checked, and the
                        // tap stops with a toast at the first room that has no product.
                        outMachineView.getSelectView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                QuoteReEditActivity.this.quoteSelectView = outMachineView;
                                ArrayList<QuoteGenerateSend.House.Floor> floors = new ArrayList<>();
                                QuoteGenerateSend.House.Floor floor = null;
                                ArrayList<QuoteGenerateSend.House.Floor.Room> rooms_send = null;
                                // Only the room rows are walked, as in doConfirm.
                                int floorSize = ll_container.getChildCount() - 2;
                                for (int i = 0; i < floorSize; i++) {
                                    QuoteSelectItemView quoteSelectItemView = (QuoteSelectItemView) ll_container.getChildAt(i);
                                    for (int j = 0; j < floorAndRoomses.size(); j++) {
                                        //当前选中房间是否属于当前楼层?
                                        if (floorAndRoomses.get(j).name.equals(quoteSelectItemView.getFloorName())) {
                                            if (floor == null) {
                                                //当前楼层为第一个楼层
                                                floor = new QuoteGenerateSend.House.Floor();
                                                floor.id = quoteSelectItemView.getFloorId();
                                                floor.name = quoteSelectItemView.getFloorName();
                                                rooms_send = new ArrayList<>();
                                            } else {
                                                //判断当前楼层是否和Pre楼层相同
                                                if (floor.name.equals(quoteSelectItemView.getFloorName())) {
                                                    //添加房间信息
                                                } else {
                                                    floors.add(floor);
                                                    floor = new QuoteGenerateSend.House.Floor();
                                                    floor.id = quoteSelectItemView.getFloorId();
                                                    floor.name = quoteSelectItemView.getFloorName();
                                                    rooms_send = new ArrayList<>();
                                                }
                                            }
                                            //获取数据
                                            QuoteGenerateSend.House.Floor.Room room = new QuoteGenerateSend.House.Floor.Room();
                                            ArrayList<QuoteGenerateSend.House.Floor.Room.Product> products = new ArrayList<>();
                                            LinearLayout ll = quoteSelectItemView.getContainer();
                                            // Unlike doConfirm, this check applies to every type,
                                            // because units can only be linked once all rooms have
                                            // products.
                                            if (ll.getChildCount() <= 0) {
                                                Toast.makeText(QuoteReEditActivity.this, floor.name + " " + quoteSelectItemView.getRoomName() + "没有选择产品类型", Toast.LENGTH_SHORT).show();
                                                return;
                                            } else {
                                                for (int k = 0; k < ll.getChildCount(); k++) {
                                                    QuoteProductView view = (QuoteProductView) ll.getChildAt(k);
                                                    Product product = view.getProduct();
                                                    QuoteGenerateSend.House.Floor.Room.Product product1 = new QuoteGenerateSend.House.Floor.Room.Product();
                                                    product1.code = product.code;
                                                    product1.num = view.getNum();
                                                    product1.price = view.getPrice();
                                                    products.add(product1);
                                                }
                                            }
                                            room.products = products;
                                            room.name = quoteSelectItemView.getRoomName();
                                            room.id = quoteSelectItemView.getRoomId();
                                            rooms_send.add(room);
                                            //添加房间数据
                                            floor.rooms = rooms_send;
                                        }
                                    }
                                }
                                Intent intent = new Intent(QuoteReEditActivity.this, DeployOutMachineActivity.class);
                                // The outdoor-unit screen gets the current rooms from
                                // getAreaResult, each with its products' codes and kW and its
                                // cooling figure.
                                intent.putParcelableArrayListExtra("QUOTE_MESSAGE", getAreaResult());
                                // Existing units are passed only when there are any, so the screen
                                // can start from the saved links.
                                if (OutMachines.size() > 0) {
                                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", OutMachines);
                                }
                                // The result is handled under REQUESTOUTMACHINE, and it replaces
                                // OutMachines and the host row's views.
                                startActivityForResult(intent, REQUESTOUTMACHINE);
                            }
                        });
                        ll_container.addView(outMachineView);
                    } else {
                        //多联机
                        final QuoteSelectItemView quoteSelectItemView = new QuoteSelectItemView(QuoteReEditActivity.this);
                        // The "其他" row holds house-level products, using floor id -1 and room id
                        // 0.
                        quoteSelectItemView.refreshData(typeId, 1, "其他", -1, "0", 0, 0);
                        quoteSelectItemView.setTv_floorShow();
                        // hidenView is applied to this row only, setting it apart from the room
                        // rows.
                        quoteSelectItemView.hidenView();
                        quoteSelectItemView.getSelectView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                QuoteReEditActivity.this.quoteSelectView = quoteSelectItemView;
                                long selectId = quoteSelectView.getRoomId();
                                float area = 0;
                                if (!TextUtils.isEmpty(quoteSelectView.getArea())) {
                                    area = Float.parseFloat(quoteSelectView.getArea());
                                }
                                float coolstandard=quoteSelectView.getCoolStandard();
                                ArrayList<Product> producById = new ArrayList<>();
                                LinearLayout linearLayout = quoteSelectView.getContainer();
                                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                    QuoteProductView quoteProductView = (QuoteProductView) linearLayout.getChildAt(i);
                                    producById.add(quoteProductView.getProduct());
                                }
                                Intent intent = new Intent(QuoteReEditActivity.this, ProductAddListActivity.class);
                                intent.putExtra("PRODUCES", producById);
                                intent.putExtra("ROOM_ID", selectId);
                                intent.putExtra("ROOM_AREA", area);
                                intent.putExtra("COOLSTANDARD",coolstandard);
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        });
                        // The same scratch list is reused, this time for the house-level products
                        // from the detail.
                        if (products.size() > 0) {
                            products.clear();
                        }
                        // For this layout house.products are plain products shown as
                        // QuoteProductView; in type 1 the same field is read as outdoor units.
                        for (int j = 0; j < quoteDetail.quote.house.products.size(); j++) {
                            Product product = new Product();
                            product.coolKw = quoteDetail.quote.house.products.get(j).kw;
                            product.bland.name = quoteDetail.quote.house.products.get(j).blandName;
                            product.model = quoteDetail.quote.house.products.get(j).model;
                            product.num = quoteDetail.quote.house.products.get(j).num;
                            product.price = quoteDetail.quote.house.products.get(j).price;
                            product.code = quoteDetail.quote.house.products.get(j).code;
                            products.add(product);
                        }
                        initRoomProduct(quoteSelectItemView.getContainer(), products);
                        ll_container.addView(quoteSelectItemView);
                    }
                    //添加安装与主材部分
                    final InstallAndMaterialView materialView = new InstallAndMaterialView(QuoteReEditActivity.this);
                    // The saved install, material, transport, tax, discount and remark values are
                    // shown for editing.
                    materialView.refreshView(quoteDetail.quote.house.installFee,
                            quoteDetail.quote.house.materialFee,
                            quoteDetail.quote.house.transFee,
                            quoteDetail.quote.house.taxFee,
                            quoteDetail.quote.house.discount,
                            quoteDetail.quote.house.remark);
                    // Must be added last, because doConfirm reads the fee view at childCount - 1
                    // and the host or "其他" row at childCount - 2.
                    ll_container.addView(materialView);
                    // Runs only after the fee view is in place, since it reads the host row at
                    // childCount - 2.
                    if (typeId==1){
                        //初始化外机数据
                        initOutStandard();
                    }
                    // Created only after the rows exist, so a non-null grid signals to doConfirm
                    // that the form is complete.
                    lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(QuoteReEditActivity.this);
                    ArrayList<ImageIcon> imageIconArrayList = new ArrayList<>();
                    // Saved files keep their server id, which is how doConfirm tells them apart
                    // from new local picks.
                    if (quoteDetail.quote.files != null) {
                        for (int i = 0; i < quoteDetail.quote.files.size(); i++) {
                            ImageIcon imageIcon = new ImageIcon();
                            imageIcon.ext = quoteDetail.quote.files.get(i).ext;
                            imageIcon.id = quoteDetail.quote.files.get(i).id;
                            imageIcon.url = quoteDetail.quote.files.get(i).url;
                            imageIconArrayList.add(imageIcon);
                        }
                    }
                    // The saved files are shown in the attachment grid.
                    lineTextTitleAndImageIconGridView.showDatums(imageIconArrayList, true, true);
                    lineTextTitleAndImageIconGridView.setTitle("附件");
                    // The add item offers a photo choice and a document choice; long press does
                    // nothing.
                    lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
                        @Override
                        public void onAddClick(long sectionId) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(QuoteReEditActivity.this,
                                    AlertDialog.THEME_HOLO_LIGHT);
                            // Index 0 picks photos and index 1 picks documents, as checked in the
                            // listener below.
                            String[] items = new String[]{"图片选择", "文件选择",};
                            builder.setItems(items,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 0) {
                                                //图片选择
                                                int permisionState = ContextCompat.checkSelfPermission(
                                                        QuoteReEditActivity.this, Manifest.permission.CAMERA);
                                                // With the camera permission granted, the album
                                                // opens directly.
                                                if (permisionState == PackageManager.PERMISSION_GRANTED) {
                                                    doGetPhoto();
                                                } else {
                                                    // When the system says a rationale should be shown,
                                                    // an explanation dialog appears first, and its
                                                    // confirm button opens the album.
                                                    if (ActivityCompat.shouldShowRequestPermissionRationale(QuoteReEditActivity.this,
                                                            Manifest.permission.CAMERA)) {
                                                        new AlertOpeUtil(QuoteReEditActivity.this, new IAlertCallBack() {
                                                            @Override
                                                            public void onOkCallBack() {
                                                                doGetPhoto();
                                                            }

                                                            @Override
                                                            public void onCancelBack() {

                                                            }
                                                        }).showDialog3(getString(R.string.photo_permission_title),
                                                                "残忍拒绝", "确定",
                                                                getString(R.string.photo_permission_message));
                                                    } else {
                                                        // On these brands the explanation dialog appears
                                                        // even without a rationale; on other brands the
                                                        // album opens directly.
                                                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                                            new AlertOpeUtil(QuoteReEditActivity.this, new IAlertCallBack() {
                                                                @Override
                                                                public void onOkCallBack() {
                                                                    doGetPhoto();
                                                                }

                                                                @Override
                                                                public void onCancelBack() {

                                                                }
                                                            }).showDialog3(getString(R.string.photo_permission_title),
                                                                    "残忍拒绝", "确定",
                                                                    getString(R.string.photo_permission_message));
                                                        } else {
                                                            doGetPhoto();
                                                        }
                                                    }
                                                }

                                            } else {
                                                // The file count is capped at 9 minus the current
                                                // items. For example, with 4 items in the grid up to
                                                // 5 files can be picked. Only the listed office,
                                                // text and PDF extensions are offered.
                                                new LFilePicker()
                                                        .withMaxNum((9 - lineTextTitleAndImageIconGridView.getImageIconResult().size()))
                                                        .withFileFilter(new String[]{"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"})
                                                        .withTitle("文件选择")
                                                        .withActivity(QuoteReEditActivity.this)
                                                        .withRequestCode(REQUEST_SELECT_FILE)
                                                        .start();
                                            }
                                        }
                                    });
                            builder.show();
                        }

                        @Override
                        public void onLongClick(long sectionId) {

                        }
                    });
                    // The grid is placed under the form in its own container.
                    ll_file.addView(lineTextTitleAndImageIconGridView);
                } else {
                    // On a non-zero rc only the error text is shown, so no rows or grid are built.
                    Toast.makeText(QuoteReEditActivity.this, DDZResponseUtils.GetReCode(quoteDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the EasyPhotos album with up to 9 picks. The selection comes back to onActivityResult
     * under REQUEST_SELECT_PHOTO. The file provider authority passed here must match one declared
     * by the app.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }
    /*****************
     * 计算外机标准
     ********************/
    private void initOutStandard() {
        //所有房间的制冷量之和即为外机的制冷量
        float standard=0;
        // The host row's figure is the sum of every room row's cooling figure. For example, rooms
        // of 3.0 and 2.5 give 5.5.
        int size=ll_container.getChildCount()-2;
        for (int i = 0; i < size; i++) {
            QuoteSelectItemView view=(QuoteSelectItemView)ll_container.getChildAt(i);
            float coolStandard=view.getCoolStandard();
            standard+=coolStandard;
        }
        // childCount - 2 is the host row, because the fee view has already been added after it.
        QuoteSelectItemView view=(QuoteSelectItemView)ll_container.getChildAt(ll_container.getChildCount()-2);
        view.setCoolStandard(standard);
    }

    /**
     * Clears the container, then adds one QuoteProductView per product, rendered for the current
     * typeId.
     */
    private void initRoomProduct(LinearLayout container, ArrayList<Product> products) {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        for (int i = 0; i < products.size(); i++) {
            QuoteProductView quoteProductView = new QuoteProductView(QuoteReEditActivity.this);
            quoteProductView.refreshProduct(typeId, products.get(i));
            container.addView(quoteProductView);
        }
    }

    /***********************
     *  解析数据
     ***********************/
    ArrayList<OutMachineInfo> OutMachines = new ArrayList<>();

    /**
     * Turns the detail's house-level products into OutMachineInfo units, shows one OutMachineView
     * per unit in the given container, and mirrors them in OutMachines. That list is passed to and
     * replaced by the outdoor-unit screen.
     */
    private void transOutMachineInfo(LinearLayout ll, ArrayList<QuoteDetail.Quote.House.Product> outMachineInfos) {
        if (ll.getChildCount() > 0) {
            ll.removeAllViews();
        }
        // OutMachines is emptied first, so it ends up holding exactly the units from this reply.
        if (OutMachines.size() > 0) {
            OutMachines.clear();
        }
        for (int i = 0; i < outMachineInfos.size(); i++) {
            OutMachineInfo outMachineInfo = new OutMachineInfo();
            StringBuilder machineInfo = new StringBuilder();
            // Each linked room keeps its floor id, an id narrowed to int, and its name.
            for (int j = 0; j < outMachineInfos.get(i).refRooms.size(); j++) {
                OutMachineInfo.Room room = new OutMachineInfo.Room();
                room.floorId = outMachineInfos.get(i).refRooms.get(j).floorId;
                room.id = (int) outMachineInfos.get(i).refRooms.get(j).id;
                room.name = outMachineInfos.get(i).refRooms.get(j).name;
                outMachineInfo.roomIds.add(room);
                // The label joins rooms as name/floor with "+". For example, Bedroom on 1F and
                // Study on 2F give "Bedroom/1F+Study/2F".
                if (j == 0) {
                    machineInfo.append(outMachineInfos.get(i).refRooms.get(j).name + "/" + outMachineInfos.get(i).refRooms.get(j).floorName);
                } else {
                    machineInfo.append("+" + outMachineInfos.get(i).refRooms.get(j).name + "/" + outMachineInfos.get(i).refRooms.get(j).floorName);
                }
            }
            outMachineInfo.machineInfo = machineInfo.toString();
            outMachineInfo.model = outMachineInfos.get(i).model;
            // The price is kept as text, for example 1200.0f becomes "1200.0". doConfirm parses it
            // back from the view.
            outMachineInfo.price = String.valueOf(outMachineInfos.get(i).price);
            outMachineInfo.productCode = outMachineInfos.get(i).code;
            // The reply's rate field fills the unit's capacity field.
            outMachineInfo.rongliang = outMachineInfos.get(i).rate;
            OutMachineView container = new OutMachineView(this);
            // The unit's data is shown in an OutMachineView.
            container.refreshData2(outMachineInfo, false);
            ll.addView(container);
            // Views and list entries are added in the same order, so index i in the container
            // matches index i in OutMachines.
            OutMachines.add(outMachineInfo);
        }
    }

    //将报价详情中的楼层数据转换为楼层与房间
    private void transFormFloors(ArrayList<QuoteDetail.Quote.House.Floor> floors) {
        //重新初始化楼层与房间
        floorAndRoomses = new ArrayList<>();
        // floorAndRoomses is replaced entirely with a fresh copy of each floor, its rooms and
        // their products from the reply.
        for (int i = 0; i < floors.size(); i++) {
            ReFloorAndRooms floorAndRooms = new ReFloorAndRooms();
            QuoteDetail.Quote.House.Floor floor = floors.get(i);
            floorAndRooms.id = floor.id;
            floorAndRooms.name = floor.name;
            for (int j = 0; j < floor.rooms.size(); j++) {
                QuoteDetail.Quote.House.Floor.Room room_receive = floor.rooms.get(j);
                ReFloorAndRooms.Room room = new ReFloorAndRooms.Room();
                room.id = room_receive.id;
                room.area = room_receive.area;
                room.name = room_receive.name;
                room.standard = room_receive.standard;
                //重新设置产品
                for (int k = 0; k < room_receive.products.size(); k++) {
                    // blandName from the reply becomes the brand field of the copy.
                    QuoteDetail.Quote.House.Floor.Room.Product product_receive = room_receive.products.get(k);
                    ReFloorAndRooms.Room.Product product = new ReFloorAndRooms.Room.Product();
                    product.brand = product_receive.blandName;
                    product.code = product_receive.code;
                    product.kw = product_receive.kw;
                    product.model = product_receive.model;
                    product.num = product_receive.num;
                    product.price = product_receive.price;
                    room.products.add(product);
                }
                floorAndRooms.rooms.add(room);
            }
            floorAndRoomses.add(floorAndRooms);
        }
    }

    /**
     * Shared product list: getData uses it as scratch when building rows, and onActivityResult
     * replaces it with the product picker's result.
     */
    ArrayList<Product> products = new ArrayList<>();

    /**
     * @return 报价结果
     */
    public ArrayList<FloorAndRooms> getAreaResult() {
        // Rebuilds floors and rooms from the room rows, grouping consecutive rows with the same
        // floor name the same way doConfirm does. Each room carries its products' code and kW, its
        // area, name, id and cooling figure. doConfirm uses the result to count rooms, and the
        // outdoor-unit screen receives it.
        ArrayList<FloorAndRooms> floorAndRooms = new ArrayList<>();
        FloorAndRooms floorAndRooms_send = null;
        // Only the room rows are read; the last two children are not rooms.
        int floorSize = ll_container.getChildCount() - 2;
        //获取楼层信息
        QuoteGenerateSend.House.Floor floor = null;
        ArrayList<FloorAndRooms.Room> rooms_send = null;
        for (int i = 0; i < floorSize; i++) {
            QuoteSelectItemView quoteSelectItemView = (QuoteSelectItemView) ll_container.getChildAt(i);
            for (int j = 0; j < floorAndRoomses.size(); j++) {
                //当前选中房间是否属于当前楼层?
                if (floorAndRoomses.get(j).name.equals(quoteSelectItemView.getFloorName())) {
                    // The Floor object is used here only to remember the current floor name for
                    // the grouping test.
                    if (floor == null) {
                        //当前楼层为第一个楼层
                        floor = new QuoteGenerateSend.House.Floor();
                        floorAndRooms_send = new FloorAndRooms();
                        floorAndRooms_send.id = quoteSelectItemView.getFloorId();
                        floorAndRooms_send.name = quoteSelectItemView.getFloorName();
                        rooms_send = new ArrayList<>();
                        floor.name = quoteSelectItemView.getFloorName();
                    } else {
                        //判断当前楼层是否和Pre楼层相同
                        if (floor.name.equals(quoteSelectItemView.getFloorName())) {
                            //添加房间信息
                        } else {
                            // A name change closes the previous group and opens a new one.
                            floorAndRooms.add(floorAndRooms_send);
                            floor = new QuoteGenerateSend.House.Floor();
                            floor.name = quoteSelectItemView.getFloorName();
                            floorAndRooms_send = new FloorAndRooms();
                            floorAndRooms_send.id = quoteSelectItemView.getFloorId();
                            floorAndRooms_send.name = quoteSelectItemView.getFloorName();
                            rooms_send = new ArrayList<>();
                        }
                    }
                    //获取数据
                    FloorAndRooms.Room room = new FloorAndRooms.Room();
                    ArrayList<Product> products = new ArrayList<>();
                    LinearLayout ll = quoteSelectItemView.getContainer();
                    if (ll.getChildCount() > 0) {
                        for (int k = 0; k < ll.getChildCount(); k++) {
                            QuoteProductView view = (QuoteProductView) ll.getChildAt(k);
                            Product product = view.getProduct();
                            // Only code and coolKw are copied, which is all the room counting and
                            // the outdoor-unit screen read from these products.
                            Product product1 = new Product();
                            product1.code = product.code;
                            product1.coolKw=product.coolKw;
                            products.add(product1);
                        }
                    }
                    room.products=products;
                    // A blank area leaves the room's area at its default instead of failing.
                    if (!TextUtils.isEmpty(quoteSelectItemView.getArea())) {
                        room.area = Float.parseFloat(quoteSelectItemView.getArea());
                    }
                    room.name = quoteSelectItemView.getRoomName();
                    room.id = quoteSelectItemView.getRoomId();
                    // The cooling figure is the one computed in getData or kept by the row.
                    room.coolStandard=quoteSelectItemView.getCoolStandard();
                    rooms_send.add(room);
                    //组装数据
                    floorAndRooms_send.rooms = rooms_send;
                }
            }
        }
        // The last group is added after the loop, because inside it a group is only added when the
        // name changes.
        floorAndRooms.add(floorAndRooms_send);
        return floorAndRooms;
    }

    /**
     * Handles the four pickers by request code and acts only on RESULT_OK. Room and host results
     * go into the row stored in quoteSelectView; photo and file results are added to the
     * attachment grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (data != null) {
                    products.clear();
                    // The product picker returns the row's full product list under PRODUCES, so
                    // the row's views are replaced rather than added to.
                    products = data.getParcelableArrayListExtra("PRODUCES");
                    //刷新RECEIVE中容器数据
                    LinearLayout ll = quoteSelectView.getContainer();
                    float coolstandard = quoteSelectView.getCoolStandard();
                    if (ll.getChildCount() > 0) {
                        ll.removeAllViews();
                    }
                    // Each returned product becomes a QuoteProductView rendered for the current
                    // typeId.
                    for (int i = 0; i < products.size(); i++) {
                        float kw = products.get(i).coolKw;
                        QuoteProductView view = new QuoteProductView(this);
                        view.refreshProduct(typeId, products.get(i));
                        ll.addView(view);
                    }
                }
            }else if(requestCode==REQUESTOUTMACHINE){
                if (data != null) {
                    OutMachines.clear();
                    // The outdoor-unit screen also returns its list under PRODUCES, and it becomes
                    // the new OutMachines.
                    OutMachines = data.getParcelableArrayListExtra("PRODUCES");
                    LinearLayout container = quoteSelectView.getContainer();
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    // The host row is rebuilt from the returned units, in their returned order.
                    if (OutMachines.size() > 0) {
                        for (int i = 0; i < OutMachines.size(); i++) {
                            OutMachineView outMachineView = new OutMachineView(this);
                            outMachineView.refreshData2(OutMachines.get(i), false);
                            container.addView(outMachineView);
                        }
                    }
                }
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // EasyPhotos returns the selection under keyOfEasyPhotosResult, and only each
                // photo's local path is used.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> paths = new ArrayList<>();
                for (Photo resultPhoto : resultPhotos) {
                    paths.add(resultPhoto.path);
                }
                ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                for (String str : paths) {
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = str;
                    imageIcon.tag = "";
                    imageIcons.add(imageIcon);
                }
                // The new icons have id 0 and a local path, so doConfirm uploads them on submit.
                lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
            } else if (requestCode == REQUEST_SELECT_FILE) {
                // The file picker returns the chosen paths under "paths".
                List<String> list = data.getStringArrayListExtra("paths");
                if (list != null) {
                    ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                    for (String str : list) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.url = str;
                        // The extension is the text after the last dot. For example,
                        // "/docs/plan.pdf" gives "pdf"; a name with no dot gives the whole path,
                        // since lastIndexOf returns -1.
                        imageIcon.ext = str.substring(str.lastIndexOf(".") + 1);
                        // The grid shows an icon chosen from the extension.
                        imageIcon.icRes = DDZTypes.getExtIc(imageIcon.ext);
                        imageIcons.add(imageIcon);
                    }
                    lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
                }
            }
        }
    }
}
