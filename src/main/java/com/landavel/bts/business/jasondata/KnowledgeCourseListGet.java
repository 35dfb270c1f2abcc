/*
 * Response model for a page of KnowledgeCourse items. The list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class KnowledgeCourseListGet extends BaseGet {

    public ArrayList<KnowledgeCourse> list = new ArrayList<>();
}
