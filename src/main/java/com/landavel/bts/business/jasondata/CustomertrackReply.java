/*
 * Adds no fields of its own, so it carries only what BaseGet carries.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class CustomertrackReply extends BaseGet {//客户联系 评论回复&点赞
}
