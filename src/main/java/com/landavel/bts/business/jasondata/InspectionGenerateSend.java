/*
 * Carries a user id and a type code for an item generation request.
 */
package com.landavel.bts.business.jasondata;

public class InspectionGenerateSend extends JsondataSend {
    public String userId;
    public String typeCode;//代表预检的类型安装（电热水器安装）
}
