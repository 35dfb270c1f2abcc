/*
 * Request fields naming a user and the product big-type codes to query.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class ProductBigTypeSend extends JsondataSend {
    public String userId;
    public ArrayList<String> typecodes;//#产品大类列表 没有，或者列表为空，则为全部大类
}
