// Replacement for MPAndroidChart (v3 API subset): the chart's zoom and scroll (a matrix; its x scale and shift are applied when drawing).
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

public class ViewPortHandler {
    private final Matrix matrixTouch = new Matrix();

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }
}
