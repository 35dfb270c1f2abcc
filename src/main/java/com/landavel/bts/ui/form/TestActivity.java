/*
 * A demo screen whose buttons each open one kind of dialog: loading spinners, alerts, multi- and
 * single-choice lists, item sheets, a code-scanning screen, or a date-range scroller. Each result
 * is shown back to the user in a centered toast. The scan screen is started for a result, and
 * onActivityResult picks out its reply by request code 100. The picker keeps the last chosen range
 * in two fields, so each time it reopens it starts at the previous selection. words and list are
 * each built once in onCreate and shared by the dialogs that use them.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;
import com.landavel.bts.R;
import com.landavel.bts.business.others.zxinglibrary.android.CaptureActivity;
import com.landavel.bts.business.util.AudioRecoderUtils;
import com.landavel.bts.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

import org.wangchenlong.datescroller.widget.DateScrollerDialog;
import org.wangchenlong.datescroller.widget.data.Type;
import org.wangchenlong.datescroller.widget.listener.OnDateSetListener;

public class TestActivity extends DDZTitleActivity {
    Button bt_recoder,bt_listener,bt_scan, bt_1, bt_2, bt_3, bt_4, bt_5, bt_6, bt_7, bt_8, bt_9;

    AudioRecoderUtils mAudioRecoderUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        bt_recoder = (Button) findViewById(R.id.bt_recoder);

        bt_listener = (Button) findViewById(R.id.bt_listener);

        bt_scan = (Button) findViewById(R.id.bt_scan);
        bt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(TestActivity.this,
                        CaptureActivity.class);
                // Request code 100 is the value onActivityResult matches to recognise this scan's
                // reply.
                startActivityForResult(openCameraIntent, 100);
            }
        });

        bt_1 = (Button) findViewById(R.id.bt_1);
        bt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.showLoading(TestActivity.this, "加载中...", false, true, true, true).show();
            }
        });

        bt_2 = (Button) findViewById(R.id.bt_2);
        bt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.showMdLoading(TestActivity.this, "加载中...", false, true, true, true).show();
            }
        });

        bt_3 = (Button) findViewById(R.id.bt_3);
        bt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.showMdAlert(TestActivity.this, "标题", "消息消息消息消息消息消息消息消息消息", new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        ToastUtils.showTextInCenter(TestActivity.this, "点击了取消", 0);
                    }

                    @Override
                    public void onNegative() {
                        ToastUtils.showTextInCenter(TestActivity.this, "点击了确认", 0);
                    }
                }).show();
            }
        });

        // words and checkedItems are index-aligned: checkedItems[i] says whether words[i] is
        // ticked.
        final CharSequence[] words = {"可乐", "雪碧", "芬达", "旺仔", "加多宝"};
        bt_4 = (Button) findViewById(R.id.bt_4);
        // The second and fifth entries start ticked. The array is created once here, so it lasts
        // across every opening of the multi-choose dialog.
        final boolean[] checkedItems = {false, true, false, false, true};
        bt_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same checkedItems array is handed to the dialog, and onPositive reads the
                // selection back from that array rather than from a callback argument.
                DialogUIUtils.showMdMultiChoose(TestActivity.this, "请从下列中选择喜欢的饮料", words, checkedItems, new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        StringBuilder builder = new StringBuilder();
                        builder.append("选中了：");
                        // With the starting values {false, true, false, false, true}, the loop
                        // appends words[1] and words[4]. Each word is followed by a comma, so the
                        // text ends with one.
                        for (int i = 0; i < checkedItems.length; i++) {
                            if (checkedItems[i]) {
                                builder.append(words[i] + "，");
                            }
                        }
                        ToastUtils.showTextInCenter(TestActivity.this, builder.toString(), 0);

                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
            }
        });


        bt_5 = (Button) findViewById(R.id.bt_5);
        bt_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument 2 is the index of the preselected entry, the third word.
                DialogUIUtils.showSingleChoose(TestActivity.this, "请从下列中选择喜欢的饮料", 2, words, new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, final int position) {
                        // position indexes words, and the dialog's own item text is appended after
                        // that word.
                        ToastUtils.showTextInCenter(TestActivity.this, "选中了：" + words[position] + text, 0);

                    }
                }).show();
            }
        });


        bt_6 = (Button) findViewById(R.id.bt_6);
        bt_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.showAlert(TestActivity.this, "提示1", "提示2", "提示3", "提示4", "提示5", "提示6", false, true, true, new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        ToastUtils.showTextInCenter(TestActivity.this, "点击了取消", 0);
                    }

                    @Override
                    public void onNegative() {
                        ToastUtils.showTextInCenter(TestActivity.this, "点击了确认", 0);

                    }
                }).show();
            }
        });

        // The loop runs for i = 1 to 5, giving five items titled "选项1" to "选项5". The sheet
        // callbacks use position as an index into this list.
        final ArrayList<TieBean> list = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            list.add(new TieBean("选项" + i));
        }

        bt_7 = (Button) findViewById(R.id.bt_7);
        bt_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.showSheet(TestActivity.this, list, "提示", 17, true, true, new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        ToastUtils.showTextInCenter(TestActivity.this, "选中了：" + list.get(position).getTitle(), 0);
                    }
                }).show();
            }
        });

        bt_8 = (Button) findViewById(R.id.bt_8);
        bt_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sheets share the same list, so a tap at position p reports
                // list.get(p).getTitle().
                DialogUIUtils.showMdBottomSheet(TestActivity.this, true, "提示", list, 10, new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        ToastUtils.showTextInCenter(TestActivity.this, "选中了：" + list.get(position).getTitle(), 0);
                    }
                }).show();
            }
        });

        bt_9 = (Button) findViewById(R.id.bt_9);
        bt_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens at mLastTime and mLastFinishTime, both 0 until the first pick,
                // and its callback writes the new range back into them.
                new DateScrollerDialog.Builder()
                        .setType(Type.YEAR_MONTH_DAY)
                        .setTitleStringId("请选择日期")
                        .setCurMilliseconds(mLastTime, mLastFinishTime)
                        .setCallback(new OnDateSetListener() {
                            @Override
                            public void onDateSet(DateScrollerDialog dialog, long startTime, long endTime) {
                                // Storing both ends lets the next opening of the picker start at
                                // this range.
                                mLastTime = startTime;
                                mLastFinishTime = endTime;
                                // Both ends are formatted as year-month-day before being joined
                                // with " - " in the toast.
                                String str = ATADateUtils.getStrTime(new Date(mLastTime), "yyyy-MM-dd");
                                String str1 = ATADateUtils.getStrTime(new Date(mLastFinishTime), "yyyy-MM-dd");
                                ToastUtils.showTextInCenter(TestActivity.this, "选中了：" + str + " - " + str1, 0);
                            }
                        })
                        .build().show(getSupportFragmentManager(), "year_month_day");
            }
        });

    }

    /**
     * These instance fields are initialised before onCreate runs, even though they are declared
     * after it. They stay 0 until a date is set.
     */
    private long mLastTime = 0;
    private long mLastFinishTime = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to request 100 is shown. The decoded text is read from the
        // "codedContent" extra.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Toast.makeText(this, data.getStringExtra("codedContent"), Toast.LENGTH_SHORT).show();
        }
    }
}
