package com.landavel.bts.business.jasondata;

/**
 * Request for pending audit counts of one user.
 */
public class AuditGetcountSend extends JsondataSend {
    public String userId;


//    0	<userId></userId>	用户uid
//    1	    <count></count>	总计
//    1		<records>	待审核列表
//        2			<type></type>	类型
//        3			<count></count>	数量
//        4		</records>
}
