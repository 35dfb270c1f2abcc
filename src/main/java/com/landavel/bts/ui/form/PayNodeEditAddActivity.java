/*
 * Builds one payment node from a form and hands it back to the calling screen as an activity
 * result. onCreate injects the annotated views, then loadView sets the starting state (time-point
 * type 0, delay and step rows hidden) and wires the submit button and the contact grid, and
 * loadEvent attaches the amount watcher and the grid clicks. The shared paysType object is filled
 * in place by the time-type and amount-mode taps, the date picker and the step picker result. The
 * submit handler validates it, adds the name, amount and contact ids, and finishes with RESULT_OK.
 * The contact grid list keeps a placeholder entry at its end that opens the contact picker.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.segmentcontrol.SegmentControl;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PaysType;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.util.DDZCheckUtils;
import com.landavel.bts.business.util.DeleteLogUtil;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 功能描述: 付款节点添加界面
 *
 */
public class PayNodeEditAddActivity extends DDZTitleActivity
{
    /**
     * Request code for the contact picker, matched in onActivityResult to replace the notified
     * contacts; the step picker uses the literal 6 instead.
     */
    private static final int REQUEST_NOTIFLY = 1;

    /**
     * Total contract amount from the launching intent, 0 when the extra is absent; it is used only
     * to preview what a percentage comes to.
     */
    private double contractMoney;

    /**
     * Placeholder grid entry with isAdd set; it is matched by reference in contains and remove, so
     * only this exact object counts as the add tile.
     */
    PortraitInfo portraitInfoAdd;

    /**
     * The node being built: tap handlers, the date picker and the step result write into it as the
     * user goes, and submit fills in the remaining fields before returning it.
     */
    PaysType paysType = new PaysType();

    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;


    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.tv_timetype)
    TextView tv_timetype;

    @ViewInject(R.id.lv_step)
    TextView lv_step;

    @ViewInject(R.id.tv_date)
    TextView tv_date;

    @ViewInject(R.id.tv_date_name)
    TextView tv_date_name;

    @ViewInject(R.id.tv_money)
    TextView tv_money;

    @ViewInject(R.id.tv_percent_trail)
    TextView tv_percent_trail;

    @ViewInject(R.id.tv_step)
    TextView tv_step;

    @ViewInject(R.id.tv_timedelay)
    TextView tv_timedelay;

    @ViewInject(R.id.rl_step)
    RelativeLayout rl_step;

    @ViewInject(R.id.rl_date)
    RelativeLayout rl_date;

    @ViewInject(R.id.rl_timedelay)
    RelativeLayout rl_timedelay;

    @ViewInject(R.id.et_name)
    EditText et_name;

    @ViewInject(R.id.et_money)
    EditText et_money;

    @ViewInject(R.id.et_timedelay)
    EditText et_timedelay;

    @ViewInject(R.id.tv_timetype1)
    TextView tv_timetype1;

    @ViewInject(R.id.tv_timetype2)
    TextView tv_timetype2;

    @ViewInject(R.id.tv_timetype3)
    TextView tv_timetype3;

    @ViewInject(R.id.tv_timetype4)
    TextView tv_timetype4;

    @ViewInject(R.id.tv_timetype5)
    TextView tv_timetype5;

    @ViewInject(R.id.tv_timetype6)
    TextView tv_timetype6;

    @ViewInject(R.id.iv_moneytype)
    ImageView iv_moneytype;

    @ViewInject(R.id.iv_percent)
    ImageView iv_percent;

    @ViewInject(R.id.sc_timegroup)
    SegmentControl sc_timegroup;

    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;

    /**
     * Backing list of the grid adapter, holding the chosen contacts followed by the placeholder;
     * the adapter is notified after each change.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paynode_edit);
        // Injection has to run before loadView, which dereferences the annotated view fields.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent()
    {
        contractMoney = getIntent().getDoubleExtra("contractMoney", 0);
    }

    private void loadView()
    {


        setTitleBarText("添加付款节点");

        // Required labels get a colored asterisk prefix, rendered from markup by Html.fromHtml.
        tv_name.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>节点名称"));

        tv_timetype.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>时间点类别"));

        lv_step.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>施工步骤信息"));

        tv_date.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>时间点"));

        tv_money.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>指定款项"));

        // This starting state matches what a tap on the first time-type tab sets: type 0 selected,
        // delay and step rows hidden.
        tv_timetype1.setSelected(true);

        rl_timedelay.setVisibility(View.GONE);

        rl_step.setVisibility(View.GONE);

        paysType.timeType = 0;


        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick()
        {
            @Override
            public void onRightClick()
            {

                // Checks run in order and stop at the first failure with a toast; fields already
                // written to paysType by earlier steps stay written.
                if (TextUtils.isEmpty(et_name.getText()))
                {
                    Toast.makeText(PayNodeEditAddActivity.this, "请填写节点名称", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Types 2 and 3 are the ones whose tabs show the step row, so only they require a
                // step chosen through the step picker.
                if (paysType.timeType == 2 || paysType.timeType == 3)
                {
                    if (TextUtils.isEmpty(paysType.stepName))
                    {
                        Toast.makeText(PayNodeEditAddActivity.this, "请选择施工步骤", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (paysType.timeType == 0)
                {
                    // time stays 0 until the date picker saves a date, so 0 here means no date was
                    // chosen.
                    if (paysType.time == 0)
                    {
                        Toast.makeText(PayNodeEditAddActivity.this, "请填写时间点", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // For every type other than the fixed date, the delay unit is the segment index
                // and the amount is parsed from the delay field; an empty field leaves delayTime
                // unchanged.
                if (paysType.timeType > 0)
                {
                    paysType.delayType = sc_timegroup.getSelectedIndex();

                    if (!TextUtils.isEmpty(et_timedelay.getText().toString()))
                    {
                        // Text that isn't a parseable number is treated like an empty field.
                        try
                        {
                            paysType.delayTime = Double.parseDouble(et_timedelay.getText().toString());
                        }
                        catch (NumberFormatException e)
                        {
                        }
                    }
                }

                if (TextUtils.isEmpty(et_money.getText()))
                {
                    Toast.makeText(PayNodeEditAddActivity.this, "请填写款项", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Rejects the literal text 0; the value is parsed below, and a failed parse also
                // stops submission with the same toast.
                if (et_money.getText().toString().equals("0"))
                {
                    Toast.makeText(PayNodeEditAddActivity.this, "请填写款项", Toast.LENGTH_SHORT).show();
                    return;
                }


                paysType.name = et_name.getText().toString();

                // Text that isn't a parseable number is rejected like an empty field.
                try
                {
                    // In percent mode (moneyType 1) this stores the percentage as typed, for
                    // example 30 for 30 percent, not the computed amount.
                    paysType.money = Double.parseDouble(et_money.getText().toString());
                }
                catch (NumberFormatException e)
                {
                    Toast.makeText(PayNodeEditAddActivity.this, "请填写款项", Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<String> notifyUserIds = new ArrayList<>();

                // Only contact ids are sent back, as strings. The add placeholder is skipped, so
                // its id is never sent.
                for (PortraitInfo portraitInfo : lstPortraitInfo)
                {
                    if (!portraitInfo.isAdd)
                    {
                        notifyUserIds.add(portraitInfo.id + "");
                    }
                }

                paysType.notifyUserIds = notifyUserIds;

                // isClicked gates the result: it is cleared before finishing, so once a result is
                // set, a further tap here passes validation but sends nothing.
                if (isClicked)
                {

                    isClicked = false;

                    // Reusing the launching intent means its extras, such as contractMoney, travel
                    // back alongside PAYNODES.
                    Intent intent = getIntent();

                    intent.putExtra("PAYNODES", paysType);

                    setResult(RESULT_OK, intent);

                    finish();
                }


            }
        });

        // The placeholder renders as an add icon with an empty name; each contact renders as a
        // circular image loaded from its url, with a default portrait drawn when loading fails.
        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.view_image_text)
        {
            @Override
            public void convert(ViewATAHolder holder, final PortraitInfo qrcodeReceiveBean, int position)
            {
                if (qrcodeReceiveBean.isAdd)
                {
                    ((ImageView) holder.getView(R.id.iv_portrait)).setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name, "");
                }
                else
                {
                    ImageView imageView=(ImageView) holder.getView(R.id.iv_portrait);

                    x.image().bind(imageView, qrcodeReceiveBean.url, new ImageOptions.Builder()
                            //进行圆角处理
                            .setCircular(true)
                            .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                            .build());

                    holder.setText(R.id.tv_name, qrcodeReceiveBean.name);
                }
            }
        };

        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);

        // The list starts empty, so after AddPortraitAdd the grid shows only the add tile.
        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;

        AddPortraitAdd();

        portraitInfoCommonATAAdapter.notifyDataSetChanged();

    }


    private void loadEvent()
    {
        et_money.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                // The label preview changes only in percent mode; for example, text 30 with
                // contractMoney 200000 gives 30 / 100 * 200000 = 60000, shown in parentheses. Text
                // the helper rejects resets the label without an amount.
                if (paysType.moneyType == 1)
                {

                    if (DDZCheckUtils.strIsNumber(et_money.getText().toString()))
                    {


                        double money = Float.parseFloat(et_money.getText().toString()) / 100 * contractMoney;

                        tv_money.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>合同金额百分比(¥" + ATAStringUtils.format(money)+")"));

                    }
                    else
                    {
                        tv_money.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>合同金额百分比"));
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // A tap on the placeholder opens the contact picker; a tap on any other entry asks
                // to confirm its removal.
                if (lstPortraitInfo.get(position).isAdd)
                {
                    Intent addcontacts = new Intent(PayNodeEditAddActivity.this, SelectContactsActivity.class);
                    // The placeholder is taken out so the list handed to the picker holds only
                    // real contacts, then put back so the grid keeps its add tile.
                    RemovePortraitAdd();
                    addcontacts.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(addcontacts, REQUEST_NOTIFLY);
                    AddPortraitAdd();
                }
                else
                {
                    new DeleteLogUtil(PayNodeEditAddActivity.this, new DeleteLogUtil.IButtonCallBack()
                    {
                        @Override
                        public void confirmClick()
                        {
                            // position was captured at tap time. The removed entry is a contact,
                            // not the placeholder, so AddPortraitAdd here only makes sure the
                            // placeholder is still present.
                            lstPortraitInfo.remove(position);
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    }).showDialog("确定删除？");

                }
            }
        });

    }

    /**
     * Removes the placeholder only when present, so calling it on a list without the placeholder
     * does nothing.
     */
    private void RemovePortraitAdd()
    {
        if (lstPortraitInfo.contains(portraitInfoAdd))
        {
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }

    /**
     * Appends the placeholder at the end only when absent, so repeated calls never add a second
     * copy.
     */
    private void AddPortraitAdd()
    {
        if (!lstPortraitInfo.contains(portraitInfoAdd))
        {
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }




    /**
     * The annotation binds this private method as the click handler for every listed id; one
     * switch handles the amount mode, the date row, the six time-type tabs and the step row.
     */
    @org.xutils.view.annotation.Event({ R.id.iv_moneytype, R.id.iv_percent, R.id.rl_date, R.id.tv_timetype1, R.id.tv_timetype2, R.id.tv_timetype3, R.id.tv_timetype4, R.id.tv_timetype5, R.id.tv_timetype6, R.id.tv_step })
    private void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_moneytype:

                iv_percent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));

                iv_moneytype.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));

                tv_percent_trail.setVisibility(View.GONE);

                // The amount is cleared only on a real switch of mode, so tapping the already
                // active mode keeps the typed value. Here the watcher still sees percent mode
                // during the clear, and its label update is overwritten just below.
                if (paysType.moneyType == 1)
                {
                    et_money.setText("");
                }


                tv_money.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>指定款项金额"));

                paysType.moneyType = 0;
                break;
            case R.id.iv_percent:
                iv_percent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));

                iv_moneytype.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));

                tv_percent_trail.setVisibility(View.VISIBLE);

                // At this point moneyType is still 0, so clearing the field does not trigger the
                // watcher's percentage preview.
                if (paysType.moneyType == 0)
                {
                    et_money.setText("");
                }

                tv_money.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>合同金额百分比"));

                paysType.moneyType = 1;
                break;
            case R.id.rl_date:

                DialogUIDateTimeSaveListener dateTimeSaveListener = new DialogUIDateTimeSaveListener()
                {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectTime)
                    {
                        // The chosen date string is converted to a long with the yyyy-MM-dd
                        // pattern; submit treats 0 as unset.
                        paysType.time = ATADateUtils.str2long(selectTime, "yyyy-MM-dd");

                        tv_date_name.setText(selectTime);
                    }

                    @Override
                    public void onCancelSelectedDate()
                    {

                    }

                };

                // The picker opens on today's date; a save writes into paysType and the date
                // label, and a cancel changes nothing.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", ATADateUtils.getDateLongs(new Date()), 1, 0, dateTimeSaveListener).show();

                break;

            // Each time-type tap selects only its own tab and sets timeType from 0 to 5 in tab
            // order. Type 0 shows the date row; every other type shows the delay row with its own
            // caption, and 2 and 3 also show the step row.
            case R.id.tv_timetype1:
                tv_timetype1.setSelected(true);
                tv_timetype2.setSelected(false);
                tv_timetype3.setSelected(false);
                tv_timetype4.setSelected(false);
                tv_timetype5.setSelected(false);
                tv_timetype6.setSelected(false);
                rl_date.setVisibility(View.VISIBLE);
                rl_timedelay.setVisibility(View.GONE);
                rl_step.setVisibility(View.GONE);
                paysType.timeType = 0;
                break;
            case R.id.tv_timetype2:
                tv_timetype2.setSelected(true);
                tv_timetype1.setSelected(false);
                tv_timetype3.setSelected(false);
                tv_timetype4.setSelected(false);
                tv_timetype5.setSelected(false);
                tv_timetype6.setSelected(false);
                rl_date.setVisibility(View.GONE);
                rl_timedelay.setVisibility(View.VISIBLE);
                rl_step.setVisibility(View.GONE);
                tv_timedelay.setText("签订日期");
                paysType.timeType = 1;
                break;
            case R.id.tv_timetype3:
                tv_timetype3.setSelected(true);
                tv_timetype2.setSelected(false);
                tv_timetype1.setSelected(false);
                tv_timetype4.setSelected(false);
                tv_timetype5.setSelected(false);
                tv_timetype6.setSelected(false);
                rl_date.setVisibility(View.GONE);
                rl_timedelay.setVisibility(View.VISIBLE);
                rl_step.setVisibility(View.VISIBLE);
                tv_timedelay.setText("施工步骤完工");
                paysType.timeType = 2;
                break;
            case R.id.tv_timetype4:
                tv_timetype4.setSelected(true);
                tv_timetype2.setSelected(false);
                tv_timetype3.setSelected(false);
                tv_timetype1.setSelected(false);
                tv_timetype5.setSelected(false);
                tv_timetype6.setSelected(false);
                rl_date.setVisibility(View.GONE);
                rl_timedelay.setVisibility(View.VISIBLE);
                rl_step.setVisibility(View.VISIBLE);
                tv_timedelay.setText("施工步骤验收");
                paysType.timeType = 3;
                break;
            case R.id.tv_timetype5:
                tv_timetype5.setSelected(true);
                tv_timetype2.setSelected(false);
                tv_timetype3.setSelected(false);
                tv_timetype4.setSelected(false);
                tv_timetype1.setSelected(false);
                tv_timetype6.setSelected(false);
                rl_date.setVisibility(View.GONE);
                rl_timedelay.setVisibility(View.VISIBLE);
                rl_step.setVisibility(View.GONE);
                tv_timedelay.setText("项目完工");
                paysType.timeType = 4;
                break;
            case R.id.tv_timetype6:
                tv_timetype6.setSelected(true);
                tv_timetype2.setSelected(false);
                tv_timetype3.setSelected(false);
                tv_timetype4.setSelected(false);
                tv_timetype5.setSelected(false);
                tv_timetype1.setSelected(false);
                rl_date.setVisibility(View.GONE);
                rl_timedelay.setVisibility(View.VISIBLE);
                rl_step.setVisibility(View.GONE);
                tv_timedelay.setText("项目验收");
                paysType.timeType = 5;
                break;
            case R.id.tv_step:
                // Opens the step picker with TYPE 2; its result comes back under request code 6 in
                // onActivityResult.
                Intent intent = new Intent(this, BaseDataGetActivity.class);
                intent.putExtra("TYPE", 2);
                startActivityForResult(intent, 6);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results, such as a cancelled picker, leave the form unchanged.
        if (resultCode == RESULT_OK)
        {

            switch (requestCode)
            {
                case REQUEST_NOTIFLY:

                    if (lstPortraitInfo == null)
                    {
                        lstPortraitInfo = new ArrayList<>();
                    }

                    // The returned selection replaces the previous contacts rather than merging
                    // with them, and the placeholder is then appended again at the end.
                    lstPortraitInfo.clear();

                    final ArrayList<PortraitInfo> tempArray = data.getParcelableArrayListExtra("PARCELABLE");
                    lstPortraitInfo.addAll(tempArray);
                    AddPortraitAdd();
                    portraitInfoCommonATAAdapter.notifyDataSetChanged();

                    break;

                case 6:

                    // The step name goes both to the label and to paysType, where submit checks it
                    // for types 2 and 3.
                    tv_step.setText(data.getStringExtra("COMMUNITY_SELECTED_NAME"));

                    paysType.stepName = data.getStringExtra("COMMUNITY_SELECTED_NAME");

                    // The step id arrives as a string extra and is parsed to a long here.
                    paysType.stepId = Long.parseLong(data.getStringExtra("COMMUNITY_SELECTED_ID"));

                    break;

                default:
                    break;
            }

        }

    }



}
