/*
 * Shows a finished exam paper one question at a time, read-only, with the total, correct and wrong
 * counts. onCreate reads the exam id from the "ID" extra, hides the submit bar and requests
 * /examination/seesubject. The response fills examContent and draws the first question. index is
 * the shared cursor: the next and previous arrows move it by one, redraw through initItemContent,
 * and grey out and disable an arrow when the cursor reaches its end. Each question shows its stem
 * with a choice-type marker and score, its options with the user's picks in red, and the correct
 * answer.
 */
package com.landavel.bts.ui.form;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.KnowledgeExamLookGet;
import com.landavel.bts.business.jasondata.KnowledgeExaminationsContentSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ImageUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KnowledgeExamLookActivity extends DDZTitleActivity {
    /**
     * Left at 0 when the starting Intent has no "ID" extra.
     */
    private int id;
    private ArrayList<KnowledgeExamLookGet.Subject> examContent = new ArrayList<>();
    /**
     * Zero-based position of the question on screen. The arrows are disabled at the ends, which
     * keeps it within 0..size-1.
     */
    private int index = 0;

    @ViewInject(R.id.tv_total_num)
    TextView tv_total_num;
    @ViewInject(R.id.tv_right_num)
    TextView tv_right_num;
    @ViewInject(R.id.tv_error_num)
    TextView tv_error_num;
    @ViewInject(R.id.tv_current_num)
    TextView tv_current_num;
    @ViewInject(R.id.iv_next)
    ImageView iv_next;
    @ViewInject(R.id.iv_last)
    ImageView iv_last;
    @ViewInject(R.id.ll_item_content)
    LinearLayout ll_item_content;
    @ViewInject(R.id.ll_submit)
    LinearLayout ll_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_examinations);
        x.view().inject(this);

        initIntent();
        initView();
        loadEvent();
    }

    /**
     * 初始化传值
     */
    private void initIntent() {
        id = getIntent().getIntExtra("ID", 0);
    }

    private void initView() {
        setTitleBarText("查看试卷");
        // This screen only reviews answers, so the submit bar from the layout is hidden.
        ll_submit.setVisibility(View.GONE);
        getKnowledgeExamLook();
    }

    private void loadEvent() {
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 questions and index 1, a tap moves to index 2. Since 2 >= 3 - 1, the next
                // arrow is then greyed and disabled. The previous arrow is re-enabled on every
                // forward step.
                index++;
                initItemContent(index);
                iv_last.setImageDrawable(getResources().getDrawable(R.drawable.ic_last_question));
                iv_last.setEnabled(true);
                if (index >= (examContent.size() - 1)) {
                    iv_next.setImageDrawable(getResources().getDrawable(R.drawable.ic_next_question_gray));
                    iv_next.setEnabled(false);
                }
            }
        });

        iv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the next arrow. Stepping back to index 0 disables the previous
                // arrow, and every backward step re-enables the next arrow.
                index--;
                initItemContent(index);
                iv_next.setImageDrawable(getResources().getDrawable(R.drawable.ic_next_question));
                iv_next.setEnabled(true);
                if (index <= 0) {
                    iv_last.setImageDrawable(getResources().getDrawable(R.drawable.ic_last_question_gray));
                    iv_last.setEnabled(false);
                }
            }
        });
    }

    private void initItemContent(int index) {
        // The expression evaluates left to right, so index 2 gives the number 3 before the
        // conversion to text, showing a 1-based position.
        tv_current_num.setText(index + 1 + "");
        // Clears the earlier question's views, because every view below is rebuilt from scratch
        // for this question.
        ll_item_content.removeAllViews();
        final KnowledgeExamLookGet.Subject data = examContent.get(index);
        TextView content = new TextView(this);
        // The markup holds an image placeholder, the optional number followed by "、", the question
        // content and the score in orange. data.content is inserted as markup, so any tags inside
        // it are interpreted.
        content.setText(Html.fromHtml("<img src=‘image’><font>&emsp;"//图片
                + (data.number == null ? "" : data.number.toString() + "、")//序号
                + data.content//题目内容
                + "</font><font color=\"#ff6900\">(" + data.fraction + "分)</font>", new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                // The getter receives the src text exactly as written in the markup, curly quotes
                // included. Any other source gets null and so no image.
                if (source.equals("‘image’")) {
                    Drawable drawable;
                    // isRadio 0 selects the single-choice marker. Every other value selects the
                    // multiple-choice marker.
                    if (data.isRadio == 0) {
                        drawable = getResources().getDrawable(R.drawable.ic_choose_single);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.ic_choose_multiple);
                    }

                    // 设置图片大小
                    drawable.setBounds(0, 0, ImageUtil.dp2px(KnowledgeExamLookActivity.this, 40), ImageUtil.dp2px(KnowledgeExamLookActivity.this, 23));

                    return drawable;
                } else {
                    return null;
                }
            }
        }, null));
        content.setTextColor(getResources().getColor(R.color.black1_all));
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        content.setPadding(ImageUtil.dp2px(this, 20), 0, ImageUtil.dp2px(this, 20), ImageUtil.dp2px(this, 20));
        ll_item_content.addView(content);//题目

        data.answer.split(",");
        // The user's picks arrive comma-separated, for example "A,C" becomes ["A","C"].
        String[] examinerAnswer = data.examinerAnswer.split(",");
        int size = data.optionList.size();
        for (int i = 0; i < size; i++) {
            KnowledgeExamLookGet.Subject.Option item = data.optionList.get(i);
            TextView opt = new TextView(this);
            opt.setText((item.serialNumber == null ? "" : item.serialNumber + ".  ")
                    + item.optionContent);
            opt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            opt.setPadding(ImageUtil.dp2px(this, 20), ImageUtil.dp2px(this, 10), ImageUtil.dp2px(this, 20), ImageUtil.dp2px(this, 10));


            // An option turns red when its serialNumber matches any of the user's picks. With
            // picks ["A","C"], option C is first set black against "A", then red on "C", and the
            // loop stops there.
            for (int j = 0; j < examinerAnswer.length; j++) {
                if (item.serialNumber.equals(examinerAnswer[j])) {
                    opt.setTextColor(getResources().getColor(R.color.text_red));
                    break;
                } else {
                    opt.setTextColor(getResources().getColor(R.color.black1_all));
                }
            }
            ll_item_content.addView(opt);
        }

        TextView tv_right_answer = new TextView(this);
        // Shows the correct answer text as received, for example "A,C", without splitting it.
        tv_right_answer.setText("正确答案：" + data.answer);
        tv_right_answer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_right_answer.setTextColor(getResources().getColor(R.color.black4_all));
        tv_right_answer.setPadding(ImageUtil.dp2px(this, 20), ImageUtil.dp2px(this, 10), ImageUtil.dp2px(this, 20), ImageUtil.dp2px(this, 10));
        ll_item_content.addView(tv_right_answer);
    }

    /**
     * 获取查看考试数据
     */
    private void getKnowledgeExamLook() {
        KnowledgeExaminationsContentSend sendData = new KnowledgeExaminationsContentSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.id = id;
        String jsonStr = sendData.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/examination/seesubject", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String string) {
                KnowledgeExamLookGet resultData = new Gson().fromJson(string, KnowledgeExamLookGet.class);
                if (resultData.rc == 0) {
                    // The request is made only from onCreate, so the questions are added to
                    // examContent once.
                    examContent.addAll(resultData.subjectList);
                    tv_total_num.setText(resultData.totalNum.toString());
                    tv_right_num.setText(resultData.correct.toString());
                    tv_error_num.setText(resultData.wrongNum.toString());

                    // With no questions, both arrows are disabled and nothing is drawn. With one
                    // question, both are disabled and it is shown. With more, only the previous
                    // arrow starts disabled.
                    if (examContent.size() == 0) {
                        iv_last.setImageDrawable(getResources().getDrawable(R.drawable.ic_last_question_gray));
                        iv_last.setEnabled(false);
                        iv_next.setImageDrawable(getResources().getDrawable(R.drawable.ic_next_question_gray));
                        iv_next.setEnabled(false);
                    } else if (examContent.size() == 1) {
                        iv_last.setImageDrawable(getResources().getDrawable(R.drawable.ic_last_question_gray));
                        iv_last.setEnabled(false);
                        iv_next.setImageDrawable(getResources().getDrawable(R.drawable.ic_next_question_gray));
                        iv_next.setEnabled(false);
                        index = 0;
                        initItemContent(index);
                    } else {
                        iv_last.setImageDrawable(getResources().getDrawable(R.drawable.ic_last_question_gray));
                        iv_last.setEnabled(false);
                        iv_next.setImageDrawable(getResources().getDrawable(R.drawable.ic_next_question));
                        index = 0;
                        initItemContent(index);
                    }
                } else {
                    // On a non-zero result code the counts and the question area are left empty,
                    // and a message derived from the response is shown.
                    Toast.makeText(KnowledgeExamLookActivity.this, DDZResponseUtils.GetReCode(resultData), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
