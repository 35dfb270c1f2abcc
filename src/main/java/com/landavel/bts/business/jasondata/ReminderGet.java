/*
 * Response for a list of reminders, each held as a Parcelable Reminder so it can be passed between
 * Android components in a Bundle or an Intent. Each Reminder turns its status int into a colour,
 * an icon and a label through three switches. getAimIntent maps functionId to an explicit Intent
 * for the screen about that reminder, and adds extras such as the customer id. The Parcel
 * constructor and writeToParcel must keep the same field order. Any new functionId needs a
 * matching case in getAimIntent, or that reminder gets no target.
 */
package com.landavel.bts.business.jasondata;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.ui.form.AcceptanceActivity;
import com.landavel.bts.ui.form.AuditListActivity;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts.ui.form.CustomerPaymentActivity;
import com.landavel.bts.ui.form.CustomerSolutionPriceAdd2Activity;
import com.landavel.bts.ui.form.CustomerTrackActivity;
import com.landavel.bts.ui.form.InspectionRecordActivity;
import com.landavel.bts.ui.form.MessageNotifyActivity;
import com.landavel.bts.ui.form.ProgressConstructionActivity;

import java.util.ArrayList;

public class ReminderGet extends BaseGet {
    /**
     * Starts as an empty list, so readers get an empty list rather than null unless it is
     * replaced.
     */
    public ArrayList<Reminder> reminders = new ArrayList<>();

    /**
     * Implements Parcelable so a reminder can be put into Intent extras or a Bundle and rebuilt on
     * the other side through CREATOR.
     */
    public static class Reminder implements Parcelable {

        /**
         * Values 0 to 18 are the functionId codes that getAimIntent switches on. Any value outside
         * this range reaches its default branch and gets a null Intent.
         */
        public final static int REMINDER_FUNCTIONID_NULL = 0;
        public final static int REMINDER_FUNCTIONID_SOLUTION_EDIT = 1;
        public final static int REMINDER_FUNCTIONID_CONTRACT_EDIT = 2;
        public final static int REMINDER_FUNCTIONID_GETMONEY_EDIT = 3;
        public final static int REMINDER_FUNCTIONID_TRACK = 4;
        public final static int REMINDER_FUNCTIONID_SOLUTION = 5;
        public final static int REMINDER_FUNCTIONID_CONTRACT = 6;
        public final static int REMINDER_FUNCTIONID_GETMONEY = 7;
        public final static int REMINDER_FUNCTIONID_ADUITCONTRACT = 8;
        public final static int REMINDER_FUNCTIONID_ADUITRETURNMONEY = 9;
        public final static int REMINDER_FUNCTIONID_ADUITACCEPTANCE = 10;
        public final static int REMINDER_FUNCTIONID_WORKPLAN_EDIT = 11;
        public final static int REMINDER_FUNCTIONID_WORKPLAN = 12;
        public final static int REMINDER_FUNCTIONID_INSPECTION_EDIT = 13;
        public final static int REMINDER_FUNCTIONID_INSPECTION = 14;
        public final static int REMINDER_FUNCTIONID_ACCEPTANCE_EDIT = 15;
        public final static int REMINDER_FUNCTIONID_ACCEPTANCE = 16;
        public final static int REMINDER_FUNCTIONID_MESSAGENOTIFY = 17;
        public final static int REMINDER_FUNCTIONID_COMPLAIN = 18;


        /**
         * The same 1, 2 and 3 codes as in ReminderDetail. The status helpers below compare status
         * with these.
         */
        public final static int REMINDER_NOOPERATE_DUE = 1;
        public final static int REMINDER_NOOPERATE_NODUE = 2;
        public final static int REMINDER_OPERATE = 3;

        public long id;
        public int functionId;
        public String functionName;
        public long custId;
        public String custName;
        public String custAddr;
        public long remindTime;
        public String content;
        public int status;


        /**
         * Reads fields in exactly the order and types that writeToParcel writes them: long, int,
         * string, long, string, string, long, string, int. If one read is moved or its type
         * changed, every later field is read from the wrong place.
         */
        protected Reminder(Parcel in) {
            id = in.readLong();
            functionId = in.readInt();
            functionName = in.readString();
            custId = in.readLong();
            custName = in.readString();
            custAddr = in.readString();
            remindTime = in.readLong();
            content = in.readString();
            status = in.readInt();
        }

        /**
         * Parcelable requires this static CREATOR. It rebuilds a Reminder from a Parcel through
         * the constructor above and allocates arrays of Reminder.
         */
        public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
            @Override
            public Reminder createFromParcel(Parcel in) {
                return new Reminder(in);
            }

            @Override
            public Reminder[] newArray(int size) {
                return new Reminder[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because the object holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the contract for the Parcel constructor, so a new field must
            // be written and read at the same place in both.
            dest.writeLong(id);
            dest.writeInt(functionId);
            dest.writeString(functionName);
            dest.writeLong(custId);
            dest.writeString(custName);
            dest.writeString(custAddr);
            dest.writeLong(remindTime);
            dest.writeString(content);
            dest.writeInt(status);
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-arg
         * constructor. Without it, Reminder could no longer be built with new Reminder().
         */
        public Reminder() {
        }


        // 获取状态对应的背景颜色
        public int getStatusColor() {
            // Maps status 1 to Color.rgb(255, 42, 0), status 2 to (255, 158, 30), and status 3 or
            // any other value to (145, 168, 191). For example, status 2 gives the colour int
            // 0xFFFF9E1E.
            switch (status) {
                case REMINDER_NOOPERATE_DUE:
                    return Color.rgb(255, 42, 0);
                case REMINDER_NOOPERATE_NODUE:
                    return Color.rgb(255, 158, 30);
                case REMINDER_OPERATE:
                    return Color.rgb(145, 168, 191);
                default:
                    return Color.rgb(145, 168, 191);
            }
        }

        // 获取状态对应的图片
        public int getStatusDrawable() {
            // Returns a drawable resource id. An unknown status reuses the handled icon, just as
            // the colour does.
            switch (status) {
                case REMINDER_NOOPERATE_DUE:
                    return R.drawable.ic_messagenotify_nooperate_due;
                case REMINDER_NOOPERATE_NODUE:
                    return R.drawable.ic_messagenotify_nooperate_nodue;
                case REMINDER_OPERATE:
                    return R.drawable.ic_messagenotify_operate;
                default:
                    return R.drawable.ic_messagenotify_operate;
            }
        }

        // 获取状态对应的文字

        public String getStatusText() {
            // Status 1 gives "已超期" (overdue), 2 gives "未处理" (not handled) and 3 gives "已处理"
            // (handled). Any other value gives "未知" (unknown), so this helper alone sets unknown
            // apart from handled.
            switch (status) {
                case REMINDER_NOOPERATE_DUE:
                    return "已超期";
                case REMINDER_NOOPERATE_NODUE:
                    return "未处理";
                case REMINDER_OPERATE:
                    return "已处理";
                default:
                    return "未知";
            }
        }

        /**
         * Builds an explicit Intent for the Activity tied to this reminder's function. Callers
         * must check for null, because functionId 0, functionId 2 and any value outside 0 to 18
         * return null.
         */
        public Intent getAimIntent(Context context){
            Intent intent = null;
            switch (functionId) {
                // Returns the still-null intent at once for a reminder with no linked function.
                case REMINDER_FUNCTIONID_NULL:
                    return intent;
                case REMINDER_FUNCTIONID_SOLUTION_EDIT:
                    // Customer-scoped screens get custId as a long extra under the key
                    // "CUSTOM_ID".
                    intent = new Intent(context, CustomerSolutionPriceAdd2Activity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    break;
                case REMINDER_FUNCTIONID_CONTRACT_EDIT:
                    //合同修改没有跳转页面
                    break;
                case REMINDER_FUNCTIONID_GETMONEY_EDIT:
                    intent = new Intent(context,
                            CustomerPaymentActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    break;
                case REMINDER_FUNCTIONID_TRACK:
                    intent = new Intent(context,
                            CustomerTrackActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    break;
                // The cases for 5, 6, 7, 12, 14, 16 and 18 all open CustomerDetailSlideActivity
                // with the same custId extra. Only the ITEM_NAME string tells them apart, so
                // changing that text changes what the screen receives.
                case REMINDER_FUNCTIONID_SOLUTION:// id跳详情的某一项
                    intent = new Intent(context,
                            CustomerDetailSlideActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    intent.putExtra("ITEM_NAME", "方案报价");
                    break;
                case REMINDER_FUNCTIONID_CONTRACT:
                    intent = new Intent(context,
                            CustomerDetailSlideActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    intent.putExtra("ITEM_NAME", "合同详情");
                    break;
                case REMINDER_FUNCTIONID_GETMONEY:
                    intent = new Intent(context,
                            CustomerDetailSlideActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    intent.putExtra("ITEM_NAME", "业务回款");
                    break;
                // The cases for 8, 9 and 10 open AuditListActivity without a customer id, and send
                // ITEM_CODE 1, 2 or 3 with a matching label. For example, functionId 9 gives
                // ITEM_NAME "回款" (returned payment) with ITEM_CODE 2.
                case REMINDER_FUNCTIONID_ADUITCONTRACT:
                    intent = new Intent(context,
                            AuditListActivity.class);
                    intent.putExtra("ITEM_NAME", "合同");
                    intent.putExtra("ITEM_CODE", 1);
                    break;
                case REMINDER_FUNCTIONID_ADUITRETURNMONEY:
                    intent = new Intent(context,
                            AuditListActivity.class);
                    intent.putExtra("ITEM_NAME", "回款");
                    intent.putExtra("ITEM_CODE", 2);
                    break;
                case REMINDER_FUNCTIONID_ADUITACCEPTANCE:
                    intent = new Intent(context,
                            AuditListActivity.class);
                    intent.putExtra("ITEM_NAME", "验收");
                    intent.putExtra("ITEM_CODE", 3);
                    break;
                case REMINDER_FUNCTIONID_WORKPLAN_EDIT:
                    intent = new Intent(context,
                            ProgressConstructionActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    break;
                case REMINDER_FUNCTIONID_WORKPLAN:
                    intent = new Intent(context,
                            CustomerDetailSlideActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    intent.putExtra("ITEM_NAME", "施工进度");
                    break;
                case REMINDER_FUNCTIONID_INSPECTION_EDIT:
                    intent = new Intent(context,
                            InspectionRecordActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    break;
                case REMINDER_FUNCTIONID_INSPECTION:
                    intent = new Intent(context,
                            CustomerDetailSlideActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    intent.putExtra("ITEM_NAME", "施工巡检");
                    break;
                case REMINDER_FUNCTIONID_ACCEPTANCE_EDIT:
                    intent = new Intent(context,
                            AcceptanceActivity.class);
                    break;
                case REMINDER_FUNCTIONID_ACCEPTANCE:
                    intent = new Intent(context,
                            CustomerDetailSlideActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    intent.putExtra("ITEM_NAME", "施工验收");
                    break;
                case REMINDER_FUNCTIONID_MESSAGENOTIFY:
                    intent = new Intent(context,
                            MessageNotifyActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    break;

                // Functions 17 and 18 follow the same pattern as the others, sending custId, plus
                // a section name for the detail screen in 18's case.
                case REMINDER_FUNCTIONID_COMPLAIN:
                    intent = new Intent(context,
                            CustomerDetailSlideActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    intent.putExtra("ITEM_NAME", "评价投诉");
                    break;
                default:
                    // An unknown functionId leaves intent null, so the method returns null.
                    break;
            }
            return intent;
        }
    }
}
