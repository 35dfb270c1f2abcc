package com.landavel.bts.ui.form;

/**
 * 新增/完善/克隆客户：与快速录入同一表单（/contract/quickedit）
 */
public class CustomerAddActivity extends CustomerQuickAddActivity {
}
