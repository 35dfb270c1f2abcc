/*
 * Request for a role's functions, narrowed to one module by moduleId.
 */
package com.landavel.bts.business.jasondata;

public class TroleFunctionsend extends JsondataSend {

	public String userId;
	public Integer moduleId;//	模块ID（系统所有模块ID）
}
