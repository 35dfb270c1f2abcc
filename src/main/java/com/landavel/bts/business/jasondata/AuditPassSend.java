package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Approves an application by code, with an opinion and file ids.
 */
public class AuditPassSend extends JsondataSend{
//    0	    <params>	参数
//
//    1		<param>
//        2			<userId></userId>	用户ID
//
//        3			<code></code>	注释申请编码
//        4			<opinion></opinion>	意见
//9			<fileIds>3,4</fileIds>	文件ID  用,隔开
//        5		</param>
    public String userId;
    public String code;//注释申请编码
    public String opinion;//意见
    public ArrayList<Integer> fileIds;
}
