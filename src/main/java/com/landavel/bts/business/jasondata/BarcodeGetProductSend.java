package com.landavel.bts.business.jasondata;

/**
 * Request that looks up a product by barcode.
 */
public class BarcodeGetProductSend extends JsondataSend{
//    0	    <params>	参数
//
//    1		<param>
//        2			<userId></userId>	用户ID
//        3			<barcode></barcode>	条形码
//        9		</param>
    public String userId;
    public String barcode;//条形码
}
