package com.landavel.bts.ui.adapter;

import android.content.Context;

import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.SolutionGet;

import java.util.List;

/**
 * 客户方案中的报价单网格: 每个报价一个图标, 依次命名 "报价1"、"报价2"…
 */
public class QuoteAdapter extends CommonATAAdapterNoMult<SolutionGet.Quote> {

    public QuoteAdapter(Context context, List<SolutionGet.Quote> quotes) {
        super(context, quotes, R.layout.item_quote_adapter);
    }

    @Override
    public void convert(ViewATAHolder viewHolder, SolutionGet.Quote item, int position, boolean isOnMeasure) {
        viewHolder.setText(R.id.tv_quote_name, "报价" + (position + 1));
    }
}
