/*
 * JsondataSend subclass with id, pdate, orgCode, money, payee details, typeCode, paymentMethod,
 * remark, description, flowId, photoIds and a customer list.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class PaymentfromEditSend extends JsondataSend {
    /**
     * 修改title
     */
    public String userId;
    public long id;
    public long pdate;
    public long orgCode;
    public double money;
    public String payeeName;
    public String payeeBankNo;
    public String payeeBank;
    public String typeCode;
    public String paymentMethod;
    public String remark;

    public String description;

    public Long flowId;

    public ArrayList<Integer> photoIds;

    /**
     * Starts empty; each Customer pairs a boxed id and custType with a double money.
     */
    public ArrayList<Customer> customer = new ArrayList<Customer>();

    public static class Customer {

        public Long id;
        public double money;
        public Integer custType;
    }
}
