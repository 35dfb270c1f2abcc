/*
 * Carries the same five fields as ContactRemarkeditSend: user, customer, record and review ids,
 * and the text.
 */
package com.landavel.bts.business.jasondata;

public class ContactReplySend extends JsondataSend {
    // 用户ID
    public String userId;
    // 客户ID
    public long custId;
    // 联系记录ID
    public long recordId;
    // 评论ID
    public long reviewId;
    // 回复内容
    public String content;
}
