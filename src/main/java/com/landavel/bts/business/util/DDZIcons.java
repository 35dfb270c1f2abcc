/*
 * Picks one of four department icons for a list row, repeating every four: position 5 gives the
 * second icon.
 */
package com.landavel.bts.business.util;

import com.landavel.bts.R;

/**
 * 部门图标，按行号循环取
 */
public class DDZIcons {
    private static final int[] DEPARTMENT_ICONS = {R.drawable.ic_business_depart_0, R.drawable.ic_business_depart_1,
            R.drawable.ic_business_depart_2, R.drawable.ic_business_depart_3};

    public static int getDepartmentIcon(int position) {
        return DEPARTMENT_ICONS[position % DEPARTMENT_ICONS.length];
    }
}
