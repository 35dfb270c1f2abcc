package com.landavel.bts.ui.form;

/**
 * 我的名片：即名片设置界面
 */
public class PersonalCardActivity extends PersonalCardInfoSetActivity {
}
