/*
 * Adds no fields beyond what BaseGet declares.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class CustomerTurn extends BaseGet {
}
