/*
 * A result type that adds no fields to what it inherits from BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class RepairPartsAddPart extends BaseGet {

}
