/*
 * Request body carrying only userId, held as text.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * {"userId":"1"}
 */

public class WholeSalerprojectparationGetHouseTypeSend extends JsondataSend {

    public String userId;
}
