/*
 * Shows the score of one finished exam on a RoundScore dial and lets the user open the answer
 * review. The exam id comes from the "ID" extra and is used both for the /examination/seefraction
 * request made once in onCreate and for the KnowledgeExamLookActivity started from the review row.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.KnowledgeExamScoreGet;
import com.landavel.bts.business.jasondata.KnowledgeExamScoreSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.RoundScore;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KnowledgeExamScoreActivity extends DDZTitleActivity {
    /**
     * Left at 0 when the starting Intent has no "ID" extra. The same value is forwarded to the
     * review screen.
     */
    private int id;

    @ViewInject(R.id.rp_score)
    RoundScore rp_score;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.rl_look)
    RelativeLayout rl_look;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_exam_score);
        x.view().inject(this);

        initIntent();
        initView();
        initEvent();
    }

    /**
     * 初始化传值
     */
    private void initIntent() {
        id = getIntent().getIntExtra("ID", 0);
    }

    private void initView() {
        getKnowledgeExamScore();
    }

    private void initEvent() {
        rl_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gated by the inherited isClicked flag. Clearing it after the start makes
                // repeated taps do nothing while it stays false.
                if(isClicked){
                    Intent intent = new Intent(KnowledgeExamScoreActivity.this, KnowledgeExamLookActivity.class);
                    intent.putExtra("ID", id);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen, which returns to whichever screen started it.
                finish();
            }
        });
    }

    private void getKnowledgeExamScore() {
        KnowledgeExamScoreSend sendData = new KnowledgeExamScoreSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.id = id;
        String jsonStr = sendData.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/examination/seefraction", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String string) {
                KnowledgeExamScoreGet resultData = new Gson().fromJson(string, KnowledgeExamScoreGet.class);
                if (resultData.rc == 0) {
                    // The maximum is set before the score, which is placed against it. The int
                    // cast drops any fractional part of the total. On a non-zero result code the
                    // dial is not touched and a message is shown instead.
                    rp_score.setMax((int) resultData.totalFraction);
                    rp_score.setScore(resultData.fraction);
                } else {
                    Toast.makeText(KnowledgeExamScoreActivity.this, DDZResponseUtils.GetReCode(resultData), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
