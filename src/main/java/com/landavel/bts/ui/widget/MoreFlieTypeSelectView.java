package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds no behaviour: each constructor only forwards its arguments to the matching
 * LineTextTitleAndImageIconGridView constructor.
 */
public class MoreFlieTypeSelectView  extends LineTextTitleAndImageIconGridView{
    public MoreFlieTypeSelectView(Context context) {
        super(context);
    }

    public MoreFlieTypeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreFlieTypeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
