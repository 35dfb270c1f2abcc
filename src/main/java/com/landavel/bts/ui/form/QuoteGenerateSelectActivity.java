/*
 * Builds a quick-quote form from the floors and rooms passed in the launching intent, then
 * assembles and posts a quote request from what the user picked. initView fills ll_container in a
 * fixed order: one QuoteSelectItemView per room, then one extra row, then an
 * InstallAndMaterialView. The extra row is a "主机" row when typeId is 1 and an "其他" row otherwise.
 * submit, getAreaResult and setInstallFee all depend on that order: room rows sit below index
 * childCount-2, the extra row is at childCount-2 and the fee view is the last child. Tapping a row
 * records it in quoteSelectView and opens a picker; onActivityResult rebuilds that row's product
 * views and recomputes the install fee. On submit, pending attachments are uploaded first when any
 * exist, and a successful /quote/generatenew response opens the success screen and finishes this
 * one.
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
import android.view.WindowManager;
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
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.QuoteGenerate;
import com.landavel.bts.business.jasondata.QuoteGenerateSend;
import com.landavel.bts.business.jasondata.QuoteGetTypeList;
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
 * Relies on DDZTitleActivity for setTitleBarText and for the ddzCache used to read the account id
 * and the enterprise URL.
 */
public class QuoteGenerateSelectActivity extends DDZTitleActivity {

    /**
     * Floors with their rooms from the "QUOTE_MESSAGE" extra; it drives row creation and is also
     * used to match rows to floors by name when output is assembled.
     */
    public ArrayList<FloorAndRooms> floorAndRoomses;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;
    /**
     * Attachment grid built in code rather than injected; it is added to ll_file, and its icon
     * result sets the file picker limit and feeds the upload in submit.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    public static final int REQUEST_SELECT_PHOTO = 100;//图片选择返回值
    public static final int REQUEST_SELECT_FILE = 10;//文件选择返回值
    /**
     * Taken from the first entry of the type list in the intent; 1 selects the outdoor-machine
     * layout, 2 makes products mandatory for every room in submit, and any other value uses the
     * "其他" row.
     */
    private long typeId;
    private ArrayList<QuoteGetTypeList.Type> selectList;
    /**
     * Row whose picker was opened last; every row click listener sets it before starting a picker,
     * and onActivityResult writes the returned products or machines into this row's container.
     */
    private QuoteSelectItemView quoteSelectView;
    /**
     * Result code for ProductAddListActivity; REQUESTOUTMACHINE below is the result code for
     * DeployOutMachineActivity.
     */
    public static final int REQUEST_CODE = 110;
    public static final int REQUESTOUTMACHINE = 111;
    /**
     * Product type name and code returned by the product picker and passed back on the next
     * launch, so the picker reopens with the last chosen type.
     */
    private String productTypeName;
    private String productTypeCode;
    /**
     * Ids returned by the multi-file upload; cleared and refilled on each successful upload, then
     * set as send.file.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * Last product list returned by the product picker; onActivityResult replaces it on each
     * result rather than adding to it.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Last outdoor-machine list returned by DeployOutMachineActivity; it is sent back to that
     * picker when non-empty so earlier choices are shown again.
     */
    ArrayList<OutMachineInfo> OutMachines = new ArrayList<>();
    /**
     * Loading dialog shown while the quote request runs and hidden in that request's success
     * callback.
     */
    private LoadingUtil dialog;
    private float coolZong = 0;
    /**
     * Held as a field because the upload callback in submit fills send.file after submit has
     * returned, and then posts it.
     */
    private  QuoteGenerateSend send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 隐藏软键盘并调整布局
        setContentView(R.layout.activity_quote_generateselect);
        // Binds the @ViewInject fields; it has to run after setContentView and before initView
        // touches ll_container or ll_file.
        x.view().inject(this);
        dialog = new LoadingUtil();
        // initIntent must come before initView, because initView reads floorAndRoomses and typeId
        // to decide which rows to build.
        initIntent();
        initView();
        initEvent();
    }

    private void initEvent() {

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();

            }
        });
    }

    /**
     * Builds the rows of ll_container in the order the rest of the class indexes them, then wires
     * up the attachment grid. The grid starts from an empty icon list.
     */
    private void initView() {
        setTitleBarText("快速报价");
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        // Floor indices already met; they decide the second argument passed to refreshData. With
        // two floors of two rooms each: floor 0 room 0 finds the list empty, gets 0, and the list
        // becomes [0]. Floor 0 room 1 matches 0 and gets 1. Floor 1 room 0 finds no match in [0],
        // appends 1 and gets 0. Floor 1 room 1 loops over [0,1] (size taken before appending): k=0
        // appends and sets 0, then k=1 matches and sets 1, so the last call wins with 1.
        ArrayList<Integer> addIndex = new ArrayList<>();
        //这个是加入楼层，房间信息
        for (int i = 0; i < floorAndRoomses.size(); i++) {
            FloorAndRooms floor = floorAndRoomses.get(i);
            for (int j = 0; j < floor.rooms.size(); j++) {
                QuoteSelectItemView quoteSelectItemView = new QuoteSelectItemView(this);
                if (addIndex.size() > 0) {
                    int size = addIndex.size();
                    for (int k = 0; k < size; k++) {
                        if (i == addIndex.get(k)) {
                            quoteSelectItemView.refreshData(typeId, 1, floor.name, floor.id, floor.rooms.get(j).name, floor.rooms.get(j).id, floor.rooms.get(j).coolStandard);
                        } else {
                            addIndex.add(i);
                            quoteSelectItemView.refreshData(typeId, 0, floor.name, floor.id, floor.rooms.get(j).name, floor.rooms.get(j).id, floor.rooms.get(j).coolStandard);
                        }

                    }
                } else {
                    quoteSelectItemView.refreshData(typeId, 0, floor.name, floor.id, floor.rooms.get(j).name, floor.rooms.get(j).id, floor.rooms.get(j).coolStandard);
                    addIndex.add(i);
                }
                // Gathers the products currently shown in this row and opens
                // ProductAddListActivity with the room id, parsed area, cooling standard and last
                // product type. The row is stored in quoteSelectView so the result is placed back
                // into it.
                quoteSelectItemView.getSelectView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quoteSelectView = quoteSelectItemView;
                        long id = quoteSelectView.getRoomId();
                        String areaStr = quoteSelectView.getArea();
                        float area = 0;
                        // A blank area is sent as 0 rather than parsed.
                        if (!TextUtils.isEmpty(areaStr))
                            area = Float.parseFloat(quoteSelectView.getArea());
                        float standard = quoteSelectView.getCoolStandard();
                        ArrayList<Product> products = new ArrayList<>();
                        LinearLayout linearLayout = quoteSelectView.getContainer();
                        for (int i = 0; i < linearLayout.getChildCount(); i++) {
                            QuoteProductView quoteProductView = (QuoteProductView) linearLayout.getChildAt(i);
                            Product product = quoteProductView.getProduct();
                            products.add(product);
                        }
                        Intent intent = new Intent(QuoteGenerateSelectActivity.this, ProductAddListActivity.class);
                        intent.putExtra("PRODUCES", products);
                        intent.putExtra("ROOM_ID", id);
                        intent.putExtra("ROOM_AREA", area);
                        intent.putExtra("COOLSTANDARD", standard);
                        intent.putExtra("ITEM_NAME", productTypeName);
                        intent.putExtra("ITEM_CODE", productTypeCode);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
                ll_container.addView(quoteSelectItemView);
            }
        }


        //区别主机与非主机界面显示
        if (typeId == 1) {
            QuoteSelectItemView quoteSelectItemView = new QuoteSelectItemView(this);
            // Passes floor id -1, an empty room name and room id 0 instead of a real floor and
            // room.
            quoteSelectItemView.refreshData(typeId, 1, "主机", -1, "", 0, 0);
            quoteSelectItemView.setTv_floorShow();
            quoteSelectItemView.getSelectView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks the room rows and stops with a toast naming the floor and room when
                    // any room row has no product yet, so DeployOutMachineActivity opens only
                    // after every room row has at least one product.
                    quoteSelectView = quoteSelectItemView;
                    ArrayList<QuoteGenerateSend.House.Floor> floorList = new ArrayList<>();
                    QuoteGenerateSend.House.Floor floor = null;
                    ArrayList<QuoteGenerateSend.House.Floor.Room> rooms = null;
                    // childCount - 2 leaves out the extra row and the fee view at the end of
                    // ll_container.
                    for (int i = 0; i < ll_container.getChildCount() - 2; i++) {
                        QuoteSelectItemView item = (QuoteSelectItemView) ll_container.getChildAt(i);
                        for (int j = 0; j < floorAndRoomses.size(); j++) {
                            FloorAndRooms floorRoom = floorAndRoomses.get(j);
                            // A row counts only when its floor name matches a floor from the
                            // intent. A new Floor starts whenever the name differs from the
                            // current one, which depends on each floor's rooms being added next to
                            // each other, as initView does.
                            if (floorRoom.name.equals(item.getFloorName())) {
                                if (floor == null) {
                                    floor = new QuoteGenerateSend.House.Floor();
                                    floor.id = item.getFloorId();
                                    floor.name = item.getFloorName();
                                    rooms = new ArrayList<>();

                                } else if (!floor.name.equals(item.getFloorName())) {
                                    floorList.add(floor);
                                    floor = new QuoteGenerateSend.House.Floor();
                                    floor.id = item.getFloorId();
                                    floor.name = item.getFloorName();
                                    rooms = new ArrayList<>();

                                }
                                QuoteGenerateSend.House.Floor.Room room = new QuoteGenerateSend.House.Floor.Room();
                                ArrayList<QuoteGenerateSend.House.Floor.Room.Product> products = new ArrayList<>();
                                LinearLayout linearLayout = item.getContainer();
                                if (linearLayout.getChildCount() <= 0) {
                                    Toast.makeText(QuoteGenerateSelectActivity.this, "" + floor.name + " " + item.getRoomName() + "没有选择产品类型", Toast.LENGTH_SHORT).show();
                                    return;

                                }
                                for (int k = 0; k < linearLayout.getChildCount(); k++) {
                                    QuoteProductView quoteProductView = (QuoteProductView) linearLayout.getChildAt(k);
                                    Product product = quoteProductView.getProduct();
                                    QuoteGenerateSend.House.Floor.Room.Product product1 = new QuoteGenerateSend.House.Floor.Room.Product();
                                    product1.code = product.code;
                                    product1.num = quoteProductView.getNum();
                                    product1.price = quoteProductView.getPrice();
                                    products.add(product1);
                                }
                                room.products = products;
                                room.name = item.getRoomName();
                                room.id = item.getRoomId();
                                rooms.add(room);
                                floor.rooms = rooms;
                            }
                        }

                    }
                    Intent intent = new Intent(QuoteGenerateSelectActivity.this, DeployOutMachineActivity.class);
                    // The picker receives the getAreaResult summary of floors, rooms, areas and
                    // chosen product codes and cooling kW, not the floorList built above.
                    ArrayList<FloorAndRooms> messageList = getAreaResult();
                    intent.putParcelableArrayListExtra("QUOTE_MESSAGE", messageList);
                    // Earlier machine choices are attached only when there are some, so the first
                    // launch carries no PARCELABLE_ARRAYLIST extra.
                    if (OutMachines.size() > 0)
                        intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", OutMachines);
                    startActivityForResult(intent, REQUESTOUTMACHINE);
                }
            });
            ll_container.addView(quoteSelectItemView);
        } else {
            // The "其他" row is built with room name "0" and has parts of its layout hidden through
            // hidenView; its click handler mirrors the room rows' handler.
            QuoteSelectItemView quoteSelectItemView = new QuoteSelectItemView(this);
            quoteSelectItemView.refreshData(typeId, 1, "其他", -1, "0", 0, 0);
            quoteSelectItemView.setTv_floorShow();
            quoteSelectItemView.hidenView();
            quoteSelectItemView.getSelectView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quoteSelectView = quoteSelectItemView;
                    long id = quoteSelectView.getRoomId();
                    String areaStr = quoteSelectView.getArea();
                    float area = 0;
                    if (!TextUtils.isEmpty(areaStr))
                        area = Float.parseFloat(quoteSelectView.getArea());
                    float standard = quoteSelectView.getCoolStandard();
                    ArrayList<Product> products = new ArrayList<>();
                    LinearLayout linearLayout = quoteSelectView.getContainer();
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        QuoteProductView quoteProductView = (QuoteProductView) linearLayout.getChildAt(i);
                        Product product = quoteProductView.getProduct();
                        products.add(product);
                    }
                    Intent intent = new Intent(QuoteGenerateSelectActivity.this, ProductAddListActivity.class);
                    intent.putExtra("PRODUCES", products);
                    intent.putExtra("ROOM_ID", id);
                    intent.putExtra("ROOM_AREA", area);
                    intent.putExtra("COOLSTANDARD", standard);
                    intent.putExtra("ITEM_NAME", productTypeName);
                    intent.putExtra("ITEM_CODE", productTypeCode);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
            ll_container.addView(quoteSelectItemView);
        }
        // Added last, so submit and setInstallFee read it as the final child of ll_container.
        InstallAndMaterialView installAndMaterialView = new InstallAndMaterialView(this);
        ll_container.addView(installAndMaterialView);

        //这个多文件上传
        lineTextTitleAndImageIconGridView.setTitle("附件");
        // Long clicks on attachments do nothing; the add button offers a choice between picking
        // photos and picking documents.
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onLongClick(long datumId) {
            }

            @Override
            public void onAddClick(long datumId) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(QuoteGenerateSelectActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setItems(new String[]{"图片选择", "文件选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Index 0 is the first dialog item, 图片选择; any other index opens the file
                        // picker.
                        if (i == 0) {
                            // Opens the album at once when the camera permission is granted. When
                            // Android says a rationale should be shown, an explanation dialog is
                            // shown first and its OK opens the album. Otherwise HUAWEI and HONOR
                            // devices get the same dialog, and other devices go straight to the
                            // album.
                            if (ContextCompat.checkSelfPermission(
                                    QuoteGenerateSelectActivity.this, Manifest.permission.CAMERA)
                                    == PackageManager.PERMISSION_GRANTED) {
                                doGetPhoto();
                            } else {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                        QuoteGenerateSelectActivity.this, Manifest.permission.CAMERA)) {
                                    new AlertOpeUtil(QuoteGenerateSelectActivity.this, new IAlertCallBack() {
                                        @Override
                                        public void onOkCallBack() {
                                            doGetPhoto();
                                        }

                                        @Override
                                        public void onCancelBack() {

                                        }
                                    }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                                } else {
                                    // Build.BRAND is compared with equals, so only these exact
                                    // upper-case brand strings take the dialog path.
                                    if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                        new AlertOpeUtil(QuoteGenerateSelectActivity.this, new IAlertCallBack() {
                                            @Override
                                            public void onOkCallBack() {
                                                doGetPhoto();
                                            }

                                            @Override
                                            public void onCancelBack() {

                                            }
                                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));

                                    } else {
                                        doGetPhoto();
                                    }


                                }
                            }
                        } else {
                            // The file limit is 9 minus the number of entries the grid reports;
                            // with 4 entries, at most 5 files can be picked. Only the listed
                            // office, text and PDF extensions are offered.
                            new LFilePicker()
                                    .withMaxNum(9 - lineTextTitleAndImageIconGridView.getImageIconResult().size())
                                    .withTitle("文件选择")
                                    .withFileFilter(new String[]{"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"})
                                    .withActivity(QuoteGenerateSelectActivity.this).withRequestCode(REQUEST_SELECT_FILE)
                                    .start();
                        }

                    }
                });
                builder.show();

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
    }
    /**
     * Opens the EasyPhotos album with a camera button and lets up to 9 photos be picked, whatever
     * the grid already holds. The authority names the FileProvider used to share camera captures,
     * so it has to match the provider authority the app declares.
     */
    private void  doGetPhoto(){
        //图片选择
        EasyPhotos.createAlbum(QuoteGenerateSelectActivity.this, true, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据，引擎
                .setFileProviderAuthority("com.landavel.bts.fileprovider")//参数说明：共享文件的适配
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }
    /**
     * Builds QuoteGenerateSend in steps: fees from the fee view, products from the extra row, then
     * floors and rooms from the room rows, and finally an upload or a direct post. Each validation
     * failure shows a toast and returns before any network call, leaving the form unchanged.
     */
    private void submit() {
     send  = new QuoteGenerateSend();
        // The user id comes from the cache, and typeId is narrowed to int for the request.
        send.userId = ddzCache.getAccountEncryId();
        send.type = (int) typeId;
        QuoteGenerateSend.House house = new QuoteGenerateSend.House();
        // The last child of ll_container is always the InstallAndMaterialView added at the end of
        // initView; the fee fields are parsed with Float.parseFloat, an empty field counts as 0,
        // and a non-numeric entry shows a toast and stops the submit.
        InstallAndMaterialView installAndMaterialView = (InstallAndMaterialView) ll_container.getChildAt(ll_container.getChildCount() - 1);
        try {
            house.installFee = Float.parseFloat(installAndMaterialView.getInstallFee());
            house.materialFee = Float.parseFloat(installAndMaterialView.getMaterialFee());
            house.transFee = Float.parseFloat(installAndMaterialView.getTransFee());
            house.discount = Float.parseFloat(installAndMaterialView.getDiscountMoney());
            house.taxFee = Float.parseFloat(installAndMaterialView.getFee());
        } catch (NumberFormatException e) {
            Toast.makeText(QuoteGenerateSelectActivity.this, "请输入正确的费用金额", Toast.LENGTH_SHORT).show();
            return;
        }
        house.remark = installAndMaterialView.getRemark();
        //这个是传入out机器的！！！
        if (typeId == 1) {
            ArrayList<QuoteGenerateSend.House.Product> products2 = new ArrayList<>();
            QuoteSelectItemView quoteSelectItemView = (QuoteSelectItemView) ll_container.getChildAt(ll_container.getChildCount() - 2);
            LinearLayout roomLinearLayout = quoteSelectItemView.getContainer();
            if (roomLinearLayout.getChildCount() <= 0) {
                Toast.makeText(QuoteGenerateSelectActivity.this, "请为主机选择一个产品类型", Toast.LENGTH_SHORT).show();
                return;
            }
            // allRoomSize counts the rooms in getAreaResult, and currentRoomSize adds up the room
            // ids linked to each machine. Submit stops when fewer are linked than exist: with 5
            // rooms and two machines linking 2 rooms each, 4 < 5 shows the toast.
            int allRoomSize = 0;
            ArrayList<FloorAndRooms> rooms = getAreaResult();
            for (int i = 0; i < rooms.size(); i++) {
                FloorAndRooms houseFloor = rooms.get(i);
                int roomsize = houseFloor.rooms.size();
                allRoomSize = roomsize + allRoomSize;
            }
            int currentRoomSize = 0;
            for (int k = 0; k < roomLinearLayout.getChildCount(); k++) {
                QuoteGenerateSend.House.Product p_outroom = new QuoteGenerateSend.House.Product();
                OutMachineView outMachineView = (OutMachineView) roomLinearLayout.getChildAt(k);
                p_outroom.code = (String) outMachineView.getProductCode();
                p_outroom.num = 1;
                if (TextUtils.isEmpty(outMachineView.getPrice()))
                    p_outroom.price = (double) 0;
                else
                    p_outroom.price = Float.parseFloat(outMachineView.getPrice());
                p_outroom.remark = outMachineView.getRemark();
                currentRoomSize = currentRoomSize + outMachineView.getRoomIds().size();
                for (int m = 0; m < outMachineView.getRoomIds().size(); m++) {
                    QuoteGenerateSend.House.Product.RefRoom room = new QuoteGenerateSend.House.Product.RefRoom();
                    room.floorId = outMachineView.getRoomIds().get(m).floorId;
                    room.id = outMachineView.getRoomIds().get(m).id;
                    p_outroom.refRooms.add(room);
                }
                products2.add(p_outroom);
            }
            // Products are set before the room count check, but a failed check returns before send
            // is posted.
            house.products = products2;
            if (allRoomSize > currentRoomSize) {
                Toast.makeText(QuoteGenerateSelectActivity.this, "您还有房间未挂载外机", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // For other types the "其他" row is optional; house.products is set only when that row
            // holds products, and otherwise it keeps whatever default QuoteGenerateSend.House
            // gives it.
            ArrayList<QuoteGenerateSend.House.Product> products2 = new ArrayList<>();
            QuoteSelectItemView quoteSelectItemView = (QuoteSelectItemView) ll_container.getChildAt(ll_container.getChildCount() - 2);
            LinearLayout outmachine = quoteSelectItemView.getContainer();
            if (outmachine.getChildCount() > 0) {
                for (int l = 0; l < outmachine.getChildCount(); l++) {
                    QuoteProductView quoteProductView = (QuoteProductView) outmachine.getChildAt(l);
                    Product product = quoteProductView.getProduct();
                    QuoteGenerateSend.House.Product product1 = new QuoteGenerateSend.House.Product();
                    product1.code = product.code;
                    product1.num = quoteProductView.getNum();
                    product1.price = quoteProductView.getPrice();
                    products2.add(product1);
                }

                house.products = products2;
            }
        }


        //楼层房间信息
        ArrayList<QuoteGenerateSend.House.Floor> floorList = new ArrayList<>();
        QuoteGenerateSend.House.Floor floor = null;
        ArrayList<QuoteGenerateSend.House.Floor.Room> rooms = null;
        //这个是选择器的产品
        for (int i = 0; i < ll_container.getChildCount() - 2; i++) {
            QuoteSelectItemView item = (QuoteSelectItemView) ll_container.getChildAt(i);
            for (int j = 0; j < floorAndRoomses.size(); j++) {
                FloorAndRooms floorRoom = floorAndRoomses.get(j);
                //要检验属于哪个楼层，因为有可能选择部分楼层，或者部分房间
                if (floorRoom.name.equals(item.getFloorName())) {
                    if (floor == null) {
                        floor = new QuoteGenerateSend.House.Floor();
                        floor.id = item.getFloorId();
                        floor.name = item.getFloorName();
                        rooms = new ArrayList<>();

                    } else if (!floor.name.equals(item.getFloorName())) {
                        floorList.add(floor);
                        floor = new QuoteGenerateSend.House.Floor();
                        floor.id = item.getFloorId();
                        floor.name = item.getFloorName();
                        rooms = new ArrayList<>();

                    }
                    QuoteGenerateSend.House.Floor.Room room = new QuoteGenerateSend.House.Floor.Room();
                    ArrayList<QuoteGenerateSend.House.Floor.Room.Product> products = new ArrayList<>();
                    LinearLayout linearLayout = item.getContainer();

                    // Only type 2 makes products mandatory per room; the other types accept rooms
                    // with no products.
                    if (typeId == 2) {
                        if (linearLayout.getChildCount() <= 0) {
                            Toast.makeText(QuoteGenerateSelectActivity.this, "" + floor.name + " " + item.getRoomName() + "没有选择产品类型", Toast.LENGTH_SHORT).show();
                            return;

                        }
                        for (int k = 0; k < linearLayout.getChildCount(); k++) {
                            QuoteProductView quoteProductView = (QuoteProductView) linearLayout.getChildAt(k);
                            Product product = quoteProductView.getProduct();
                            QuoteGenerateSend.House.Floor.Room.Product product1 = new QuoteGenerateSend.House.Floor.Room.Product();
                            product1.code = product.code;
                            product1.num = quoteProductView.getNum();
                            product1.price = quoteProductView.getPrice();
                            products.add(product1);
                        }

                    } else {
                        if (linearLayout.getChildCount() > 0) {
                            for (int k = 0; k < linearLayout.getChildCount(); k++) {
                                QuoteProductView quoteProductView = (QuoteProductView) linearLayout.getChildAt(k);
                                Product product = quoteProductView.getProduct();
                                QuoteGenerateSend.House.Floor.Room.Product product1 = new QuoteGenerateSend.House.Floor.Room.Product();
                                product1.code = product.code;
                                product1.num = quoteProductView.getNum();
                                product1.price = quoteProductView.getPrice();
                                products.add(product1);
                            }

                        }
                    }

                    room.products = products;

                    // An area is required for every room row of every type; a blank area stops the
                    // submit with a toast naming the floor and room.
                    if (!TextUtils.isEmpty(item.getArea()))
                        room.area = Float.parseFloat(item.getArea());
                    else {
                        Toast.makeText(QuoteGenerateSelectActivity.this, "" + floor.name + " " + item.getRoomName() + "没有输入房间面积", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    room.name = item.getRoomName();
                    room.id = item.getRoomId();
                    rooms.add(room);
                    floor.rooms = rooms;


                }
            }

        }
        // The loop adds a floor only when the next floor begins, so the floor still being filled
        // is added here.
        floorList.add(floor);
        house.floors = floorList;
        send.house = house;
        //上传文件
        if (lineTextTitleAndImageIconGridView.getImageIconResult().size() > 0) {
            ArrayList<ImageIcon> list = lineTextTitleAndImageIconGridView.getImageIconResult();
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ImageIcon icon = list.get(i);
                if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {

                    urls.add(icon.url);
                }

            }

            DDZGetJason.uploadFiles(QuoteGenerateSelectActivity.this, urls, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String response) {

                    CommonUploadmultifile resultInfo = new Gson().fromJson(response, CommonUploadmultifile.class);
                    if (resultInfo != null && resultInfo.rc == 0) {
                        fileIds.clear();
                        for (int i = 0; i < resultInfo.files.size(); i++) {
                            // Each returned file id is narrowed to int to fit the Integer list
                            // sent as send.file.
                            Integer addID = (int) resultInfo.files.get(i).id;
                            fileIds.add(addID);
                        }
                        send.file =  fileIds;
                     
                        // The loading dialog appears only after the upload succeeds, so the upload
                        // itself runs without it.
                        dialog.showDialog(QuoteGenerateSelectActivity.this,R.layout.loading_process_dialog_bg);
                        String json = send.getJsonString();
                        // Only onSuccess is handled. When rc is 0, the quote id and url go to
                        // QuoteGenerateSuccessActivity and this screen finishes; any other rc just
                        // hides the dialog and leaves the form open.
                        DDZGetJason.getEnterpriseJasonData(QuoteGenerateSelectActivity.this, ddzCache.getEnterpriseUrl(), "/quote/generatenew", json, new IGetJason() {
                            @Override
                            public void onSuccess(String response) {
                                dialog.hideDialog();
                                QuoteGenerate bean = new Gson().fromJson(response, QuoteGenerate.class);
                                if (bean.rc == 0) {
                                    Intent intent = new Intent(QuoteGenerateSelectActivity.this, QuoteGenerateSuccessActivity.class);
                                    intent.putExtra("SEND_QUOTEID", bean.id);
                                    intent.putExtra("SEND_QUOTEURL", bean.url);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(QuoteGenerateSelectActivity.this, DDZResponseUtils.GetReCode(resultInfo), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            // With no attachments the quote is posted straight away and send.file is not set here.
            dialog.showDialog(this,R.layout.loading_process_dialog_bg);
            String json = send.getJsonString();
            DDZGetJason.getEnterpriseJasonData(QuoteGenerateSelectActivity.this, ddzCache.getEnterpriseUrl(), "/quote/generatenew", json, new IGetJason() {
                @Override
                public void onSuccess(String response) {
                    dialog.hideDialog();
                    QuoteGenerate bean = new Gson().fromJson(response, QuoteGenerate.class);
                    if (bean.rc == 0) {
                        Intent intent = new Intent(QuoteGenerateSelectActivity.this, QuoteGenerateSuccessActivity.class);
                        intent.putExtra("SEND_QUOTEID", bean.id);
                        intent.putExtra("SEND_QUOTEURL", bean.url);
                        startActivity(intent);
                        finish();
                    }
                }
            });

        }

    }

    /**
     * Reads the floors and the type list from the launching intent. The type list has to be
     * present and non-empty, because typeId comes from its first entry.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            floorAndRoomses = intent.getParcelableArrayListExtra("QUOTE_MESSAGE");
            selectList = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
            typeId = selectList.get(0).id;

        }

    }

    /**
     * Handles only RESULT_OK results. For any of them, the install fee is recomputed at the end,
     * so adding attachments also rewrites the fee field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (data != null) {
                    productTypeName = data.getStringExtra("ITEM_NAME");
                    productTypeCode = data.getStringExtra("ITEM_CODE");
                    // The previous list object is emptied before the field takes the new list from
                    // the result.
                    products.clear();
                    products = data.getParcelableArrayListExtra("PRODUCES");
                    LinearLayout linearLayout = quoteSelectView.getContainer();
                    float coolStandard = quoteSelectView.getCoolStandard();
                    // Returned products replace the row's current product views rather than being
                    // added to them.
                    if (linearLayout.getChildCount() > 0) {
                        linearLayout.removeAllViews();

                    }
                    for (int i = 0; i < products.size(); i++) {
                        float coolKw = products.get(i).coolKw;
                        QuoteProductView quoteProductView = new QuoteProductView(QuoteGenerateSelectActivity.this);
                        quoteProductView.refreshProduct(typeId, products.get(i));
                        // Each product view calls back on change so the install fee total is
                        // recomputed, for example when a quantity changes.
                        quoteProductView.setiCallBackChange(new QuoteProductView.ICallBackChange() {
                            @Override
                            public void changed() {
                                setInstallFee();
                            }
                        });
                        linearLayout.addView(quoteProductView);
                    }
                }

            } else if (requestCode == REQUESTOUTMACHINE) {
                if (data != null) {
                    OutMachines.clear();

                    OutMachines = data.getParcelableArrayListExtra("PRODUCES");
                    LinearLayout ragular = quoteSelectView.getContainer();
                    //先移除原有的外机视图
                    if (ragular.getChildCount() > 0) {
                        ragular.removeAllViews();
                    }
                    if (OutMachines.size() > 0) {
                        for (int i = 0; i < OutMachines.size(); i++) {
                            OutMachineView outMachineView = new OutMachineView(QuoteGenerateSelectActivity.this);
                            outMachineView.refreshData2(OutMachines.get(i), false);
                            ragular.addView(outMachineView);
                        }
                    }


                }

            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // EasyPhotos returns its picks under "keyOfEasyPhotosResult". Each path is wrapped
                // in an ImageIcon with an empty tag and handed to the grid.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> paths = new ArrayList<>();
                for (Photo photo : photos)
                    paths.add(photo.path);
                ArrayList<ImageIcon> list = new ArrayList<>();
                for (String url : paths) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = url;
                    icon.tag = "";
                    list.add(icon);
                }
                lineTextTitleAndImageIconGridView.showDatums(list, true, true);

            } else if (requestCode == REQUEST_SELECT_FILE) {
                // LFilePicker returns the chosen paths under "paths". The extension is the text
                // after the last dot, so "/docs/plan.pdf" gives "pdf"; a path without a dot yields
                // the whole path, because lastIndexOf returns -1 and substring starts at 0.
                List<String> paths = data.getStringArrayListExtra("paths");
                if (paths != null) {
                    ArrayList<ImageIcon> list = new ArrayList<>();
                    for (String url : paths) {
                        ImageIcon icon = new ImageIcon();
                        icon.url = url;
                        icon.ext = url.substring(url.lastIndexOf(".") + 1);
                        icon.icRes = DDZTypes.getExtIc(icon.ext);
                        list.add(icon);
                    }
                    lineTextTitleAndImageIconGridView.showDatums(list, true, true);
                }
            }
            setInstallFee();
        }
    }

    /**
     * Summarises the room rows as FloorAndRooms grouped by floor, with each floor's id and name.
     * Each room carries its name, id, area, cooling standard and products reduced to code and
     * coolKw. The QuoteGenerateSend floor object only tracks the current floor name for grouping.
     */
    public ArrayList<FloorAndRooms> getAreaResult() {
        ArrayList<FloorAndRooms> list = new ArrayList<>();

        FloorAndRooms rooms = null;
        int size = ll_container.getChildCount();
        QuoteGenerateSend.House.Floor floor = null;
        ArrayList<FloorAndRooms.Room> rooms2 = null;

        // Stops before the extra row and the fee view, so only room rows are read.
        for (int i = 0; i < size - 2; i++) {
            QuoteSelectItemView item = (QuoteSelectItemView) ll_container.getChildAt(i);
            for (int j = 0; j < floorAndRoomses.size(); j++) {
                FloorAndRooms floor2 = floorAndRoomses.get(j);
                if (floor2.name.equals(item.getFloorName())) {

                    if (floor == null) {
                        floor = new QuoteGenerateSend.House.Floor();
                        rooms = new FloorAndRooms();
                        rooms.id = item.getFloorId();
                        rooms.name = item.getFloorName();
                        rooms2 = new ArrayList<>();
                        floor.name = item.getFloorName();
                    } else if (!floor.name.equals(item.getFloorName())) {
                        list.add(rooms);
                        floor = new QuoteGenerateSend.House.Floor();
                        floor.name = item.getFloorName();
                        rooms = new FloorAndRooms();
                        rooms.id = item.getFloorId();
                        rooms.name = item.getFloorName();
                        rooms2 = new ArrayList<>();
                    }
                    FloorAndRooms.Room room = new FloorAndRooms.Room();
                    ArrayList<Product> products = new ArrayList<>();
                    LinearLayout linearLayout = item.getContainer();
                    if (linearLayout.getChildCount() > 0) {
                        for (int k = 0; k < linearLayout.getChildCount(); k++) {
                            QuoteProductView quoteProductView = (QuoteProductView) linearLayout.getChildAt(k);
                            Product product = quoteProductView.getProduct();
                            Product product1 = new Product();
                            product1.code = product.code;
                            product1.coolKw = product.coolKw;
                            products.add(product1);
                        }
                    }

                    room.products = products;

                    // A blank area leaves room.area at its default instead of stopping, unlike
                    // submit.
                    if (!TextUtils.isEmpty(item.getArea()))
                        room.area = Float.parseFloat(item.getArea());
                    room.name = item.getRoomName();
                    room.id = item.getRoomId();
                    room.coolStandard = item.getCoolStandard();
                    rooms2.add(room);
                    rooms.rooms = rooms2;


                }
            }

        }
        // The floor still being filled when the loop ends is added here, as in submit.
        list.add(rooms);
        return list;
    }

    /**
     * Adds num × product installFee over all room rows, then adds the extra row's share, and
     * writes the total into the fee view. Example: room products of 2 × 150 and 1 × 200 plus one
     * outdoor machine with install 300 give 800, written as "800.0".
     */
    public void setInstallFee() {
        float installFee = 0;
        int size = ll_container.getChildCount();
        for (int i = 0; i < size - 2; i++) {
            QuoteSelectItemView item = (QuoteSelectItemView) ll_container.getChildAt(i);
            LinearLayout linearLayout = item.getContainer();
            if (linearLayout.getChildCount() > 0) {
                for (int k = 0; k < linearLayout.getChildCount(); k++) {
                    QuoteProductView quoteProductView = (QuoteProductView) linearLayout.getChildAt(k);
                    int num = quoteProductView.getNum();
                    double sing = quoteProductView.getProduct().installFee;
                    // Each step is done in double and cast back to float, so the total is stored
                    // as a float.
                    installFee = (float) (installFee + num * sing);

                }
            }

        }

        // Outdoor machines add their getInstall value once each, with no quantity; the "其他" row
        // uses quantity × installFee like the room rows.
        if (typeId == 1) {
            QuoteSelectItemView quoteSelectItemView = (QuoteSelectItemView) ll_container.getChildAt(ll_container.getChildCount() - 2);
            LinearLayout linearLayout = quoteSelectItemView.getContainer();
            if (linearLayout.getChildCount() > 0) {
                for (int k = 0; k < linearLayout.getChildCount(); k++) {
                    OutMachineView outMachineView = (OutMachineView) linearLayout.getChildAt(k);
                    double sing = outMachineView.getInstall();
                    installFee = (float) (installFee + sing);

                }
            }
        } else {
            //当项目类型不是主机的时候不是添加的选项
            QuoteSelectItemView quoteSelectItemView = (QuoteSelectItemView) ll_container.getChildAt(ll_container.getChildCount() - 2);
            LinearLayout otherLinearLayout = quoteSelectItemView.getContainer();
            if (otherLinearLayout.getChildCount() > 0) {
                for (int k = 0; k < otherLinearLayout.getChildCount(); k++) {
                    QuoteProductView quoteProductView = (QuoteProductView) otherLinearLayout.getChildAt(k);
                    int num = quoteProductView.getNum();
                    double sing = quoteProductView.getProduct().installFee;
                    installFee = (float) (installFee + num * sing);
                }
            }
        }
        InstallAndMaterialView installAndMaterialView = (InstallAndMaterialView) ll_container.getChildAt(ll_container.getChildCount() - 1);
        // Concatenating a float gives text such as "800.0", and this overwrites whatever install
        // fee was typed into the view.
        installAndMaterialView.setInstallFee(installFee + "");

    }


}
