package com.landavel.bts.business.jasondata;

/**
 * Rejects an application by code, with an opinion.
 */
public class AuditRejectSend extends JsondataSend{
//    0	    <params>	参数
//
//    1		<param>
//        2			<userId></userId>	用户ID
//        3			<code></code>	注释申请编码
//        4			<opinion></opinion>	意见
//        5		</param>

    public String userId;
    public String code;//注释申请编码
    public String opinion;//意见
}
