package com.landavel.bts.business.jasondata;

/**
 * Audit list query; type picks the view, and status filters with 1 draft through 6 revoked.
 */
public class AuditGetlistSend extends JsondataSend {


    public int type;
    public int status;
    public String userId;
    public String key;
    public int count;
    public int start;
//    0	<params>	参数
//
//    1	    <userId>	登录用户uid
//
//2	    <type>	类型：  type=申请记录 0, type=待审核 1,	type=已审核 3type=已处理 4,
//3	    <key>
//4		<status>	状态 1	草稿 2	待审核 3	审核中 4 审核通过 5 审核未通过 6已撤销
//        7		<count></count>	数量
//        8		<start></start>	从某一条记录开始读取条数
}
