package com.landavel.bts.business.util;

/**
 * 饼图配色，按序号循环取色
 */
public class DDZColors {
    private static final int[] PIE_CHART_COLORS = {0xFFFF2C59, 0xFF1FB5FC, 0xFFFFB31E, 0xFF16C784,
            0xFF5259EE, 0xFFFF7F50, 0xFF9B59B6, 0xFF34495E};

    /**
     * Cycles through a fixed table of eight colors: index 9 gives the second color.
     */
    public static int getPieChartColor(int index) {
        return PIE_CHART_COLORS[Math.abs(index) % PIE_CHART_COLORS.length];
    }
}
