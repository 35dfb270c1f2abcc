/*
 * Presents the settings menu and opens the matching screen for each entry. Logout asks for
 * confirmation first. It then clears the logged-in flag, saves the cache, removes the push alias
 * and restarts the app at LoginActivity.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landavel.bts.R;
import com.landavel.bts.business.util.DeleteLogUtil;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 设置：通知设置、首页自定义、意见反馈、关于、注销账号、退出登录
 */
public class SetActivity extends DDZTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_menu);
        x.view().inject(this);
        setTitleBarText("设置");
    }

    /**
     * xUtils binds these ids to this private method during x.view().inject in onCreate. A new menu
     * entry needs its id both here and in the switch.
     */
    @Event({R.id.tv_set_message, R.id.tv_set_home, R.id.tv_set_feedback, R.id.tv_set_about, R.id.tv_set_logoff, R.id.tv_set_logout})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_message:
                startActivity(new Intent(this, SetMessageActivity.class));
                break;
            case R.id.tv_set_home:
                startActivity(new Intent(this, HomeSetActivity.class));
                break;
            case R.id.tv_set_feedback:
                startActivity(new Intent(this, AppQuetionActivity.class));
                break;
            case R.id.tv_set_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_set_logoff:
                startActivity(new Intent(this, PersonalSetLogoffActivity.class));
                break;
            case R.id.tv_set_logout:
                new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        // 清除登录状态，下次启动进入登录页
                        ddzCache.setLogined(false);
                        // Saved right after the flag changes, so the logged-out state is persisted
                        // before the login screen starts.
                        ddzApplication.saveDDZCache();
                        ddzApplication.pushDeleteAlias();
                        Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so
                        // Back from the login screen cannot return to a logged-in screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }).showDialog("确定退出登录？");
                break;
        }
    }
}
