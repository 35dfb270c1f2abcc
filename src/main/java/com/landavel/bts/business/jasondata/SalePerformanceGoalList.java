/*
 * Response list of goal rows, each with contract and payment amounts, their targets and their
 * percents.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 我的绩效目标
 */

public class SalePerformanceGoalList extends BaseGet{

//1月   3002   3/0.1%  3000  25/0.83%  100000
    public ArrayList<Performance> list = new ArrayList<>();

    public static class Performance{

        public String name;

        public double contractMoney;

        public double salesTargetMoney;

        /**
         * Percents are Strings and are not computed from the amount and target here.
         */
        public String contractPercent;

        public double paymentMoney;

        public double paymentTargetMoney;

        public String paymentPercent;
    }
}
