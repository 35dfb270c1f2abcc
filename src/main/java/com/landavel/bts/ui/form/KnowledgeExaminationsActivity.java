/*
 * Shows an exam paper one question at a time, keeps the user's choices on the loaded question
 * objects, and submits every answer after the user confirms. onCreate reads the paper id from the
 * intent and requests the paper from "/examination/getpaperdetail". The response fills examContent
 * and renders question 0. The previous and next arrows move the shared index and re-render through
 * initItemContent, greying and disabling an arrow at either end. Tapping an option flips the
 * checked flag on the Option objects held in examContent, so answers survive navigation and
 * doSubmit reads them back from there.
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
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.KnowledgeExaminationsContentGet;
import com.landavel.bts.business.jasondata.KnowledgeExaminationsContentSend;
import com.landavel.bts.business.jasondata.KnowledgeExaminationsSubmitSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.ImageUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KnowledgeExaminationsActivity extends DDZTitleActivity {


    /**
     * These views are bound by x.view().inject(this) in onCreate and are null before that call.
     */
    @ViewInject(R.id.ll_submit)
    LinearLayout ll_submit;
    @ViewInject(R.id.ll_item_content)
    LinearLayout ll_item_content;
    @ViewInject(R.id.iv_next)
    ImageView iv_next;
    @ViewInject(R.id.tv_current_num)
    TextView tv_current_num;
    @ViewInject(R.id.tv_total_num)
    TextView tv_total_num;
    @ViewInject(R.id.iv_last)
    ImageView iv_last;

    @ViewInject(R.id.ll_right_error_num)
    LinearLayout ll_right_error_num;

    /**
     * Paper id from the "ID" intent extra, 0 if absent; it is sent with both the detail request
     * and the submission.
     */
    private int id;
    /**
     * Questions returned by the server; the checked flags on their Option objects are the only
     * record of the user's answers.
     */
    private ArrayList<KnowledgeExaminationsContentGet.KnowledgeExam> examContent = new ArrayList<KnowledgeExaminationsContentGet.KnowledgeExam>();
    /**
     * Zero-based position of the question on screen, shown to the user as index + 1.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, because injection looks the annotated views up
        // in it.
        setContentView(R.layout.activity_knowledge_examinations);
        x.view().inject(this);
        // initIntent must run before initView, since initView starts the request that sends id.
        initIntent();
        initView();
        loadEvent();
    }

    private void initIntent() {
        id = getIntent().getIntExtra("ID", 0);
    }

    private void initView() {
        setTitleBarText("考试");
        ll_right_error_num.setVisibility(View.GONE);
        getKnowledgeExaminationsContent();
    }

    private void loadEvent() {
        // 下一题
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index advances before rendering, and next is disabled once the last question
                // is reached so another tap cannot go past the end; e.g. with 3 questions, tapping
                // from index 1 gives index 2, and 2 >= 3 - 1 greys next.
                index++;
                initItemContent(index);
                iv_last.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_last_question));
                // Moving forward always leaves a question behind, so previous is re-enabled.
                iv_last.setEnabled(true);
                if (index >= (examContent.size() - 1)) {
                    iv_next.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_next_question_gray));
                    iv_next.setEnabled(false);
                }
            }
        });
        // 上一题
        iv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index--;
                initItemContent(index);
                iv_next.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_next_question));
                iv_next.setEnabled(true);
                // Back at question 0 there is nothing earlier, so previous is greyed and disabled.
                if (index <= 0) {
                    iv_last.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_last_question_gray));
                    iv_last.setEnabled(false);
                }
            }
        });
        // 提交
        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answers are sent only from the dialog's confirm callback; dismissing the
                // dialog sends nothing.
                DeleteLogUtil deleteLogUtil = new DeleteLogUtil(KnowledgeExaminationsActivity.this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        doSubmit();
                    }
                });
                deleteLogUtil.showDialog("确定要提交吗？\n一旦提交将无法修改");
            }
        });

    }

    /**
     * Rebuilds the question area for question i: it removes the old views, then adds one view for
     * the question text and one per option; colours come from option.checked, so a question
     * revisited shows its earlier answers.
     */
    private void initItemContent(int i) {
        tv_current_num.setText((i + 1) + "");
        ll_item_content.removeAllViews();
        final KnowledgeExaminationsContentGet.KnowledgeExam data = examContent
                .get(i);
        TextView textQuestion = new TextView(this);
        // The question is built as HTML: an inline image whose src the ImageGetter below matches,
        // the optional number followed by a separator, the content, and the score in orange;
        // because this is parsed as HTML, markup inside content is interpreted.
        textQuestion.setText(Html.fromHtml("<img src=‘image’><font>&emsp;" +
                        (data.number == null ? "" : data.number.toString() + "、")
                        + data.content
                        + "</font><font color=\"#ff6900\">("
                        + data.fraction + "分)</font>",
                new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // The src passed to the getter keeps the typographic quote marks written
                        // in the markup, so the comparison includes them; any other source gets
                        // null.
                        if (source.equals("‘image’")) {
                            Drawable drawable;
                            {
                                // isRadio 0 selects the single-choice icon; any other value
                                // selects the multiple-choice icon.
                                if (data.isRadio == 0) {
                                    drawable = getResources().getDrawable(
                                            R.drawable.ic_choose_single);
                                } else {
                                    drawable = getResources().getDrawable(
                                            R.drawable.ic_choose_multiple);
                                }
                            }

                            // An ImageGetter drawable needs bounds to take up space in the text;
                            // 40 x 23 dp is converted to pixels here.
                            drawable.setBounds(
                                    0,
                                    0,
                                    ImageUtil.dp2px(KnowledgeExaminationsActivity.this,
                                            40f),
                                    ImageUtil.dp2px(KnowledgeExaminationsActivity.this,
                                            23f));
                            return drawable;
                        }
                        return null;
                    }
                }, null));
        textQuestion.setTextColor(getResources().getColor(R.color.black1_all));
        textQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textQuestion.setPadding(ImageUtil.dp2px(this, 20f), 0,
                ImageUtil.dp2px(this, 20f), ImageUtil.dp2px(this, 20f));
        ll_item_content.addView(textQuestion);
        // Holds the option views of a single-choice question so one tap can reset the others; taps
        // only arrive after this loop ends, so by then the list holds every option in optionList
        // order.
        ArrayList<TextView> list = new ArrayList<>();
        for (int j = 0; j < data.optionList.size(); j++) {
            final KnowledgeExaminationsContentGet.KnowledgeExam.Option option = data.optionList
                    .get(j);
            final TextView textOption = new TextView(this);
            textOption.setText((option.serialNumber == null ? ""
                    : (option.serialNumber + ".  "))
                    + option.optioncontent);
            textOption
                    .setTextColor(getResources().getColor(R.color.black1_all));
            textOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textOption.setPadding(ImageUtil.dp2px(this, 20f),
                    ImageUtil.dp2px(this, 10f),
                    ImageUtil.dp2px(this, 20f),
                    ImageUtil.dp2px(this, 10f));
            // The starting colour mirrors the stored selection: red when checked, black otherwise.
            if (option.checked) {
                textOption.setTextColor(getResources().getColor(
                        R.color.text_red));
            } else {
                textOption.setTextColor(getResources().getColor(
                        R.color.black1_all));
            }
            if (data.isRadio == 0) {// 单选
                textOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an option that is already checked does nothing, so a
                        // single-choice answer can be changed but not cleared; otherwise this
                        // option is checked and turned red, and every other view and option at the
                        // same index k is reset, which relies on list and optionList sharing one
                        // order.
                        if (!option.checked) {
                            option.checked = true;
                            textOption
                                    .setTextColor(getResources().getColor(
                                            R.color.text_red));
                            for (int k = 0; k < list.size(); k++) {
                                if (!textOption.equals(list.get(k))) {
                                    list.get(k)
                                            .setTextColor(
                                                    getResources()
                                                            .getColor(
                                                                    R.color.black1_all));
                                }
                                if (!option.equals(data.optionList.get(k))) {
                                    data.optionList.get(k).checked = false;
                                }
                            }
                        }
                    }
                });
                list.add(textOption);
            } else {
                // Multiple choice toggles only this option's flag and colour, leaving the others
                // as they are.
                textOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (option.checked) {
                            option.checked = false;
                            textOption
                                    .setTextColor(getResources().getColor(
                                            R.color.black1_all));
                        } else {
                            option.checked = true;
                            textOption.setTextColor(getResources().getColor(
                                    R.color.text_red));
                        }
                    }
                });
            }
            ll_item_content.addView(textOption);
        }
    }

    /**
     * Requests the paper with the account value from ddzCache and id; rc 0 fills examContent, and
     * any other rc shows the message DDZResponseUtils maps for it.
     */
    private void getKnowledgeExaminationsContent() {
        KnowledgeExaminationsContentSend send = new KnowledgeExaminationsContentSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String str = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/examination/getpaperdetail", str, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gson = new Gson();
                        KnowledgeExaminationsContentGet bean = gson.fromJson(
                                json, KnowledgeExaminationsContentGet.class);
                        if (bean.rc == 0) {
                            examContent.addAll(bean.list);
                            tv_total_num.setText(bean.totalNum.toString());
                            // With no questions nothing is rendered, since initItemContent reads
                            // examContent.get(i); with one question both arrows are disabled; with
                            // more, only previous starts greyed and disabled.
                            if (examContent.size() == 0) {
                                iv_last.setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.ic_last_question_gray));
                                iv_last.setEnabled(false);
                                iv_next.setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.ic_next_question_gray));
                                iv_next.setEnabled(false);
                            } else if (examContent.size() == 1) {
                                iv_last.setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.ic_last_question_gray));
                                iv_last.setEnabled(false);
                                iv_next.setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.ic_next_question_gray));
                                iv_next.setEnabled(false);
                                index = 0;
                                initItemContent(index);
                            } else {
                                iv_last.setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.ic_last_question_gray));
                                iv_last.setEnabled(false);
                                iv_next.setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.ic_next_question));
                                index = 0;
                                initItemContent(index);
                            }
                        } else {
                            Toast.makeText(KnowledgeExaminationsActivity.this,
                                    DDZResponseUtils.GetReCode(bean),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds one Subject per question in examContent order; unanswered questions are still sent,
     * with an empty answer.
     */
    private void doSubmit() {
        KnowledgeExaminationsSubmitSend send = new KnowledgeExaminationsSubmitSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        KnowledgeExaminationsSubmitSend.Subject subject;
        for (int i = 0; i < examContent.size(); i++) {
            KnowledgeExaminationsContentGet.KnowledgeExam exam = examContent
                    .get(i);
            subject = new KnowledgeExaminationsSubmitSend.Subject();
            subject.subjectId = exam.id;
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < exam.optionList.size(); j++) {
                KnowledgeExaminationsContentGet.KnowledgeExam.Option option = exam.optionList
                        .get(j);
                if (option.checked) {
                    // Each checked option adds a comma and its serial number, and deleteCharAt(0)
                    // drops the leading comma; e.g. serial numbers A and C give ",A,C" and then
                    // "A,C".
                    sb.append("," + option.serialNumber);
                }
            }
            if (sb.length() != 0) {
                subject.answer = sb.deleteCharAt(0).toString();
            } else {
                subject.answer = "";
            }
            send.subject.add(subject);
        }
        String str = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/examination/submit", str, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gson = new Gson();
                        BaseGet bean = gson.fromJson(json, BaseGet.class);
                        // The screen closes only on rc 0; on any other code it stays open so the
                        // user can submit again.
                        if (bean.rc == 0) {
                            finish();
                        } else {
                            Toast.makeText(KnowledgeExaminationsActivity.this,
                                    DDZResponseUtils.GetReCode(bean),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
