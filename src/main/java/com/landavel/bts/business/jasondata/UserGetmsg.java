/*
 * Received-message response; messages starts as an empty list, and each Message pairs content with
 * a long time.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/*
 * 获取用户接收的消息
 */
public class UserGetmsg extends BaseGet {

	public ArrayList<Message> messages=new ArrayList<Message>();
	
	public static class Message{
		public String content;
		public long time;
	}
}
