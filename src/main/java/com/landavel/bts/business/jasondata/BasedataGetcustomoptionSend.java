/*
 * Request fields for an option lookup: user, two key strings, an int kind and a typeCode, with no
 * logic.
 */
package com.landavel.bts.business.jasondata;

public class BasedataGetcustomoptionSend extends JsondataSend {
    public String userId;
    public String keyInfo;
    public String key;
    public int kind;
    public String typeCode;
    //    kind=1产品
    //    kind=2仓库
    //    kind=3客户
    //    kind=4客户联系人
    //    kind=5code权威数字供应商
    //    typeCode----仓库id
}
