package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContractDetail;
import com.landavel.bts.business.jasondata.ContractDetailSend;
import com.landavel.bts.business.jasondata.DailyDetail;
import com.landavel.bts.business.jasondata.DailyDetailSend;
import com.landavel.bts.business.jasondata.DeleteMessageSend;
import com.landavel.bts.business.jasondata.MessageDelete;
import com.landavel.bts.business.jasondata.MessageDetail;
import com.landavel.bts.business.jasondata.MessageDetailSend;
import com.landavel.bts.business.jasondata.MessageGet;
import com.landavel.bts.business.jasondata.MessageGetSend;
import com.landavel.bts.business.jasondata.MessageReadAll;
import com.landavel.bts.business.jasondata.MessageReadAllSend;
import com.landavel.bts.business.jasondata.OrderDemand.Detail;
import com.landavel.bts.business.jasondata.OrderDemand.DetailSend;
import com.landavel.bts.business.jasondata.RepairPartsDetail;
import com.landavel.bts.business.jasondata.RepairPartsDetailSend;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.ViewPagerAdapter;
import com.landavel.bts.ui.widget.NoScrollViewPager;
import com.landavel.bts.ui.widget.TabForViewPager;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;

    @ViewInject(R.id.tbv_message)
    TabForViewPager tbv_message;
    @ViewInject(R.id.vp_message)
    NoScrollViewPager vp_message;
    List<View> viewList;
    RecycleSwipeView rsv_message_readed;
    RecycleSwipeView rsv_message;
    ArrayList<MessageGet.Message> lstMessage;
    ArrayList<MessageGet.Message> lstMessageReaded;
    CommonSwipeRecycleViewAdapter<MessageGet.Message> messageCommonATAAdapter;
    CommonSwipeRecycleViewAdapter<MessageGet.Message> messageCommonReadedATAAdapter;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.setContentView(R.layout.activity_message);
        x.view().inject(this);

        loadView();
        loadEvent();
        loadInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadView() {
        setTitleBarText("我的消息");
        setTitleBarRightText("全阅", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                DeleteLogUtil deleteLogUtil = new DeleteLogUtil(MessageActivity.this);
                deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        sendReadAll();
                    }
                });
                deleteLogUtil.showDialog("确定全部设置已读吗？");

            }
        });

        lstMessage = new ArrayList<>();
        lstMessageReaded = new ArrayList<>();

        messageCommonATAAdapter = new CommonSwipeRecycleViewAdapter<MessageGet.Message>
                (this, lstMessage, R.layout.view_message) {
            @Override
            public void convert(final CommonSwipeRecycleViewAdapter.ViewHolder holder, final MessageGet.Message item, final int position) {

                holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_message, item.content);
                holder.getView(R.id.ll_message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View itemview) {
                        intoMessage(item,itemview);
                    }
                });

                holder.getView(R.id.tv_delete).setTag(position);
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View itemview) {
                        int pos = (Integer) itemview.getTag();
                        deleteMessage((int) item.id, pos, false);
                    }
                });


                if (item.isRead == true) {
                    holder.setImageViewResource(R.id.iv_read, R.drawable.ic_common_graycircle);
                } else {
                    holder.setImageViewResource(R.id.iv_read, R.drawable.ic_common_redcircle);
                }


            }
        };

        messageCommonReadedATAAdapter = new CommonSwipeRecycleViewAdapter<MessageGet.Message>
                (this, lstMessageReaded, R.layout.view_message) {

            @Override
            public void convert(final CommonSwipeRecycleViewAdapter.ViewHolder holder, final MessageGet.Message item, final int position) {

                holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_message, item.content);
                holder.getView(R.id.ll_message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View itemview) {
                        intoMessage(item,itemview);
                    }
                });

                holder.getView(R.id.tv_delete).setTag(position);
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View itemview) {
                        int pos = (Integer) itemview.getTag();
                        deleteMessage((int) item.id, pos, true);
                    }
                });


                if (item.isRead == true) {
                    holder.setImageViewResource(R.id.iv_read, R.drawable.ic_common_graycircle);
                } else {
                    holder.setImageViewResource(R.id.iv_read, R.drawable.ic_common_redcircle);
                }

            }
        };

        LayoutInflater inflate = getLayoutInflater();
        View rv_order = inflate.inflate(R.layout.item_viewpaper_list,
                null);
        View rv_order_already = inflate.inflate(R.layout.item_viewpaper_list,
                null);

        rsv_message = (RecycleSwipeView) rv_order.findViewById(R.id.rsv_viewpaper);
        rsv_message_readed = (RecycleSwipeView) rv_order_already.findViewById(R.id.rsv_viewpaper);


        viewList = new ArrayList<View>();
        viewList.add(rv_order);
        viewList.add(rv_order_already);


        vp_message.setAdapter(new ViewPagerAdapter(viewList));

        vp_message.setScroll(false);

        rsv_message.setAdapter(messageCommonATAAdapter);
        rsv_message_readed.setAdapter(messageCommonReadedATAAdapter);

        ArrayList<String> titleList = new ArrayList<String>();

        titleList.add("未读消息");
        titleList.add("已读消息");

        tbv_message.setViewPager(this, vp_message, titleList)
                .setVpSelecter(new TabForViewPager.ViewPagerSelecter() {
                    @Override
                    public void onSelected(int position) {
                        if (position == 0) {
                            setRightStatus(View.VISIBLE);
                        }
                        if (position == 1) {
                            setRightStatus(View.GONE);
                        }
                    }
                });

        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getMessageGet(0, false);
                getMessageGet(0, true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    private void sendReadAll() {
        MessageReadAllSend send = new MessageReadAllSend();
        send.userId = ddzCache.getAccountEncryId();

        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(MessageActivity.this, ddzCache.getEnterpriseUrl(), "/message/readall", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String jason) {

                Gson gson = new Gson();
                MessageReadAll mess = gson.fromJson(jason, MessageReadAll.class);

                if (mess.rc == 0) {
                    loadInfo();
                }
            }
        });

    }

    private void loadInfo() {

        getMessageGet(0, false);
        getMessageGet(0, true);
    }


    private void loadEvent() {

        rsv_message.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                getMessageGet(1, false);
            }
        });

        rsv_message.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMessageGet(0, false);
            }
        });

        rsv_message_readed.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                getMessageGet(1, true);
            }
        });

        rsv_message_readed.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMessageGet(0, true);
            }
        });

    }


    private void getMessageGet(final int what, final boolean isRead) {
        int start = 0;

        Log.i("DDZTAG", "getBasedataGetDD " + what);

        if (what == 1) {

            if (isRead) {
                start = lstMessageReaded.size();
            } else {
                start = lstMessage.size();
            }


        } else {
            start = 0;
        }

        MessageGetSend message = new MessageGetSend();
        message.userId = ddzCache.getAccountEncryId();
        message.start = start;
        message.count = 10;
        message.isRead = isRead;
        if (et_searchview_text.getText().toString().length() > 0) {
            message.key = et_searchview_text.getText().toString().trim();
        }

        String jsonString = message.getJsonString();

        DDZGetJason.getEnterpriseJasonData(MessageActivity.this, ddzCache.getEnterpriseUrl(), "/message/get", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String jason) {

                Gson gson = new Gson();
                MessageGet mess = gson.fromJson(jason, MessageGet.class);

                if (mess.rc == 0) {

                    switch (what) {
                        case 0:

                            if (isRead) {
                                lstMessageReaded.clear();
                                lstMessageReaded.addAll(mess.messages);
                            } else {
                                lstMessage.clear();
                                lstMessage.addAll(mess.messages);
                            }
                            break;

                        case 1:
                            if (isRead) {
                                lstMessageReaded.addAll(mess.messages);
                            } else {
                                lstMessage.addAll(mess.messages);
                            }
                            break;
                    }

                    if (isRead) {
                        rsv_message_readed.setResultSize(mess.messages.size());
                        messageCommonReadedATAAdapter.notifyDataSetChanged();
                    } else {
                        rsv_message.setResultSize(mess.messages.size());
                        messageCommonATAAdapter.notifyDataSetChanged();
                    }


                } else {
                    if (isRead) {
                        rsv_message_readed.setResultSize(0);
                    } else {
                        rsv_message.setResultSize(0);
                    }
                    Toast.makeText(MessageActivity.this, DDZResponseUtils.GetReCode(mess), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    /*删除消息*/
    private void deleteMessage(int id, final int position, final boolean isReaded) {
        DeleteMessageSend sendmessage = new DeleteMessageSend();
        sendmessage.userId = ddzCache.getAccountEncryId();
        sendmessage.id = id;
        String jsonString = sendmessage.getJsonString();

        DDZGetJason.getEnterpriseJasonData(MessageActivity.this, ddzCache.getEnterpriseUrl(), "/message/delete", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String jason) {

                Gson gson = new Gson();
                MessageDelete mess = gson.fromJson(jason, MessageDelete.class);

                if (mess.rc == 0) {
                    if (isReaded) {

                        messageCommonReadedATAAdapter.notifyItemRemoved(position);
                        lstMessageReaded.remove(position);
                        if (position != lstMessageReaded.size()) { // 如果移除的是最后一个，忽略
                            messageCommonReadedATAAdapter.notifyItemRangeChanged(position, lstMessageReaded.size() - position);
                        }


                    } else {

                        messageCommonATAAdapter.notifyItemRemoved(position);
                        lstMessage.remove(position);
                        if (position != lstMessage.size()) { // 如果移除的是最后一个，忽略
                            messageCommonATAAdapter.notifyItemRangeChanged(position, lstMessage.size() - position);
                        }

                    }


                } else {
                    Toast.makeText(MessageActivity.this, DDZResponseUtils.GetReCode(mess), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /*获取消息的详情*/
    private void getMessageDetail(long id) {
        MessageDetailSend message = new MessageDetailSend();
        message.userId = ddzCache.getAccountEncryId();
        message.id = id;

        String jsonString = message.getJsonString();

        DDZGetJason.getEnterpriseJasonData(MessageActivity.this, ddzCache.getEnterpriseUrl(), "/message/detail", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String jason) {

                Gson gson = new Gson();
                MessageDetail mess = gson.fromJson(jason, MessageDetail.class);

                if (mess.rc != 0) {
                    Toast.makeText(MessageActivity.this, DDZResponseUtils.GetReCode(mess), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    private void getContractDetail(final Long customId) {
        ContractDetailSend send = new ContractDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(MessageActivity.this, ddzCache.getEnterpriseUrl(), "/contract/detail", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String jason) {

                Gson gson = new Gson();
                ContractDetail report = gson.fromJson(jason, ContractDetail.class);

                if (report.rc == 0) {
                    ContractDetail.Contract custdata = report.contract;
                    if (custdata != null) {
                        if (custdata.status == -1 || custdata.status == 0 || custdata.status == 20) {
                            Intent intent = new Intent(MessageActivity.this, CustomerContractAddActivity.class);
                            intent.putExtra("CUSTOM_ID", customId);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(MessageActivity.this, CustomerDetailSlideActivity.class);
                            intent.putExtra("CUSTOM_ID", customId); // 需要传递的参数
                            intent.putExtra("ITEM_NAME", "合同详情");
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(MessageActivity.this, DDZResponseUtils.GetReCode(report), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // 判断配件请求的状态
    private void getDetail(final Long id) {
        RepairPartsDetailSend send = new RepairPartsDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(MessageActivity.this, ddzCache.getEnterpriseUrl(), "/repairparts/detail", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String jason) {

                Gson gson = new Gson();
                RepairPartsDetail out = gson.fromJson(jason, RepairPartsDetail.class);

                if (out.rc == 0) {
                    if (out.repairpart.status == 2 || out.repairpart.status == 1) {
                        Intent intent = new Intent(MessageActivity.this, AfterRepairPartsDetailActivity.class);
                        intent.putExtra("DEPART_ID", id);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(MessageActivity.this, AfterRepairPartsAddActivity.class);
                        intent.putExtra("CUST_ID", id);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(MessageActivity.this, DDZResponseUtils.GetReCode(out), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // 判断订单需求请求的状态
    private void getOrderDetail(final Long orderId) {
        DetailSend send = new DetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.demandId = orderId;
        send.code = "";
        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(MessageActivity.this, ddzCache.getEnterpriseUrl(), "/orderdemand/detail", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String jason) {

                Gson gson = new Gson();
                Detail out = gson.fromJson(jason, Detail.class);

                if (out.rc == 0) {
                    if (out.orderDemand.status == 2 || out.orderDemand.status == 1) {
                        Intent intent = new Intent(MessageActivity.this, OrderDemandDetailActivity.class);
                        intent.putExtra("DEPART_ID", orderId);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(MessageActivity.this, OrderDemandOpeActivity.class);
                        intent.putExtra("DEPART_ID", orderId);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(MessageActivity.this, DDZResponseUtils.GetReCode(out), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void getLogDetail(final Long customId) {
        DailyDetailSend send = new DailyDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.dailyId = customId;
        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(MessageActivity.this, ddzCache.getEnterpriseUrl(), "/daily/detail", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String jason) {

                Gson gson = new Gson();
                DailyDetail report = gson.fromJson(jason, DailyDetail.class);

                if (report.rc == 0) {
                    Intent intent = new Intent(MessageActivity.this, DailyReviewActivity.class);
                    intent.putExtra("CUST_ID", customId); // 需要传递的参数
                    intent.putExtra("DAILY_TYPE", getType(report.daily.type)); // 需要传递的参数
                    intent.putExtra("CUSTOM_NAME", report.daily.addUser.name); // 需要传递的参数
                    intent.putExtra("CUSTOMER_IMGURL", report.daily.addUser.url); // 需要传递的参数
                    intent.putExtra("SEND_TIME", report.daily.reportTime); // 需要传递的参数
                    startActivity(intent);
                } else {
                    Toast.makeText(MessageActivity.this, DDZResponseUtils.GetReCode(report), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    public void intoMessage(final MessageGet.Message item, View itemview){
        if (item.functionId == DDZConsts.REMINDER_FUNCTIONID_CONTRACT_EDIT) {
            getMessageDetail(item.id);
            getContractDetail(Long.parseLong(item.param));
        } else if (item.functionId == DDZConsts.REMINDER_FUNCTIONID_DETAILPARTS_DEFEAT) {
            getMessageDetail(item.id);
            getDetail(Long.parseLong(item.param));
        } else if (item.functionId == DDZConsts.REMINDER_FUNCTIONID_AUDITORDER_DEFEAT) {
            getMessageDetail(item.id);
            getOrderDetail(Long.parseLong(item.param));
        } else if (item.functionId == DDZConsts.REMINDER_FUNCTIONID_ACCEPTANCE_EDIT) {

            getMessageDetail(item.id);
            Intent intent = new Intent(this, AcceptanceActivity.class);
            intent.putExtra("POSITION", 2); // 需要传递的参数
            startActivity(intent);
            finish();
        } else if (item.functionId == DDZConsts.REMINDER_FUNCTIONID_ADDCUT_LOOK) {
            getMessageDetail(item.id);
            Intent intent = new Intent(this, ContractAddCutListActivity.class);
            intent.putExtra("FROM_ACTIVIATY", ContractAddCutListActivity.FROM_RECORD); // 需要传递的参数
            intent.putExtra("CUSTOM_ID", Long.parseLong(item.param));
            startActivity(intent);
        } else if (item.functionId == DDZConsts.REMINDER_FUNCTIONID_ADDCUT_EDIT) {
            getMessageDetail(item.id);
            Intent intent = new Intent(this, ContractAddCutListActivity.class);
            intent.putExtra("CUSTOM_ID", Long.parseLong(item.param));
            startActivity(intent);
        } else if (item.functionId == DDZConsts.REMINDER_FUNCTIONID_EXPENDITURE_LOOK) {
            getMessageDetail(item.id);
            Intent intent = new Intent(this, ConstructionPayDetailActivity.class);
            intent.putExtra("ID", Long.parseLong(item.param));
            startActivity(intent);
        }else if (item.functionId == DDZConsts.REMINDER_FUNCTIONID_EXPENDITURE_EDIT) {
            getMessageDetail(item.id);
            Intent intent = new Intent(this, ConstructionPayApplyActivity.class);
            intent.putExtra("ID", Long.parseLong(item.param));
            startActivity(intent);
        }else if (item.functionId == DDZConsts.REMINDER_FUNCTIONID_LOG_EVALUATION) {

            getMessageDetail(item.id);
            getLogDetail(Long.parseLong(item.param));

        }else if (item.functionId == DDZConsts.REMINDER_FUNCTIONID_LOG_ORDER) {

            getMessageDetail(item.id);
            Intent intent = new Intent(this, AfterRepairPartsOrderDetailActivity.class);
            intent.putExtra("DEPART_ID", Long.parseLong(item.param));
            startActivity(intent);

        }else {
            Intent intent = DDZConsts.getAimIntent(this, item.functionId,item.param,"");
            if (intent != null) {
                getMessageDetail(item.id);
                startActivity(intent);

                ((ImageView)itemview.findViewById(R.id.iv_read)).setImageDrawable(getResources().getDrawable(R.drawable.ic_common_graycircle));
                isClicked = false;

            } else {
                getMessageDetail(item.id);
                item.isRead = true;
                ((ImageView)itemview.findViewById(R.id.iv_read)).setImageDrawable(getResources().getDrawable(R.drawable.ic_common_graycircle));
            }
        }

    }

    private String getType(int type){
        if (type == 1) {
            return "日报";
        } else if (type == 2) {
            return "周报";
        }else{
            return "月报";
        }
    }





}
