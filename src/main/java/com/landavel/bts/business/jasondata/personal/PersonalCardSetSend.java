/*
 * Plain data holder extending JsondataSend with the card fields of PersonalCardInfoGet flattened,
 * so the template and photo go as templateId and photoId instead of nested objects.
 */
package com.landavel.bts.business.jasondata.personal;

import com.landavel.bts.business.jasondata.JsondataSend;

public class PersonalCardSetSend extends JsondataSend {
    public String userId;
    public long templateId;
    public String companyName;
    public String post;
    public String weixin;
    public String email;
    public String phoneNo;
    public String addr;
    public String introduction;
    public long photoId;
}
