/*
 * Shows an agreement notice in a transparent, dialog-style window. Two bracketed titles inside the
 * text are clickable links that open their URL in WebLookActivity. The agree and disagree buttons
 * return RESULT_OK or RESULT_CANCELED to the caller and finish the screen. Touching outside the
 * window does not dismiss it, so one of the two buttons must end the screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.landavel.bts.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserAgreementActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_content)
    TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_user_agreement);
        // Touching outside does not close the window, so the screen ends only through a button
        // that sets a result.
        setFinishOnTouchOutside(false);
        x.view().inject(this);
        String clause1="亲爱的用户，感谢您信任并使用施工眼APP。";
        String company = "示例信息技术服务开发中心";
        String cilause2="（以下简称我们）深知个人信息对您的重要性，并会尽全力保护您的个人信息安全可靠。请仔细阅读施工眼";
        String linkName="《服务协议》";
        String and="和";
        String privacyPolicy="《隐私政策》";
        String clause3="。阅读过程中，如您有任何疑问，可联系我们的热线咨询000-00000000";
        // The whole notice is one string, and the link positions below are measured on this same
        // concatenation.
        SpannableString sp = new SpannableString(clause1+company+cilause2+linkName+and+privacyPolicy+clause3);
        NoLineClickSpan span1=new NoLineClickSpan("http://knowledge.vendor.example/company/service");
        NoLineClickSpan span2=new NoLineClickSpan("http://knowledge.vendor.example/company/agree");
        // Each span starts at the length of the text before its title and ends after the title's
        // length. Changing any clause's text therefore moves the spans with it. The privacy span
        // skips the extra "和".
        sp.setSpan(span1, (clause1+company+cilause2).length(), (clause1+company+cilause2+linkName).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(span2, (clause1+company+cilause2+linkName+and).length(), (clause1+company+cilause2+linkName+and+privacyPolicy).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.setText(sp);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A TextView holds one movement method, so this call takes over from the one set just
        // before. LinkMovementMethod both scrolls the text and passes taps to the clickable spans.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }
    @Event({R.id.tv_disagree, R.id.tv_agree})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_disagree:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_agree:                
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
   /**
    * A clickable span that keeps the link colour, drops the underline, and opens its stored URL in
    * WebLookActivity.
    */
   private class NoLineClickSpan extends ClickableSpan {
        String text;
       public NoLineClickSpan(String text){
           super();
           this.text=text;
       }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {//在onClick点击事件中实现跳转的逻辑
            // The page opens only while isClicked is set. It is then cleared, so further taps on
            // either link do nothing until it is set again.
            if(isClicked){
                Intent intent=new Intent(UserAgreementActivity.this,WebLookActivity.class);
                intent.putExtra("WEBURL",text);
                startActivity(intent);
                isClicked=false;
            }

        }
    }
}
