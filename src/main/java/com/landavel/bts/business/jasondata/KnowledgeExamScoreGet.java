/*
 * Response model with the score achieved, the maximum score and the paper id of a submitted exam.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class KnowledgeExamScoreGet extends BaseGet {

    /**
     * totalFraction : 0
     * fraction : 0
     * paperId : 0
     */

    public float totalFraction;
    public float fraction;
    public int paperId;

}
