/*
 * A time-range selector: nine period buttons plus, in default mode, a panel for choosing a custom
 * start and end time. The view is its own click listener. onClick maps each button to an integer
 * code through one of two tables, chosen by the type field, and passes it to the ICallback
 * registered with setOnClickCallBack, while the custom search button reports the two
 * TimeTextATAView time points. setUnSelected clears every button before one is highlighted.
 * setTypeSpecial switches to the second table and hides the custom-range toggles.
 */
package com.elberio.platform.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elberio.platform.R;

import java.util.ArrayList;

public class LineTimehorizonATAView extends FrameLayout implements View.OnClickListener {

    private static final int TYPE_DEFAULT = 0;

    private static final int TYPE_SPECIAL = 1;

    LinearLayout ll_custom;
    LinearLayout ll_type;

    Button btn_today; //今天
    Button btn_week; //本周
    Button btn_last_week; //上周
    Button btn_month; //本月
    Button btn_last_month; //上月
    Button btn_season;//本季
    Button btn_last_season; //上季
    Button btn_year; //本年
    Button btn_last_year; //去年

    ImageView iv_reversearrow;
    ImageView iv_arrow;
    FrameLayout fl_custom;
    FrameLayout fl_type;

    TimeTextATAView ttav_start;
    TimeTextATAView ttav_end;
    FrameLayout fl_customersearch;

    private Context mContext;
    /**
     * Selects which code table onClick uses; only setTypeSpecial changes it, and nothing in this
     * class sets it back to TYPE_DEFAULT.
     */
    private int type = TYPE_DEFAULT;//0 近n天 1 上周一周

    /**
     * Holds all nine period buttons so setUnSelected can reset them together; it is filled in init
     * only outside edit mode, so it stays empty in a layout preview.
     */
    ArrayList<Button> lstButtons = new ArrayList<>();

    public LineTimehorizonATAView(Context context) {
        super(context);
        init(context, null);
    }

    public LineTimehorizonATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineTimehorizonATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflates the layout into this FrameLayout with attachToRoot true, so the returned view is
     * this view itself, then looks up children and wires listeners.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        View view = LayoutInflater.from(context)
                .inflate(R.layout.ata_view_line_timehorizon, this, true);

        // In the layout editor preview the lookups and listener wiring are skipped, so every child
        // field stays null there.
        if (!view.isInEditMode()) {
            fl_custom = view.findViewById(R.id.fl_custom);
            fl_type = view.findViewById(R.id.fl_type);
            ll_custom = view.findViewById(R.id.ll_custom);
            ll_type = view.findViewById(R.id.ll_type);
            btn_today = view.findViewById(R.id.btn_today);
            btn_week = view.findViewById(R.id.btn_week);
            btn_last_week = view.findViewById(R.id.btn_last_week);
            btn_month = view.findViewById(R.id.btn_month);
            btn_last_month = view.findViewById(R.id.btn_last_month);
            btn_season = view.findViewById(R.id.btn_season);
            btn_last_season = view.findViewById(R.id.btn_last_season);
            btn_year = view.findViewById(R.id.btn_year);
            btn_last_year = view.findViewById(R.id.btn_last_year);
            iv_reversearrow = view.findViewById(R.id.iv_reversearrow);
            iv_arrow = view.findViewById(R.id.iv_arrow);
            ttav_start = view.findViewById(R.id.ttav_start);
            ttav_end = view.findViewById(R.id.ttav_end);
            fl_customersearch = view.findViewById(R.id.fl_customersearch);

            lstButtons.add(btn_today);
            lstButtons.add(btn_week);
            lstButtons.add(btn_last_week);
            lstButtons.add(btn_month);
            lstButtons.add(btn_last_month);
            lstButtons.add(btn_season);
            lstButtons.add(btn_last_season);
            lstButtons.add(btn_year);
            lstButtons.add(btn_last_year);

            // All twelve clickable views (nine buttons and three frames) share this one listener,
            // and onClick tells them apart by view id.
            btn_today.setOnClickListener(LineTimehorizonATAView.this);
            btn_week.setOnClickListener(LineTimehorizonATAView.this);
            btn_last_week.setOnClickListener(LineTimehorizonATAView.this);
            btn_month.setOnClickListener(LineTimehorizonATAView.this);
            btn_last_month.setOnClickListener(LineTimehorizonATAView.this);
            btn_season.setOnClickListener(LineTimehorizonATAView.this);
            btn_last_season.setOnClickListener(LineTimehorizonATAView.this);
            btn_year.setOnClickListener(LineTimehorizonATAView.this);
            btn_last_year.setOnClickListener(LineTimehorizonATAView.this);
            fl_custom.setOnClickListener(LineTimehorizonATAView.this);
            fl_type.setOnClickListener(LineTimehorizonATAView.this);
            fl_customersearch.setOnClickListener(LineTimehorizonATAView.this);

        }
    }

    /**
     * Receives the result of a click: onTypeClick for a period button, onCustomClick for the
     * custom-range search.
     */
    public interface ICallback {
        void onTypeClick(int type);//1:今天 2：本周 3：本月 4：本季 5：今年 6：上周 7:上月 8：上季 9：去年 (-1数字表示近N天)

        void onCustomClick(int type, long startTime, long endTime);//6:自定义搜索
    }

    /**
     * Null until setOnClickCallBack is called; while null, clicks still move the highlight but
     * report nothing.
     */
    ICallback icallBack = null;

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // The same button can yield a different code in each mode, e.g. last month sends -1 in
        // default mode but 7 in special mode, and last year sends -2 versus 9.
        int vid = v.getId();
        // Default mode: seven period buttons map to 1, 2, 3, -1, 4, 5 and -2, btn_last_week and
        // btn_last_season have no branch here, and the three frames switch panels or run the
        // custom search.
        if (type == TYPE_DEFAULT) {

            if (vid == R.id.btn_today) {
                // Clearing every button first keeps exactly one highlighted; the chosen button
                // then gets selected state and white text before the callback fires.
                setUnSelected();
                btn_today.setSelected(true);
                btn_today.setTextColor(Color.parseColor("#ffffff"));
                typeClick(1);
            } else if (vid == R.id.btn_week) {
                setUnSelected();
                btn_week.setSelected(true);
                btn_week.setTextColor(Color.parseColor("#ffffff"));
                typeClick(2);
            } else if (vid == R.id.btn_month) {
                setUnSelected();
                btn_month.setSelected(true);
                btn_month.setTextColor(Color.parseColor("#ffffff"));
                typeClick(3);
            } else if (vid == R.id.btn_last_month) {
                setUnSelected();
                btn_last_month.setSelected(true);
                btn_last_month.setTextColor(Color.parseColor("#ffffff"));
                typeClick(-1);
            } else if (vid == R.id.btn_season) {
                setUnSelected();
                btn_season.setSelected(true);
                btn_season.setTextColor(Color.parseColor("#ffffff"));
                typeClick(4);
            } else if (vid == R.id.btn_year) {
                setUnSelected();
                btn_year.setSelected(true);
                btn_year.setTextColor(Color.parseColor("#ffffff"));
                typeClick(5);
            } else if (vid == R.id.btn_last_year) {
                setUnSelected();
                btn_last_year.setSelected(true);
                btn_last_year.setTextColor(Color.parseColor("#ffffff"));
                typeClick(-2);
            } else if (vid == R.id.fl_custom) {
                ll_type.setVisibility(GONE);
                ll_custom.setVisibility(VISIBLE);
                iv_reversearrow.setImageResource(R.drawable.ic_ata_timehorizon_reversearrow);
                iv_arrow.setImageResource(R.drawable.ic_ata_timehorizon_arrow_gray);
            } else if (vid == R.id.fl_type) {
                ll_custom.setVisibility(GONE);
                ll_type.setVisibility(VISIBLE);
                iv_reversearrow.setImageResource(R.drawable.ic_ata_timehorizon_reversearrow_gray);
                iv_arrow.setImageResource(R.drawable.ic_ata_timehorizon_arrow);
            } else if (vid == R.id.fl_customersearch) {
                if (icallBack != null) {
                    icallBack.onCustomClick(6, ttav_start.getTimePoint(), ttav_end.getTimePoint());
                }
            }
        } else if (type == TYPE_SPECIAL) {
            if (vid == R.id.btn_today) {
                setUnSelected();
                btn_today.setSelected(true);
                btn_today.setTextColor(Color.parseColor("#ffffff"));
                typeClick(1);
            } else if (vid == R.id.btn_week) {
                setUnSelected();
                btn_week.setSelected(true);
                btn_week.setTextColor(Color.parseColor("#ffffff"));
                typeClick(2);
            } else if (vid == R.id.btn_last_week) {
                setUnSelected();
                btn_last_week.setSelected(true);
                btn_last_week.setTextColor(Color.parseColor("#ffffff"));
                typeClick(6);
            } else if (vid == R.id.btn_month) {
                setUnSelected();
                btn_month.setSelected(true);
                btn_month.setTextColor(Color.parseColor("#ffffff"));
                typeClick(3);
            } else if (vid == R.id.btn_last_month) {
                setUnSelected();
                btn_last_month.setSelected(true);
                btn_last_month.setTextColor(Color.parseColor("#ffffff"));
                typeClick(7);
            } else if (vid == R.id.btn_season) {
                setUnSelected();
                btn_season.setSelected(true);
                btn_season.setTextColor(Color.parseColor("#ffffff"));
                typeClick(4);
            } else if (vid == R.id.btn_last_season) {
                setUnSelected();
                btn_last_season.setSelected(true);
                btn_last_season.setTextColor(Color.parseColor("#ffffff"));
                typeClick(8);
            } else if (vid == R.id.btn_year) {
                setUnSelected();
                btn_year.setSelected(true);
                btn_year.setTextColor(Color.parseColor("#ffffff"));
                typeClick(5);
            } else if (vid == R.id.btn_last_year) {
                setUnSelected();
                btn_last_year.setSelected(true);
                btn_last_year.setTextColor(Color.parseColor("#ffffff"));
                typeClick(9);
            }
        }
    }

    /**
     * Resets every button in lstButtons to the hint color resource and to the unselected state;
     * the custom panel is not touched.
     */
    private void setUnSelected() {
        for (Button button : lstButtons) {
            button.setTextColor(getResources().getColor(R.color.atap_hint_font));
            button.setSelected(false);
        }
    }

    /**
     * The single place where codes leave the view; skipped silently when no callback is set.
     */
    private void typeClick(int nowType) {
        if (icallBack != null) {
            icallBack.onTypeClick(nowType);
        }
    }

    /**
     * Marks month and reports code 3 without calling setUnSelected, so other buttons keep whatever
     * state they already had; with no callback set yet, only the highlight changes.
     */
    public void firstLoad() {
        btn_month.setSelected(true);
        btn_month.setTextColor(Color.parseColor("#ffffff"));
        typeClick(3);
    }

    public void setOnClickCallBack(ICallback callback) {
        icallBack = callback;
    }

    /**
     * Hides both panel toggles, reveals the last-week and last-season buttons and switches onClick
     * to the nine-code table; clicks made before this call used the default table.
     */
    public void setTypeSpecial() {
        fl_custom.setVisibility(View.GONE);
        fl_type.setVisibility(View.GONE);
        btn_last_week.setVisibility(VISIBLE);
        btn_last_season.setVisibility(VISIBLE);
        type = TYPE_SPECIAL;
    }
}
