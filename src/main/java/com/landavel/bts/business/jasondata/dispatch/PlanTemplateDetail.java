/*
 * Holds the steps of a plan template, extending BaseGet, each step with its two lists of
 * PortraitInfo.
 */
package com.landavel.bts.business.jasondata.dispatch;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.PortraitInfo;

import java.util.ArrayList;

public class PlanTemplateDetail extends BaseGet {

    /**
     * Starts as an empty list rather than null, as do each Step's two lists, so callers can
     * iterate without a null check unless something replaces them.
     */
    public ArrayList<Step> steps = new ArrayList<>();

    public static class Step {
        public long stepId;
        public String name;

        public ArrayList<PortraitInfo> checkerList = new ArrayList<>();// 检测员列表

        public ArrayList<PortraitInfo> managerList = new ArrayList<>();// 项目经理列表
    }

}
