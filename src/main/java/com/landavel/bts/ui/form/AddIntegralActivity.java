/*
 * Runs an Android screen that adds a new score entry or edits an existing one, where the user
 * picks a rule, then a rule detail that sets the allowed score range, and enters the score, date,
 * remark and attachments. A non-zero "ID" extra loads the stored entry from /score/detail.
 * Submitting validates the fields, then chains getFunctionFlow, uploadFile and doSubmit through
 * network callbacks. When several approval flows exist, the chain pauses in a chooser screen and
 * resumes in onActivityResult. The picker results and callbacks all share the rule, range, date,
 * flow and attachment fields, and doSubmit reads them at the end.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.IntegralDetail;
import com.landavel.bts.business.jasondata.IntegralDetailSend;
import com.landavel.bts.business.jasondata.IntegralEditSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddIntegralActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_score)
    EditText et_score;
    @ViewInject(R.id.tv_score)
    TextView tv_score;
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_rule)
    TextView tv_rule;
    @ViewInject(R.id.tv_rule_name)
    TextView tv_rule_name;
    @ViewInject(R.id.tv_rule_detail)
    TextView tv_rule_detail;
    @ViewInject(R.id.tv_rule_detail_name)
    TextView tv_rule_detail_name;
    @ViewInject(R.id.tv_data_text)
    TextView tv_data_text;
    @ViewInject(R.id.tv_data)
    TextView tv_data;
    /**
     * Both stay null until a rule or rule detail is chosen or loaded, and the submit check rejects
     * null; choosing a new rule sets ruleDetailId back to null.
     */
    private Long ruleId,ruleDetailId;
    /**
     * The inclusive range a typed score must fall in, taken from the chosen rule detail; both are
     * 0 until one is chosen.
     */
    private float minScore,maxScore;
    /**
     * Epoch milliseconds of the chosen date, or null while no date has been picked, which blocks
     * submission.
     */
    private Long getDate;
    /**
     * 0 means a new entry; any other value is the entry being edited and is sent back as score.id.
     */
    private long id;
    /**
     * Approval flow for the submission: null when the server lists no flow, otherwise the single
     * listed flow or the one picked in the chooser.
     */
    private Long flowId;
    private static final int REQUEST_SELECT_RULE = 200;
    private static final int REQUEST_SELECT_RULE_DETAIL = 300;
    private static final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Server ids of every attachment sent with the entry, rebuilt from empty on each uploadFile
     * pass.
     */
    ArrayList<Integer> fileIds=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_integral);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("ID",0L);
    }

    private void initView() {
        setTitleBarText("积分编辑");
        // A new entry has no review status to show, so the status line is hidden and nothing is
        // fetched.
        if(id==0L){
            tv_status.setVisibility(View.GONE);
        }else {
            tv_status.setVisibility(View.VISIBLE);
            getDetail();
        }
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Checks run in a fixed order and stop at the first failure: rule, rule detail,
                // non-empty score, date, numeric score, then range.
                if (ruleId == null) {
                    Toast.makeText(AddIntegralActivity.this, "请先选择规则名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ruleDetailId == null) {
                    Toast.makeText(AddIntegralActivity.this, "请先选择细则描述", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_score.getText().toString())) {
                    Toast.makeText(AddIntegralActivity.this, "请先填写积分", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getDate==null) {
                    Toast.makeText(AddIntegralActivity.this, "请先选择日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                float score=0;
                try {
                    score = Float.parseFloat(et_score.getText().toString());
                }catch (Exception e){
                    Toast.makeText(AddIntegralActivity.this, "请填写正确的积分数字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The range is inclusive; with minScore 1 and maxScore 5, an input of 5 passes but
                // 6 or 0.5 is rejected.
                if(score<minScore || score>maxScore){
                    Toast.makeText(AddIntegralActivity.this, "输入的积分超出细则允许范围", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The request chain starts only while isClicked is true, and the flag is cleared
                // first, so a second tap does not start a second chain.
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(AddIntegralActivity.this);
                    getFunctionFlow();
                }
            }
        });
        // Each required field's label gets a leading asterisk in orange, drawn through HTML
        // markup.
        tv_rule.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>规则名称"));
        tv_rule_detail.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>细则描述"));
        tv_score.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>积分"));
        tv_data_text.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>日期"));

        // The attachment grid is built in code and added to ll_file; it starts with an empty list
        // and later receives loaded or newly picked files.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> datums = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(datums, true,true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long number) {
                // With the camera permission granted, the album opens at once; every other branch
                // ends at doGetPhoto too, some of them first through a dialog.
                if (ContextCompat.checkSelfPermission(AddIntegralActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(AddIntegralActivity.this,
                        Manifest.permission.CAMERA))
                {
                    // When the platform says a rationale should be shown, the explanation dialog
                    // opens the album only on OK; cancelling does nothing.
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddIntegralActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            doGetPhoto();
                        }

                        @Override
                        public void onCancelBack() {
                        }
                    });
                    alertOpeUtil.showDialog3(getString(R.string.photo_permission_title),
                            "残忍拒绝", "确定",
                            getString(R.string.photo_permission_message));
                } else if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                    // On devices whose Build.BRAND is exactly "HUAWEI" or "HONOR", the same
                    // explanation dialog is shown even when no rationale is due.
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddIntegralActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            doGetPhoto();
                        }

                        @Override
                        public void onCancelBack() {
                        }
                    });
                    alertOpeUtil.showDialog3(getString(R.string.photo_permission_title),
                            "残忍拒绝", "确定",
                            getString(R.string.photo_permission_message));
                } else {
                    doGetPhoto();
                }
            }

            @Override
            public void onLongClick(long number) {
            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
    }

    /**
     * Fills the form from the stored entry, setting the same fields the pickers set, so an
     * unchanged entry can be submitted straight back.
     */
    private void getDetail() {
        IntegralDetailSend send = new IntegralDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/score/detail", json,new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                IntegralDetail data = gson.fromJson(result, IntegralDetail.class);
                if (data.rc == 0) {
                    tv_status.setText(DDZTypes.getAcceptanceStatus(data.score.status)+" "+data.score.opinion);
                    tv_rule_name.setText(data.score.rule.name);
                    ruleId = data.score.rule.id;
                    minScore=data.score.ruleDetail.minScore;
                    maxScore=data.score.ruleDetail.maxScore;
                    // Equal bounds mean the score is fixed, so one value is shown and put in the
                    // score box, for example "(2.0)".
                    if(minScore==maxScore){
                        tv_rule_detail_name.setText(Html.fromHtml(data.score.ruleDetail.name+"<font color=\"#ff6900\">("+minScore+")</font>"));
                        et_score.setText(""+minScore);
                    }else {
                        tv_rule_detail_name.setText(Html.fromHtml(data.score.ruleDetail.name+"<font color=\"#ff6900\">("+minScore+"-"+maxScore+")</font>"));
                    }
                    ruleDetailId = data.score.ruleDetail.id;
                    tv_data.setText(ATADateUtils.getStrTime(new Date(data.score.getDate), "yyyy-MM-dd"));
                    getDate = data.score.getDate;
                    // This runs after the fixed-score fill above, so the stored score wins; a null
                    // stored score leaves the box empty even for a fixed range.
                    et_score.setText(data.score.score!=null?data.score.score.toString():"");
                    et_reason.setText(data.score.remark);

                    //附件
                    if (data.score.attachFiles != null) {
                        lineTextTitleAndImageIconGridView.showDatums(data.score.attachFiles, true, true);
                    }
                } else {
                    Toast.makeText(AddIntegralActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server which approval flows apply to score entries before anything is uploaded, so
     * the flow id is known when doSubmit builds its request.
     */
    private void getFunctionFlow() {
        FunctionFlowSend send = new FunctionFlowSend();
        send.userId = ddzCache.getAccountEncryId();
        send.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_INTEGRAL;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", json,new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                FunctionFlowGet data = gson.fromJson(result, FunctionFlowGet.class);
                if (data.rc == 0) {
                    // No flow sends flowId as null; exactly one is used without asking; several
                    // open a chooser whose result arrives as request REQUEST_FUNCTION_FLOW and
                    // resumes at uploadFile.
                    if (data.flows.size() == 0) {
                        flowId = null;//无流程
                        uploadFile();
                    } else if (data.flows.size() == 1) {
                        flowId = data.flows.get(0).id;
                        uploadFile();
                    } else {
                        DDZGetJason.hideShowProgress();
                        Intent intent =new Intent(AddIntegralActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA",data);
                        startActivityForResult(intent,DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(AddIntegralActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Splits the grid items into files the server already has and new local files. Only the new
     * files are uploaded, and submission goes on once their ids are known.
     */
    private void uploadFile() {
        fileIds.clear();
        ArrayList<ImageIcon> fileList = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            ImageIcon fileResult = fileList.get(i);
            // A non-zero id marks a file already on the server, for example one loaded by
            // getDetail, so its id is reused; the grid's add button is skipped.
            if (!fileResult.isAddBtn && fileResult.id!=0){
                fileIds.add((int) fileResult.id);
            }
            // An id of 0 with a path marks a file picked on this device that still needs
            // uploading.
            if (!fileResult.isAddBtn && !ATAStringUtils.isNullOrEmpty(fileResult.url) && fileResult.id==0) {
                urls.add(fileResult.url);
            }
        }
        // Example: grid items [stored file 7, local photo, add button] give fileIds [7] and one
        // url; if the upload returns id 12, doSubmit sends [7, 12].
        if(urls.size()>0) {
            DDZGetJason.uploadFiles(this, urls, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    CommonUploadmultifile getUpload = gson.fromJson(result, CommonUploadmultifile.class);
                    if (getUpload != null && getUpload.rc == 0) {
                        // Every id the upload returns is added after the kept ids; on an error
                        // code doSubmit is not called and the entry is not saved.
                        for (int i = 0; i < getUpload.files.size(); i++) {
                            Integer fileId = (int) getUpload.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        doSubmit();
                    } else {
                        Toast.makeText(AddIntegralActivity.this, DDZResponseUtils.GetReCode(getUpload), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            doSubmit();
        }
    }

    /**
     * Sends the whole entry to /score/edit; id 0 creates a new entry and any other id updates that
     * entry, and the screen closes only on a zero result code.
     */
    private void doSubmit() {
        IntegralEditSend send = new IntegralEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.flowId = flowId;
        send.score.id = id;
        send.score.ruleId = ruleId;
        send.score.ruleDetailId = ruleDetailId;
        // The text is parsed again here; the submit check has already confirmed it is a number
        // within range.
        send.score.score = Float.parseFloat(et_score.getText().toString());
        send.score.getDate = getDate;
        send.score.remark = et_reason.getText().toString();
        send.score.attachFileIds= fileIds;

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/score/edit", json,new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                BaseGet data = gson.fromJson(result, BaseGet.class);
                if (data.rc == 0) {
                    if(id==0L) {
                        Toast.makeText(AddIntegralActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(AddIntegralActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } else {
                    Toast.makeText(AddIntegralActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the photo album with a limit of 20 picked items, using the named file provider
     * authority, and the result comes back as REQUEST_SELECT_PHOTO.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(20)
                .start(REQUEST_SELECT_PHOTO);
    }

    /**
     * xUtils binds these three row ids to this method.
     */
    @Event({R.id.rl_rule, R.id.rl_rule_detail,R.id.rl_data})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_rule:
                Intent intentRule = new Intent(this, IntegralRuleActivity.class);
                startActivityForResult(intentRule, REQUEST_SELECT_RULE);
                break;
            case R.id.rl_rule_detail:
                // The detail list depends on the chosen rule, whose id is passed as "ID", so it
                // cannot open before a rule is chosen.
                if (ruleId == null) {
                    Toast.makeText(this, "请先选择规则名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, IntegralRuleDetailActivity.class);
                intent.putExtra("ID",ruleId);
                startActivityForResult(intent, REQUEST_SELECT_RULE_DETAIL);
                break;
            case R.id.rl_data:
                inputTime();
                break;
            default:
                break;
        }

    }

    /**
     * 选择日期
     */
    private void inputTime() {
        // The picker always opens on today's date, not on a date already chosen or loaded.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        DatePickerDialog timePickerDialog = new DatePickerDialog(this, onDayDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        timePickerDialog.show();
    }

    DatePickerDialog.OnDateSetListener onDayDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            // DatePicker gives a 0-based month, the same base Calendar uses, so monthOfYear passes
            // straight through; hour, minute and second are set to 0.
            cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
            tv_data.setText(ATADateUtils.getStrTime(cal.getTime(), "yyyy年MM月dd"));
            getDate = ATADateUtils.getDateStartLongs(cal);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave every field as it was, including the REQUEST_FUNCTION_FLOW flow
        // chooser, which then leaves submission stopped.
        if (resultCode == RESULT_OK) {
            // A new rule makes any earlier detail and its range invalid, so both are cleared and
            // the user must pick a detail again before the submit checks pass.
            if (requestCode == REQUEST_SELECT_RULE) {
                tv_rule_name.setText(data.getStringExtra("NAME"));
                ruleId = data.getLongExtra("ID", 0L);
                tv_rule_detail_name.setText("");
                ruleDetailId=null;
                minScore=0;
                maxScore=0;
            }else if (requestCode == REQUEST_SELECT_RULE_DETAIL) {
                // The detail's name, id and score bounds come from the picker's extras, and a
                // missing bound reads as 0.
                String name=data.getStringExtra("NAME");
                ruleDetailId = data.getLongExtra("ID", 0L);
                minScore=data.getFloatExtra("MINSCORE",0);
                maxScore=data.getFloatExtra("MAXSCORE",0);
                // Same display rule as in getDetail: with MINSCORE 3 and MAXSCORE 3 the label
                // shows "(3.0)" and the score box is set to "3.0"; otherwise the range is shown
                // and the box is left alone.
                if(minScore==maxScore){
                    tv_rule_detail_name.setText(Html.fromHtml(name+"<font color=\"#ff6900\">("+minScore+")</font>"));
                    et_score.setText(""+minScore);
                }else {
                    tv_rule_detail_name.setText(Html.fromHtml(name+"<font color=\"#ff6900\">("+minScore+"-"+maxScore+")</font>"));
                }
            }else if (requestCode == REQUEST_SELECT_PHOTO) {
                // Each picked photo contributes only its local path, and it becomes an ImageIcon
                // with id 0, which marks it for upload in uploadFile.
                ArrayList<Photo> photosList = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> photos = new ArrayList<>();
                for (Photo photo : photosList) {
                    photos.add(photo.path);
                }
                ArrayList<ImageIcon> datums = new ArrayList<>();
                for (String str : photos) {
                    ImageIcon datum = new ImageIcon();
                    datum.url = str;
                    datum.tag = "";
                    datums.add(datum);
                }
                lineTextTitleAndImageIconGridView.showDatums(datums, true,true);
            }else if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
                // The flow picked in the chooser resumes the submit chain where a single flow
                // would have gone straight on.
                flowId=data.getLongExtra("FUNCTION_FLOW_ID",0L);
                uploadFile();
            }
        }
    }
}
