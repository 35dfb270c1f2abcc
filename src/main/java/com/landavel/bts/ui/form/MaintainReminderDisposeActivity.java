/*
 * Lets the user decide how a maintenance reminder for a customer's product is handled, and saves
 * that decision to the enterprise server. On creation it reads the customer id, product code and
 * maintenance name from the launching intent and sets default choices. It also starts background
 * fetches of the after-sales category list and the after-sales staff list, which fill the pick
 * dialogs. Taps on the row layouts open single-choice, multi-choice or date dialogs that write
 * codes into fields read by the save path. Saving checks what the chosen mode needs, uploads any
 * new local pictures, then posts the form to "/myreminder/add".
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.dou361.dialogui.listener.DialogUIListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetroleman;
import com.landavel.bts.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ReminderDisposeSend;
import com.landavel.bts.business.jasondata.RepairGetTypeList;
import com.landavel.bts.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MaintainReminderDisposeActivity extends DDZTitleActivity {

    /**
     * Request code given to the image selector and matched in onActivityResult to recognise the
     * selector's result.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;

    /**
     * Holds the rows for placing a maintenance order (urgency, category, visit date, staff); it is
     * visible only while mode is 3.
     */
    @ViewInject(R.id.ll_order)
    LinearLayout ll_order;
    /**
     * The field is named ll_prompt but bound to the id ll_promppt, the same id that onClick
     * handles to open the reminder-date picker; it is visible only while mode is 4.
     */
    @ViewInject(R.id.ll_promppt)
    LinearLayout ll_prompt;

    @ViewInject(R.id.tv_mode_name)
    TextView tv_mode_name;
    @ViewInject(R.id.tv_mode)
    TextView tv_mode;

    @ViewInject(R.id.tv_urgency_name)
    TextView tv_urgency_name;
    @ViewInject(R.id.tv_urgency)
    TextView tv_urgency;

    @ViewInject(R.id.tv_prompt_name)
    TextView tv_prompt_name;
    @ViewInject(R.id.tv_prompt)
    TextView tv_prompt;

    @ViewInject(R.id.tv_type_name)
    TextView tv_type_name;
    @ViewInject(R.id.tv_type)
    TextView tv_type;

    @ViewInject(R.id.tv_time_name)
    TextView tv_time_name;
    @ViewInject(R.id.tv_time)
    TextView tv_time;

    @ViewInject(R.id.tv_repairer_name)
    TextView tv_repairer_name;
    @ViewInject(R.id.tv_repairer)
    TextView tv_repairer;

    @ViewInject(R.id.et_reason)
    EditText et_reason;

    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;

    /**
     * Set once from the intent extras and sent unchanged in doSubmit; custId falls back to 0 when
     * the "CUST_ID" extra is absent.
     */
    private long custId;
    private String productCode;
    private String maintainName;

    /**
     * Holds the server code taken from modeIntList, not the dialog index; 0 means nothing is
     * chosen and blocks saving.
     */
    private int mode; //处理方式

    /**
     * Reminder date in epoch milliseconds from the date picker; 0 means unset, and it is required
     * only when mode is 4.
     */
    private long promptTime;
    private int urgency;

    /**
     * Category id copied from typeIntList; 0 means no category is chosen.
     */
    private int type;//售后类别
    /**
     * Parallel to typeList: entry i is the server id of the category whose name is typeList[i].
     */
    private int[] typeIntList;
    /**
     * Required visit date in epoch milliseconds; 0 means unset.
     */
    private long goTime;
    /**
     * repairerList, repairerIntList and repairerCheckedList are parallel arrays sized to the staff
     * list: name, id and checked flag share one index.
     */
    private CharSequence[] repairerList;
    private int[] repairerIntList;
    private boolean[] repairerCheckedList;

    /**
     * Paired with modeIntList by index: handle as an order is 3, remind next cycle is 1, stop
     * reminding is 2, remind on a set date is 4. Picking the third entry therefore sets mode to 2.
     */
    private final String[] modeList = {"下保养单", "下一周期提醒", "不再提醒", "指定日期提醒"};
    private final int[] modeIntList = {3, 1, 2, 4};

    private String[] typeList;

    /**
     * Paired with urgencyIntList: general maps to 0 and urgent maps to 1.
     */
    private final String[] urgencyList = {"一般", "紧急"};
    private final int[] urgencyIntList = {0, 1};

    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;

    /**
     * Ids of attachments already on the server, plus ids returned by the upload; cleared at the
     * start of each uploadFile and sent as pictures.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();

    /**
     * Ids of the staff ticked in the multi-choice dialog, rebuilt on each confirmation.
     */
    private ArrayList<Integer> repairer = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_reminder_dispose);
        // Injection needs the content view to be set already so the @ViewInject ids can be found
        // in the layout.
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    private void loadIntent() {
        custId = getIntent().getLongExtra("CUST_ID", 0);
        productCode = getIntent().getStringExtra("CODE");
        maintainName = getIntent().getStringExtra("NAME");
    }

    private void loadView() {
        setTitleBarText("保养处理");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Checks run in order and stop at the first missing value, so only one toast is
                // shown per tap.
                if (mode == 0) {
                    Toast.makeText(MaintainReminderDisposeActivity.this, "请选择处理方式", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Mode 3 needs a category, a visit date and at least one staff member; urgency is
                // not checked because loadView gives it a default.
                if (mode == 3) {
                    if (type == 0) {
                        Toast.makeText(MaintainReminderDisposeActivity.this, "请选择售后类别", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (goTime == 0) {
                        Toast.makeText(MaintainReminderDisposeActivity.this, "请选择上门时间", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (repairer.size() <= 0) {
                        Toast.makeText(MaintainReminderDisposeActivity.this, "请指定师傅", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (mode == 4) {
                    if (promptTime == 0) {
                        Toast.makeText(MaintainReminderDisposeActivity.this, "请选择指定日期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // A remark is required whatever the mode.
                if (ATAStringUtils.isNullOrEmpty(et_reason.getText().toString())) {
                    Toast.makeText(MaintainReminderDisposeActivity.this, "请输入备注", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Clearing the flag before the request starts means further taps on save during
                // the upload and submit do nothing.
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(MaintainReminderDisposeActivity.this);
                    uploadFile();
                }

            }
        });

        // The HTML font tag colours a leading asterisk to mark each label as required.
        tv_mode_name.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>处理方式"));
        tv_prompt_name.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>指定日期"));
        tv_urgency_name.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>紧急程度"));
        tv_type_name.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>售后类别"));
        tv_time_name.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>要求上门时间"));
        tv_repairer_name.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>指定师傅"));
        et_reason.setHint(Html.fromHtml("<font color=\"#ff6900\">*</font>备注"));

        //默认下保养单
        tv_mode.setText(modeList[0]);
        // Starting on mode 3 means the order section is shown on entry, and saving needs the order
        // fields unless the user switches mode.
        mode = modeIntList[0];
        ll_order.setVisibility(View.VISIBLE);

        tv_urgency.setText(urgencyList[0]);
        urgency = urgencyIntList[0];

        // The attachment grid is built in code, starts from an empty list and is placed inside
        // ll_file.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> fileList = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(fileList, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long type) {
                // Opens a multi-select picker with a camera option; the chosen paths come back in
                // onActivityResult under REQUEST_SELECT_PHOTO.
                MultiImageSelector selector = MultiImageSelector.create();
                selector.showCamera(true);
                selector.multi();
                selector.start(MaintainReminderDisposeActivity.this, REQUEST_SELECT_PHOTO);

            }

            @Override
            public void onLongClick(long id) {


            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);


        // Both requests finish asynchronously; until they succeed, the category and staff rows
        // only show a toast.
        initTypeList();
        getMasterList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接收选中的图片
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_PHOTO) {
            // The selector returns file paths under "select_result". Each path becomes an
            // ImageIcon with a url and an empty tag, and showDatums receives a new list built only
            // from this selection. uploadFile later treats entries that have a url and a zero id
            // as files to upload.
            ArrayList<String> temps = data.getStringArrayListExtra("select_result");

            ArrayList<ImageIcon> fileList = new ArrayList<>();
            for (String s : temps) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = s;
                imageIcon.tag = "";
                fileList.add(imageIcon);
            }
            lineTextTitleAndImageIconGridView.showDatums(fileList, true, true);
        }
    }

    @Event({R.id.ll_mode, R.id.ll_type, R.id.ll_repairer, R.id.ll_time, R.id.ll_promppt, R.id.ll_urgency})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mode:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("处理方式");
                builder.setItems(modeList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_mode.setText(modeList[which]);
                        // which indexes both modeList and modeIntList, so the shown text and the
                        // stored code stay in step.
                        mode = modeIntList[which];

                        // Values typed in a hidden section stay in their fields, but doSubmit
                        // sends them only for the mode they belong to.
                        if (mode == 3) {
                            ll_order.setVisibility(View.VISIBLE);
                        } else {
                            ll_order.setVisibility(View.GONE);
                        }

                        if (mode == 4) {
                            ll_prompt.setVisibility(View.VISIBLE);
                        } else {
                            ll_prompt.setVisibility(View.GONE);
                        }
                    }
                });
                builder.show();
                break;
            case R.id.ll_promppt:

                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", goTime, 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        // The picker returns a "yyyy-MM-dd" string that is parsed to milliseconds
                        // and formatted back for display; cancelling resets it to 0, so the mode 4
                        // check fails again.
                        promptTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd");
                        tv_prompt.setText(ATADateUtils.getStrTime(new Date(promptTime), "yyyy-MM-dd"));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        promptTime = 0;
                        tv_prompt.setText("");
                    }

                }).show();
                break;
            case R.id.ll_urgency:
                AlertDialog.Builder urgencyBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                urgencyBuilder.setTitle("紧急程度");
                urgencyBuilder.setItems(urgencyList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_urgency.setText(urgencyList[which]);
                        urgency = urgencyIntList[which];
                    }
                });
                urgencyBuilder.show();
                break;
            case R.id.ll_type:
                // typeList stays null until initTypeList succeeds and is empty when the server
                // returns no categories.
                if (typeList == null || typeList.length <= 0) {
                    Toast.makeText(this, "售后类别为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder b1 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                b1.setTitle("售后类别");
                b1.setItems(typeList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_type.setText(typeList[which]);
                        type = typeIntList[which];
                    }
                });
                b1.show();
                break;
            case R.id.ll_time:
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", goTime, 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        goTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd");
                        tv_time.setText(ATADateUtils.getStrTime(new Date(goTime), "yyyy-MM-dd"));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        goTime = 0;
                        tv_time.setText("");
                    }

                }).show();
                break;
            case R.id.ll_repairer:
                if (repairerList == null || repairerList.length <= 0) {
                    Toast.makeText(this, "售后师傅为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
                    return;
                }

                // repairerCheckedList is passed in so earlier ticks show as checked; onPositive
                // reads the flags back from the same array.
                DialogUIUtils.showMdMultiChoose(this, "售后师傅", repairerList, repairerCheckedList, new DialogUIListener() {

                    @Override
                    public void onPositive() {
                        // Rebuilt from scratch. For example, with three staff P, Q, R and the
                        // first and third ticked, repairer becomes [id of P, id of R] and sb
                        // becomes "P,R," before the trailing comma is removed, leaving "P,R".
                        repairer.clear();
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < repairerList.length; i++) {
                            if (repairerCheckedList[i]) {
                                repairer.add(repairerIntList[i]);
                                sb.append(repairerList[i]);
                                sb.append(",");
                            }
                        }
                        //去掉最后的逗号
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                            tv_repairer.setText(sb.toString());
                        } else {
                            tv_repairer.setText("");
                        }
                    }

                    @Override
                    public void onNegative() {
                    }

                }).show();

                break;
        }

    }

    //从服务器获取售后类型列表
    public void initTypeList() {
        RepairGetTypeListSend typeListSend = new RepairGetTypeListSend();
        typeListSend.userId = ddzCache.getAccountEncryId();
        String json = typeListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/repair/gettypelist", json, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {

                        RepairGetTypeList resultObj = new Gson().fromJson(result, RepairGetTypeList.class);
                        // Only rc 0 fills the arrays; any other code leaves typeList as it was and
                        // shows nothing, unlike the staff request.
                        if (resultObj.rc == 0) {
                            ArrayList<RepairGetTypeList.Type> list = resultObj.types;
                            typeList = new String[list.size()];
                            typeIntList = new int[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                typeList[i] = list.get(i).name;
                                // The server id is cast to int to fit typeIntList.
                                typeIntList[i] = (int) list.get(i).id;
                            }
                        }


                    }
                });
    }

    //获取售后师傅列表（类型4）
    private void getMasterList() {
        BasedataGetrolemanSend send = new BasedataGetrolemanSend();
        // Requests the staff of the after-sales role type.
        send.type = BasedataTypes.BASEDATA_TYPE_GETROLEMAN_AFTER;
        String json = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGetroleman resultObj = new Gson().fromJson(result, BasedataGetroleman.class);
                if (resultObj.rc == 0) {
                    ArrayList<BasedataGetroleman.Employ> employList = resultObj.employs;
                    repairerList = new CharSequence[employList.size()];
                    repairerIntList = new int[employList.size()];
                    // Every successful load resets all checked flags to false.
                    repairerCheckedList = new boolean[employList.size()];

                    for (int j = 0; j < employList.size(); j++) {
                        repairerList[j] = employList.get(j).name;
                        repairerIntList[j] = (int) employList.get(j).id;
                        repairerCheckedList[j] = false;
                    }
                } else {
                    // Any non-zero rc is turned into a message by DDZResponseUtils and shown,
                    // leaving the staff arrays unchanged.
                    Toast.makeText(MaintainReminderDisposeActivity.this, DDZResponseUtils.GetReCode(resultObj), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void uploadFile() {
        fileIds.clear();

        // Entries are split in two. Those that are not the add button and have a non-zero id are
        // already on the server, so their ids go straight into fileIds. Those with a url and a
        // zero id are local files to upload. For example, a grid holding a saved picture with id
        // 7, one local path and the add button gives fileIds [7] and urls [that path].
        ArrayList<ImageIcon> temps = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> urls = new ArrayList<>();

        for (int i = 0; i < temps.size(); i++) {
            ImageIcon img = temps.get(i);
            if (!img.isAddBtn && img.id != 0) {
                fileIds.add((int) img.id);
            }

            if (!img.isAddBtn && !ATAStringUtils.isNullOrEmpty(img.url) && img.id == 0) {
                urls.add(img.url);
            }
        }


        // The upload happens only when there are local files. The returned ids are appended after
        // the existing ones, and then the form is submitted. If the upload fails, a toast is shown
        // and nothing is submitted. With no local files, the form is submitted straight away.
        if (urls.size() > 0) {
            DDZGetJason.uploadFiles(MaintainReminderDisposeActivity.this, urls, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CommonUploadmultifile resultObj = new Gson().fromJson(result, CommonUploadmultifile.class);
                    if (resultObj != null && resultObj.rc == 0) {
                        for (int j = 0; j < resultObj.files.size(); j++) {
                            Integer id = (int) resultObj.files.get(j).id;
                            fileIds.add(id);
                        }
                        //图片传输完毕提交表单
                        doSubmit();
                    } else {
                        Toast.makeText(MaintainReminderDisposeActivity.this, DDZResponseUtils.GetReCode(resultObj), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }
    }

    private void doSubmit() {

        ReminderDisposeSend send = new ReminderDisposeSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        // type is always 2, and the chosen mode travels as classType.
        send.type = 2;
        send.productCode = productCode;
        send.maintainName = maintainName;
        // pictures refers to the same list object as fileIds, which holds its final contents by
        // this point.
        send.pictures = fileIds;
        send.remark = et_reason.getText().toString();
        send.classType = mode;
        // The order fields are filled only for mode 3 and promptTime only for mode 4; other modes
        // leave them at whatever defaults ReminderDisposeSend has.
        if (mode == 3) {
            send.urgency = urgency;
            send.bydType = type;
            send.goTime = goTime;
            send.repairer = repairer;
        }
        if (mode == 4) {
            send.promptTime = promptTime;
        }
        String json = send.getJsonString();


        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/myreminder/add", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet resultObj = new Gson().fromJson(result, BaseGet.class);
                // On success the screen reports RESULT_OK to its caller and closes; otherwise it
                // shows the server's code message and stays open.
                if (resultObj.rc == 0) {
                    Toast.makeText(MaintainReminderDisposeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(MaintainReminderDisposeActivity.this, DDZResponseUtils.GetReCode(resultObj), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
