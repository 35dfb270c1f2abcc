/*
 * Response type for deleting a message. It adds no fields to BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class MessageDelete extends BaseGet {//删除消息返回bean.
}
