/*
 * Renders one payment node from a PaysType: its name, a due-time label derived from the time type,
 * and the amount as a plain figure or as a percentage of a total. Each constructor inflates the
 * layout and binds the views by xUtils injection. refreshPaysType must run first: it stores the
 * PaysType that getPaysType and checkCompleteness read, and it attaches the delete listener, which
 * calls whatever callback setOnClickCallBack has stored.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.FeedbackPackage;
import com.landavel.bts.business.bean.PaysType;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayNodeView extends FrameLayout {
    @ViewInject(R.id.et_title)
    TextView et_title;
    @ViewInject(R.id.tv_time_sign)
    TextView tv_time_sign;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.et_money)
    TextView et_money;
    @ViewInject(R.id.rl_delete)
    RelativeLayout rl_delete;
    @ViewInject(R.id.ll_delete)
    LinearLayout ll_delete;

    IButtonCallback icallBack;
    /**
     * Last PaysType passed to refreshPaysType; null until then, which checkCompleteness reports as
     * a failure.
     */
    PaysType paysType;
    Context mContext;

    public PayNodeView(@NonNull Context context) {
        super(context);
        paysType = null;
        icallBack = null;
        init(context, null);
    }

    public PayNodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paysType = null;
        icallBack = null;

        init(context, attrs);
    }

    public PayNodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paysType = null;
        icallBack = null;
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_paynode_zdy, this, true);
        x.view().inject(view);
    }

    /**
     * paysType must be non-null because its fields are read directly; priceTotal matters only for
     * percentage amounts. A timeType outside 0 to 5 leaves the time text empty, and calling again
     * overwrites every text.
     */
    public void refreshPaysType(final PaysType paysType, double priceTotal) {
        this.paysType = paysType;
        et_title.setText(paysType.name);

        String strTime = "";
        switch (paysType.timeType){
            case 0:{

                // Type 0 shows the absolute date as yyyy-MM-dd, except that a timestamp formatting
                // to the epoch day leaves the label empty.
                if(!"1970-01-01".equals(ATADateUtils.getStrTime(new Date(paysType.time),"yyyy-MM-dd"))) {
                    strTime = ATADateUtils.getStrTime(new Date(paysType.time), "yyyy-MM-dd");
                }
            }break;
            // Types 1 to 5 share one shape: an anchor text, and when delayTime is positive the
            // formatted delay plus the unit from getDelayTypeName. For example, delayTime 3 with
            // delayType 1 appends 3 and the month unit; a delayTime of zero or less drops the
            // delay part.
            case 1:{
                if(paysType.delayTime > 0){
                    strTime = "合同签订日期后" + ATAStringUtils.format(paysType.delayTime) + getDelayTypeName(paysType.delayType);
                }else {
                    strTime = "合同签订日期";
                }
            }break;
            // Types 2 and 3 put stepName in parentheses, so a null stepName prints as the text
            // null.
            case 2: {
                if(paysType.delayTime > 0){
                    strTime = "施工步骤("+paysType.stepName+")完工后" + ATAStringUtils.format(paysType.delayTime) + getDelayTypeName(paysType.delayType);
                }else {
                    strTime = "施工步骤("+paysType.stepName+")完工";
                }
            }break;
            case 3: {
                if(paysType.delayTime > 0){
                    strTime = "施工步骤("+paysType.stepName+")验收后" + ATAStringUtils.format(paysType.delayTime) + getDelayTypeName(paysType.delayType);
                }else {
                    strTime = "施工步骤("+paysType.stepName+")验收";
                }
            }break;
            case 4: {
                if(paysType.delayTime > 0){
                    strTime = "项目完工后" + ATAStringUtils.format(paysType.delayTime) + getDelayTypeName(paysType.delayType);
                }else {
                    strTime = "项目完工";
                }
            }break;
            case 5: {
                if(paysType.delayTime > 0){
                    strTime = "项目验收后" + ATAStringUtils.format(paysType.delayTime) + getDelayTypeName(paysType.delayType);
                }else {
                    strTime = "项目验收";
                }
            }break;
        }

        tv_time.setText(strTime);

        if(paysType.moneyType == 0){
            et_money.setText(ATAStringUtils.format(paysType.money));
        }else {
            // Any moneyType other than 0 treats money as a percentage. For example, priceTotal
            // 20000 and money 30 show the formatted 30, a percent sign and the bracketed amount
            // 20000*30/100 = 6000.
            et_money.setText(ATAStringUtils.format(paysType.money) + "%(¥" + ATAStringUtils.format(priceTotal*paysType.money/100) + ")");
        }

        // Until the first refresh the delete row has no listener, so tapping it does nothing.
        loadEvent();
    }

    //加载事件
    private void loadEvent() {
        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(icallBack != null) {
                    icallBack.onDeleteClick();
                }
            }
        });
    }

    /**
     * Checks the shown texts, not the PaysType fields. A missing PaysType, an empty title and an
     * empty amount text each give a failure with its own message, tested in that order; otherwise
     * it returns a success with an empty message.
     */
    public FeedbackPackage checkCompleteness(){
        FeedbackPackage feedbackPackage = null;
        if(paysType != null){
            if(et_title.getText().toString().equals("")){
                feedbackPackage = new FeedbackPackage("付款名称未录入",false);
            }else {
                String strMoney = et_money.getText().toString();
                if(strMoney == null || strMoney.length() <= 0){
                    feedbackPackage = new FeedbackPackage("价格未输入",false);
                }else {
                    feedbackPackage = new FeedbackPackage("",true);
                }
            }
        }else {
            feedbackPackage = new FeedbackPackage("录入信息异常",false);
        }
        return feedbackPackage;
    }
    public PaysType getPaysType() {
        return paysType;
    }

    public interface IButtonCallback{
        void onDeleteClick();
    }

    /**
     * Can be set before or after refreshPaysType, because the listener reads icallBack only when
     * tapped.
     */
    public void setOnClickCallBack(IButtonCallback iCallback){
        icallBack = iCallback;
    }

    /**
     * 0, 1 and 2 map to the day, month and year units; any other value gives an empty unit.
     */
    private String getDelayTypeName(int delayType) {
        String strDelayTypeName = "";
        switch (delayType) {
            case 0:
                strDelayTypeName = "天";
                break;
            case 1:
                strDelayTypeName = "月";
                break;
            case 2:
                strDelayTypeName = "年";
                break;
        }
        return strDelayTypeName;
    }

}
