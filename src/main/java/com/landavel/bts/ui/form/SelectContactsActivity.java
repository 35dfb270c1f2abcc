/*
 * Lets the user pick people from a department personnel tree, one at a time or several, and hands
 * them back as PortraitInfo items. The tree is fetched once from /dept/getDeptPersonnel, linked up
 * by improveData, pre-checked from the incoming PARCELABLE_ARRAYLIST, and passed with the shared
 * returnData list to a ContactsSortFragment, plus a ContactsOrganizationFragment in multi-select
 * mode. Typing in the search box swaps the pager area for a result list from /dept/personsearch.
 * On that list the confirm button copies search picks into the tree; on the normal view it submits
 * returnData as a local broadcast or as the activity result.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeptGetTreeSend;
import com.landavel.bts.business.jasondata.DeptPersonnelTree;
import com.landavel.bts.business.jasondata.DeptSearch;
import com.landavel.bts.business.jasondata.DeptSearchSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.TabFragmentPagerAdapter;
import com.landavel.bts.ui.fragment.ContactsOrganizationFragment;
import com.landavel.bts.ui.fragment.ContactsSortFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectContactsActivity extends DDZTitleActivity {

    //选择联系人 和 选择客户公用
    public static final int DEPARTMENT = 0;//部门联系人
    /**
     * CUSTOMER is written into the request type by getPersonnelTree and loadSearchResult whenever
     * the TYPE extra is present at all, whatever its value.
     */
    public static final int CUSTOMER = 1; //客户
    @ViewInject(R.id.vp_show_contacts)
    ViewPager vp_show_contacts;
    @ViewInject(R.id.tv_contacts)
    TextView tv_contacts;
    @ViewInject(R.id.tv_organization)
    TextView tv_organization;
    @ViewInject(R.id.tv_line1)
    TextView tv_line1;
    @ViewInject(R.id.tv_line2)
    TextView tv_line2;

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    @ViewInject(R.id.lv_search)
    ListView lv_search;
    @ViewInject(R.id.ll_search)
    LinearLayout ll_search;
    @ViewInject(R.id.ll_sort)
    LinearLayout ll_sort;

    @ViewInject(R.id.ll_switch_person)
    LinearLayout ll_switch_person;

    @ViewInject(R.id.ll_switch_dept)
    LinearLayout ll_switch_dept;

    private List<Fragment> fragmentList; //fragment列表
    private TabFragmentPagerAdapter fragmentPagerAdapter;

    CommonATAAdapter<DeptSearch.Employ> employCommonATAAdapter;

    /**
     * Holds the caller's preselection on entry; onSubmit clears this same list and refills it with
     * the result.
     */
    ArrayList<PortraitInfo> lstPortraitInfo; //默认被选中的人员
    /**
     * Only its null-ness is tested, so "0" and "1" both lead to the CUSTOMER request type.
     */
    private String type;//判断 1:选择客户 0：部门联系人

    /**
     * Page indexes into both fragmentList and the ViewPager, also switched on by statusShow.
     */
    private final int CONTACTS_SORT = 0;
    private final int ORGANIZATION_SORT = 1;

    /**
     * In single mode only the sort page is built and the tab switches are hidden.
     */
    private boolean isSingle = false;

    /**
     * Backing list of employCommonATAAdapter; its contents are replaced only when a search returns
     * at least one person.
     */
    ArrayList<DeptSearch.Employ> searchEmploylist = new ArrayList<>();
    // 常用联系人 部门联系人 选择客户 使用，返回界面数据
    ArrayList<DeptPersonnelTree.Children> returnData = new ArrayList<>();

    /**
     * Decides in onSubmit whether the result is broadcast or returned with setResult.
     */
    private boolean isScreen = false; //是否是筛选页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        // Views must be injected before initView touches them, and initIntent must run before
        // initData because initData branches on isSingle.
        x.view().inject(this);
        initIntent();
        initView();
        initData();
    }

    public void initIntent(){
        Intent intent = getIntent();
        lstPortraitInfo = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        type = intent.getStringExtra("TYPE");
        isScreen = intent.getBooleanExtra("IS_SCREEN",false);
        isSingle = intent.getBooleanExtra("IS_SINGLE",false);
        // Starts each selection from an empty result; preselected people are re-added once the
        // tree loads.
        returnData.clear();
    }

    public void initView(){
        setTitleBarText("选择联系人");
        // Every non-empty change sends a new search request, so each keystroke costs one network
        // call.
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //搜索
                if (s.length()>0){
                    ll_search.setVisibility(View.VISIBLE);
                    ll_sort.setVisibility(View.GONE);
                    loadSearchResult(s.toString());
                }else {
                    // An empty box, including the setText("") done after confirming, restores the
                    // sort view without a request and leaves the old results in the list.
                    ll_sort.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each row shows name, department, phone, a circular photo with a fallback portrait, and a
        // check icon drawn from the item's selected flag.
        employCommonATAAdapter =
                new CommonATAAdapter<DeptSearch.Employ>(this,searchEmploylist,R.layout.item_customer_check) {
            @Override
            public void convert(ViewATAHolder holder, final DeptSearch.Employ s, int position) {
                holder.setText(R.id.tv_name,s.name);
                holder.setText(R.id.tv_position,s.deptName);
                holder.setText(R.id.tv_position2,s.phone);
                ImageView imageView = (ImageView) holder.getView(R.id.iv_head);
                x.image().bind(imageView,s.photoUrl,
                        new ImageOptions.Builder()
                                .setCircular(true)//设置圆形
                                .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                                .build());
                final ImageView iv_check = (ImageView) holder.getView(R.id.iv_check);
                if (s.selected){
                    iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                }else {
                    iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                }
                iv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Single mode: the loop clears every flag, including this item's, so the
                        // toggle always ends with this item as the only selected one;
                        // notifyDataSetChanged redraws all icons.
                        if (isSingle){
                            for (int i = 0; i < searchEmploylist.size(); i++) {
                                searchEmploylist.get(i).selected = false;
                            }
                            s.selected = !s.selected;
                        }else {
                            // Multi mode only flips this item; the icon is also set directly so
                            // the row updates before the list redraw.
                            s.selected = !s.selected;
                            if (s.selected){
                                iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                            }else {
                                iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                            }
                        }

                        employCommonATAAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        lv_search.setAdapter(employCommonATAAdapter);

        // What confirm does depends on which panel is visible: the search panel merges picks into
        // the tree, the sort panel submits.
        setTitleBarRightText("确认", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                //返回
                if (ll_search.getVisibility() == View.VISIBLE){
                    //如果是单选，重置部门树上面的所有状态 然后手动调用关闭点击前页面的行为。
                    if (isSingle){
                        //选中项
                        DeptSearch.Employ employ = new DeptSearch.Employ();
                        //所有选中项，先全部设为false
                        for (int i = 0; i < searchEmploylist.size(); i++) {
                            // If nothing is selected, employ stays an empty Employ with a null
                            // userId, and no node is checked afterwards.
                            if (searchEmploylist.get(i).selected){
                                //选中
                                employ = searchEmploylist.get(i);
                            }
                            // Every search result is unchecked in the tree before the chosen one
                            // is re-checked. userId must be a decimal string or Long.parseLong
                            // throws. Before the tree loads children is null and setCheckedforId
                            // just returns false.
                            setCheckedforId(children,Long.parseLong(searchEmploylist.get(i).userId),false);
                        }
                        //如果有选中情况，就手动关闭选中
                        if (returnData!=null&&returnData.size()>0){
                            // Also unchecks the earlier single choice. setCheckedforId adds the
                            // node to returnData even when unchecking, so the clear that follows
                            // must come after these calls.
                            setCheckedforId(children,returnData.get(0).id,false);
                        }
                        // The order is clear, then hand the emptied list to the sort fragment,
                        // then check the chosen person, which re-adds it as the only entry of
                        // returnData.
                        returnData.clear();
                        ((ContactsSortFragment)fragmentPagerAdapter.getItem(CONTACTS_SORT)).setChildren(children,returnData);
                        //选中记录
                        if (employ.userId != null)
                            setCheckedforId(children,Long.parseLong(employ.userId),true);
                    }else {
                        //复选树
                        for (int i = 0; i < searchEmploylist.size(); i++) {
                            // Multi mode only adds checks; search results left unselected are not
                            // unchecked in the tree.
                            if (searchEmploylist.get(i).selected){
                                setCheckedforId(children,Long.parseLong(searchEmploylist.get(i).userId),true);
                            }
                        }
                    }
                    // Clearing the text fires the watcher, which hides the search panel and shows
                    // the sort panel again.
                    et_searchview_text.setText("");
                    // Index 0 is the sort fragment in both modes; index 1 exists only in multi
                    // mode, hence the isSingle guard below.
                    if (((ContactsSortFragment)fragmentList.get(0)).sortAdapter!=null){
                        ((ContactsSortFragment)fragmentList.get(0)).sortAdapter.notifyDataSetChanged();
                    }

                    if (!isSingle){
                        if (((ContactsOrganizationFragment)fragmentList.get(1)).treeAdapter!=null)
                            ((ContactsOrganizationFragment)fragmentList.get(1)).treeAdapter.notifyDataSetChanged();
                    }

                }else if (ll_sort.getVisibility() == View.VISIBLE){
                    // The sort panel is visible, so confirm submits returnData as it stands.
                    onSubmit();
                }
            }
        });
    }

    public void initData(){
        // Single mode builds one page and hides both tab switches, so the user cannot change
        // pages.
        if (isSingle){
            ll_switch_person.setVisibility(View.GONE);
            ll_switch_dept.setVisibility(View.GONE);
            //fragment 数据
            fragmentList = new ArrayList<>();

            ContactsSortFragment sortFragment = new ContactsSortFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_SINGLE",isSingle);
            sortFragment.setArguments(bundle);

            fragmentList.add(sortFragment);

            fragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);

            vp_show_contacts.setAdapter(fragmentPagerAdapter);
            // Selecting a page refreshes that fragment and recolours the tabs; with one page only
            // CONTACTS_SORT can occur here.
            vp_show_contacts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == CONTACTS_SORT){
                        //常用联系人
                        ((ContactsSortFragment)fragmentPagerAdapter.getItem(CONTACTS_SORT)).refreshView();
                        statusShow(CONTACTS_SORT);
                    }else if (position == ORGANIZATION_SORT){
                        //部门联系人
                        ((ContactsOrganizationFragment)fragmentPagerAdapter.getItem(ORGANIZATION_SORT)).refreshView();
                        statusShow(ORGANIZATION_SORT);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Sets the tab look for page 0 and starts the asynchronous tree fetch, which later
            // feeds the fragments.
            statusShow(CONTACTS_SORT);
            getPersonnelTree();
        }else {
            //fragment 数据
            fragmentList = new ArrayList<>();

            ContactsSortFragment sortFragment = new ContactsSortFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_SINGLE",isSingle);
            sortFragment.setArguments(bundle);

            ContactsOrganizationFragment organizationFragment = new ContactsOrganizationFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("IS_SINGLE",isSingle);
            organizationFragment.setArguments(bundle1);

            fragmentList.add(sortFragment);
            fragmentList.add(organizationFragment);

            fragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);
            vp_show_contacts.setAdapter(fragmentPagerAdapter);
            // Same page handling as in single mode, now over two pages.
            vp_show_contacts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == CONTACTS_SORT){
                        //常用联系人
                        ((ContactsSortFragment)fragmentPagerAdapter.getItem(CONTACTS_SORT)).refreshView();
                        statusShow(CONTACTS_SORT);
                    }else if (position == ORGANIZATION_SORT){
                        //部门联系人
                        ((ContactsOrganizationFragment)fragmentPagerAdapter.getItem(ORGANIZATION_SORT)).refreshView();
                        statusShow(ORGANIZATION_SORT);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            statusShow(CONTACTS_SORT);
            getPersonnelTree();

        }

    }

    /**
     * xUtils binds this handler to both tab labels; setCurrentItem in turn triggers
     * onPageSelected, which refreshes and recolours.
     */
    @Event(value = {R.id.tv_contacts
            ,R.id.tv_organization
    })
    private void onClick(View view){
        switch (view.getId()){
            case R.id.tv_contacts:
                //部门联系人
                vp_show_contacts.setCurrentItem(CONTACTS_SORT);
                break;
            case R.id.tv_organization:
                vp_show_contacts.setCurrentItem(ORGANIZATION_SORT);
                break;
        }
    }

    /**
     * Puts the underline and red text on the given tab and greys the other one; any other position
     * changes nothing.
     */
    private void statusShow(int position){
        switch (position){
            case CONTACTS_SORT:
                tv_line1.setVisibility(View.VISIBLE);
                tv_line2.setVisibility(View.INVISIBLE);
                tv_contacts.setTextColor(getResources().getColor(R.color.base_red));
                tv_organization.setTextColor(getResources().getColor(R.color.no_select));
                break;
            case ORGANIZATION_SORT:
                tv_line2.setVisibility(View.VISIBLE);
                tv_line1.setVisibility(View.INVISIBLE);
                tv_organization.setTextColor(getResources().getColor(R.color.base_red));
                tv_contacts.setTextColor(getResources().getColor(R.color.no_select));
                break;
        }
    }

    /**
     * 获取人员树
     */
    private void getPersonnelTree() {
        DeptGetTreeSend deptGetTreeSend = new DeptGetTreeSend();
        deptGetTreeSend.userId = ddzCache.getAccountEncryId();
        // Without a TYPE extra the request keeps whatever type DeptGetTreeSend holds by default.
        if (type!=null)
            deptGetTreeSend.type = CUSTOMER;
        String jsonData = deptGetTreeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/getDeptPersonnel", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                DeptPersonnelTree personnelTree = gson.fromJson(result, DeptPersonnelTree.class);
                // rc 0 marks success; other codes show the text from DDZResponseUtils.GetReCode. A
                // successful reply with null children updates nothing, and the fragments never get
                // a tree.
                if (personnelTree.rc == 0) {

                    if (personnelTree.children != null) {

                        //只有一个数据时应该展开
                        if (personnelTree.children.size() == 1) {
                            // A tree with a single root opens that root so its members show at
                            // once.
                            personnelTree.children.get(0).setExpand(true);
                        }

                        // improveData fills level, parent and leafCount for every descendant of
                        // each root, using the root's own level as the base.
                        for (int i = 0; i < personnelTree.children.size(); i++) {
                            //将树的样式都遍历一遍 构建数据
                            personnelTree.children.get(i).children = improveData(personnelTree.children.get(i));
                        }

                        //节点添加默认选中
                        if (lstPortraitInfo!=null)
                            for (int i = 0; i < lstPortraitInfo.size(); i++) {
                                // Each preselected id is found depth-first; setCheckedforId also
                                // puts the node into returnData, so untouched preselections still
                                // appear in the submitted result.
                                if (setCheckedforId(personnelTree.children,lstPortraitInfo.get(i).id,true))
                                    Log.i("DDZ","添加默认选中--"+lstPortraitInfo.get(i).name);
                            }
                        //有数据的时候再处理,同时把树的信息告诉两个fragment

                        children = personnelTree.children;

                        ((ContactsSortFragment)fragmentPagerAdapter.getItem(CONTACTS_SORT)).setChildren(children,returnData);
                        // Both fragments get the same node list and the same returnData, so a
                        // check made in either page is visible in the other and in onSubmit.
                        if (!isSingle)
                            ((ContactsOrganizationFragment)fragmentPagerAdapter.getItem(ORGANIZATION_SORT)).setChildren(children,returnData);


                        Log.i("DDZ","添加默认选中--");
                    }

                } else {
                    //获取人员树的返回失败
                    Toast.makeText(SelectContactsActivity.this, DDZResponseUtils.GetReCode(personnelTree), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only nodes with itemType 0 are descended into; for a leaf, or a node without children, the
     * method returns its children unchanged.
     */
    public ArrayList<DeptPersonnelTree.Children> improveData(DeptPersonnelTree.Children children) {
        if (children.itemType == 0 && children.children != null) {

            for (int i = 0; i < children.children.size(); i++) {

                // Children sit one level below their parent: a level-0 department gives its
                // members level 1.
                children.children.get(i).level = children.level + 1;
                //当前层数据保存给下一层的一个引用
                children.children.get(i).parent = children;
                //递归将树搞起来
                children.children.get(i).children = improveData(children.children.get(i));
                //统计之前所有子节点的总和
                if (children.children.get(i).itemType == 1) {
                    // A person (itemType 1) counts as one leaf.
                    children.children.get(i).leafCount = 1;
                }
                // Sums leaves bottom-up: a department holding two people and a subdepartment of
                // three people adds 1 + 1 + 3 = 5 to its starting leafCount.
                children.leafCount = children.leafCount + children.children.get(i).leafCount;
            }
        }
        // The same list object is returned, so the caller's assignment keeps the node's own list.
        return children.children;
    }

    /**
     * Null until the tree request succeeds; onSubmit and setCheckedforId both tolerate that.
     */
    private ArrayList<DeptPersonnelTree.Children> children;

    //boolean,当前命中的是否选中
    public boolean setCheckedforId(ArrayList<DeptPersonnelTree.Children> list, Long id,boolean isCheck) {
        // Depth-first search that changes only the first leaf whose id matches, returning true as
        // soon as it does; if a person appears under two departments, only the first occurrence is
        // changed.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                //当前项是可以选中的 且 id相同 才说明命中
                if (list.get(i).itemType ==1 && list.get(i).id.equals(id)) {
                    list.get(i).setChecked(isCheck);
                    // Adds the node whether it is being checked or unchecked; nothing here removes
                    // it from returnData.
                    addReturnData(list.get(i));
                    return true;
                }
                //递归
                if (setCheckedforId(list.get(i).children, id,isCheck)) {
                    return true;
                }

            }
        }
        //设置失败
        return false;
    }

    /**
     * 点击提交
     */
    public void onSubmit(){
        // A caller that sent no preselection still gets a list back.
        if (lstPortraitInfo == null){
            lstPortraitInfo = new ArrayList<>();
        }
        lstPortraitInfo.clear();
        // Without a loaded tree the result is an empty list, even if returnData has entries.
        if (children !=null) {
            for (int i = 0; i < returnData.size(); i++) {
                //回传所有数据
                PortraitInfo portraitInfo = new PortraitInfo();
                portraitInfo.name = returnData.get(i).name;
                portraitInfo.id = returnData.get(i).id;
                portraitInfo.url = returnData.get(i).photosUrls;
                lstPortraitInfo.add(portraitInfo);
            }
        }
        if (isScreen){
            // Filter screens get the list through a local broadcast on
            // com.screen.action.selectPerson instead of an activity result.
            Intent intent = new Intent("com.screen.action.selectPerson");
            intent.putExtra("PARCELABLE",lstPortraitInfo);
            //发送筛选广播
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }else {
            // The launching intent is reused as the result, so its other extras go back to the
            // caller too.
            Intent intent = getIntent();
            intent.putExtra("PARCELABLE",lstPortraitInfo);
            setResult(RESULT_OK,intent);
            finish();
        }

    }

    //搜索
    private void loadSearchResult(String key){
        DeptSearchSend deptSearchSend = new DeptSearchSend();
        deptSearchSend.userId = ddzCache.getAccountEncryId();
        // The raw text from the search box is sent as the key, so each change starts a new search.
        deptSearchSend.key = key;
        //判断 1:选择客户 0：部门联系人
        if (type!=null)
            deptSearchSend.type = CUSTOMER;
        String jsonData = deptSearchSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/personsearch", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                DeptSearch deptSearch = gson.fromJson(result, DeptSearch.class);
                if (deptSearch.rc == 0){
                    // An empty result keeps the previous list on screen and only shows a toast.
                    if (deptSearch.employs.size()>0){
                        // New Employ objects replace the old ones, so picks made on earlier
                        // results are dropped.
                        searchEmploylist.clear();
                        for (DeptSearch.Employ employ :
                                deptSearch.employs) {
                            searchEmploylist.add(employ);
                        }
                        employCommonATAAdapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(SelectContactsActivity.this,"搜索结果为空",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(SelectContactsActivity.this, DDZResponseUtils.GetReCode(deptSearch), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //该方法返回相应的人员,判断选择与否取决于菜单树上面的点击记录
    public void addReturnData(DeptPersonnelTree.Children children){
        // contains skips duplicates, so checking the same node twice leaves a single entry.
        if (!returnData.contains(children)){
            returnData.add(children);
        }

    }

}
