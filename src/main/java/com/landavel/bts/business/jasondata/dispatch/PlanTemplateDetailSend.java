/*
 * Plain data holder extending JsondataSend that identifies a template by templateId alongside
 * userId.
 */
package com.landavel.bts.business.jasondata.dispatch;

import com.landavel.bts.business.jasondata.JsondataSend;

public class PlanTemplateDetailSend extends JsondataSend {
    public String userId;
    public long templateId;
}
