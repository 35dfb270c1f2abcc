/*
 * Response type for a message's details, with no fields beyond BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class MessageDetail extends BaseGet {//消息详情.
}
