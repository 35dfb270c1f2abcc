package com.landavel.bts.business.bean;

/**
 * Common response header. rc 0 means success and 1 means failure, and errmsg is null on success.
 */
public class BaseGet {
    public String errmsg;    //获取失败与成功：错误信息 成功：null
    public int rc; //获取失败与成功：返回失败还是成功 失败 1 成功 0
}
