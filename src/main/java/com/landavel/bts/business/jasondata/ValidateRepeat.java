/*
 * Duplicate-check response; retInfo stays null until filled and carries the outcome flag, message,
 * retType and seaCustId.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ValidateRepeat extends BaseGet {
	public RetInfo retInfo;

	public static class RetInfo {
		public boolean retIsTrue;
		public String retMessage;
		public int retType;
		public int seaCustId;
	}
}
