/*
 * Lists VR records from /vr/getlist in two tabs, with search and paging, and lets the user view,
 * share, toggle sharing on and delete records. The tab handler stores the tab's code in type (0
 * for tv_dongtai, 1 for tv_wode) and reloads. getDataList sends that type with the search text,
 * and the adapter reads type while binding rows, so only type 1 rows get the share-toggle and
 * delete buttons. Toggling sharing or deleting posts to the server and, on success, reloads page
 * one so rows reflect the server's state. Tapping a row opens its vrUrl either inside the app or
 * in an external activity resolved for that URL.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.ProjectVRList;
import com.landavel.bts.business.jasondata.ProjectVRListSend;
import com.landavel.bts.business.jasondata.ProjectVRSetSharedSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectVRListActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.tv_dongtai)
    TextView tv_dongtai;
    @ViewInject(R.id.tv_wode)
    TextView tv_wode;

    /**
     * Request code for the add screen; onActivityResult reloads whenever a result arrives with it.
     */
    private final int REFRESH = 123;

    CommonATAAdapter<ProjectVRList.Record> adapter;
    /**
     * Backing list for the adapter, replaced on reloads and extended on paging; its size is the
     * offset for the next page.
     */
    ArrayList<ProjectVRList.Record> lstData;

    /**
     * Current tab code, 0 or 1, set only in OnClick. It is sent to the server with each list
     * request and read by convert at bind time.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_vr_list);
        x.view().inject(this);
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadView(){
        setTitleBarText("施工VR");
        setTitleBarRightText("添加", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Opens the add screen only while the inherited isClicked flag is true and then
                // clears it, so further taps do nothing until that flag is true again.
                if (isClicked) {
                    Intent intent=new Intent(ProjectVRListActivity.this,AddProjectVRActivity.class);
                    startActivityForResult(intent,REFRESH);
                    isClicked=false;
                }
            }
        });
        // Clicking the first tab in code runs OnClick, which applies that tab's selected styling,
        // sets type to 0 and requests page one.
        tv_dongtai.callOnClick();
       lstData = new ArrayList<>();
       // The adapter wraps lstData itself, so new rows appear only through clear/addAll on that
       // list followed by notifyDataSetChanged.
       adapter = new CommonATAAdapter<ProjectVRList.Record>(ProjectVRListActivity.this, lstData, R.layout.item_project_vr_list) {
           @Override
           public void convert(ViewATAHolder holder, final ProjectVRList.Record item, int i) {
               ImageView iv_vr_preImage = (ImageView) holder.getView(R.id.iv_vr_preImage);
               // xUtils loads the preview image from imagUrl into the view, scaled with
               // FIT_CENTER.
               x.image().bind(iv_vr_preImage,item.imagUrl,
                       new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());
               holder.setText(R.id.tv_cust_name,item.custName);
               holder.setText(R.id.tv_address,item.addr);
               holder.setText(R.id.tv_user,item.addUserName);
               holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.addTime),"yyyy-MM-dd HH:mm:ss"));
               // Both branches set the buttons' visibility, so a row's buttons always match the
               // tab that was active when it was last bound.
               if(type==1){
                   holder.setViewVisible(R.id.btn_setShare,View.VISIBLE);
                   if(item.isShared){
                       holder.setText(R.id.btn_setShare,"取消共享");
                   }else{
                       holder.setText(R.id.btn_setShare,"设置共享");
                   }

                   holder.getView(R.id.btn_setShare).setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Sends the opposite of the row's current flag. A shared row sends
                           // false, and after the reload that follows success its button shows the
                           // other label.
                           setShared(item.id,!item.isShared);
                       }
                   });

                   holder.setViewVisible(R.id.btn_delete,View.VISIBLE);
                   holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Deletion waits for the confirmation dialog; only confirmClick sends
                           // the delete request.
                           new DeleteLogUtil(ProjectVRListActivity.this, new DeleteLogUtil.IButtonCallBack() {
                               @Override
                               public void confirmClick() {
                                   deleteRecordWithId(item.id);
                               }
                           }).showDialog("确认删除？");
                       }
                   });
               }else{
                   holder.setViewVisible(R.id.btn_delete,View.GONE);
                   holder.setViewVisible(R.id.btn_setShare,View.GONE);
               }

               // The share button is wired on rows in both tabs, unlike the toggle and delete
               // buttons.
               holder.getView(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       shareCase(item);
                   }
               });


           }
       };
       alv_data.setAdapter(adapter);
       getDataList(0);
    }

    @Event(value = {R.id.tv_dongtai,R.id.tv_wode})
    private void OnClick(View view){
       switch (view.getId()){
           case R.id.tv_dongtai:
               tv_dongtai.setSelected(true);
               tv_dongtai.setTextColor(getResources().getColor(R.color.base_white));
               tv_wode.setSelected(false);
               tv_wode.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
               type=0;
               getDataList(0);
               break;
           case R.id.tv_wode:
               tv_dongtai.setSelected(false);
               tv_dongtai.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
               tv_wode.setSelected(true);
               tv_wode.setTextColor(getResources().getColor(R.color.base_white));
               type=1;
               getDataList(0);
               break;
       }
    }

    private void shareCase(ProjectVRList.Record record){
        OnlyUserIdSend sendInfo =new OnlyUserIdSend();
        sendInfo.userId = ddzCache.getAccountEncryId();
        // The shared link points at vrUrl, titled with the project name, described by the address,
        // and uses the preview image as its thumbnail.
        UMWeb web = new UMWeb(record.vrUrl);
        web.setTitle(record.prjName);//标题
        web.setDescription(record.addr);//描述
        UMImage thumb=new UMImage(this,record.imagUrl);
        web.setThumb(thumb);  //缩略图
        // The share panel offers only the WEIXIN and WEIXIN_CIRCLE targets; outcomes are reported
        // to umShareListener.
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("多平台分享")
                .withMedia(web)
                .setCallback(umShareListener).open();
    }

    private void setShared(long id,boolean isShare){
       // Posts the record id and the desired flag to /vr/setshared. Success reloads page one;
       // failure shows the message DDZResponseUtils derives from the response code.
       ProjectVRSetSharedSend sendInfo=new ProjectVRSetSharedSend();
       sendInfo.userId=ddzCache.getAccountEncryId();
       sendInfo.id=id;
       sendInfo.isShared=isShare;
       String jsonStr = sendInfo.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ProjectVRListActivity.this, ddzCache.getEnterpriseUrl(),
               "/vr/setshared", jsonStr, new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        OnlyRc re = new Gson().fromJson(response, OnlyRc.class);
                        if (re.rc == 0) {
                            Toast.makeText(ProjectVRListActivity.this, "操作成功",  Toast.LENGTH_SHORT).show();
                            getDataList(0);
                        } else {
                            Toast.makeText(ProjectVRListActivity.this, DDZResponseUtils.GetReCode(re), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void deleteRecordWithId(long id){
       // Posts the record id to /vr/del. Success reloads page one so the removed row disappears;
       // failure shows the server's error message.
       OnlyUserIdCodeOrIdSend sendInfo=new OnlyUserIdCodeOrIdSend();
       sendInfo.userId=ddzCache.getAccountEncryId();
       sendInfo.id=id;
        String jsonStr = sendInfo.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ProjectVRListActivity.this, ddzCache.getEnterpriseUrl(),
               "/vr/del", jsonStr, new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        OnlyRc re = new Gson().fromJson(response, OnlyRc.class);
                        if (re.rc == 0) {
                            Toast.makeText(ProjectVRListActivity.this, "删除成功",  Toast.LENGTH_SHORT).show();
                            getDataList(0);
                        } else {
                            Toast.makeText(ProjectVRListActivity.this, DDZResponseUtils.GetReCode(re), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Only share errors reach the user, as a toast naming the platform; start, result and cancel
     * events do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ProjectVRListActivity.this, platform + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    private void loadEvent(){
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A submitted search reloads page one with the current text.
                getDataList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every text change also reloads page one, so each edit sends a new request with
                // the text as typed so far.
                getDataList(0);
                return true;
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Reaching the end of the list requests the next page after the rows already held.
                getDataList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page.
                getDataList(0);
            }
        });

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are offset by one: position 0 is ignored, and position i maps to
                // lstData entry i-1, so tapping position 3 opens the third record.
                if(i!=0){
                    // URLs containing "mybts" open inside the app in LookHelpActivity, with a
                    // fixed fragment title.
                    if(lstData.get(i-1).vrUrl.contains("mybts")){
                        Intent intent = new Intent(ProjectVRListActivity.this, LookHelpActivity.class);
                        intent.putExtra("HELP_URL", lstData.get(i-1).vrUrl);
                        intent.putExtra("FRAGMENT_TITLE", "施工VR");
                        startActivity(intent);
                    }else{
                        Uri uri = Uri.parse(lstData.get(i-1).vrUrl);
                        Intent mIntent=new Intent(Intent.ACTION_VIEW);
                        mIntent.setData(uri);
                        mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        PackageManager packageManager=getPackageManager();
                        // Other URLs are resolved to activities that can view them as browsable
                        // links; MATCH_ALL keeps the query from being limited to default handlers.
                        List<ResolveInfo> list=packageManager.queryIntentActivities(mIntent,PackageManager.MATCH_ALL);
                        // When at least one handler exists, the first one returned is launched
                        // explicitly by package and class name. If none exists, the tap does
                        // nothing.
                        if(!list.isEmpty()){
                            //使用intent打开所选URL的应用程序。
                            ResolveInfo ret=list.get(0);
                            Intent tmp=new Intent(Intent.ACTION_VIEW);
                            tmp.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            tmp.setData(uri);
                            tmp.setClassName(ret.activityInfo.packageName,ret.activityInfo.name);
                            startActivity(tmp);
                        }
                    }
                }
            }
        });
    }

    private void getDataList(final int what) {
        Log.i("DDZTAG", "getCustomerGetlist " + what);
        int start = 0;
        // Paging continues after the rows already held: with 10 rows shown, the next request asks
        // for start 10, count 10.
        if (what == 1) {
            start = lstData.size();
        }
        ProjectVRListSend sendInfo=new ProjectVRListSend();
        sendInfo.userId=ddzCache.getAccountEncryId();
        sendInfo.start=start;
        sendInfo.count=10;
        // The search text is read at send time, so a next-page request uses whatever is typed at
        // that moment.
        sendInfo.key=sav_search.getSearchviewText();
        sendInfo.type=type;
        String jsonStr = sendInfo.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ProjectVRListActivity.this, ddzCache.getEnterpriseUrl(),
               "/vr/getlist", jsonStr, new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        ProjectVRList re = new Gson().fromJson(response, ProjectVRList.class);
                        // rc 0 means success. Mode 0 replaces the rows, mode 1 appends them, and
                        // the list view is told this page's row count. Otherwise the running
                        // indicator is stopped and the server's message is shown.
                        if (re.rc == 0) {
                            switch (what) {
                                case 0:{
                                    alv_data.onRefreshComplete();
                                    lstData.clear();
                                    lstData.addAll(re.vrs);
                                    break;
                                }
                                case 1:{
                                    alv_data.onLoadComplete();
                                    lstData.addAll(re.vrs);
                                    break;
                                }
                            }
                            alv_data.setResultSize(re.vrs.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(ProjectVRListActivity.this, DDZResponseUtils.GetReCode(re), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void doDelete(long ID) {
        // Posts the id together with the current tab's type to /oa/del, and reloads page one on
        // success.
        OnlyUserIdCodeOrIdSend sendInfo = new OnlyUserIdCodeOrIdSend();
        sendInfo.userId = ddzCache.getAccountEncryId();
        sendInfo.id = ID;
        sendInfo.type = type;
        String jasonStr = sendInfo.getJsonString();

        DDZGetJason.getEnterpriseJasonData(ProjectVRListActivity.this, ddzCache.getEnterpriseUrl(),
               "/oa/del", jasonStr, new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        BaseGet get = new Gson().fromJson(response, BaseGet.class);
                        if (get.rc == 0) {
                            Toast.makeText(ProjectVRListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            getDataList(0);
                        } else {
                            Toast.makeText(ProjectVRListActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the add screen's request code reloads page one, whatever the result code.
        if (requestCode == REFRESH) {
           getDataList(0);
        }
    }
}
