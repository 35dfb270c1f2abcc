package com.landavel.bts.business.jasondata;

import java.io.Serializable;

/**
 * Serializable so it can be passed inside an Intent or Bundle.
 */
public class InvoiceProduct implements Serializable{

    /**
     * code : string
     * name : string
     * model : string
     * price : 0
     * blandName : string
     * num : 0
     */

    public String code;
    public String name;
    public String model;
    public double price;
    public String blandName;
    public float num;
    /**
     * Client-side upper limit for num; not in the sample above.
     */
    public float maxNum;

    public boolean selected;

}
