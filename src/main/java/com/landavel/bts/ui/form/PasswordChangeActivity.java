/*
 * Lets the signed-in user change their password from three input fields. Each field has an eye
 * icon that switches it between masked and plain display, and the three toggles keep separate
 * state. On submit, the old, new and repeated entries are checked locally. Then
 * getEmployeeModifypwd sends MD5 hashes of the old and new password to the enterprise server's
 * modifypwd method. On rc 0 it saves the new password in the cache and closes the screen;
 * otherwise it shows the server's message.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAEncryption;
import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.EmployeeModifypwd;
import com.landavel.bts.business.jasondata.EmployeeModifypwdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import org.xutils.x;

public class PasswordChangeActivity extends DDZTitleActivity {

    @org.xutils.view.annotation.ViewInject(R.id.et_oldpassword)
    EditText et_oldpassword;
    @org.xutils.view.annotation.ViewInject(R.id.et_newpassword)
    EditText et_newpassword;
    @org.xutils.view.annotation.ViewInject(R.id.et_repassword)
    EditText et_repassword;
    @org.xutils.view.annotation.ViewInject(R.id.iv_oldpassword)
    ImageView iv_oldpassword;
    @org.xutils.view.annotation.ViewInject(R.id.iv_newpassword)
    ImageView iv_newpassword;
    @org.xutils.view.annotation.ViewInject(R.id.iv_repassword)
    ImageView iv_repassword;
    @org.xutils.view.annotation.ViewInject(R.id.btn_submit)
    Button btn_submit;

    /**
     * true means the field is masked; each tap flips the flag before applying it, so the first tap
     * reveals the text.
     */
    boolean showSecretOld = true;
    boolean showSecretNew = true;
    boolean showSecretRe = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        x.view().inject(this);

        loadView();
    }

    private  void loadView(){
        setTitleBarText("修改密码");
    }

    /**
     * xUtils binds this private method as the click handler for all four listed ids when inject
     * runs in onCreate.
     */
    @org.xutils.view.annotation.Event({R.id.btn_submit,R.id.iv_oldpassword,R.id.iv_newpassword,R.id.iv_repassword})
    private void OnClick(View view)
    {
        switch (view.getId()) {
            case R.id.btn_submit:
                String strOldpassword = et_oldpassword.getText().toString();
                String strNewpassword = et_newpassword.getText().toString();
                String strRepassword = et_repassword.getText().toString();
                // The checks run in order and stop at the first failure, so only one toast
                // appears; for example, with both old and new empty, only the old-password message
                // shows.
                if(ATAStringUtils.isNullOrEmpty(strOldpassword)){
                    Toast.makeText(this,"旧密码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(ATAStringUtils.isNullOrEmpty(strNewpassword)){
                    Toast.makeText(this,"新密码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(ATAStringUtils.isNullOrEmpty(strRepassword)){
                    Toast.makeText(this,"确认密码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The comparison is exact and case-sensitive; a trailing space in one field is
                // enough to reject the pair.
                if(!strNewpassword.equals(strRepassword)){
                    Toast.makeText(this,"两次输入新密码不一致",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when all three fields are non-empty and the two new entries match.
                getEmployeeModifypwd(strOldpassword,strNewpassword);
                break;
            case R.id.iv_oldpassword:
                showSecretOld = !showSecretOld;
                if(showSecretOld) {
                    // The password transformation masks each character, and the icon switches to
                    // the matching drawable.
                    et_oldpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    iv_oldpassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_password_red));
                } else{
                    // HideReturnsTransformationMethod shows the typed characters, which reveals
                    // the password.
                    et_oldpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                    iv_oldpassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_acpassword_red));
                }
                break;
            case R.id.iv_newpassword:
                showSecretNew= !showSecretNew;
                if(showSecretNew) {
                    et_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    iv_newpassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_password_red));
                } else{
                    et_newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                    iv_newpassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_acpassword_red));
                }
                break;
            case R.id.iv_repassword:
                showSecretRe= !showSecretRe;
                if(showSecretRe) {
                    et_repassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    iv_repassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_password_red));
                } else{
                    et_repassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                    iv_repassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_acpassword_red));
                }
                break;
            default:
                break;
        }
    }

    /**
     * newPwd is final because the anonymous callback reads it after the server replies.
     */
    private void getEmployeeModifypwd(String oldPwd,final String newPwd){
        EmployeeModifypwdSend send = new EmployeeModifypwdSend();
        send.userId = ddzCache.getAccountEncryId();
        // Both passwords are MD5-hashed here, so the request carries hashes rather than the typed
        // text.
        send.oldPwd = ATAEncryption.MD5(oldPwd);
        send.newPwd = ATAEncryption.MD5(newPwd);
        String url = send.getJsonString();
        String baseUrl = ddzCache.getEnterpriseUrl();
        String method = "/employee/modifypwd";
        DDZGetJason.getEnterpriseJasonData(this, baseUrl, method, url, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                EmployeeModifypwd employeeModifypwd = gson.fromJson(result, EmployeeModifypwd.class);
                if(employeeModifypwd.rc == 0){
                    Toast.makeText(PasswordChangeActivity.this,"密码修改完成",Toast.LENGTH_SHORT).show();
                    // The cache receives the new password as typed, not its hash; finish then
                    // closes the screen only on success.
                    ddzCache.setDdzpassword(newPwd);
                    finish();
                }else{
                    // On failure the screen stays open with the fields unchanged, so the user can
                    // retry.
                    Toast.makeText(PasswordChangeActivity.this, DDZResponseUtils.GetReCode(employeeModifypwd),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
