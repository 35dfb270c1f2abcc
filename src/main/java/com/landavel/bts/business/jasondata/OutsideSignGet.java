/*
 * BaseGet subclass that adds no fields, so it carries only what BaseGet defines.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class OutsideSignGet extends BaseGet {
}
