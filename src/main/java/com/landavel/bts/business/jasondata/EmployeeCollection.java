/*
 * Adds no fields, so only what BaseGet carries comes back.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class EmployeeCollection extends BaseGet {
}
