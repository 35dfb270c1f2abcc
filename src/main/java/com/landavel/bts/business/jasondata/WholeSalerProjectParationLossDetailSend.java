/*
 * Request selecting a project's loss detail by projectId and decorationeType.
 */
package com.landavel.bts.business.jasondata;

public class WholeSalerProjectParationLossDetailSend extends JsondataSend {

	public String userId;
	public int projectId;//	项目id
	public int decorationeType;//	项目类型
}
