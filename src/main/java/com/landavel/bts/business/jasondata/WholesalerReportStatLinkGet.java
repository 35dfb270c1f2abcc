/*
 * Response carrying a single link string for wholesaler statistics.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class WholesalerReportStatLinkGet extends BaseGet {
	public String link;
}
