package com.landavel.bts.ui.form;

/**
 * 选择可退料的领料单，返回其ID（与维修配件退回共用同一选择页）
 */
public class StorageCanBackPickingActivity extends PickingListActivity {
}
