/*
 * Returns an inspection id as a primitive long, which reads 0 when absent.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class InspectionAdd extends BaseGet {
    public long inspectionId;
}
