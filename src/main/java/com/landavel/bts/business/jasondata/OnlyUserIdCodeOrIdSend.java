/*
 * JsondataSend subclass with user id and code, plus a boxed type and id that may be null.
 */
package com.landavel.bts.business.jasondata;

public class OnlyUserIdCodeOrIdSend extends JsondataSend {

    /**
     * 仓库，id和code
     */
    public String userId;
    public String code;
    public Integer type;
    public Long id;
}
