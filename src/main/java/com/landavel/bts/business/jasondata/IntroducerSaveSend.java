/*
 * Request body attaching introducers to a customer, each with its own fee and remark. The list
 * starts empty so callers can add entries directly before getJsonString serializes it.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class IntroducerSaveSend extends JsondataSend {

    /**
     * custId : 0
     * introducers : [{"introducerId":0,"fee":0,"remark":"string"}]
     * userId : string
     */

    public long custId;
    public String userId;
    public ArrayList<IntroducerSaveSend.Introducer> introducers = new ArrayList<>();

    public static class Introducer {
        /**
         * introducerId : 0
         * fee : 0
         * remark : string
         */

        public long introducerId;
        //佣金
        public double fee;
        //结算说明
        public String remark;

    }
}
