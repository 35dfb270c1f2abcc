/*
 * Shows and edits one after-sales repair order, identified by the repair id passed in the
 * launching intent. onCreate injects the views and reads the id, then fires two independent server
 * requests: one for the service type list and one for the order detail. Either may answer first,
 * so both callbacks resolve the displayed type name through types and repairType. The detail
 * response fills the screen and rebuilds the shared lstProduct and lstLinkman lists, and each
 * successful product save, contact add or contact delete re-requests the detail so the screen
 * redraws from server data. Product rows write user edits straight into the objects in lstProduct,
 * which changeProduct sends as a whole, while the operations popup and several buttons hand
 * repairId on to other activities.
 */
package com.landavel.bts.ui.form;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ProductByBarcodeGet;
import com.landavel.bts.business.jasondata.ProductByBarcodeSend;
import com.landavel.bts.business.jasondata.RepairDetailNew;
import com.landavel.bts.business.jasondata.RepairDetailSend;
import com.landavel.bts.business.jasondata.RepairEditLinkmanSend;
import com.landavel.bts.business.jasondata.RepairEditProduct;
import com.landavel.bts.business.jasondata.RepairEditProductSend;
import com.landavel.bts.business.jasondata.RepairEditSend;
import com.landavel.bts.business.jasondata.RepairGetTypeList;
import com.landavel.bts.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts.business.jasondata.RepairSetTime;
import com.landavel.bts.business.jasondata.RepairSetTimeSend;
import com.landavel.bts.business.jasondata.RepairWasteSend;
import com.landavel.bts.business.others.zxinglibrary.android.CaptureActivity;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.NavigationUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.AfterDealView;
import com.landavel.bts.ui.widget.AfterSaleView;
import com.landavel.bts.ui.widget.DialogRejectView;
import com.landavel.bts.ui.widget.HaveCallImageView;
import com.landavel.bts.ui.widget.PopCustTypeView;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ddzCache, ddzApplication and setTitleBarText are not declared in this class, so they come
 * through DDZTitleActivity; every request below reads the account id and enterprise URL from
 * ddzCache.
 */
public class AfterServiceCompailActivity extends DDZTitleActivity {
    @ViewInject(R.id.rl_content)
    RelativeLayout rl_content;
    @ViewInject(R.id.fl_change)
    FrameLayout fl_change;
    @ViewInject(R.id.iv_after_jinji)
    ImageView iv_after_jinji;
    @ViewInject(R.id.iv_after_bao)
    ImageView iv_after_bao;
    @ViewInject(R.id.tv_username)
    TextView tv_username;
    @ViewInject(R.id.lecav_contractphone)
    HaveCallImageView lecav_contractphone;
    /**
     * Tapping this row opens the operations popup, and its on-screen position is the anchor used
     * to place that popup.
     */
    @ViewInject(R.id.ll_after_deal)
    LinearLayout ll_after_deal;
    /**
     * Filled with the repair code from the detail response; when the code is null or empty the
     * whole rl_code row is hidden instead.
     */
    @ViewInject(R.id.tv_code)
    EditText tv_code;
    @ViewInject(R.id.lecav_cilent)
    LineTitleContentATAView lecav_cilent;
    @ViewInject(R.id.lecav_cilentTelNo)
    LineTitleContentATAView lecav_cilentTelNo;
    @ViewInject(R.id.lecav_factoryNo)
    LineTitleContentATAView lecav_factoryNo;
    @ViewInject(R.id.lecav_telNO)
    HaveCallImageView lecav_telNO;
    @ViewInject(R.id.lscav_type)
    LineTitleContentATAView lscav_type;
    @ViewInject(R.id.lecav_custaddr)
    LineTitleContentATAView lecav_custaddr;
    @ViewInject(R.id.rl_code)
    RelativeLayout rl_code;
    @ViewInject(R.id.lscav_errortype)
    LineTitleContentATAView lscav_errortype;
    @ViewInject(R.id.lscav_time)
    LineTitleContentATAView lscav_time;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;
    @ViewInject(R.id.tv_msgcontent)
    TextView tv_msgcontent;
    @ViewInject(R.id.rl_ms_msg)
    RelativeLayout rl_ms_msg;
    @ViewInject(R.id.after_addtel)
    ImageView after_addtel;
    /**
     * Holds the extra contacts; its height is not left to the layout but set by
     * refreshOtherContactListview from the number of contacts.
     */
    @ViewInject(R.id.rsv_other_contact)
    RecycleSwipeView rsv_other_contact;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    /**
     * The visibility of ll_edit serves as the edit-mode flag: refershProductView reads it to
     * decide whether newly built product rows get their edit controls.
     */
    @ViewInject(R.id.ll_edit)
    LinearLayout ll_edit;
    @ViewInject(R.id.rl_user_name)
    RelativeLayout rl_user_name;
    @ViewInject(R.id.fl_change_time)
    FrameLayout fl_change_time;

    /**
     * Confirm button of the custom-product popup; the name field's TextWatcher enables it only
     * while the trimmed name is non-empty.
     */
    TextView tv_confirm;

    /**
     * Remembers which product row's install-time field opened the date picker, so the picker
     * callback writes the chosen date into that row.
     */
    private TextView tv_select_time;
    /**
     * Read from the intent in loadIntent (-1 when the extra is missing) and sent with every repair
     * request and every hand-off to another activity.
     */
    private long repairId;

    /**
     * Operations menu popup, built once in loadView and shown by showCustTypePopupWindow.
     */
    PopupWindow popupWindow;
    AfterDealView afterDealView;

    /**
     * Request code for a product-change result; the returned Parcelable is stored in the product
     * field and nothing else happens.
     */
    public final static int CHANGE_PRODUCT = 2;

    /**
     * Full-screen popup for entering a custom product by hand; it is shown from the product-add
     * chooser.
     */
    PopupWindow popupWindow_float;
    View pop_float;
    RepairDetailNew.Repair.Product product;
    EditText et_product_name;
    EditText et_product_model;
    EditText et_product_bland;
    /**
     * Barcode field of the row whose scan icon was tapped last; the scan result is written here
     * when the scanner returns.
     */
    EditText et_select;

    /**
     * Reused on each detail request; userId and repairId are overwritten before every send.
     */
    RepairDetailSend repairDetailSend = new RepairDetailSend();

    /**
     * Full-screen popup for adding an extra contact, opened by the after_addtel icon.
     */
    PopupWindow popupWindow_float_2;
    View pop_other_contact;

    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman> linkmanCommonATAAdapter;


    /**
     * Recreated in the detail callback each time the response carries at least one image.
     */
    ImageIconGridViewDynAdapter photoCommonATAAdapter;

    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Copied from the detail response and forwarded to AfterServiceFinishActivity from the
     * operations menu.
     */
    private int guarantee;

    /**
     * custId and custType hold 0 and -1 until the detail arrives; both are passed on to the
     * product selection screen.
     */
    int custId = 0;
    int custType = -1;
    /**
     * The same list instance backs linkmanCommonATAAdapter, so it is cleared and refilled in place
     * rather than reassigned; assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<RepairEditSend.Repair.Linkman> lstLinkman = new ArrayList<>();

    /**
     * Replaced as a whole by the initConfig response; while it is still empty, getType returns
     * null for every id.
     */
    public ArrayList<RepairGetTypeList.Type> types = new ArrayList<>();
    //详情返回的服务类型，详情未返回时为null
    private Integer repairType;

    /**
     * Request code for AfterSelectProductActivity; its result replaces the contents of lstProduct.
     */
    private final int REQUEST_PRODUCT_CODE = 4;

    /**
     * Request code for the barcode scanner; the result arrives in the "codedContent" extra.
     */
    public final static int REQUEST_CODE_SCAN = 8;

    /**
     * Working copy of the order's products. Row watchers edit its objects in place,
     * refershProductView rebuilds the rows from it, and changeProduct sends it to the server.
     */
    ArrayList<RepairEditSend.Repair.Product> lstProduct = new ArrayList<>();

    EditText et_people_name;
    EditText et_people_phone;
    /**
     * Set from the detail only when no check time exists, and overwritten from the displayed time
     * just before dispatching.
     */
    private long reqTime;


    /**
     * The order of the steps matters: views are injected before any field is touched, repairId is
     * read before any request uses it, and loadView creates the adapter and popups that the detail
     * callback later refreshes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window gains focus, even though the screen
        // contains editable fields such as the code field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_after_compail);
        x.view().inject(this);
        loadIntent();
        initConfig();
        loadView();
        // This request runs independently of the one in initConfig; the comment at the repairType
        // assignment describes how the two are reconciled.
        getAfterServiceDetail();
    }

    /**
     * Fetches the list of service types, which getType uses to turn the numeric type of the order
     * into a name.
     */
    public void initConfig() {
        RepairGetTypeListSend getTypeListSend = new RepairGetTypeListSend();
        getTypeListSend.userId = ddzCache.getAccountEncryId();
        String strJasonParam = getTypeListSend.getJsonString();
        String urlRoot = ddzCache.getEnterpriseUrl();
        DDZGetJason.getEnterpriseJasonData(this, urlRoot, "/repair/gettypelist", strJasonParam, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                RepairGetTypeList repairGetTypeList = new Gson().fromJson(strJason, RepairGetTypeList.class);
                // An rc of 0 marks success here, as it does in every response handled by this
                // class; any other value is shown as a toast through DDZResponseUtils.GetReCode.
                if (repairGetTypeList.rc == 0) {
                    types = repairGetTypeList.types;
                    // If the detail has already arrived, repairType is set and the type label is
                    // filled now; otherwise the detail callback performs the lookup itself.
                    if (repairType != null) {
                        lscav_type.setEt_content(getType(repairType));
                    }
                } else {
                    Toast.makeText(AfterServiceCompailActivity.this, DDZResponseUtils.GetReCode(repairGetTypeList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * xUtils sends a click on any listed id to this method once inject has run in onCreate; the
     * method dispatches on the view id.
     */
    @Event({R.id.fl_change, R.id.after_addtel, R.id.fl_change_time, R.id.ll_after_deal,
            R.id.ll_after_order, R.id.ll_after_sign, R.id.ll_after_receipt, R.id.tv_product_add, R.id.tv_product_save, R.id.tv_product_cancle})
    private void onClick(View v) {
        switch (v.getId()) {
            // Enters product edit mode. Making ll_edit visible matters beyond this click, because
            // later calls to refershProductView read it and build rows with edit controls.
            case R.id.fl_change:
                ll_edit.setVisibility(View.VISIBLE);
                fl_change.setVisibility(View.GONE);
                productViewStatus(true);
                break;
            case R.id.fl_change_time:
                // The picker opens at the current time plus 60,000 ms (one minute). A chosen date
                // is sent to the server right away through changeTime, with no separate save step.
                DialogUIUtils.showDatePick(AfterServiceCompailActivity.this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 1000 * 60, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectDate) {
                        // The picked string is parsed to milliseconds and formatted again with the
                        // same pattern, so the label shows exactly the value that changeTime
                        // sends.
                        lscav_time.setEt_content(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectDate, "yyyy-MM-dd HH:mm"))));
                        changeTime(ATADateUtils.str2long(selectDate, "yyyy-MM-dd HH:mm"));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        // Cancelling only clears the displayed time and sends nothing; with the
                        // label empty, the dispatch action later keeps the previous reqTime.
                        lscav_time.setEt_content("");
                    }
                }).show();
                break;
            case R.id.after_addtel:
                // Passed to showAtLocation as the x and y offsets from the centre of the popup.
                int viewWidth = 7;
                int viewHeight = 112;
                popupWindow_float_2.showAtLocation(v, Gravity.CENTER, viewWidth, viewHeight);
                break;
            case R.id.ll_after_deal:
                showCustTypePopupWindow();

                break;
            // The order, sign and receipt screens receive repairId; the receipt screen uses the
            // "ID" key together with a TYPE marker rather than the repair-id key.
            case R.id.ll_after_order:
                Intent intent = new Intent(this, AfterProductOrderActivity.class);
                intent.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                intent.putExtra("AFTER_CUSTOMER_NAME", tv_username.getText().toString());
                startActivity(intent);
                break;
            case R.id.ll_after_sign:
                Intent intent2 = new Intent(this, AfterArrivalSignActivity.class);
                intent2.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                startActivity(intent2);
                break;
            case R.id.ll_after_receipt:
                Intent intent3 = new Intent(this, AddAfterReceiptActivity.class);
                intent3.putExtra("ID", repairId);
                intent3.putExtra("TYPE", AddAfterReceiptActivity.INTENT_TYPE_REPAIRID);
                startActivity(intent3);
                break;
            case R.id.tv_product_add:
                // Two-item chooser: item 0 opens product selection with the current list, and any
                // other item opens the custom-product popup anchored on the clicked view.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

                String[] strms = {"产品选择", "产品自定义"};
                builder.setItems(strms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            Intent intent = new Intent(AfterServiceCompailActivity.this, AfterSelectProductActivity.class);
                            // The current lstProduct goes to the selection screen, and the list it
                            // returns replaces lstProduct in onActivityResult.
                            intent.putParcelableArrayListExtra("PRODUCES", lstProduct);
                            intent.putExtra("CUST_ID", custId);
                            intent.putExtra("CUSTOM_TYPE", custType);
                            startActivityForResult(intent, REQUEST_PRODUCT_CODE);
                        } else {
                            int viewWidth = 7;
                            int viewHeight = 112;
                            popupWindow_float.showAtLocation(v, Gravity.CENTER, viewWidth, viewHeight);
                        }
                    }
                });
                builder.show();
                break;
            case R.id.tv_product_save:
                // Sends lstProduct, including edits the row watchers have written into it, to the
                // server.
                changeProduct();
                break;
            case R.id.tv_product_cancle:
                // Cancelling re-fetches the detail. The response replaces lstProduct and switches
                // back to read-only mode, which drops any unsaved local edits.
                getAfterServiceDetail();
                break;
            default:
                break;
        }
    }


    /**
     * Only RESULT_OK results are handled, and each branch reads extras from the returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHANGE_PRODUCT:
                    // The returned product is only stored; nothing in this class redraws from it.
                    product = data.getParcelableExtra("PARCELABLE");
                    break;
                case REQUEST_PRODUCT_CODE:
                    // The list is copied into lstProduct in place before the rows are rebuilt, so
                    // the row watchers keep writing into objects held by lstProduct.
                    ArrayList<RepairEditSend.Repair.Product> lstP = data.getParcelableArrayListExtra("PRODUCES");
                    lstProduct.clear();
                    lstProduct.addAll(lstP);
                    refershProductView();
                    break;
                case REQUEST_CODE_SCAN:
                    String formatStr = data.getStringExtra("codedContent");
                    // Setting the text fires that row's barcode TextWatcher, which stores the code
                    // in the row's product before the lookup starts; the lookup response then
                    // matches rows by that barCode.
                    et_select.setText(formatStr);
                    // There is no break here, so control falls through to default, which only
                    // breaks.
                    getProductByBarcode(formatStr);

                default:
                    break;
            }
        }

    }


    /**
     * 获取产品信息
     *
     * @param barcode
     */
    private void getProductByBarcode(String barcode) {
        // Looks up a product by barcode and copies the returned code, name, brand, model, remark
        // and install time into every row whose barCode equals the returned one. With two rows
        // sharing a barcode, both are overwritten.
        ProductByBarcodeSend getProductNew = new ProductByBarcodeSend();
        getProductNew.barCode = barcode;
        getProductNew.userId = ddzCache.getAccountEncryId();
        String strJasonParam = getProductNew.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getproduct", strJasonParam, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                ProductByBarcodeGet productByBarcodeGet = new Gson().fromJson(strJason, ProductByBarcodeGet.class);
                if (productByBarcodeGet.rc == 0) {
                    // When the response has no product or no barcode, nothing is changed and the
                    // rows are not rebuilt.
                    if (productByBarcodeGet.product != null && productByBarcodeGet.product.barCode != null) {
                        for (int i = 0; i < lstProduct.size(); i++) {
                            if (productByBarcodeGet.product.barCode.equals(lstProduct.get(i).barCode)) {
                                lstProduct.get(i).code = productByBarcodeGet.product.code;
                                lstProduct.get(i).name = productByBarcodeGet.product.name;
                                lstProduct.get(i).bland.code = productByBarcodeGet.product.blandCode;
                                lstProduct.get(i).bland.name = productByBarcodeGet.product.blandName;
                                lstProduct.get(i).model = productByBarcodeGet.product.model;
                                lstProduct.get(i).barCode = productByBarcodeGet.product.barCode;
                                lstProduct.get(i).remark = productByBarcodeGet.product.remark;
                                lstProduct.get(i).installTime = productByBarcodeGet.product.installTime;
                            }
                        }
                        // The rows are rebuilt from lstProduct; because refershProductView reads
                        // ll_edit, the rows stay in edit mode.
                        refershProductView();
                    }
                } else {
                    ToastUtils.makeText(AfterServiceCompailActivity.this, DDZResponseUtils.GetReCode(productByBarcodeGet));
                }
            }
        });
    }


    /**
     * Sends the new requested time, in milliseconds, for this repair and shows a toast with the
     * outcome; the detail is not re-fetched afterwards.
     */
    private void changeTime(long time) {
        RepairSetTimeSend repairSetTimeSend = new RepairSetTimeSend();
        repairSetTimeSend.userId = ddzCache.getAccountEncryId();
        repairSetTimeSend.repairId = repairId;
        repairSetTimeSend.reqTime = time;
        String jsonString = repairSetTimeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/settime", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                RepairSetTime repairSetTime = new Gson().fromJson(strJason, RepairSetTime.class);
                if (repairSetTime.rc == 0) {
                    Toast.makeText(AfterServiceCompailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AfterServiceCompailActivity.this, DDZResponseUtils.GetReCode(repairSetTime), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * The central refresh: it runs once from onCreate and again after a product save or cancel and
     * after adding or deleting a contact, so each of those ends with the screen redrawn from
     * server data.
     */
    private void getAfterServiceDetail() {
        repairDetailSend.userId = ddzCache.getAccountEncryId();
        repairDetailSend.repairId = repairId;
        String strJasonParam = repairDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/detailnew", strJasonParam, new IGetJason() {
            @Override
            public void onSuccess(final String strJason) {
                final RepairDetailNew repairDetail = new Gson().fromJson(strJason, RepairDetailNew.class);
                if (repairDetail.rc == 0) {
                    // custId is narrowed with an int cast before being stored and later passed to
                    // the product selection screen.
                    custId = (int) repairDetail.repair.custId;
                    custType = repairDetail.repair.custType;

                    // A null or empty code hides the code row; otherwise the code is put into the
                    // field.
                    if (repairDetail.repair.code != null && repairDetail.repair.code.length() > 0) {
                        tv_code.setText(repairDetail.repair.code);
                    } else {
                        rl_code.setVisibility(View.GONE);
                    }
                    // The urgency badge shows only when urgency is 1. The warranty badge shows its
                    // default image for guarantee 1, switches to the out-of-warranty drawable for
                    // 2, and is hidden for any other value.
                    if (repairDetail.repair.urgency == 1) {
                        iv_after_jinji.setVisibility(View.VISIBLE);
                    } else {
                        iv_after_jinji.setVisibility(View.GONE);
                    }
                    // 是否保修
                    if (repairDetail.repair.guarantee == 1) {
                        iv_after_bao.setVisibility(View.VISIBLE);
                    } else if (repairDetail.repair.guarantee == 2) {
                        iv_after_bao.setVisibility(View.VISIBLE);
                        iv_after_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_baowai));
                    } else {
                        iv_after_bao.setVisibility(View.GONE);
                    }
                    guarantee = repairDetail.repair.guarantee;
                    // Photos are rebuilt only when the response has at least one image; each image
                    // is mapped to an ImageIcon with deletion turned off, and a new adapter is
                    // attached.
                    if (repairDetail.repair.images != null && repairDetail.repair.images.size() > 0) {
                        lstPhoto = new ArrayList<>();
                        for (int i = 0; i < repairDetail.repair.images.size(); i++) {
                            ImageIcon imageIcon = new ImageIcon();
                            imageIcon.ext = repairDetail.repair.images.get(i).ext;
                            imageIcon.showDelete = false;
                            imageIcon.id = repairDetail.repair.images.get(i).id;
                            imageIcon.name = repairDetail.repair.images.get(i).name;
                            imageIcon.url = repairDetail.repair.images.get(i).url;
                            imageIcon.smallUrl = repairDetail.repair.images.get(i).smallurl;
                            lstPhoto.add(imageIcon);
                        }
                        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(AfterServiceCompailActivity.this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
                        gv_pic.setAdapter(photoCommonATAAdapter);
                    }

                    if (repairDetail.repair.products != null) {
                        // Products replace lstProduct in place. Read-only mode is set before
                        // refershProductView runs, because that method checks ll_edit when it
                        // builds the rows.
                        lstProduct.clear();
                        lstProduct.addAll(repairDetail.repair.products);
                        fl_change.setVisibility(View.VISIBLE);
                        ll_edit.setVisibility(View.GONE);
                        refershProductView();
                    }

                    if (repairDetail.repair.linkmans != null) {
                        // Refilled in place because the contact adapter holds this same list;
                        // refreshOtherContactListview then notifies the adapter and resizes the
                        // list.
                        lstLinkman.clear();
                        lstLinkman.addAll(repairDetail.repair.linkmans);
                        refreshOtherContactListview();
                    }

                    //联系人
                    if (repairDetail.repair.custType == 0) {
                        // For custType 0 the name uses the iconfont typeface so that the appended
                        // string resource renders in it, and tapping the name opens the customer
                        // detail.
                        Typeface typeFace = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
                        tv_username.setTypeface(typeFace);
                        tv_username.setText(repairDetail.repair.custName + getResources().getString(R.string.iconfont_xiangyou));
                        tv_username.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(AfterServiceCompailActivity.this, CustomerDetailSlideActivity.class);
                                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                                intent.putExtra("CUSTOM_ID", repairDetail.repair.custId);
                                startActivity(intent);
                            }
                        });
                    } else {
                        tv_username.setText(repairDetail.repair.custName);
                    }
                    // The phone fields receive their numbers through setmContext, while the plain
                    // rows use setEt_content.
                    lecav_contractphone.setmContext(repairDetail.repair.phoneNo);
                    lecav_cilent.setEt_content(repairDetail.repair.client);
                    lecav_cilentTelNo.setEt_content(repairDetail.repair.clientTelNo);
                    lecav_factoryNo.setEt_content(repairDetail.repair.factoryNo);
                    lecav_telNO.setmContext(repairDetail.repair.telNo);
                    lscav_errortype.setEt_content(repairDetail.repair.errorCode);
                    lecav_custaddr.setEt_content(repairDetail.repair.addr);
                    //定位
                    lecav_custaddr.getContainer().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Navigation starts only when both coordinates are non-zero. A
                            // latitude of 0 with any longitude shows the error toast instead.
                            if (repairDetail.repair.latitude != 0D && repairDetail.repair.longitude != 0D) {
                                NavigationUtil navigationUtil = new NavigationUtil(AfterServiceCompailActivity.this);
                                navigationUtil.selectNavigationMap(repairDetail.repair.latitude, repairDetail.repair.longitude, repairDetail.repair.addr);
                            } else {
                                Toast.makeText(AfterServiceCompailActivity.this, "位置坐标错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // This shows null until initConfig's response has arrived, which then fills it
                    // in.
                    repairType = repairDetail.repair.type;
                    // getType returns null while types is empty, so the label may be blank here
                    // until initConfig answers.
                    lscav_type.setEt_content(getType(repairDetail.repair.type));

                    //信息
                    if (!repairDetail.repair.content.equals("")) {
                        // The message block is shown only when content is not the empty string.
                        rl_ms_msg.setVisibility(View.VISIBLE);
                        tv_msgcontent.setText(repairDetail.repair.content);
                    } else {
                        rl_ms_msg.setVisibility(View.GONE);
                    }
                    //时间设置
                    if (repairDetail.repair.checkTime > 0) {
                        // The check time wins when it is positive; the requested time is shown,
                        // and kept in reqTime, only when there is no check time. For example,
                        // checkTime 0 with a positive reqTime shows and stores reqTime.
                        lscav_time.setEt_content(ATADateUtils.getStrTime(new Date(repairDetail.repair.checkTime), "yyyy-MM-dd HH:mm"));
                    } else {
                        if (repairDetail.repair.reqTime > 0) {
                            reqTime = repairDetail.repair.reqTime;
                            lscav_time.setEt_content(ATADateUtils.getStrTime(new Date(repairDetail.repair.reqTime), "yyyy-MM-dd HH:mm"));
                        }
                    }


                    // Handle records are rebuilt only when the list is non-empty: old children are
                    // removed and one AfterSaleView is added per handle, in order. An empty list
                    // leaves the current children in place.
                    if (repairDetail.repair.handles.size() > 0) {
                        if (ll_container.getChildCount() > 0) {
                            ll_container.removeAllViews();
                        }
                        for (int i = 0; i < repairDetail.repair.handles.size(); i++) {
                            AfterSaleView afterSaleView = new AfterSaleView(AfterServiceCompailActivity.this);
                            afterSaleView.refresh(repairDetail.repair.handles.get(i));
                            ll_container.addView(afterSaleView);
                        }
                    }
                    int num = repairDetail.repair.handles.size();

                    //点击联系人跳转
                    if (repairDetail.repair.custType == 0 && repairDetail.repair.custId > 0) {
                        // The whole name row opens the customer detail only for custType 0 with a
                        // positive custId.
                        rl_user_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(AfterServiceCompailActivity.this, CustomerDetailSlideActivity.class);
                                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                                intent.putExtra("CUSTOM_ID", repairDetail.repair.custId);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Scans all types and keeps the name of the last entry whose id matches, so for ids [1 "A", 1
     * "B"] and type 1 the result is "B". It returns null when nothing matches or the list is
     * empty.
     */
    public String getType(int type) {
        String name = null;
        if (types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).id == type) {
                    name = types.get(i).name;
                }
            }
        }
        return name;
    }


    /**
     * Builds the parts of the screen that do not depend on server data: the title, the three
     * popups and the contact adapter. It must run before the detail callback uses them.
     */
    private void loadView() {
        setTitleBarText("售后处理");
        //处理操作弹窗
        afterDealView = new AfterDealView(this);
        // The permission check for "S19" chooses which menu entries the operations popup offers;
        // the codes of those entries are what showCustTypePopupWindow switches on.
        if (ddzApplication.getDdzRight().checkRight("S19")) {
            afterDealView.refreshCustTypes(CustType.getAfterDeal());
        } else {
            afterDealView.refreshCustTypes(CustType.getAfterDealNoPermission());
        }
        popupWindow = new PopupWindow(afterDealView);
        // The background drawable is set together with outside-touchable and focusable, so a tap
        // outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        //自定义产品弹窗
        pop_float = View.inflate(this, R.layout.activity_add_repair_popup, null);
        // Full-screen overlay for a custom product. The input method is required and the window
        // resizes, so the keyboard can appear without covering the fields.
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);

        et_product_name = (EditText) pop_float.findViewById(R.id.et_product_name);
        et_product_model = (EditText) pop_float.findViewById(R.id.et_product_model);
        et_product_bland = (EditText) pop_float.findViewById(R.id.et_product_bland);
        tv_confirm = (TextView) pop_float.findViewById(R.id.tv_confirm);

        et_product_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty, so a name such as "  " keeps confirm
                // disabled.
                if (s.toString().trim().length() > 0) {
                    tv_confirm.setEnabled(true);
                } else {
                    tv_confirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling clears all three fields, and clearing the name disables confirm again
                // through the watcher.
                popupWindow_float.dismiss();
                et_product_name.setText("");
                et_product_model.setText("");
                et_product_bland.setText("");
            }
        });
        pop_float.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom product is only added to lstProduct and shown; it reaches the server
                // only when the user saves the product list.
                popupWindow_float.dismiss();
                RepairEditSend.Repair.Product product = new RepairEditSend.Repair.Product();
                product.name = et_product_name.getText().toString();
                product.model = et_product_model.getText().toString();
                product.bland.name = et_product_bland.getText().toString();
                lstProduct.add(product);
                refershProductView();
                et_product_name.setText("");
                et_product_model.setText("");
                et_product_bland.setText("");
            }
        });

        //管理界面电话信息弹窗
        lecav_telNO.setTv_title("电话号码");
        // The adapter is bound to lstLinkman itself, so changes made in place followed by
        // notifyDataSetChanged are enough to redraw it.
        linkmanCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman>(this, lstLinkman, R.layout.item_add_repair_msg_rsv_other_contact) {
            @Override
            public void convert(ViewHolder holder, final RepairEditSend.Repair.Linkman other, final int position) {
                holder.setText(R.id.tv_name, other.name);
                holder.setText(R.id.tv_phone, other.phoneNo);
                ImageView iv_call = (ImageView) holder.getView(R.id.iv_call);
                ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
                iv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + other.phoneNo));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured when the row was bound may be past the end if the
                        // list has since shrunk, so it is bounds-checked before use.
                        if (lstLinkman.size() > position) {
                            // Deletion goes to the server first; the list changes only after the
                            // detail is re-fetched on success.
                            deleteLinkman(lstLinkman.get(position));
                        }
                    }
                });
            }
        };
        rsv_other_contact.setAdapter(linkmanCommonATAAdapter);
        // Pull-to-refresh and load-more are turned off, because the list only shows contacts taken
        // from the detail response.
        rsv_other_contact.setRefreshLoadStatus(false);
        rsv_other_contact.setDividerHeight(1);

        pop_other_contact = View.inflate(this, R.layout.activity_add_repair_popup_other_contacts, null);
        pop_other_contact.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        // Second full-screen overlay, set up the same way as the product popup, for adding a
        // contact by name and phone.
        popupWindow_float_2 = new PopupWindow(pop_other_contact, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float_2.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float_2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float_2.setFocusable(true);
        et_people_name = (EditText) pop_other_contact.findViewById(R.id.et_people_name);
        et_people_phone = (EditText) pop_other_contact.findViewById(R.id.et_people_phone);
        pop_other_contact.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow_float_2.dismiss();
                et_people_name.setText("");
                et_people_phone.setText("");
            }
        });
        pop_other_contact.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RepairEditSend.Repair.Linkman linkman = new RepairEditSend.Repair.Linkman();
                linkman.name = et_people_name.getText().toString();
                linkman.phoneNo = et_people_phone.getText().toString();
                // Both name and phone must be non-empty; otherwise a toast is shown and the popup
                // stays open with its input.
                if (linkman.name.length() == 0 || linkman.name == null || linkman.phoneNo.length() == 0 || linkman.phoneNo == null) {
                    ToastUtils.makeText(AfterServiceCompailActivity.this, "请输入完整信息");
                } else {
                    popupWindow_float_2.dismiss();
                    et_people_name.setText("");
                    et_people_phone.setText("");
                    // The contact is sent to the server and appears in the list only after the
                    // detail is re-fetched on success.
                    addLinkman(linkman);
                }
            }
        });
    }

    /**
     * A missing extra leaves repairId at -1, and a null intent leaves it at its default of 0.
     */
    private void loadIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", -1L);
        }
    }

    public void showDialog() {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(AfterServiceCompailActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("确认退回该任务吗?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.setNeutralButton("",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * Rebuilds every product row from lstProduct and skips null entries. Each row's watchers write
     * back into the same product object, so edits land in lstProduct without a separate collect
     * step.
     */
    public void refershProductView() {
        ll_product.removeAllViews();
        for (int i = 0; i < lstProduct.size(); i++) {
            final RepairEditSend.Repair.Product product = lstProduct.get(i);
            if (product != null) {
                View child = View.inflate(this, R.layout.view_product_show_edit, null);
                TextView tv_name = (TextView) child.findViewById(R.id.tv_name);
                TextView tv_bland = (TextView) child.findViewById(R.id.tv_bland);
                TextView tv_model = (TextView) child.findViewById(R.id.tv_model);
                final EditText et_remark = (EditText) child.findViewById(R.id.et_remark);
                final EditText et_barcode = (EditText) child.findViewById(R.id.et_barcode);
                final TextView tv_time = (TextView) child.findViewById(R.id.tv_time);
                LinearLayout ll_time = (LinearLayout) child.findViewById(R.id.ll_time);
                ImageView iv_scan = (ImageView) child.findViewById(R.id.iv_scan);
                // The scan icon carries its row's barcode field as a tag, so its click handler
                // knows which field should receive the scan result.
                iv_scan.setTag(et_barcode);
                // The install date is shown only when installTime is positive; otherwise the field
                // keeps its layout default.
                if (product.installTime > 0) {
                    tv_time.setText(ATADateUtils.getStrTime(new Date(product.installTime), "yyyy-MM-dd"));
                }
                tv_name.setText(product.name);
                tv_bland.setText(product.bland.name);
                tv_model.setText(product.model);
                // The fields are filled before their watchers are attached, so this initial fill
                // does not write back into the product.
                et_remark.setText(product.remark);
                et_barcode.setText(product.barCode);
                et_remark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit to the remark is written straight into this row's product
                        // object.
                        product.remark = s.toString();
                    }
                });
                et_barcode.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        product.barCode = s.toString();
                    }
                });
                tv_time.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty text is ignored; any other text is parsed back into milliseconds
                        // and stored as the product's installTime.
                        if (s.toString().length() > 0) {
                            product.installTime = ATADateUtils.str2long(s.toString(), "yyy-MM-dd");
                        }
                    }
                });
                iv_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the target field before starting the scanner; onActivityResult
                        // writes the scanned code into it.
                        et_select = (EditText) view.getTag();
                        Intent intent = new Intent(AfterServiceCompailActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    }
                });
                tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The date can be picked only in edit mode, that is, while the change
                        // button is hidden.
                        if (fl_change.getVisibility() == View.GONE) {
                            tv_select_time = (TextView) view;
                            DialogUIUtils.showDatePick(AfterServiceCompailActivity.this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 1000 * 60, 1, 0, new DialogUIDateTimeSaveListener() {
                                @Override
                                public void onSaveSelectedDate(int tag, String selectDate) {
                                    // Setting the text fires the install-time watcher on this row,
                                    // which stores the parsed date in the product.
                                    tv_select_time.setText(selectDate);
                                }

                                @Override
                                public void onCancelSelectedDate() {
                                }
                            }).show();
                        }
                    }
                });
                // In edit mode a newly built row shows its separators, delete area and scan icon,
                // and its remark and barcode fields are enabled.
                if (ll_edit.getVisibility() == View.VISIBLE) {
                    child.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    child.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                    child.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
                    child.findViewById(R.id.iv_scan).setVisibility(View.VISIBLE);
                    et_remark.setEnabled(true);
                    et_barcode.setEnabled(true);
                }
                TextView tv_delete = (TextView) child.findViewById(R.id.tv_delete);
                // The row's index is kept as its tag. Deleting index 1 of three products leaves
                // two, and the rebuild tags the rows 0 and 1 again.
                tv_delete.setTag(i);
                tv_delete.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (int) view.getTag();
                        lstProduct.remove(pos);
                        refershProductView();
                    }
                });
                ll_product.addView(child);
            }
        }
    }

    /**
     * Redraws the contact list and sets its height to 41 dp per contact, converted to pixels:
     * three contacts give 123 dp, none gives 0.
     */
    private void refreshOtherContactListview() {
        linkmanCommonATAAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams layoutParams = rsv_other_contact.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(this, 41 * (lstLinkman.size()));
        rsv_other_contact.setLayoutParams(layoutParams);
    }

    /**
     * Switches the existing rows between edit and read-only display without rebuilding them; row
     * contents and watchers stay as they are.
     */
    public void productViewStatus(boolean isShow) {
        for (int i = 0; i < ll_product.getChildCount(); i++) {
            View child = ll_product.getChildAt(i);
            EditText et_remark = (EditText) child.findViewById(R.id.et_remark);
            EditText et_barcode = (EditText) child.findViewById(R.id.et_barcode);
            if (isShow) {
                child.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                child.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                child.findViewById(R.id.line3).setVisibility(View.VISIBLE);
                child.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
                child.findViewById(R.id.iv_scan).setVisibility(View.VISIBLE);
                et_remark.setEnabled(true);
                et_barcode.setEnabled(true);
            } else {
                child.findViewById(R.id.line1).setVisibility(View.GONE);
                child.findViewById(R.id.line2).setVisibility(View.GONE);
                child.findViewById(R.id.line3).setVisibility(View.GONE);
                child.findViewById(R.id.ll_delete).setVisibility(View.GONE);
                child.findViewById(R.id.iv_scan).setVisibility(View.GONE);
                et_remark.setEnabled(false);
                et_barcode.setEnabled(false);
            }
        }
    }

    /**
     * Shows the operations menu only when it is not already showing. It is placed 50 px right of
     * the anchor and raised 61 dp per menu entry, so four entries lift it 244 dp. The selection
     * callback is set again on every show.
     */
    private void showCustTypePopupWindow() {
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            ll_after_deal.getLocationOnScreen(location);
            popupWindow.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
            popupWindow.showAtLocation(ll_after_deal, Gravity.NO_GRAVITY, location[0] + 50,
                    location[1] - DensityUtil.dip2px(this, afterDealView.getCustTypeNum() * 61.0F));
            afterDealView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custTypeSelected) {
                    popupWindow.dismiss();
                    switch (custTypeSelected.code) {
                        case 0://调度
                            Intent intent = new Intent(AfterServiceCompailActivity.this, AfterDispatchSelectActivity.class);
                            intent.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            // The dispatch time is read from the displayed label when it is
                            // non-empty; otherwise the reqTime kept from the detail, or 0, is
                            // sent.
                            if (!TextUtils.isEmpty(lscav_time.getEt_content())) {
                                reqTime = ATADateUtils.str2long(lscav_time.getEt_content(), "yyyy-MM-dd HH:mm");
                            }
                            intent.putExtra("REQ_TIME", reqTime);
                            intent.putExtra("AFTER_DISPATCH_FROM", 1);
                            startActivity(intent);
                            break;
                        case 1://无法完成
                            Intent intent1 = new Intent(AfterServiceCompailActivity.this, TaskOperateActivity.class);
                            intent1.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            intent1.putExtra("FROM", "无法完成");
                            startActivity(intent1);
                            break;
                        case 2://暂缓处理
                            Intent intent2 = new Intent(AfterServiceCompailActivity.this, TaskOperateLaterActivity.class);
                            intent2.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            startActivity(intent2);
                            break;
                        case 3://完成处理
                            // Codes 3 and 4 open the same finish screen with repairId and
                            // guarantee and differ only in FROM, which is 0 or 1.
                            Intent intent3 = new Intent(AfterServiceCompailActivity.this, AfterServiceFinishActivity.class);
                            intent3.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            intent3.putExtra("AFTER_GUARANTEE", guarantee);
                            intent3.putExtra("FROM", 0);
                            startActivity(intent3);
                            break;
                        case 4:
                            Intent intent4 = new Intent(AfterServiceCompailActivity.this, AfterServiceFinishActivity.class);
                            intent4.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            intent4.putExtra("AFTER_GUARANTEE", guarantee);
                            intent4.putExtra("FROM", 1);
                            startActivity(intent4);
                            break;
                        case 5://取消
                            // The cancel action asks for a remark that may not be empty, and the
                            // OK button sends it through wasteRepair.
                            final DialogRejectView dialogRejectView = new DialogRejectView(AfterServiceCompailActivity.this);
                            dialogRejectView.setEditViewHint("请输入备注");
                            dialogRejectView.setEditCanBeNull(false);
                            final Dialog dialog = new Dialog(AfterServiceCompailActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.addContentView(dialogRejectView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            dialogRejectView.setOnClickCallBack(new DialogRejectView.IButtonCallback() {
                                @Override
                                public void onCancelClick() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onOKClick(String content) {
                                    wasteRepair(content);
                                }
                            });
                            dialog.show();
                            break;
                        case 6:
                            // Code 6 hands repairId to AfterOfferOperateActivity; code 7 opens the
                            // remark screen with the FROM marker.
                            Intent intent5 = new Intent(AfterServiceCompailActivity.this, AfterOfferOperateActivity.class);
                            intent5.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            startActivity(intent5);
                            break;
                        case 7://普通备注
                            Intent intent6 = new Intent(AfterServiceCompailActivity.this, AfterRemarkActivity.class);
                            intent6.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            intent6.putExtra("FROM", "备注");
                            startActivity(intent6);
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    /**
     * Sends the whole product list for this repair. On success the detail is re-fetched, which
     * also returns the screen to read-only mode.
     */
    private void changeProduct() {
        RepairEditProductSend send = new RepairEditProductSend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repairId;
        send.products.addAll(lstProduct);
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/editproduct", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                RepairEditProduct edit = new Gson().fromJson(strJason, RepairEditProduct.class);
                if (edit.rc == 0) {
                    Toast.makeText(AfterServiceCompailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    getAfterServiceDetail();
                } else {
                    Toast.makeText(AfterServiceCompailActivity.this, DDZResponseUtils.GetReCode(edit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds one contact to this repair on the server and re-fetches the detail on success so the
     * list shows it.
     */
    private void addLinkman(RepairEditSend.Repair.Linkman p) {
        RepairEditLinkmanSend send = new RepairEditLinkmanSend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repairId;
        send.linkman = p;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/addlinkman", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                BaseGet edit = new Gson().fromJson(strJason, BaseGet.class);
                if (edit.rc == 0) {
                    Toast.makeText(AfterServiceCompailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    getAfterServiceDetail();
                } else {
                    Toast.makeText(AfterServiceCompailActivity.this, DDZResponseUtils.GetReCode(edit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Identifies the contact to delete by its id alone; repairId is not set on this request.
     */
    private void deleteLinkman(RepairEditSend.Repair.Linkman p) {
        RepairEditLinkmanSend send = new RepairEditLinkmanSend();
        send.userId = ddzCache.getAccountEncryId();
        send.linkId = p.id;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/deletelinkman", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                BaseGet edit = new Gson().fromJson(strJason, BaseGet.class);
                if (edit.rc == 0) {
                    Toast.makeText(AfterServiceCompailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getAfterServiceDetail();
                } else {
                    Toast.makeText(AfterServiceCompailActivity.this, DDZResponseUtils.GetReCode(edit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Cancels the order with the given remark. On success it returns to AfterServiceActivity with
     * CLEAR_TOP, which closes the activities above it, and passes position 1.
     */
    private void wasteRepair(String content) {
        RepairWasteSend wasteSend = new RepairWasteSend();
        wasteSend.userId = ddzCache.getAccountEncryId();
        wasteSend.repairId = repairId;
        wasteSend.remark = content;
        String jsonString = wasteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/waste", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                BaseGet edit = new Gson().fromJson(strJason, BaseGet.class);
                if (edit.rc == 0) {
                    Toast.makeText(AfterServiceCompailActivity.this, "取消订单成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(AfterServiceCompailActivity.this, AfterServiceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                } else {
                    Toast.makeText(AfterServiceCompailActivity.this, DDZResponseUtils.GetReCode(edit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
