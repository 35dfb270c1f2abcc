/*
 * Response for a single reminder's detail. It pairs a nested Reminder with the three status codes
 * that the reminder's helpers switch on. getStatusColor, getStatusDrawable and getStatusText each
 * turn the status int into an Android colour int, a drawable resource id or a Chinese label for
 * display. The codes 1 to 3 match those in ReminderGet.Reminder, so the two classes must stay in
 * step.
 */
package com.landavel.bts.business.jasondata;

import android.graphics.Color;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;

public class ReminderDetail extends BaseGet {
    //消息状态1,表示消息已超期未处理
    //消息状态2,表示消息未到期未处理
    //消息状态3,表示消息已经处理
    public Reminder reminder;

    /**
     * Values 1, 2 and 3 are the ones named in the comment above. Every other value falls to a
     * switch's default branch.
     */
    public final static int REMINDER_NOOPERATE_DUE = 1;
    public final static int REMINDER_NOOPERATE_NODUE = 2;
    public final static int REMINDER_OPERATE = 3;

    public static class Reminder {
        public long id;
        /**
         * A long here, while ReminderGet.Reminder holds functionId as an int.
         */
        public long functionId;
        public String functionName;
        public long custId;
        public String custName;
        public String custAddr;
        public long remindTime;
        public String content;
        public int status;


        // 获取状态对应的背景颜色
        public int getStatusColor() {
            // Status 1 gives Color.rgb(255, 42, 0), status 2 gives (255, 158, 30), and 3 or any
            // unknown value gives (145, 168, 191).
            switch (status) {
                case ReminderDetail.REMINDER_NOOPERATE_DUE:
                    return Color.rgb(255, 42, 0);
                case ReminderDetail.REMINDER_NOOPERATE_NODUE:
                    return Color.rgb(255, 158, 30);
                case ReminderDetail.REMINDER_OPERATE:
                    return Color.rgb(145, 168, 191);
                default:
                    return Color.rgb(145, 168, 191);
            }
        }

        // 获取状态对应的图片
        public int getStatusDrawable() {
            // An unknown status reuses the handled icon, so it looks the same as status 3.
            switch (status) {
                case ReminderDetail.REMINDER_NOOPERATE_DUE:
                    return R.drawable.ic_messagenotify_nooperate_due;
                case ReminderDetail.REMINDER_NOOPERATE_NODUE:
                    return R.drawable.ic_messagenotify_nooperate_nodue;
                case ReminderDetail.REMINDER_OPERATE:
                    return R.drawable.ic_messagenotify_operate;
                default:
                    return R.drawable.ic_messagenotify_operate;
            }
        }

        // 获取状态对应的文字

        public String getStatusText() {
            // Only this helper sets unknown apart. For example, status 0 shows the handled grey
            // and icon but reads as "未知" (unknown).
            switch (status) {
                case ReminderDetail.REMINDER_NOOPERATE_DUE:
                    return "已超期";
                case ReminderDetail.REMINDER_NOOPERATE_NODUE:
                    return "未处理";
                case ReminderDetail.REMINDER_OPERATE:
                    return "已处理";
                default:
                    return "未知";
            }
        }

    }

}
