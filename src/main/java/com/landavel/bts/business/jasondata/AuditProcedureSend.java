package com.landavel.bts.business.jasondata;

/**
 * Request for the audit steps of one work code.
 */
public class AuditProcedureSend extends JsondataSend{
//    0	    <params>	参数
//
//    1		<param>
//        2			<userId></userId>	用户ID
//        3			<code></code>	id
//        9		</param>
    public String userId;
    /**
     * Capitalised name, so it binds to the WorkCode key as written.
     */
    public String WorkCode;//code
}
