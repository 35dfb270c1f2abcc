/*
 * Lays out an approval workflow as a vertical timeline of steps, plus an optional carbon-copy
 * line. setProcesses appends steps to the internal list, and initProcesses rebuilds one inflated
 * item view per step, choosing connector lines by position and showing attachments when present.
 * clearProcesses only empties the list, so the views change at the next initProcesses or
 * setProcesses call.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.AuditProcedureGet;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApprovalProcessView extends LinearLayout {

    Context context;
    @ViewInject(R.id.ll_process)
    LinearLayout ll_process;
    @ViewInject(R.id.ll_carbonCopy)
    LinearLayout ll_carbonCopy;
    @ViewInject(R.id.tv_carbonCopy)
    TextView tv_carbonCopy;


    ArrayList<AuditProcedureGet.Process> processes = new ArrayList<>();

    public ApprovalProcessView(Context context) {
        super(context);
        initView(context);
    }

    public ApprovalProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ApprovalProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context c) {
        this.context = c;
        View root = LayoutInflater.from(context).inflate(R.layout.view_approval_process, this, true);
        // Injection is skipped in the layout editor's preview mode.
        if (!isInEditMode()) {
            x.view().inject(root);
        }
        // The list is empty at construction, so this first call only clears ll_process.
        initProcesses();
    }

    /**
     * 初始化显示流程列表
     */
    public void initProcesses() {
        ll_process.removeAllViews();
        for (int i = 0; i < processes.size(); i++) {
            AuditProcedureGet.Process p = processes.get(i);
            View ll_item = View.inflate(getContext(), R.layout.view_approval_process_item, null);

            TextView tv_name = (TextView) ll_item.findViewById(R.id.tv_name);
            TextView tv_time = (TextView) ll_item.findViewById(R.id.tv_time);
            TextView tv_remark = (TextView) ll_item.findViewById(R.id.tv_remark);
            // A positive CheckTime marks a finished step, whose name carries the status name and
            // whose time is formatted to the minute. Any other step is labelled unapproved with a
            // blank time.
            if (p.CheckTime > 0) {
                tv_name.setText(p.CurrentEmpName + "（" + p.WfStatusName + "）");
                tv_time.setText(ATADateUtils.getStrTime(new Date(p.CheckTime), "yyyy-MM-dd HH:mm"));
                tv_remark.setText(p.Remark);
            } else {
                tv_name.setText(p.CurrentEmpName + "（未审批）");
                tv_time.setText("");
                tv_remark.setText(p.Remark);
            }
            View line = ll_item.findViewById(R.id.line);
            View line1 = ll_item.findViewById(R.id.line1);
            // The first item hides line1, the last hides line, and middle items show both. With a
            // single step the i == 0 branch wins, which leaves line visible.
            if (i == 0) {
                line.setVisibility(View.VISIBLE);
                line1.setVisibility(View.INVISIBLE);
            } else if (i == processes.size() - 1) {
                line.setVisibility(View.INVISIBLE);
                line1.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
            }
            LineTextTitleAndImageIconGridView lgv_photo = (LineTextTitleAndImageIconGridView) ll_item.findViewById(R.id.lgv_photo);
            // The attachment grid appears only when the step has at least one file.
            if (p.files != null && p.files.size() > 0) {
                lgv_photo.setTitle("附件");
                lgv_photo.setVisibility(View.VISIBLE);
                lgv_photo.addImages(p.files, false, false);
            } else {
                lgv_photo.setVisibility(View.GONE);
            }
            ll_process.addView(ll_item);
        }
    }

    /**
     * 设置进程
     */
    public void setProcesses(ArrayList<AuditProcedureGet.Process> roles) {
        // Appends rather than replaces, and then rebuilds every item view. Call clearProcesses
        // first to show a new set without repeating earlier steps.
        this.processes.addAll(roles);
        initProcesses();
    }

    /**
     * 清除进程
     */
    public void clearProcesses() {
        // The views stay as they are until the next rebuild.
        this.processes.clear();
    }


    /**
     * 设置抄送人
     */
    public void setCarbonCopy(String text) {
        // Null or empty text hides the whole carbon-copy row.
        if (text != null && text.length() > 0) {
            ll_carbonCopy.setVisibility(View.VISIBLE);
            tv_carbonCopy.setText(text);
        } else {
            ll_carbonCopy.setVisibility(View.GONE);
        }
    }
}
