/*
 * Adds no fields of its own beyond BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ContactRemarkedit extends BaseGet {

}
