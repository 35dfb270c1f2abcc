/*
 * Request pairing a user id with an authorisation code string.
 */
package com.landavel.bts.business.jasondata;

/**
 * 扫码登录
 */

public class ScanLogin extends JsondataSend{

    /**
     * userId : 8
     * authCode : jjshenj-ddddd
     */

    public String userId;
    public String authCode;


}
