/*
 * Lets the user type feedback and submit it to the enterprise server's feedback endpoint, closing
 * the screen once the server accepts it. onCreate hides the keyboard, inflates and injects the
 * views, and wires the submit button. The button's handler checks the text, builds the request
 * from the cached account id and the text, and handles the reply.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.FeedBackAdd;
import com.landavel.bts.business.jasondata.FeedBackAddSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppQuetionActivity extends DDZTitleActivity  {
    @ViewInject( value = R.id.tv_submit)
    TextView tv_submit;
    @ViewInject( value = R.id.et_content)
    EditText et_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content view so the keyboard starts hidden instead of opening for the
        // text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_app_quetion);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected here; text made only of spaces counts as non-empty
                // and is sent unchanged.
                if(!TextUtils.isEmpty(et_content.getText().toString())) {
                    FeedBackAddSend send = new FeedBackAddSend();
                    send.userId = ddzCache.getAccountEncryId();
                    send.opinion = et_content.getText().toString();
                    String jsonString = send.getJsonString();
                    DDZGetJason.getEnterpriseJasonData(AppQuetionActivity.this, ddzCache.getEnterpriseUrl(), "/feedback/add", jsonString, new IGetJason() {
                        @Override
                        public void onSuccess(String json) {
                            FeedBackAdd feedBackAdd = new Gson().fromJson(json, FeedBackAdd.class);
                            // rc 0 means accepted, so the thank-you toast is shown and the screen
                            // closes. Any other rc keeps the screen open with the typed text, so
                            // it can be sent again.
                            if (feedBackAdd.rc == 0) {
                                ToastUtils.showTextInCenter(AppQuetionActivity.this, "反馈成功，感谢您为软件发展做出的贡献", Toast.LENGTH_SHORT);
                                finish();
                            } else {
                                ToastUtils.showTextInCenter(AppQuetionActivity.this, DDZResponseUtils.GetReCode(feedBackAdd), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }else {
                    ToastUtils.showTextInCenter(AppQuetionActivity.this, "请先描述问题", Toast.LENGTH_SHORT);
                }
            }
        });

    }

    private void initView() {
        setTitleBarText("意见反馈");
    }

}
