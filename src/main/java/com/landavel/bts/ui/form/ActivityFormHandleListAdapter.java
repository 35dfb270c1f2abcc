package com.landavel.bts.ui.form;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.ActivityFormAcceptSend;
import com.landavel.bts.business.jasondata.ActivityFormHandleGetlist;
import com.landavel.bts.business.jasondata.ActivityFormPreTimeSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.widget.DialogActivityFormPreView;

import java.util.Date;
import java.util.List;

class ActivityFormHandleListAdapter extends CommonATAAdapter<ActivityFormHandleGetlist.ActivityForm> {

    final ActivityFormHandleListActivity activity;

    ActivityFormHandleListAdapter(ActivityFormHandleListActivity activityFormHandleListActivity, Context context, List<ActivityFormHandleGetlist.ActivityForm> datas, int layoutId) {
        super(context, datas, layoutId);
        this.activity = activityFormHandleListActivity;
    }

    @Override
    public void convert(ViewATAHolder viewATAHolder, final ActivityFormHandleGetlist.ActivityForm activityForm, int i) {
        //工单号
        viewATAHolder.setText(R.id.tv_code, "工单号:" + activityForm.code);

        //工单状态
        viewATAHolder.setText(R.id.tv_status, activityForm.getWorkStatusName(activityForm.workStatus));
        TextView tv_status = viewATAHolder.getView(R.id.tv_status);
        tv_status.setTextColor(activity.getResources().getColor(activityForm.getWorkStatusColor(activityForm.workStatus)));

        viewATAHolder.setText(R.id.tv_workStatus, "");

        //客户名称,地址
        TextView tv_custName, tv_address;
        tv_custName = viewATAHolder.getView(R.id.tv_custName);
        Typeface iconFont = Typeface.createFromAsset(activity.getAssets(), "iconfont.ttf");
        tv_custName.setTypeface(iconFont);
        tv_custName.setText((activity.getResources().getString(R.string.iconfont_kehumingcheng) + " ") +
                activityForm.customer.custName);
        tv_address = viewATAHolder.getView(R.id.tv_addr);
        tv_address.setTypeface(iconFont);
        tv_address.setText((activity.getResources().getString(R.string.iconfont_dizhi) + " ") +
                activityForm.customer.addr);

        //工单类型
        viewATAHolder.setText(R.id.tv_typeName, "工单类型:" + activityForm.typeName);

        //备注
        viewATAHolder.setText(R.id.tv_remark, "备注:" + activityForm.remark);

        //预约时间, 预约上门时间
        if (activityForm.preTime > 0) {
            viewATAHolder.setViewVisible(R.id.tv_preTime, View.VISIBLE);
            viewATAHolder.setText(R.id.tv_preTime, "预约上门时间：" + ATADateUtils
                    .getStrTime(new Date(activityForm.preTime), "yyyy-MM-dd HH:mm"));

        } else {
            viewATAHolder.setViewVisible(R.id.tv_preTime, View.GONE);
        }

        //预约备注
        if (!TextUtils.isEmpty(activityForm.preRemark)) {
            viewATAHolder.setViewVisible(R.id.tv_preRemark, View.VISIBLE);
            viewATAHolder.setText(R.id.tv_preRemark, "预约备注:" + activityForm.preRemark);
        } else {
            viewATAHolder.setViewVisible(R.id.tv_preRemark, View.GONE);
        }

        //派单时间
        if (activityForm.dispacthTime > 0) {
            viewATAHolder.setViewVisible(R.id.tv_dispatchTime, View.VISIBLE);
            viewATAHolder.setText(R.id.tv_dispatchTime, "派单时间：" + ATADateUtils
                    .getStrTime(new Date(activityForm.dispacthTime), "yyyy-MM-dd HH:mm"));
        } else {
            viewATAHolder.setViewVisible(R.id.tv_dispatchTime, View.GONE);
        }

        //派工备注
        if (!TextUtils.isEmpty(activityForm.dispacthRemark)) {
            viewATAHolder.setViewVisible(R.id.tv_dispatchRemark, View.VISIBLE);
            viewATAHolder.setText(R.id.tv_dispatchRemark, "派单备注:" + activityForm.dispacthRemark);
        } else {
            viewATAHolder.setViewVisible(R.id.tv_dispatchRemark, View.GONE);
        }

        //完成时间
        if (activityForm.finishTime > 0) {
            viewATAHolder.setViewVisible(R.id.tv_finishTime, View.VISIBLE);
            viewATAHolder.setText(R.id.tv_finishTime, "完成时间：" + ATADateUtils
                    .getStrTime(new Date(activityForm.finishTime), "yyyy-MM-dd HH:mm"));
        } else {
            viewATAHolder.setViewVisible(R.id.tv_finishTime, View.GONE);
        }

        //工单完成备注
        if (!TextUtils.isEmpty(activityForm.finishRemark)) {
            viewATAHolder.setViewVisible(R.id.tv_finishRemark, View.VISIBLE);
            viewATAHolder.setText(R.id.tv_finishRemark, "完成备注:" + activityForm.finishRemark);
        } else {
            viewATAHolder.setViewVisible(R.id.tv_finishRemark, View.GONE);
        }

        //负责人
        if (!TextUtils.isEmpty(activityForm.manager)) {
            viewATAHolder.setViewVisible(R.id.tv_manager, View.VISIBLE);
            viewATAHolder.setText(R.id.tv_manager, "负责人:" + activityForm.manager);
        } else {
            viewATAHolder.setViewVisible(R.id.tv_manager, View.GONE);
        }

        //剩余天数
        if (activityForm.finishDay > 0 && activity.status != 2) {
            viewATAHolder.setViewVisible(R.id.tv_finishDay, View.VISIBLE);
            viewATAHolder.setText(R.id.tv_finishDay, "剩余天数:" + activityForm.finishDay);
        } else {
            viewATAHolder.setViewVisible(R.id.tv_finishDay, View.GONE);
        }

        //负责人,剩余天数
        if (TextUtils.isEmpty(activityForm.manager) && activityForm.finishDay <= 0) {
            viewATAHolder.setViewVisible(R.id.rl_manager_day, View.GONE);
        } else {
            viewATAHolder.setViewVisible(R.id.rl_manager_day, View.VISIBLE);
        }

        //操作项
        if (activity.status == 2) {
            viewATAHolder.setViewVisible(R.id.ll_operates, View.GONE);
            viewATAHolder.setViewVisible(R.id.v_lineup_operates, View.GONE);
            viewATAHolder.setViewVisible(R.id.v_linedown_operates, View.GONE);
        } else if (activity.status == 0) {
            viewATAHolder.setViewVisible(R.id.ll_operates, View.VISIBLE);
            viewATAHolder.setViewVisible(R.id.v_lineup_operates, View.GONE);
            viewATAHolder.setViewVisible(R.id.v_linedown_operates, View.GONE);
            //接单
            TextView tv_accept = viewATAHolder.getView(R.id.tv_accept);
            tv_accept.setTypeface(iconFont);
            tv_accept.setText(activity.getResources().getString(R.string.iconfont_jiedan) + " 接单");
            viewATAHolder.setViewVisible(R.id.tv_accept, View.VISIBLE);
            viewATAHolder.setViewVisible(R.id.view_divider_accept, View.VISIBLE);
            viewATAHolder.getView(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DeleteLogUtil(activity, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            ActivityFormAcceptSend activityFormAcceptSend = new ActivityFormAcceptSend();
                            activityFormAcceptSend.userId = activity.getDdzCache().getAccountEncryId();
                            activityFormAcceptSend.userHandleId = activityForm.userHandlerId;
                            String json = activityFormAcceptSend.getJsonString();
                            DDZGetJason.getEnterpriseJasonData(activity, activity.getDdzCache()
                                    .getEnterpriseUrl(), "/ActivityForm/Accept", json,
                                    new IGetJason() {
                                        @Override
                                        public void onSuccess(String result) {
                                            Gson gson = new Gson();
                                            BaseGet baseGet = gson.fromJson(result, BaseGet.class);
                                            if (baseGet.rc == 0) {
                                                Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT)
                                                        .show();
                                                activity.getActivityFormHandleList(0);
                                                activity.getActivityFormDispatchCount();
                                            } else {
                                                Toast.makeText(activity, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }
                    }).showDialog("确定要接单吗?");
                }
            });

            //拒绝
            TextView tv_refuse = viewATAHolder.getView(R.id.tv_refuse);
            tv_refuse.setTypeface(iconFont);
            tv_refuse.setText(activity.getResources().getString(R.string.iconfont_jujue) + " 拒绝");
            viewATAHolder.setViewVisible(R.id.tv_refuse, View.VISIBLE);
            viewATAHolder.setViewVisible(R.id.view_divider_refuse, View.VISIBLE);
            viewATAHolder.getView(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActivityFormHandleRefuseActivity.class);
                    intent.putExtra("ID", activityForm.id);
                    intent.putExtra("userHandlerId",activityForm.userHandlerId);
                    activity.startActivity(intent);
                }
            });

            //改约
            viewATAHolder.setViewVisible(R.id.tv_chgTime, View.GONE);
            viewATAHolder.setViewVisible(R.id.view_divider_chgTime, View.GONE);

            //改派
            viewATAHolder.setViewVisible(R.id.tv_turn, View.GONE);
            viewATAHolder.setViewVisible(R.id.view_divider_turn, View.GONE);

            //完成
            viewATAHolder.setViewVisible(R.id.tv_finish, View.GONE);
        } else if (activity.status == 1) {
            viewATAHolder.setViewVisible(R.id.ll_operates, View.VISIBLE);
            viewATAHolder.setViewVisible(R.id.v_lineup_operates, View.GONE);
            viewATAHolder.setViewVisible(R.id.v_linedown_operates, View.GONE);
            //接单
            viewATAHolder.setViewVisible(R.id.tv_accept, View.GONE);
            viewATAHolder.setViewVisible(R.id.view_divider_accept, View.GONE);

            //拒绝,退回
            TextView tv_refuse = viewATAHolder.getView(R.id.tv_refuse);
            tv_refuse.setTypeface(iconFont);
            tv_refuse.setText(activity.getResources().getString(R.string.iconfont_jujue) + " 退回");
            viewATAHolder.setViewVisible(R.id.tv_refuse, View.VISIBLE);
            viewATAHolder.setViewVisible(R.id.view_divider_refuse, View.VISIBLE);
            viewATAHolder.getView(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActivityFormHandleRefuseActivity.class);
                    intent.putExtra("ID", activityForm.id);
                    intent.putExtra("userHandlerId",activityForm.userHandlerId);
                    activity.startActivity(intent);
                }
            });
            //改约
            if (activityForm.canChgTime) {
                TextView tv_chgTime = viewATAHolder.getView(R.id.tv_chgTime);
                tv_chgTime.setTypeface(iconFont);
                tv_chgTime.setText(activity.getResources().getString(R.string.iconfont_gaiyue) + " 改约");
                viewATAHolder.setViewVisible(R.id.tv_chgTime, View.VISIBLE);
                viewATAHolder.setViewVisible(R.id.view_divider_chgTime, View.VISIBLE);
                viewATAHolder.getView(R.id.tv_chgTime).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogActivityFormPreView dialogActivityFormPreView = new
                                DialogActivityFormPreView(activity);
                        dialogActivityFormPreView.setHintText("请输入改约备注");
                        dialogActivityFormPreView.setTimeTitle("选择改约时间");
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.addContentView(dialogActivityFormPreView, new ViewGroup.LayoutParams
                                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                                        .WRAP_CONTENT));
                        dialogActivityFormPreView
                                .setOnClickCallBack(new DialogActivityFormPreView
                                        .IButtonCallback() {
                                    @Override
                                    public void onCancelClick() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onOKClick(long time, String remark) {
                                        ActivityFormPreTimeSend activityFormPreTimeSend = new ActivityFormPreTimeSend();
                                        activityFormPreTimeSend.userId = activity.getDdzCache().getAccountEncryId();
                                        activityFormPreTimeSend.id = activityForm.id;
                                        activityFormPreTimeSend.preTime = time;
                                        activityFormPreTimeSend.remark = remark;
                                        String json = activityFormPreTimeSend.getJsonString();
                                        DDZGetJason.getEnterpriseJasonData(activity, activity.getDdzCache().getEnterpriseUrl(),
                                                "/ActivityForm/ChgTime", json, new IGetJason() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        Gson gson = new Gson();
                                                        BaseGet baseGet = gson.fromJson(result, BaseGet.class);
                                                        if (baseGet.rc == 0) {
                                                            Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                                                            dialog.dismiss();
                                                        } else {
                                                            Toast.makeText(activity, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                    }
                                });
                        dialog.show();
                    }
                });

            } else {
                viewATAHolder.setViewVisible(R.id.tv_chgTime, View.GONE);
                viewATAHolder.setViewVisible(R.id.view_divider_chgTime, View.GONE);
            }

            //改派
            if (activityForm.canTurn) {
                TextView tv_turn = viewATAHolder.getView(R.id.tv_turn);
                tv_turn.setTypeface(iconFont);
                tv_turn.setText(activity.getResources().getString(R.string.iconfont_gaipai) + " 改派");
                viewATAHolder.setViewVisible(R.id.tv_turn, View.VISIBLE);
                viewATAHolder.setViewVisible(R.id.view_divider_turn, View.VISIBLE);
                viewATAHolder.getView(R.id.tv_turn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SGSingleClick(3000L)
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ActivityFormHandleTurnActivity.class);
                        intent.putExtra("ID", activityForm.id);
                        activity.startActivity(intent);
                    }
                });
            } else {
                viewATAHolder.setViewVisible(R.id.tv_turn, View.GONE);
                viewATAHolder.setViewVisible(R.id.view_divider_turn, View.GONE);
            }

            //完成
            TextView tv_finish = viewATAHolder.getView(R.id.tv_finish);
            tv_finish.setTypeface(iconFont);
            tv_finish.setText(activity.getResources().getString(R.string.iconfont_zhijiewancheng) + " 完成");
            viewATAHolder.setViewVisible(R.id.tv_finish, View.VISIBLE);
            viewATAHolder.getView(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                @SGSingleClick(3000L)
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActivityFormHandleFinishActivity.class);
                    intent.putExtra("ID", activityForm.id);
                    intent.putExtra("userHandlerId",activityForm.userHandlerId);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
