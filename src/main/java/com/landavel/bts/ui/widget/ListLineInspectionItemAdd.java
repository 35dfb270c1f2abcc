/*
 * Builds one inspection-item row for an add or edit form: a name field, a pass/fail checkbox pair
 * that can also be left empty, a remark summary with photos, notify users and a deadline, and
 * add-remark and delete buttons. A host calls setOnClickCallBack, then createItem or
 * createItemWhenEdit to reset the row, and later refreshRemark or refreshRemarkWhenEdit to show
 * data it gathered elsewhere. The refresh methods store that data in fields, and the add-remark
 * tap passes it back unchanged through IAddRemarkCallback.onClick together with the pass state.
 * Checkbox and name changes go to the same callback as they happen, but only once a callback has
 * been set.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.InspectionGenerate;
import com.landavel.bts.business.jasondata.InspectionGetdetail;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListLineInspectionItemAdd extends FrameLayout {
    /**
     * Used when building the photo adapter in init.
     */
    Context mContext;

    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.chk_ok)
    CheckBox chk_ok;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;
    @ViewInject(R.id.chk_nook)
    CheckBox chk_nook;
    @ViewInject(R.id.tv_nook)
    TextView tv_nook;
    @ViewInject(R.id.ll_delete)
    LinearLayout ll_delete;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.tv_remind)
    TextView tv_remind;


    @ViewInject(R.id.tv_time)
    TextView tv_time;

    @ViewInject(R.id.gv_photo)
    GridViewNoScroll gv_photo;

    @ViewInject(R.id.ll_remark)
    LinearLayout ll_remark;


    @ViewInject(R.id.ll_addremark)
    LinearLayout ll_addremark;

    /**
     * Backs the photo grid adapter. Refreshes clear and refill this same list in place, so the
     * adapter sees the new entries after notifyDataSetChanged.
     */
    ArrayList<ImageIcon> lstImage;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    /**
     * urls, remark, time, lstPortraitInfo and commonUploadmultifile hold the last values given to
     * a refresh method (the caller's own list objects, since only references are assigned). They
     * are passed back as they are when add-remark is tapped. Before any refresh they are an empty
     * list, null, 0, null and null.
     */
    ArrayList<String> urls;
    String remark;
    long time;

    ArrayList<PortraitInfo> lstPortraitInfo;

    CommonUploadmultifile commonUploadmultifile;

    public interface IAddRemarkCallback {
        /**
         * Receives the data last stored by a refresh method, plus whether the pass box is ticked.
         * False covers both a failed item and one with neither box ticked.
         */
        public void onClick(ArrayList<String> urls, String content, long time, ArrayList<PortraitInfo> lstPortraitInfo, boolean isOk, CommonUploadmultifile commonUploadmultifile);

        public void onDelete();

        public void onEditContent(String name);

        /**
         * Both flags can be false, because tapping the label of the ticked box clears it without
         * ticking the other. The listeners clear the other box before reporting, so both true is
         * not reported.
         */
        public void onCheckChange(boolean isCheckOk,boolean isCheckNook);
    }

    /**
     * Null until setOnClickCallBack is called. Every callback site checks for null, so events
     * before that are dropped.
     */
    IAddRemarkCallback icallBack = null;

    DDZCache ddzCache;


    public ListLineInspectionItemAdd(Context context) {
        super(context);
        init(context, null);

    }

    public ListLineInspectionItemAdd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public ListLineInspectionItemAdd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_listline_inspection_item_add, this, true);
        // Injection fills the annotated view fields and binds OnClick. It is skipped in the layout
        // editor preview.
        if (!this.isInEditMode()) {
            x.view().inject(view);
        }
        // initEvent uses the injected checkboxes and labels, so it has to come after injection.
        initEvent();
        this.urls = new ArrayList<>();
        this.lstImage = new ArrayList<>();

        // The adapter is tied to lstImage, so later refreshes work by changing that list rather
        // than replacing it.
        this.imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(mContext, lstImage, R.layout.view_image_icon, gv_photo, false, 130);
    }


    /**
     * Makes the two boxes act as a pass/fail choice that may also be empty. CompoundButton only
     * notifies its listener when the state really changes, so setChecked calls that repeat the
     * current state do nothing. Clearing the other box runs that box's listener too.
     */
    private void initEvent() {
        chk_ok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                   chk_ok.setChecked(false);
                } else {
                    // Example: with fail ticked, ticking pass clears fail here. That runs fail's
                    // listener, which reports (true, false), and the report below then sends
                    // (true, false) a second time.
                    if(chk_nook.isChecked()){
                        chk_nook.setChecked(false);
                    }
                    chk_ok.setChecked(true);
                }

                if (icallBack != null) {
                    icallBack.onCheckChange(chk_ok.isChecked(),chk_nook.isChecked());
                }
            }
        });

        // The label toggles its box. The setChecked call runs the box's own listener, which
        // reports the new state, and this handler reports it once more.
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk_ok.isChecked()) {
                    chk_ok.setChecked(false);
                } else {
                    if(chk_nook.isChecked()){
                        chk_nook.setChecked(false);
                    }
                    chk_ok.setChecked(true);
                }

                if (icallBack != null) {
                    icallBack.onCheckChange(chk_ok.isChecked(),chk_nook.isChecked() );
                }
            }
        });

        // Same logic as the pass box with the roles swapped.
        chk_nook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isChecked) {
                    chk_nook.setChecked(false);
                } else {
                    if(chk_ok.isChecked()){
                        chk_ok.setChecked(false);
                    }
                    chk_nook.setChecked(true);
                }
                if (icallBack != null) {
                    icallBack.onCheckChange(chk_ok.isChecked(),chk_nook.isChecked());
                }
            }
        });

        tv_nook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk_nook.isChecked()) {
                    chk_nook.setChecked(false);
                } else {
                    if(chk_ok.isChecked()){
                        chk_ok.setChecked(false);
                    }
                    chk_nook.setChecked(true);
                }

                if (icallBack != null) {
                    icallBack.onCheckChange(chk_ok.isChecked(),chk_nook.isChecked());
                }
            }
        });
    }


    /**
     * Works like refreshRemark, but when needNotOk is true it first forces the fail box on.
     * Ticking fail clears pass through the listener, so the later setChecked(false) changes
     * nothing, and onCheckChange reports (false, true).
     */
    public void refreshRemarkWhenEdit(boolean needNotOk, ArrayList<String> urls, String conent, long time, ArrayList<PortraitInfo> lstPortraitInfo,
                                      CommonUploadmultifile commonUploadmultifile) {
        if (needNotOk) {
            chk_nook.setChecked(true);
            chk_ok.setChecked(false);
        }

        this.urls = urls;
        this.remark = conent;
        this.time = time;
        this.lstPortraitInfo = lstPortraitInfo;
        this.commonUploadmultifile = commonUploadmultifile;


        // A null list leaves tv_remind as it was.
        if (lstPortraitInfo != null) {
            if (lstPortraitInfo.size() <= 1) {
                // A later refresh with more users makes the line visible again.
                tv_remind.setVisibility(GONE);
            } else {
                tv_remind.setVisibility(VISIBLE);
                StringBuilder sb = new StringBuilder();

                // Entries with isAdd set are skipped, and every other name gets a trailing comma.
                // For example, names A and B plus one isAdd entry give the prefix followed by
                // "A,B,".
                for (int i = 0; i < lstPortraitInfo.size(); i++) {
                    if (!lstPortraitInfo.get(i).isAdd)
                        sb.append(lstPortraitInfo.get(i).name + ",");
                }
                tv_remind.setText("通知用户：" + sb.toString());
            }
        }


        // time is read as epoch milliseconds, as Date takes it. Zero or a negative value means no
        // deadline and hides the line.
        if (time <= 0) {
            tv_time.setVisibility(GONE);
        } else {
            tv_time.setVisibility(VISIBLE);
            tv_time.setText("整改限期时间：" + ATADateUtils.getStrTime(new java.util.Date(time), "yyyy-MM-dd"));
        }

        // urls must not be null here. With no photos and no text the block is hidden and lstImage
        // keeps its earlier entries. Otherwise the grid is rebuilt from urls, one ImageIcon per
        // URL with only url set.
        if (urls.size() <= 0 && ATAStringUtils.isNullOrEmpty(conent)) {
            ll_remark.setVisibility(GONE);
        } else {

            ll_remark.setVisibility(VISIBLE);

            if (lstImage.size() > 0) lstImage.clear();
            for (String s : urls) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = s;
                lstImage.add(imageIcon);
            }
            imageIconGridViewDynAdapter.notifyDataSetChanged();

            tv_remark.setText(conent);
        }
    }


    /**
     * Stores the remark data and redraws the remind line, deadline and remark block without
     * touching the checkboxes. Apart from that, the steps match refreshRemarkWhenEdit.
     */
    public void refreshRemark(ArrayList<String> urls, String conent, long time, ArrayList<PortraitInfo> lstPortraitInfo,
                              CommonUploadmultifile commonUploadmultifile) {
        this.urls = urls;
        this.remark = conent;
        this.time = time;
        this.lstPortraitInfo = lstPortraitInfo;
        this.commonUploadmultifile = commonUploadmultifile;


        if (lstPortraitInfo != null) {
            if (lstPortraitInfo.size() <= 1) {
                tv_remind.setVisibility(GONE);
            } else {
                tv_remind.setVisibility(VISIBLE);
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < lstPortraitInfo.size(); i++) {
                    if (!lstPortraitInfo.get(i).isAdd)
                        sb.append(lstPortraitInfo.get(i).name + ",");
                }
                tv_remind.setText("通知用户：" + sb.toString());
            }
        }


        if (time <= 0) {
            tv_time.setVisibility(GONE);
        } else {
            tv_time.setVisibility(VISIBLE);
            tv_time.setText("整改限期时间：" + ATADateUtils.getStrTime(new java.util.Date(time), "yyyy-MM-dd"));
        }

        // As above, urls must be non-null, and the hidden case leaves lstImage unchanged.
        if (urls.size() <= 0 && ATAStringUtils.isNullOrEmpty(conent)) {
            ll_remark.setVisibility(GONE);
        } else {

            ll_remark.setVisibility(VISIBLE);

            if (lstImage.size() > 0) lstImage.clear();
            for (String s : urls) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = s;
                lstImage.add(imageIcon);
            }
            imageIconGridViewDynAdapter.notifyDataSetChanged();

            tv_remark.setText(conent);
        }
    }


    /**
     * Resets the row for a new item. A given item fixes the name and hides delete, while null
     * makes a free-text row that can be deleted. The remark fields stored by refresh methods are
     * left as they are.
     */
    public void createItem(InspectionGenerate.Item item) {


        if (item != null) {
            et_name.setText(item.name);
            et_name.setEnabled(false);
            et_name.setHint("");

            ll_delete.setVisibility(GONE);
        } else {
            et_name.setText("");
            et_name.setEnabled(true);
            et_name.setHint("请输入内容");

            // Reports the whole current text, not only the changed span, on every edit.
            et_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (icallBack != null)
                        icallBack.onEditContent(et_name.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            ll_delete.setVisibility(VISIBLE);
        }


        chk_ok.setEnabled(true);
        chk_nook.setEnabled(true);


        // Ticking pass runs its listener, which reports (true, false) if a callback is set and
        // pass was not already ticked. After that, fail is already clear.
        chk_ok.setChecked(true);
        chk_nook.setChecked(false);

        // The remark summary stays hidden until a refresh method shows it.
        ll_remark.setVisibility(GONE);
        ll_addremark.setVisibility(VISIBLE);


    }

    /**
     * Same reset as createItem, for an item loaded from the detail data.
     */
    public void createItemWhenEdit(InspectionGetdetail.Item item) {

        if (item != null) {
            et_name.setText(item.name);
            et_name.setEnabled(false);
            et_name.setHint("");

            ll_delete.setVisibility(GONE);
        } else {
            et_name.setText("");
            et_name.setEnabled(true);
            et_name.setHint("请输入内容");

            et_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (icallBack != null)
                        icallBack.onEditContent(et_name.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            ll_delete.setVisibility(VISIBLE);
        }


        chk_ok.setEnabled(true);
        chk_nook.setEnabled(true);


        chk_ok.setChecked(true);
        chk_nook.setChecked(false);

        ll_remark.setVisibility(GONE);
        ll_addremark.setVisibility(VISIBLE);


    }

    /**
     * Bound to both buttons by the injection in init. Add-remark passes back whatever the last
     * refresh stored (an empty list, null and 0 if none ran) together with the current pass state.
     */
    @Event(value = {R.id.ll_addremark, R.id.ll_delete})
    private void OnClick(View v) {

        switch (v.getId()) {
            case R.id.ll_addremark:

                if (icallBack != null) {
                    icallBack.onClick(urls, remark, time, lstPortraitInfo, chk_ok.isChecked(), commonUploadmultifile);
                }
                break;
            case R.id.ll_delete:
                if (icallBack != null) {
                    icallBack.onDelete();
                }
                break;
        }
    }


    /**
     * Set this before createItem if the host needs the report from the initial checkbox reset.
     */
    public void setOnClickCallBack(IAddRemarkCallback callBack) {
        this.icallBack = callBack;
    }
}
