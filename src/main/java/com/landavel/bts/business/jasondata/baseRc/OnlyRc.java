/*
 * Adds no fields to BaseGet, so it carries only what BaseGet itself holds.
 */
package com.landavel.bts.business.jasondata.baseRc;

import com.landavel.bts.business.bean.BaseGet;

public class OnlyRc extends BaseGet {
}
