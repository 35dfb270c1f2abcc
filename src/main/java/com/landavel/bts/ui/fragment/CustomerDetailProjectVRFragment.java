/*
 * Shows a paged, searchable list of one customer's VR records from the "/vr/getlist" endpoint,
 * each row with a preview image and a share button. The lifecycle matches the project log list:
 * onCreate reads the customer id, and onCreateView builds the view, adapter, listeners and first
 * load only once. getReimbursementGet in mode 0 reloads from offset 0 and replaces lstReimburse,
 * and in mode 1 appends the page that starts at the current list size. Tapping a record opens its
 * vrUrl either inside the app or in the first external activity that can view it.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.ProjectVRList;
import com.landavel.bts.business.jasondata.ProjectVRListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.LookHelpActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_cust_reimbursement)
public class CustomerDetailProjectVRFragment extends DDZFragment
{
    private View mView;
    @ViewInject(R.id.alv_reimbursement)
    AutoListView alv_reimbursement;
    CommonATAAdapter<ProjectVRList.Record> adapter;
    ArrayList<ProjectVRList.Record> lstReimburse;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    String searchContent = "";
    /**
     * Read in onCreate from the "CUSTOM_ID" argument; a missing key gives 0.
     */
    Long customId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the first call builds the view and starts loading; later calls reuse the cached
        // view.
        if (mView == null)
        {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
            loadInfo();
        }
        // The cached view may still be attached to an earlier container, and attaching it again
        // would throw, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null)
            parent.removeView(mView);
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent()
    {
        Bundle bundle = getArguments();
        customId = bundle.getLong("CUSTOM_ID");
    }

    private void loadView()
    {
        lstReimburse = new ArrayList<>();
        adapter = new CommonATAAdapter<ProjectVRList.Record>(getActivity(), lstReimburse, R.layout.item_project_vr_list_cust)
        {
            @Override
            public void convert(ViewATAHolder holder, final ProjectVRList.Record item, int position)
            {
                ImageView iv_priview = (ImageView) holder.getView(R.id.iv_vr_preImage);
                // The preview is scaled with FIT_CENTER, so the whole image stays visible inside
                // the view.
                x.image().bind(iv_priview, item.imagUrl, new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());

                holder.setText(R.id.tv_prj_name, item.prjName);
                holder.setText(R.id.tv_user, item.addUserName);
                // addTime is read as epoch milliseconds and formatted to the second.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd HH:mm:ss"));

                // The share button captures this row's item, so it shares that record's vrUrl
                // whatever row is tapped afterwards.
                holder.getView(R.id.btn_share).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        shareCase(item.vrUrl);
                    }
                });
            }
        };
        alv_reimbursement.setAdapter(adapter);
    }

    /**
     * Opens a share panel for WeChat chat and WeChat Moments with the VR URL and a fixed title and
     * description; errors come back to umShareListener.
     */
    private void shareCase(String url)
    {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle("施工VR");
        umWeb.setDescription("点击查看施工VR");

        new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("多平台分享").withMedia(umWeb).setCallback(umShareListener)
                .open();
    }

    private void loadInfo()
    {
        getReimbursementGet(0);
    }

    private void loadEvent()
    {
        alv_reimbursement.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position 0 is ignored and i - 1 indexes lstReimburse, so the first data row is
                // at list position 1.
                if (i != 0)
                {
                    if (isClicked)
                    {
                        // URLs containing "mybts" open inside the app in LookHelpActivity, which
                        // gets the URL and a fixed screen title.
                        if(lstReimburse.get(i - 1).vrUrl.contains("mybts"))
                        {
                            Intent intent = new Intent(getActivity(), LookHelpActivity.class);
                            intent.putExtra("HELP_URL", lstReimburse.get(i - 1).vrUrl);
                            intent.putExtra("FRAGMENT_TITLE", "施工VR");
                            startActivity(intent);
                        }
                        else
                        {
                            // Any other URL is matched against activities that accept ACTION_VIEW
                            // with the BROWSABLE category, and the first match is launched by its
                            // explicit class name; if none match, nothing opens.
                            Uri uri = Uri.parse(lstReimburse.get(i - 1).vrUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                            if (!resInfos.isEmpty())
                            {
                                ResolveInfo resInfo = resInfos.get(0);
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                // Grants the chosen activity read access to the URI it is given.
                                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                viewIntent.setData(uri);
                                viewIntent.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
                                startActivity(viewIntent);
                            }
                        }
                        // The flag is cleared whichever branch ran, even if no activity was found.
                        isClicked = false;
                    }
                }
            }
        });

        // Load-more appends the next page at the current list size.
        alv_reimbursement.setOnLoadListener(new AutoListView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                getReimbursementGet(1);
            }
        });

        // Pull-to-refresh reloads from offset 0 and replaces the list.
        alv_reimbursement.setOnRefreshListener(new AutoListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getReimbursementGet(0);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // The submitted text becomes the search key for every later request, including
                // load-more, until the next search.
                searchContent = sav_search.getSearchviewText();
                getReimbursementGet(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                return false;
            }
        });
    }

    /**
     * Sends one page request of 10 records for this customer and search key; for example, with 10
     * records shown, mode 1 asks for start 10. Modes other than 0 and 1 send offset 0 but neither
     * change the list nor end an indicator.
     */
    private void getReimbursementGet(final int what)
    {
        Log.i("DDZTAG", "getCustomerGetlist " + what);
        int start = 0;
        if (what == 1)
            start = lstReimburse.size();
        ProjectVRListSend projectVRListSend = new ProjectVRListSend();
        projectVRListSend.userId = ddzCache.getAccountEncryId();
        projectVRListSend.start = start;
        projectVRListSend.count = 10;
        projectVRListSend.key = searchContent;
        projectVRListSend.custId = customId;
        String reimbursementJason = projectVRListSend.getJsonString();
        // Posts the JSON to the enterprise base URL plus "/vr/getlist"; the reply is handled in
        // onSuccess.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/vr/getlist", reimbursementJason, new IGetJason()
        {
            @Override
            public void onSuccess(String result)
            {
                Gson gson = new Gson();
                ProjectVRList projectProjectVRList = gson.fromJson(result, ProjectVRList.class);
                // rc 0 means success; any other code ends the active indicator and shows the
                // message from DDZResponseUtils.
                if (projectProjectVRList.rc == 0)
                {
                    switch (what)
                    {
                        case 0:
                            alv_reimbursement.onRefreshComplete();
                            // Clearing before addAll makes a refresh replace the list instead of
                            // appending.
                            lstReimburse.clear();
                            lstReimburse.addAll(projectProjectVRList.vrs);
                            break;
                        case 1:
                            alv_reimbursement.onLoadComplete();
                            lstReimburse.addAll(projectProjectVRList.vrs);
                            break;
                        default:
                            break;
                    }
                    // Passes the size of the page just received, not the total list size.
                    alv_reimbursement.setResultSize(projectProjectVRList.vrs.size());
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    if (what == 0)
                        alv_reimbursement.onRefreshComplete();
                    else if (what == 1)
                        alv_reimbursement.onLoadComplete();
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(projectProjectVRList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only onError acts, showing a toast with the platform name; start, success and cancel do
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener()
    {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform)
        {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform)
        {

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {
            Toast.makeText(getActivity(), platform + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform)
        {

        }
    };
}
