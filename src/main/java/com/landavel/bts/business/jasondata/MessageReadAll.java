/*
 * Response type for the clear-messages call, with no fields beyond BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class MessageReadAll extends BaseGet {//清空消息返回bean.
}
