/*
 * Response with the detail of a failed project preparation: competing brand and distributor,
 * reason and loss time; detail starts null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/*
 * 获取项目筹备失败明细
 */
public class WholeSalerProjectParationLossDetail extends BaseGet {

	public Detail detail;
	public static class Detail{
		public String robbingBrand;//	抢走品牌
		public String robbingDistributor;//	抢走经销商
		public String lossReason;//	失败原因
		public long lossTime;//	失败时间
	}
}
