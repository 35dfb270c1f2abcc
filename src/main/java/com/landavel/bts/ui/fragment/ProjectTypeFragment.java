/*
 * Shows one plan type as a row of step views plus a detail panel for the selected step, and lets
 * the user act on that step. onCreateView reads the arguments, builds the row from the list given
 * to setSteps and fills the plan-wide fields. onResume then calls showPosition, which marks a step
 * and has showDetailView fill its fields, set its buttons and fetch its photos from
 * /planstep/getdetail. Successful step changes end in getNewPlan, which reloads /plan/getnew,
 * rebuilds the row for the same type name and shows the same index again. setSteps must run before
 * the view is created.
 */
package com.landavel.bts.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyIdBaseGet;
import com.landavel.bts.business.jasondata.PlanGetNew;
import com.landavel.bts.business.jasondata.PlanGetSend;
import com.landavel.bts.business.jasondata.PlanStartApplySend;
import com.landavel.bts.business.jasondata.PlanstepGetdetail;
import com.landavel.bts.business.jasondata.PlanstepGetdetailSend;
import com.landavel.bts.business.jasondata.SetStepTimeSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.CommonRecycleAdapter;
import com.landavel.bts.ui.form.CustDetailWorkPlanStepDetailActivity;
import com.landavel.bts.ui.form.DispatchTurnActivity;
import com.landavel.bts.ui.form.ImageDetailActivity;
import com.landavel.bts.ui.form.ProgressConstructionActivity;
import com.landavel.bts.ui.form.WorkPlanStepDetailActivity;
import com.landavel.bts.ui.widget.AudioPlayerView;
import com.landavel.bts.ui.widget.DialogPlanApplyView;
import com.landavel.bts.ui.widget.DialogTwoTimeAndRemakeView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;
import com.landavel.bts.ui.widget.RoundView;

import cz.msebera.android.httpclient.extras.Base64;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_project_type)
public class ProjectTypeFragment extends DDZFragment {

    /**
     * Root view kept after the first inflation. onCreateView returns it again on later calls
     * instead of inflating anew, so injected fields and built step views survive view recreation.
     */
    private View mView;
    /**
     * Steps of the one plan type this fragment shows, set by setSteps and replaced by it after
     * each reload; its indexes match the child order of ll_steps and the value of showStep.
     */
    private ArrayList<PlanGetNew.PlanStep.Step> steps;

    /**
     * The plan-type group the steps came from; getNewPlan uses its typeName to find the same group
     * in a fresh plan response.
     */
    private PlanGetNew.PlanStep planStep;
    /**
     * Request code shared by the step detail and dispatch-turn launches; onActivityResult reloads
     * the plan when either returns RESULT_OK.
     */
    private int TO_STEP_DETAIL = 1;
    private int custType = 0;
    private int prjType = 0;
    /**
     * Index of the step whose details are shown. It starts at 0, is set in onCreateView to the
     * first step not yet PLANSTEP_STATUS_YWG, and is updated by showPosition, so onResume and
     * getNewPlan reopen the same step.
     */
    private int showStep = 0;
    /**
     * Customer id from the CUSTOM_ID argument. It is sent with the plan reload and time-change
     * requests and passed to the dispatch-turn screen.
     */
    Long customId;

    /**
     * Whole plan for the customer. loadIntent overwrites any value given earlier to setPlanGetNew
     * with the WORKPLAN_PLANGET argument, and showProjectDetail reads its plan-wide fields.
     */
    public PlanGetNew planGetNew;

    //区分客户详情页面展示，ISCLIENTDETAILSHOW 为 2 时为 true
    boolean isShowCustomerDetail = false;

    @ViewInject(R.id.ll_steps)
    LinearLayout ll_steps;
    @ViewInject(R.id.tv_project_name)
    TextView tv_project_name;
    @ViewInject(R.id.tv_required_time)
    TextView tv_required_time;
    @ViewInject(R.id.tv_step_remark)
    TextView tv_step_remark;
    @ViewInject(R.id.iv_insert)
    ImageView iv_insert;
    @ViewInject(R.id.iv_apply)
    ImageView iv_apply;
    @ViewInject(R.id.iv_trunpai)
    ImageView iv_trunpai;
    @ViewInject(R.id.tv_install_name)
    TextView tv_install_name;
    @ViewInject(R.id.tv_dispatcher)
    TextView tv_dispatcher;
    @ViewInject(R.id.tv_plan_time)
    TextView tv_plan_time;
    @ViewInject(R.id.tv_real_time)
    TextView tv_real_time;
    @ViewInject(R.id.tv_emp_name)
    TextView tv_emp_name;
    @ViewInject(R.id.tv_set_time)
    TextView tv_set_time;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.rv_audio)
    RecyclerView rv_audio;
    @ViewInject(R.id.tv_project_remark)
    TextView tv_project_remark;
    @ViewInject(R.id.tv_img_start_remark)
    TextView tv_img_start_remark;
    @ViewInject(R.id.tv_img_end_remark)
    TextView tv_img_end_remark;
    @ViewInject(R.id.file_start)
    LineTextTitleAndImageIconGridView file_start;
    @ViewInject(R.id.file_end)
    LineTextTitleAndImageIconGridView file_end;
    @ViewInject(R.id.ll_img_start)
    LinearLayout ll_img_start;
    @ViewInject(R.id.ll_img_end)
    LinearLayout ll_img_end;

    CommonRecycleAdapter<PlanGetNew.Audiofile> audioAdapter;
    @ViewInject(R.id.rl_cust_confirm)
    RelativeLayout rl_cust_confirm;
    @ViewInject(R.id.tv_confirm)
    TextView tv_confirm;
    @ViewInject(R.id.iv_image_sign)
    ImageView iv_image_sign;
    /**
     * Signature value of the last shown step that had a confirm record. After a split it holds the
     * text after the comma, which onClick passes to the image viewer as BASE64.
     */
    private String custConfirmImg;
    /**
     * 当前播放的语音视图
     */
    AudioPlayerView CurrAudio;

    /**
     * Audio files of the plan turned into image icons (id parsed from text, url copied) once in
     * loadIntent, then shown in the attachment grid by showProjectDetail.
     */
    private ArrayList<ImageIcon> audiofilesImageIcons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, argument reading and row building run only on the first call. Because
        // loadIntent appends to audiofilesImageIcons, running it again would add the attachments a
        // second time.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);

            // A View that already has a parent cannot be added to another ViewGroup, so the
            // inflated root is detached if it came back attached; the caller attaches the returned
            // view itself.
            ViewGroup mParent = (ViewGroup) mView.getParent();
            if (null != mParent) {
                mParent.removeView(mView);
            }
            // Arguments are read before the row is built, since loadIntent sets planGetNew and the
            // customer-detail flag used below and by showDetailView.
            loadIntent();
            // steps is null unless setSteps ran before this; then no step views are built and the
            // detail panel stays empty.
            if (steps != null) {
                addStepView(steps);
                // Picks the first step not in PLANSTEP_STATUS_YWG; for example, statuses YWG, YWG,
                // YKG give index 2. If every step is YWG, showStep keeps its earlier value. This
                // runs after addStepView, so the row's first marker uses the earlier showStep
                // until onResume calls showPosition.
                for (int i = 0; i < steps.size(); i++) {
                    if (steps.get(i).status != DDZTypes.PLANSTEP_STATUS_YWG) {
                        showStep = i;
                        break;
                    }
                }
            }
            if (planGetNew != null && steps != null) {
                showProjectDetail();
            }
            // Title of the attachment grid, which shows the plan's audio files as icons.
            lgv_photo.setTitle("附件");

        }
        return mView;
    }

    /**
     * Stores a plan object. When the view is first created, loadIntent replaces it from the
     * arguments, so a value set before that is not the one displayed.
     */
    public void setPlanGetNew(PlanGetNew planGetNew) {
        this.planGetNew = planGetNew;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-selects the remembered step each time the fragment resumes. This refreshes its detail
        // panel and sends a new /planstep/getdetail request.
        showPosition(showStep);
    }

    /**
     * Reads the launch arguments; getArguments must not return null. Missing numeric keys read as
     * 0 and ISCLIENTDETAILSHOW defaults to 1, so only an explicit 2 switches to the
     * customer-detail mode that hides the action buttons.
     */
    private void loadIntent() {
        Bundle bundle = getArguments();
        customId = bundle.getLong("CUSTOM_ID");
        custType = bundle.getInt("CUSTOMER_TYPE");
        prjType = bundle.getInt("PRJTYPE");
        planGetNew = (PlanGetNew) bundle.getSerializable("WORKPLAN_PLANGET");

        // Converts each audio file to an ImageIcon so the attachment grid can show it. An absent
        // or empty list leaves audiofilesImageIcons empty, and the grid is hidden later.
        if (planGetNew.audiofiles != null && planGetNew.audiofiles.size() > 0) {
            for (PlanGetNew.Audiofile audioFile : planGetNew.audiofiles) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.id = Long.parseLong(audioFile.id);
                imageIcon.url = audioFile.url;
                audiofilesImageIcons.add(imageIcon);
            }
        }
        int  showType = bundle.getInt("ISCLIENTDETAILSHOW",1);
        if (showType == 2){
            isShowCustomerDetail = true;
        }else {
            isShowCustomerDetail = false;
        }
    }

    /**
     * Builds one clickable view per step in ll_steps, coloured by the step's status. It does
     * nothing when ll_steps already has children, so a refresh must call removeAllViews first, as
     * getNewPlan does. Each view's tag holds its index, which the click handler turns into a
     * showPosition call.
     */
    public void addStepView(final ArrayList<PlanGetNew.PlanStep.Step> steps) {

        if (ll_steps != null && ll_steps.getChildCount() <= 0) {
            int black4 = getResources().getColor(R.color.black4_all);
            int red = getResources().getColor(R.color.base_red);
            int dalybule = getResources().getColor(R.color.daily_type);
            for (int i = 0; i < steps.size(); i++) {
                View view = View.inflate(getActivity(), R.layout.item_progress_construction, null);
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        showPosition(position);
                    }
                });

                TextView tv_step_status = (TextView) view.findViewById(R.id.tv_step_status);
                ImageView iv_select_icon = (ImageView) view.findViewById(R.id.iv_select_icon);
                TextView tv_line_left = (TextView) view.findViewById(R.id.tv_line_left);
                TextView tv_line_right = (TextView) view.findViewById(R.id.tv_line_right);
                RoundView rv_circle = (RoundView) view.findViewById(R.id.rv_circle);
                TextView tv_stepName = (TextView) view.findViewById(R.id.tv_stepName);

                // The first step hides its left connector and the last hides its right one; with a
                // single step both are hidden.
                if (i == 0) {
                    tv_line_left.setVisibility(View.INVISIBLE);
                }
                if ((i + 1) == steps.size()) {
                    tv_line_right.setVisibility(View.INVISIBLE);
                }
                // Shows the selection marker on the step at showStep while building; showPosition
                // later hides it on the others.
                if (i == showStep) {
                    iv_select_icon.setVisibility(View.VISIBLE);
                }
                tv_stepName.setText(steps.get(i).name);
                // Statuses DYS, DFK, DKHQR and YKG draw the step in red with the orange triangle.
                // YWG draws it in the daily_type colour with the blue triangle. KGSQSH, DKGSQ, DPG
                // and DKG only set the status label, QZWWC and unknown values hide it, and these
                // keep the layout's default colours.
                switch (steps.get(i).status) {

                    case DDZTypes.PLANSTEP_STATUS_KGSQSH:
                        tv_step_status.setVisibility(View.VISIBLE);
                        tv_step_status.setText("开工审核中");
                        break;

                    case DDZTypes.PLANSTEP_STATUS_DKGSQ:
                        tv_step_status.setVisibility(View.VISIBLE);
                        tv_step_status.setText("待开工申请");
                        break;
                    case DDZTypes.PLANSTEP_STATUS_DYS:
                        tv_step_status.setVisibility(View.VISIBLE);
                        tv_step_status.setText("待验收");
                        iv_select_icon.setImageDrawable(getResources().getDrawable(R.drawable.triangle_orange));
                        tv_step_status.setTextColor(red);
                        tv_line_left.setBackgroundColor(red);
                        rv_circle.setmRingColor(red);
                        tv_stepName.setTextColor(red);
                        // The right connector follows the next step: daily_type colour if the next
                        // step is YWG, red if it is YKG, and unchanged otherwise. The last step's
                        // right connector is set red, though it is already invisible.
                        if ((i + 1) < steps.size() && steps.get(i + 1) != null) {
                            if (steps.get(i + 1).status == DDZTypes.PLANSTEP_STATUS_YWG) {
                                tv_line_right.setBackgroundColor(dalybule);
                            } else if (steps.get(i + 1).status == DDZTypes.PLANSTEP_STATUS_YKG) {
                                tv_line_right.setBackgroundColor(red);
                            }
                        } else {
                            tv_line_right.setBackgroundColor(red);
                        }
                        break;
                    case DDZTypes.PLANSTEP_STATUS_DFK:
                        tv_step_status.setVisibility(View.VISIBLE);
                        tv_step_status.setText("待付款");
                        iv_select_icon.setImageDrawable(getResources().getDrawable(R.drawable.triangle_orange));
                        tv_step_status.setTextColor(red);
                        tv_line_left.setBackgroundColor(red);
                        rv_circle.setmRingColor(red);
                        tv_stepName.setTextColor(red);
                        if ((i + 1) < steps.size() && steps.get(i + 1) != null) {
                            if (steps.get(i + 1).status == DDZTypes.PLANSTEP_STATUS_YWG) {
                                tv_line_right.setBackgroundColor(dalybule);
                            } else if (steps.get(i + 1).status == DDZTypes.PLANSTEP_STATUS_YKG) {
                                tv_line_right.setBackgroundColor(red);
                            }
                        } else {
                            tv_line_right.setBackgroundColor(red);
                        }
                        break;
                    case DDZTypes.PLANSTEP_STATUS_DKHQR:
                        tv_step_status.setVisibility(View.VISIBLE);
                        tv_step_status.setText("待确认");
                        iv_select_icon.setImageDrawable(getResources().getDrawable(R.drawable.triangle_orange));
                        tv_step_status.setTextColor(red);
                        tv_line_left.setBackgroundColor(red);
                        rv_circle.setmRingColor(red);
                        tv_stepName.setTextColor(red);
                        if ((i + 1) < steps.size() && steps.get(i + 1) != null) {
                            if (steps.get(i + 1).status == DDZTypes.PLANSTEP_STATUS_YWG) {
                                tv_line_right.setBackgroundColor(dalybule);
                            } else if (steps.get(i + 1).status == DDZTypes.PLANSTEP_STATUS_YKG) {
                                tv_line_right.setBackgroundColor(red);
                            }
                        } else {
                            tv_line_right.setBackgroundColor(red);
                        }
                        break;
                    case DDZTypes.PLANSTEP_STATUS_DPG:
                        tv_step_status.setVisibility(View.VISIBLE);
                        tv_step_status.setText("待派工");
                        break;
                    case DDZTypes.PLANSTEP_STATUS_QZWWC:
                        tv_step_status.setVisibility(View.GONE);
                        break;
                    case DDZTypes.PLANSTEP_STATUS_DKG:
                        tv_step_status.setVisibility(View.VISIBLE);
                        tv_step_status.setText("待开工");
                        break;
                    case DDZTypes.PLANSTEP_STATUS_YKG:
                        tv_step_status.setVisibility(View.VISIBLE);
                        tv_step_status.setText("已开工");
                        iv_select_icon.setImageDrawable(getResources().getDrawable(R.drawable.triangle_orange));
                        tv_step_status.setTextColor(red);
                        tv_line_left.setBackgroundColor(red);
                        rv_circle.setmRingColor(red);
                        tv_stepName.setTextColor(red);
                        if ((i + 1) < steps.size() && steps.get(i + 1) != null) {
                            if (steps.get(i + 1).status == DDZTypes.PLANSTEP_STATUS_YWG) {
                                tv_line_right.setBackgroundColor(dalybule);
                            } else if (steps.get(i + 1).status == DDZTypes.PLANSTEP_STATUS_YKG) {
                                tv_line_right.setBackgroundColor(red);
                            }
                        } else {
                            tv_line_right.setBackgroundColor(red);
                        }
                        break;
                    case DDZTypes.PLANSTEP_STATUS_YWG:
                        tv_step_status.setVisibility(View.VISIBLE);
                        tv_step_status.setText("已完工");
                        iv_select_icon.setImageDrawable(getResources().getDrawable(R.drawable.triangle_blue));
                        tv_step_status.setTextColor(dalybule);
                        tv_line_left.setBackgroundColor(dalybule);
                        rv_circle.setmRingColor(dalybule);
                        tv_stepName.setTextColor(dalybule);
                        // A finished step links in blue to a finished next step and in red to a
                        // next step in YKG, DKHQR or DFK. Other next statuses keep the default
                        // colour, and the last step's hidden right connector is set blue.
                        if ((i + 1) < steps.size()) {
                            if (steps.get(i + 1).status == DDZTypes.PLANSTEP_STATUS_YWG) {
                                tv_line_right.setBackgroundColor(dalybule);
                            } else if (steps.get(i + 1).status == DDZTypes.PLANSTEP_STATUS_YKG || steps.get(i + 1).status == DDZTypes.PLANSTEP_STATUS_DKHQR || steps.get(i + 1).status == DDZTypes.PLANSTEP_STATUS_DFK) {
                                tv_line_right.setBackgroundColor(red);
                            }
                        } else {
                            tv_line_right.setBackgroundColor(dalybule);
                        }

                        break;
                    default:
                        tv_step_status.setVisibility(View.GONE);
                        break;
                }


                ll_steps.addView(view);
            }
        }
    }

    /**
     * Marks the step at position, hides the marker on all others, then shows that step's details
     * and stores the index in showStep. Positions at or beyond the child count are ignored, which
     * covers an empty row and a shorter list after a reload.
     */
    public void showPosition(int position) {
        if (ll_steps != null && ll_steps.getChildCount() > position) {
            for (int i = 0; i < ll_steps.getChildCount(); i++) {
                View currView1 = ll_steps.getChildAt(i);
                ImageView iv_select_icon = (ImageView) currView1.findViewById(R.id.iv_select_icon);
                if (position == i) {
                    iv_select_icon.setVisibility(View.VISIBLE);
                    showDetailView(i);
                    showStep = position;
                } else {
                    iv_select_icon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Fills the plan-wide fields from planGetNew. An empty install type or dispatcher shows the
     * placeholder text, and so does a non-positive plan start time.
     */
    public void showProjectDetail() {
        if (planGetNew.installTypeName.length() > 0) {
            tv_install_name.setText("安装工艺：" + planGetNew.installTypeName);
        } else {
            tv_install_name.setText("安装工艺：待定");
        }

        if (planGetNew.dispatcher.length() > 0) {
            tv_dispatcher.setText("派单员：" + planGetNew.dispatcher);
        } else {
            tv_dispatcher.setText("派单员：待定");
        }

        if (planGetNew.planStartTime > 0) {
            StringBuilder plantTime = new StringBuilder();
            plantTime.append(ATADateUtils.getStrTime(new Date(planGetNew.planStartTime), "yyyy-MM-dd"));
            // The end date is appended after the range separator only under a positive start, so
            // an end time alone still shows the placeholder; both set give start, separator, end,
            // each as yyyy-MM-dd.
            if (planGetNew.planEndTime > 0) {
                plantTime.append("至" + ATADateUtils.getStrTime(new Date(planGetNew.planEndTime), "yyyy-MM-dd"));
            }
            tv_plan_time.setText("合同计划时间：" + plantTime);
        } else {
            tv_plan_time.setText("合同计划时间：待定");
        }
        tv_project_remark.setText("备注：" + planGetNew.remark);

        // The audio list gets a two-column grid layout.
        rv_audio.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The audio attachments go through the image grid: it is cleared and refilled from
        // audiofilesImageIcons, or hidden when there are none.
        if (audiofilesImageIcons != null && audiofilesImageIcons.size() > 0) {
            lgv_photo.clearImages();
            lgv_photo.addImages(audiofilesImageIcons, false, false);
        } else {
            lgv_photo.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the detail panel for one step, sets which action buttons are visible, rebinds their
     * click handlers for this position and requests the step's photo detail. Positions past the
     * end of steps do nothing. It runs on every selection, so the handlers and the request are
     * redone each time a step is shown.
     */
    public void showDetailView(final int position) {
        if (position < steps.size()) {
            tv_project_name.setText(steps.get(position).name);
            // Required time shows the placeholder when neither date is positive; otherwise each
            // missing side becomes "--". Dates keep the hour and get ":00" appended, so a start
            // with no end gives "<start hour>:00至 --".
            if (steps.get(position).startDate <= 0 && steps.get(position).endDate <= 0) {
                tv_required_time.setText("要求时间：" + "待定");
            } else {
                StringBuilder required_time = new StringBuilder();
                if (steps.get(position).startDate > 0) {
                    required_time.append(ATADateUtils.getStrTime(new Date(steps.get(position).startDate), "yyyy-MM-dd HH"));
                    required_time.append(":00");
                } else {
                    required_time.append("-- ");
                }

                if (steps.get(position).endDate > 0) {
                    required_time.append("至" + ATADateUtils.getStrTime(new Date(steps.get(position).endDate), "yyyy-MM-dd HH"));
                    required_time.append(":00");
                } else {
                    required_time.append("至 --");
                }
                tv_required_time.setText("要求时间：" + required_time);
            }

            // Actual construction time follows the same pattern as the required time, but with day
            // precision and no hour suffix.
            if (steps.get(position).realStartDate <= 0 && steps.get(position).realEndDate <= 0) {
                tv_real_time.setText("施工时间：" + "待定");
            } else {
                StringBuilder real_time = new StringBuilder();
                if (steps.get(position).realStartDate > 0) {
                    real_time.append(ATADateUtils.getStrTime(new Date(steps.get(position).realStartDate), "yyyy-MM-dd"));
                } else {
                    real_time.append("-- ");
                }

                if (steps.get(position).realEndDate > 0) {
                    real_time.append("至" + ATADateUtils.getStrTime(new Date(steps.get(position).realEndDate), "yyyy-MM-dd"));
                } else {
                    real_time.append("至 --");
                }
                tv_real_time.setText("施工时间：" + real_time);
            }
            tv_emp_name.setText("负责人：" + steps.get(position).empName);
            tv_step_remark.setText("备注：" + steps.get(position).remark);

            // A confirm record shows the customer confirmation block. Its signature image view is
            // hidden for empty sign text; otherwise it is made visible and decoded only when the
            // text contains a comma.
            if (steps.get(position).confirm != null){
                //置页面可见
                custConfirmImg = steps.get(position).confirm.sign;
                rl_cust_confirm.setVisibility(View.VISIBLE);
                if (ATAStringUtils.isNullOrEmpty(custConfirmImg)){
                    iv_image_sign.setVisibility(View.GONE);
                }else {
                    iv_image_sign.setVisibility(View.VISIBLE);//显示image
                    // The sign value is split on commas and the second part is decoded as Base64;
                    // custConfirmImg keeps that part for the full-screen viewer. A value without a
                    // comma only shows a toast and nothing is decoded.
                    if (custConfirmImg.contains(",")){
                        String[] imgSplit = custConfirmImg.split(",");
                        custConfirmImg = imgSplit[1];
                        base64ToBitmap(custConfirmImg);
                    } else {
                        Toast.makeText(getContext(), "数据不完整", Toast.LENGTH_SHORT).show();
                    }

                }
            }else {
                //置页面不可见
                rl_cust_confirm.setVisibility(View.GONE);
                iv_image_sign.setVisibility(View.GONE);
            }



            // Customer-detail mode shows only the detail entry button; apply, turn and time
            // setting stay hidden whatever the step's status.
            if (isShowCustomerDetail){
                //隐藏申请按钮
                iv_apply.setVisibility(View.GONE);
                iv_trunpai.setVisibility(View.GONE);
                iv_insert.setVisibility(View.VISIBLE);
                tv_set_time.setVisibility(View.GONE);
            }else {
                // For a step this user must handle, the status decides the buttons. DKGSQ shows
                // apply and makes detail invisible. DYS, DFK, DKHQR and YWG show detail only. DKG
                // and YKG add the time setting and, with right P26, the turn button. Other
                // statuses hide all of them.
                if (steps.get(position).needHandle) {
                    //needHandle 是否要处理这个工序
                    iv_apply.setVisibility(View.GONE);
                    switch (steps.get(position).status) {
                        case DDZTypes.PLANSTEP_STATUS_DKGSQ:
                            iv_insert.setVisibility(View.INVISIBLE);
                            iv_apply.setVisibility(View.VISIBLE);
                            break;
                        case DDZTypes.PLANSTEP_STATUS_DYS:
                        case DDZTypes.PLANSTEP_STATUS_DFK:
                        case DDZTypes.PLANSTEP_STATUS_DKHQR:
                            iv_insert.setVisibility(View.VISIBLE);
                            tv_set_time.setVisibility(View.GONE);
                            iv_trunpai.setVisibility(View.GONE);
                            break;
                        case DDZTypes.PLANSTEP_STATUS_DKG:
                        case DDZTypes.PLANSTEP_STATUS_YKG:
                            iv_insert.setVisibility(View.VISIBLE);
                            tv_set_time.setVisibility(View.VISIBLE); //设置时间
                            iv_trunpai.setVisibility(View.GONE);//有权限P26时显示

                            if (ddzApplication.getDdzRight().checkRight("P26")) {
                                iv_trunpai.setVisibility(View.VISIBLE);
                            }
                            break;
                        case DDZTypes.PLANSTEP_STATUS_YWG:
                            //已完工
                            iv_insert.setVisibility(View.VISIBLE);
                            tv_set_time.setVisibility(View.GONE); //设置时间
                            iv_trunpai.setVisibility(View.GONE);
                            break;
                        default:
                            iv_apply.setVisibility(View.GONE);
                            tv_set_time.setVisibility(View.GONE); //设置时间
                            iv_trunpai.setVisibility(View.GONE);
                            iv_insert.setVisibility(View.INVISIBLE);
                            break;
                    }
                } else {
                    // A step not handled by this user hides every action. Turn and time setting
                    // come back only when the step allows turning and right P26 is held.
                    Log.d("打印测试", "隐藏申请按钮");
                    iv_apply.setVisibility(View.GONE);
                    tv_set_time.setVisibility(View.GONE);
                    iv_trunpai.setVisibility(View.GONE);
                    iv_insert.setVisibility(View.INVISIBLE);
                    if (steps.get(position).canTurn && ddzApplication.getDdzRight().checkRight("P26")) {
                        iv_trunpai.setVisibility(View.VISIBLE);
                        tv_set_time.setVisibility(View.VISIBLE); //设置时间
                    }
                }
            }


            // The handlers read steps at click time, so after a reload replaces the list they act
            // on the step now at this index. Customer-detail mode opens the customer variant of
            // the step screen. Both launch with TO_STEP_DETAIL, so an OK result reloads the plan.
            iv_insert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlanGetNew.PlanStep.Step ws = steps.get(position);
                    if (isShowCustomerDetail){
                        //客户的view
                        Intent intent = new Intent(getActivity(), CustDetailWorkPlanStepDetailActivity.class);
                        intent.putExtra("WORKPLAN_PLANGET_PLANSTEP", ws);
                        intent.putExtra("CUSTOMER_TYPE", custType);
                        intent.putExtra("ISCLIENTDETAILSHOW", 2);
                        startActivityForResult(intent, TO_STEP_DETAIL);
                    }else {
                        Intent intent = new Intent(getActivity(), WorkPlanStepDetailActivity.class);
                        intent.putExtra("WORKPLAN_PLANGET_PLANSTEP", ws);
                        intent.putExtra("CUSTOMER_TYPE", custType);
                        // Inside this branch isShowCustomerDetail is false, so the flag sent is
                        // always 1.
                        intent.putExtra("ISCLIENTDETAILSHOW", !isShowCustomerDetail ? 1 : 2);
                        startActivityForResult(intent, TO_STEP_DETAIL);
                    }

                }
            });
            iv_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Start-apply dialog: OK posts the chosen time and remark for this step to
                    // /startapply/add. The dialog closes only when rc is 0, after a reload has
                    // been started. On any other rc it stays open with the server's message
                    // toasted, so the user can submit again.
                    final DialogPlanApplyView view = new DialogPlanApplyView(getActivity());
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.addContentView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    view.setOnClickCallBack(new DialogPlanApplyView.IButtonCallback() {
                        @Override
                        public void onCancelClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onOKClick(long time, String remark) {
                            DDZGetJason.showShowProgress(getActivity());
                            PlanStartApplySend planStartApplySend = new PlanStartApplySend();
                            planStartApplySend.userId = ddzCache.getAccountEncryId();
                            planStartApplySend.planStepId = steps.get(position).id;
                            planStartApplySend.time = time;
                            planStartApplySend.remark = remark;
                            String jsonStr = planStartApplySend.getJsonString();
                            DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/startapply/add", jsonStr, new IGetJason() {
                                @Override
                                public void onSuccess(String jasonString) {
                                    Gson gsonGet = new Gson();
                                    OnlyIdBaseGet baseGet = gsonGet.fromJson(jasonString, OnlyIdBaseGet.class);
                                    if (baseGet.rc == 0) {
                                        Toast.makeText(getActivity(), "提交申请成功", Toast.LENGTH_SHORT).show();
                                        getNewPlan();
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });

                    dialog.show();
                }
            });
            // Opens the dispatch-turn screen with this step's id, name, remark and required times
            // plus the customer id. Its OK result reaches onActivityResult through the shared
            // request code.
            iv_trunpai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DispatchTurnActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    intent.putExtra("WORKPLAN_REMARK", steps.get(position).remark);
                    intent.putExtra("WORKPLAN_STYPEID", steps.get(position).id);
                    intent.putExtra("WORKPLAN_STYPENAME", steps.get(position).name);
                    intent.putExtra("WORKPLAN_STARTTIME", steps.get(position).startDate);
                    intent.putExtra("WORKPLAN_ENDTIME", steps.get(position).endDate);
                    startActivityForResult(intent, TO_STEP_DETAIL);
                }
            });
            // Time dialog: it opens with the step's current required times, closes before the
            // request is sent, and hands the new range and remark to setStepTime.
            tv_set_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DialogTwoTimeAndRemakeView view = new DialogTwoTimeAndRemakeView(getActivity());
                    view.setStartTime(steps.get(position).startDate);
                    view.setEndTime(steps.get(position).endDate);
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.addContentView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    view.setOnClickCallBack(new DialogTwoTimeAndRemakeView.IButtonCallback() {
                        @Override
                        public void onCancelClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onOKClick(long startTime, long endTime, String remark) {
                            dialog.dismiss();
                            setStepTime(steps.get(position).id, startTime, endTime, remark);
                        }
                    });

                    dialog.show();
                }
            });
            // Requests this step's photo detail. On rc 0 the grouped start and end photos are
            // flattened into icon lists and shown with their remarks. On another rc a toast
            // appears and the photo panels keep what they showed before.
            PlanstepGetdetailSend planstepGetdetailSend = new PlanstepGetdetailSend();
            planstepGetdetailSend.userId = ddzCache.getAccountEncryId();
            planstepGetdetailSend.planStepId = steps.get(position).id;
            String jsonStr = planstepGetdetailSend.getJsonString();
            DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/planstep/getdetail", jsonStr, new IGetJason() {
                @Override
                public void onSuccess(String jasonString) {
                    Gson gsonGet = new Gson();
                    PlanstepGetdetail planstepGetdetail = gsonGet.fromJson(jasonString, PlanstepGetdetail.class);
                    if (planstepGetdetail.rc == 0) {
                        ArrayList<ImageIcon> projectStarts = new ArrayList<>();
                        // Each photo group's typePhotos are appended in order, so groups of 2 and
                        // 3 photos give 5 icons; tag is left null.
                        for (int i = 0; i < planstepGetdetail.planStep.startPhotos.size(); i++) {
                            PlanstepGetdetail.PlanStep.StartPhoto startPhoto = planstepGetdetail.planStep.startPhotos.get(i);
                            for (int j = 0; j < startPhoto.typePhotos.size(); j++) {
                                ImageIcon imageIcon = new ImageIcon();
                                imageIcon.id = startPhoto.typePhotos.get(j).id;
                                imageIcon.url = startPhoto.typePhotos.get(j).url;
                                imageIcon.smallUrl = startPhoto.typePhotos.get(j).smallurl;
                                imageIcon.tag = null;
                                imageIcon.ext = startPhoto.typePhotos.get(j).ext;
                                projectStarts.add(imageIcon);
                            }
                        }

                        // The start grid is reused across steps, so refreshGridView runs before
                        // the new icons are added. With no photos the whole start block is hidden.
                        if (projectStarts.size() > 0) {
                            file_start.refreshGridView();
                            file_start.showTitle(false);
                            file_start.addImages(projectStarts, false, false);
                            ll_img_start.setVisibility(View.VISIBLE);
                        } else {
                            ll_img_start.setVisibility(View.GONE);
                        }

                        // The start remark line appears only for a non-empty remark.
                        if (planstepGetdetail.planStep.startRemark.length() > 0) {
                            tv_img_start_remark.setText("开工备注：" + planstepGetdetail.planStep.startRemark);
                            tv_img_start_remark.setVisibility(View.VISIBLE);
                        } else {
                            tv_img_start_remark.setVisibility(View.GONE);
                        }

                        // End photos are flattened the same way and fill the end block and its
                        // remark.
                        ArrayList<ImageIcon> projectEnds = new ArrayList<>();
                        for (int i = 0; i < planstepGetdetail.planStep.endPhotos.size(); i++) {
                            PlanstepGetdetail.PlanStep.EndPhoto endPhoto = planstepGetdetail.planStep.endPhotos.get(i);
                            for (int j = 0; j < endPhoto.typePhotos.size(); j++) {
                                ImageIcon imageIcon = new ImageIcon();
                                imageIcon.id = endPhoto.typePhotos.get(j).id;
                                imageIcon.url = endPhoto.typePhotos.get(j).url;
                                imageIcon.smallUrl = endPhoto.typePhotos.get(j).smallurl;
                                imageIcon.tag = null;
                                imageIcon.ext = endPhoto.typePhotos.get(j).ext;
                                projectEnds.add(imageIcon);
                            }
                        }
                        if (projectEnds.size() > 0) {
                            file_end.refreshGridView();
                            file_end.showTitle(false);
                            file_end.addImages(projectEnds, false, false);
                            ll_img_end.setVisibility(View.VISIBLE);
                        } else {
                            ll_img_end.setVisibility(View.GONE);
                        }
                        if (planstepGetdetail.planStep.endRemark.length() > 0) {
                            tv_img_end_remark.setText("完工备注：" + planstepGetdetail.planStep.endRemark);
                            tv_img_end_remark.setVisibility(View.VISIBLE);
                        } else {
                            tv_img_end_remark.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(planGetNew), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Needed before the view is created, and called again by getNewPlan after a reload. It keeps
     * the group for typeName matching and its step list, whose indexes drive ll_steps and
     * showStep.
     */
    public void setSteps(PlanGetNew.PlanStep planStep) {
        this.planStep = planStep;
        this.steps = planStep.steps;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for TO_STEP_DETAIL reloads; a cancelled screen leaves the data as it
        // is.
        if (requestCode == TO_STEP_DETAIL && resultCode == Activity.RESULT_OK) {
            getNewPlan();
        }
    }

    /**
     * Reloads the customer's plan for prjType and refreshes the group whose typeName equals the
     * current planStep's. For each match it swaps in the new steps, rebuilds the row, recomputes
     * that group's progress and reports it by group index; then it reshows showStep. An absent or
     * empty group list changes nothing.
     */
    private void getNewPlan() {
        PlanGetSend planGetSend = new PlanGetSend();
        planGetSend.userId = ddzCache.getAccountEncryId();
        planGetSend.custId = customId;
        planGetSend.prjType = prjType;
        String jsonStr = planGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(getActivity(), ddzCache.getEnterpriseUrl(), "/plan/getnew", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                Gson gsonGet = new Gson();
                PlanGetNew planget = gsonGet.fromJson(jasonString, PlanGetNew.class);
                if (planget.rc == 0) {
                    if (planget.planSteps != null && planget.planSteps.size() > 0) {
                        for (int i = 0; i < planget.planSteps.size(); i++) {
                            if (planget.planSteps.get(i).typeName.equals(planStep.typeName)) {
                                setSteps(planget.planSteps.get(i));
                                // addStepView builds only into an empty row, so the old step views
                                // are removed first.
                                ll_steps.removeAllViews();
                                addStepView(steps);
                                // The progress is handed to the host by casting getActivity, so
                                // this fragment must sit in a ProgressConstructionActivity.
                                PlanGetNew.PlanStep currStep = planget.planSteps.get(i);
                                if (currStep.steps != null) {
                                    // Progress is the finished share as a whole percent using
                                    // integer division: 2 of 3 steps in YWG gives 200 / 3 = 66. An
                                    // empty step list leaves the server's progress value
                                    // unchanged.
                                    int totalCount = currStep.steps.size();
                                    int finishCount = 0;
                                    for (int k = 0; k < totalCount; k++) {
                                        if (currStep.steps.get(k).status == DDZTypes.PLANSTEP_STATUS_YWG) {
                                            finishCount++;
                                        }
                                    }
                                    if (totalCount != 0) {
                                        currStep.progress = finishCount * 100 / totalCount;
                                    }
                                }
                                ((ProgressConstructionActivity) getActivity()).refreshRoundProgress(i, currStep.progress);
                            }
                        }
                        // Reshows the same index with the refreshed list; if the new row is
                        // shorter, showPosition ignores it.
                        showPosition(showStep);
                    }
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(planget), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts a new required time range and remark for one step to /prj/setsteptime. On rc 0 it
     * toasts and reloads the plan, so the row and detail panel show the change.
     */
    private void setStepTime(long planStepId, long startTime, long endTime, String remrak) {
        SetStepTimeSend setStepTimeSend = new SetStepTimeSend();
        setStepTimeSend.userId = ddzCache.getAccountEncryId();
        setStepTimeSend.custId = customId;
        setStepTimeSend.planStepId = planStepId;
        setStepTimeSend.startTime = startTime;
        setStepTimeSend.endTime = endTime;
        setStepTimeSend.remark = remrak;
        String jsonStr = setStepTimeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/prj/setsteptime", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                Gson gsonGet = new Gson();
                BaseGet baseGet = gsonGet.fromJson(jasonString, BaseGet.class);
                if (baseGet.rc == 0) {
                    Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
                    getNewPlan();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(planGetNew), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * xUtils binds this handler to ll_sign through the annotation, so it can stay private. It
     * opens the stored Base64 signature in the image viewer, or toasts when none is held.
     */
    @Event(R.id.ll_sign)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sign:
                //电子签名
                if (!TextUtils.isEmpty(custConfirmImg)) {
                    Intent intent = new Intent(getContext(), ImageDetailActivity.class);
                    intent.putExtra("BASE64", custConfirmImg);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "暂无电子签名文件", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 将base64字符解码为图片并显示在签名视图上
     * @param base64Code
     */
    public Bitmap base64ToBitmap(String base64Code) {

        // Decodes with Base64.DEFAULT. BitmapFactory returns null for bytes that are not a
        // decodable image, which leaves the signature view with no picture.
        byte[] baseCode = Base64.decode(base64Code,Base64.DEFAULT);
        Bitmap bitmap  = BitmapFactory.decodeByteArray(baseCode,0,baseCode.length);
        iv_image_sign.setImageBitmap(bitmap);
        return bitmap;
    }

    /**
     * Stops the current audio view when the fragment stops; nothing happens when no audio view is
     * held.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (CurrAudio != null) {
            CurrAudio.stop();
        }
    }

    /**
     * Releases the held audio view's resources on destroy, after onStop has already stopped it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (CurrAudio != null) {
            CurrAudio.release();
        }
    }
}
