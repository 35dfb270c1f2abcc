/*
 * Response for a reimbursement list, holding rows of summary fields.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ReimbursementGet extends BaseGet{
	 /**
	  * Starts empty rather than null.
	  */
	 public ArrayList<Reimburse> reimbursements =new ArrayList<ReimbursementGet.Reimburse>();
	 public static class Reimburse{
		 public long id;
	     public String typeName;
	     public double money;
	     public long date;
	     public String userName;
	     /**
	      * Boxed, so a row can carry no status at all.
	      */
	     public Integer status;
	     public String code; 
	     /**
	      * A separate customer amount, apart from money.
	      */
	     public double custMoney;
	     public String remark;
	 }
}
