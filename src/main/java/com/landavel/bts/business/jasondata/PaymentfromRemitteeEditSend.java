/*
 * JsondataSend subclass carrying user id, remitteeName, bankName, bankNo, remark and a long id.
 */
package com.landavel.bts.business.jasondata;

public class PaymentfromRemitteeEditSend extends JsondataSend {
    /**
     *
     * updateCode 更新返回&quot;result&quot;值为true,id为记录编号
     */
    public String userId;
    /**
     * 修改title
     */
    public String remitteeName;

    public String bankName;

    public String bankNo;

    public String remark;

    public long id;

}
