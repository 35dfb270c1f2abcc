/*
 * Request body for editing a reimbursement, holding the user, an optional flow id and a nested
 * Reimbursement whose fields are filled in before sending.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * 报销编辑发送
 *
 */
public class ReimbursementEditSend extends JsondataSend {
	public String userId;
	/**
	 * Boxed, so it can be left null, unlike the primitive ids elsewhere in this request.
	 */
	public Long flowId;
	/**
	 * Created up front, so callers can set its fields directly.
	 */
	public Reimbursement reimbursement = new Reimbursement();

	public static class Reimbursement {
		public long id;
		public String typeCode;// 报销类型编码
		public long date;
		/**
		 * A boxed Double that can be left null.
		 */
		public Double money;
		public String remark;
		public long orgId;
		public ArrayList<Customer> customer =new ArrayList<>();

        public static class Customer {
            /**
             * The id and custType are boxed and may be null, while money is a primitive and always
             * has a value, 0 by default.
             */
            public Long id;
            public double money;
            public Integer custType;
        }
 
		public ArrayList<Integer> attachFileIds;// 附件图片id
	}

}
