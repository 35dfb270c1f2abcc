/*
 * Shows a paged, searchable list of one customer's project log entries, fetched as JSON from the
 * enterprise server's "/prjlog/list" endpoint. onCreate reads the customer id from the arguments
 * before any view exists. onCreateView then builds the view once and runs loadView (adapter),
 * loadEvent (listeners) and loadInfo (first request), in that order. Every fetch goes through
 * getReimbursementGet: mode 0 starts again at offset 0 and replaces the list, and mode 1 asks for
 * the next page at the current list size and appends to it. lstReimburse is shared by the adapter,
 * the click handlers and the paging offset, so it must always match what the list shows.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.ProjectLogListGet;
import com.landavel.bts.business.jasondata.ProjectLogListGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.ProjectLogDetailActivity;
import com.landavel.bts.ui.form.ReimbursementDetailActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_cust_project_log)
public class CustomerDetailProjectLogFragment extends DDZFragment
{
    /**
     * Cached root view, so that later onCreateView calls return the same view instead of
     * rebuilding it and reloading data.
     */
    private View mView;
    @ViewInject(R.id.alv_reimbursement)
    AutoListView alv_reimbursement;
    /**
     * The adapter reads lstReimburse directly, so any change to the list shows up only after
     * adapter.notifyDataSetChanged().
     */
    CommonATAAdapter<ProjectLogListGet.ProjectLog> adapter;
    ArrayList<ProjectLogListGet.ProjectLog> lstReimburse;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Sent as the search key on every request; it starts empty and changes only when a search is
     * submitted.
     */
    String searchContent = "";
    Long customId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is built, wired and loaded only on the first call; later calls reuse mView with
        // its data as it was.
        if (mView == null)
        {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
            loadInfo();
        }
        // A View can have only one parent, and adding a view that is still attached throws
        // IllegalStateException, so the cached view is detached before it is returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null)
            parent.removeView(mView);
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate, so customId is set before any view-building code uses it.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent()
    {
        Bundle bundle = getArguments();
        // If the key is missing, Bundle.getLong returns 0, so the request is sent with a customer
        // id of 0.
        customId = bundle.getLong("CUSTOM_ID");
    }

    private void loadView()
    {
        lstReimburse = new ArrayList<>();
        adapter = new CommonATAAdapter<ProjectLogListGet.ProjectLog>(getActivity(), lstReimburse, R.layout.item_cust_project_listline_log)
        {
            @Override
            public void convert(ViewATAHolder holder, final ProjectLogListGet.ProjectLog item, final int position)
            {
                // Loads the author's photo as a circle and shows the default portrait drawable if
                // the load fails.
                x.image().bind((ImageView) holder.getView(R.id.iv_icon), item.user.photoUrl,
                        new ImageOptions.Builder().setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build());
                holder.setText(R.id.tv_username, item.user.name);
                // logTime is taken as epoch milliseconds and shown to the minute, for example 2
                // entries logged 30 seconds apart can show the same time.
                holder.setText(R.id.tv_logTime, ATADateUtils.getStrTime(new Date(item.logTime), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_typeName, item.typeName);

                TextView tv = (TextView) holder.getView(R.id.tv_status);
                // Status 3 gets a fixed red label, and every other status gets its text and colour
                // from DDZTypes.
                if (item.status != 3)
                {
                    tv.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                    tv.setText(DDZTypes.getAcceptanceStatus(item.status));
                }
                else
                {
                    tv.setTextColor(getResources().getColor(R.color.base_red));
                    tv.setText("已结算");
                }

                holder.setText(R.id.tv_address, item.customer.addr);
                holder.setText(R.id.tv_remark, item.remark);
                // Opens the log detail for this row only while isClicked is true, then clears the
                // flag, so further taps do nothing until it is set true again.
                holder.getView(R.id.ll_container).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (isClicked)
                        {
                            Intent intent = new Intent(getActivity(), ProjectLogDetailActivity.class);
                            // position is the adapter index, which matches lstReimburse directly
                            // because the adapter wraps that same list.
                            intent.putExtra("ID", lstReimburse.get(position).id);
                            intent.putExtra("CODE", lstReimburse.get(position).code);
                            startActivity(intent);
                            isClicked = false;
                        }
                    }
                });
                // Builds a fresh icon list for each row; with null or empty images the grid gets
                // an empty adapter and shows no photos.
                ArrayList<ImageIcon> imageIcons = new ArrayList<>();

                if (item.images != null && item.images.size() > 0)
                    for (ProjectLogListGet.ProjectLog.Image image : item.images)
                    {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.id = image.id;
                        imageIcon.url = image.url;
                        // showDelete is false for every icon, so the photo grid in this list has
                        // no delete control.
                        imageIcon.showDelete = false;
                        imageIcons.add(imageIcon);
                    }

                GridViewNoScroll gv_photos = (GridViewNoScroll) holder.getView(R.id.gv_photos);
                ImageIconGridViewDynAdapter adapterIcon = new ImageIconGridViewDynAdapter(mContext, imageIcons, R.layout.view_image_icon, gv_photos, false, 130);
                gv_photos.setAdapter(adapterIcon);

                // The operation area is hidden in every row, so this list offers no per-row
                // actions.
                holder.getView(R.id.rl_ope).setVisibility(View.GONE);
            }
        };
        alv_reimbursement.setAdapter(adapter);
    }

    /**
     * Builds a web share card for the given URL with a fixed title and description and opens the
     * share panel limited to WeChat chat and WeChat Moments; failures are reported through
     * umShareListener.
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
        // The first load uses mode 0, the same path as pull-to-refresh.
        getReimbursementGet(0);
    }

    private void loadEvent()
    {
        alv_reimbursement.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position 0 is skipped and i - 1 indexes lstReimburse, so list positions run one
                // ahead of the data list.
                if (i != 0)
                {
                    if (isClicked)
                    {
                        Intent intent = new Intent(getActivity(), ReimbursementDetailActivity.class);
                        intent.putExtra("ID", lstReimburse.get(i - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });

        // Loading more at the bottom appends the next page, while refresh reloads from the start.
        alv_reimbursement.setOnLoadListener(new AutoListView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                getReimbursementGet(1);
            }
        });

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
                // Reads the text from the search view, not from the query argument, then reloads
                // from offset 0 so paging starts again under the new key.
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
     * Builds the request from the shared state and posts it. The offset is 0 for mode 0 and the
     * current list size for mode 1; for example, with 23 entries shown, a load-more asks for start
     * 23, count 10. The reply arrives later in onSuccess, which must end the matching refresh or
     * load indicator.
     */
    private void getReimbursementGet(final int what)
    {
        Log.i("DDZTAG", "getProjectLogGetList " + what);
        int start = 0;
        if (what == 1)
            start = lstReimburse.size();
        ProjectLogListGetSend projectLogGetSend = new ProjectLogListGetSend();
        projectLogGetSend.userId = ddzCache.getAccountEncryId();
        projectLogGetSend.start = start;
        projectLogGetSend.count = 10;
        projectLogGetSend.key = searchContent;
        projectLogGetSend.custId = customId;
        String reimbursementJason = projectLogGetSend.getJsonString();
        // The request goes to the enterprise base URL plus "/prjlog/list" with the JSON body; only
        // a success callback is supplied here.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/prjlog/list", reimbursementJason, new IGetJason()
        {
            @Override
            public void onSuccess(String result)
            {
                Gson gson = new Gson();
                ProjectLogListGet projectLogGet = gson.fromJson(result, ProjectLogListGet.class);
                // rc 0 means success; any other code shows a toast, and the refresh or load
                // indicator is ended on that path too.
                if (projectLogGet.rc == 0)
                {
                    switch (what)
                    {
                        case 0:
                            alv_reimbursement.onRefreshComplete();
                            // Clearing first makes a refresh replace the list instead of appending
                            // duplicates of the first page.
                            lstReimburse.clear();
                            lstReimburse.addAll(projectLogGet.prjlogs);
                            break;
                        case 1:
                            alv_reimbursement.onLoadComplete();
                            lstReimburse.addAll(projectLogGet.prjlogs);
                            break;
                        default:
                            break;
                    }
                    // Passes the size of this page only, not the running total, for example 4 when
                    // the last page holds 4 entries.
                    alv_reimbursement.setResultSize(projectLogGet.prjlogs.size());
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    if (what == 0)
                        alv_reimbursement.onRefreshComplete();
                    else if (what == 1)
                        alv_reimbursement.onLoadComplete();
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(projectLogGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only onError acts, showing a toast with the platform name; start, success and cancel are
     * ignored.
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
