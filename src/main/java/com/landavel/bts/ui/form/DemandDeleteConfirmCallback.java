/*
 * Handles the delete confirmation dialog: OK passes the demand's id to the list activity's
 * doDelete, which calls the server and reloads the list; cancel does nothing.
 */
package com.landavel.bts.ui.form;

import com.landavel.bts.business.interfaces.IAlertCallBack;

class DemandDeleteConfirmCallback implements IAlertCallBack {
    final DemandDeleteClickListener listener;

    DemandDeleteConfirmCallback(DemandDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOkCallBack() {
        listener.adapter.activity.doDelete(listener.demand.id);
    }

    @Override
    public void onCancelBack() {

    }
}
