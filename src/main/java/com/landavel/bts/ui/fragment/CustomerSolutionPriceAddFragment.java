/*
 * Shows a customer's solution images, price-table images and saved quotes, lets the user add or
 * mark images and act on quotes, and saves the image lists back. On creation it reads the customer
 * id from the arguments and requests "/solution/get", which fills lstSolution, lstPrice and the
 * quote list. Picked images come back through AddNewImageTag, keyed by the same tag passed to
 * pickImage. Each image list ends with one placeholder entry flagged isAddBtn that acts as the add
 * button. The title action posts the non-placeholder ids and tags to "/solution/add" and closes
 * the activity on success.
 */
package com.landavel.bts.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineImageIconRegionTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.QuoteDelete;
import com.landavel.bts.business.jasondata.QuoteDeleteSend;
import com.landavel.bts.business.jasondata.SolutionAdd;
import com.landavel.bts.business.jasondata.SolutionAddSend;
import com.landavel.bts.business.jasondata.SolutionGet;
import com.landavel.bts.business.jasondata.SolutionGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.adapter.QuoteAdapter;
import com.landavel.bts.ui.form.CustomerFolderRemarkListGet;
import com.landavel.bts.ui.form.QuoteGenerateSuccessActivity;
import com.landavel.bts.ui.form.QuoteReEditActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils injector inflates this layout from ContentView and fills every ViewInject field
 * during onCreateView.
 */
@ContentView(R.layout.fragment_customer_solutionpriceadd)
public class CustomerSolutionPriceAddFragment extends DDZFragment {

    @ViewInject(R.id.gv_price)
    GridViewNoScroll gv_price;

    /**
     * Holds the quotes from the last successful load; tapping one opens the view, edit and delete
     * dialog for it.
     */
    @ViewInject(R.id.gv_quote_price)
    GridViewNoScroll gv_quote_price;

    @ViewInject(R.id.gv_solution)
    GridViewNoScroll gv_solution;

    //方案形象图
    @ViewInject(R.id.lirt_solution)
    LineImageIconRegionTitleATAView lirt_solution;
    //价格表
    @ViewInject(R.id.lirt_price)
    LineImageIconRegionTitleATAView lirt_price;
    /**
     * Cached root view, so injection, loading and listener wiring run once per fragment instance
     * even if onCreateView is called again.
     */
    private View mView;
    /**
     * Bundle.getLong returns 0 when CUSTOM_ID is absent, and loadInfo treats 0 as no customer.
     */
    Long customId;
    QuoteAdapter adapter;

    /**
     * Filled by getSolutionGet and AddNewImageTag, and always edited in place, so the adapters
     * built in loadView keep seeing the same list objects.
     */
    ArrayList<ImageIcon> lstSolution = new ArrayList<>();
    ArrayList<ImageIcon> lstPrice = new ArrayList<>();
    /**
     * Reassigned on every successful load, and a new QuoteAdapter is built around it, so click
     * positions index into the current list.
     */
    ArrayList<SolutionGet.Quote> list = new ArrayList<>();


    ImageIconGridViewDynAdapter solutionAdapter;
    ImageIconGridViewDynAdapter priceAdapter;

    /**
     * 创建View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerSolutionPriceAddFragment onCreateView");
        // Only the first call inflates and loads; later calls reuse mView and do not fetch again.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadInfo();
            loadEvent();
            Log.i("DDZTAG", "新建CustomerSolutionPriceAddFragment");
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，
        //要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerSolutionPriceAddFragment onCreate");
        // loadIntent runs before super.onCreate; the base onCreate then loads ddzCache, which
        // every request here needs.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        // getArguments must be non-null here or this line throws.
        customId = bundle.getLong("CUSTOM_ID");
    }


    /**
     * Both lists are still empty at this point, so the grids start blank until getSolutionGet
     * fills them.
     */
    private void loadView() {
        solutionAdapter = new ImageIconGridViewDynAdapter(getActivity(), lstSolution, R.layout.view_image_icon, gv_solution, false,130);
        gv_solution.setAdapter(solutionAdapter);
        priceAdapter = new ImageIconGridViewDynAdapter(getActivity(), lstPrice, R.layout.view_image_icon, gv_price, false,130);
        gv_price.setAdapter(priceAdapter);
    }

    private void loadInfo() {
        // With id 0 nothing is fetched, the lists stay empty and no add placeholder appears, so no
        // image can be added.
        if (customId != null && !customId.equals(0L))
            getSolutionGet();

    }


    private void loadEvent() {
        gv_solution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder cell opens the picker; the tag tells AddNewImageTag which
                // list the picked images join.
                if (lstSolution.get(position).isAddBtn)
                    pickImage(BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG);
            }
        });
        gv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lstPrice.get(position).isAddBtn)
                    pickImage(BasedataTypes.BASEDATA_TYPE_PRICETAG);
            }
        });
        lirt_solution.setICallback(new LineImageIconRegionTitleATAView.ICallback() {

            @Override
            public void onClickHandle(boolean isDelete) {
                //标题栏删除键的状态变化
                if (isDelete) {//处于删除状态，那么所有的图片需要把删除标志位置true,并且刷新界面
                    for (ImageIcon imageIcon : lstSolution) {
                        imageIcon.showDelete = true;
                    }
                } else {//恢复正常图片状态，那么所有的图片需要把删除标志位置false,并且刷新界面
                    for (ImageIcon imageIcon : lstSolution) {
                        imageIcon.showDelete = false;
                    }
                }
                // The loop also flags the placeholder entry, since it sets showDelete on every
                // item in the list.
                solutionAdapter.notifyDataSetChanged();
            }
        });
        lirt_price.setICallback(new LineImageIconRegionTitleATAView.ICallback() {

            @Override
            public void onClickHandle(boolean isDelete) {
                //标题栏删除键的状态变化
                if (isDelete) {//处于删除状态，那么所有的图片需要把删除标志位置true,并且刷新界面
                    for (ImageIcon imageIcon : lstPrice) {
                        imageIcon.showDelete = true;
                    }
                } else {//恢复正常图片状态，那么所有的图片需要把删除标志位置false,并且刷新界面
                    for (ImageIcon imageIcon : lstPrice) {
                        imageIcon.showDelete = false;
                    }
                }
                priceAdapter.notifyDataSetChanged();
            }
        });

        gv_quote_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               // Position i maps straight into list, the same list the current QuoteAdapter was
               // built with.
               showSelectDialog(list.get(i));
            }
        });
    }

    /**
     * Dialog items map by index: 0 opens the quote details, 1 opens the editor and 2 asks for
     * confirmation before deleting.
     */
    public void showSelectDialog(final SolutionGet.Quote quote){
        android.app.AlertDialog.Builder builder = null;
        builder = new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(new String[]{"查看详情","编辑","删除"}
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                               Intent intent=new Intent(getActivity(), QuoteGenerateSuccessActivity.class);
                                intent.putExtra("SEND_QUOTEURL",quote.url);
                                intent.putExtra("FRAGMENT_TITLE","报价详情");
                                CustomerSolutionPriceAddFragment.this.startActivity(intent);
                                break;
                            case 1:

                                // The quote id goes under DEPART_ID, together with the customer id
                                // and FROM set to history.
                                Intent intentEdit = new Intent(getActivity(), QuoteReEditActivity.class);
                                intentEdit.putExtra("DEPART_ID", quote.id);
                                intentEdit.putExtra("CUST_ID", customId);
                                intentEdit.putExtra("FROM","history");
                                CustomerSolutionPriceAddFragment.this.startActivity(intentEdit);
                                break;
                            case 2://删除信息
                                // The delete request is only sent from the confirm button, with
                                // the account id and the quote id.
                                final DeleteLogUtil deleteLogUtil=new DeleteLogUtil(getActivity(), new DeleteLogUtil.IButtonCallBack() {
                                    @Override
                                    public void confirmClick() {
                                        QuoteDeleteSend send= new QuoteDeleteSend();
                                        send.userId=ddzCache.getAccountEncryId();
                                        send.quoteId=quote.id;
                                        String jsonString = send.getJsonString();
                                        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/quote/delete", jsonString, new IGetJason() {
                                            @Override
                                            public void onSuccess(String jason) {
                                                QuoteDelete cReturn = new Gson().fromJson(jason, QuoteDelete.class);
                                                //成功，则刷新列表

                                                if (cReturn.rc == 0) {
                                                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                                    // A successful delete reloads everything through
                                                    // loadInfo, which rebuilds both image lists and the
                                                    // quote list.
                                                    loadInfo();
                                                } else
                                                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(cReturn), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                                deleteLogUtil.showDialog("确认删除吗？");

                                break;
                        }
                    }
                });
        builder.show();
    }

    //获取方案界面信息
    private void getSolutionGet() {
        //开始获取信息
        SolutionGetSend send = new SolutionGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        String jsonString = send.getJsonString();
        // On rc 0 the handler rebuilds both image lists from the returned files, adds one
        // placeholder to each and swaps in a new quote adapter; any other rc only shows the server
        // message.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/solution/get", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                //先定义好回调的解析方式，然后用到时候拿过来就可以用了
                SolutionGet cReturn = new Gson().fromJson(jason, SolutionGet.class);
                //成功，则刷新列表

                if (cReturn.rc == 0) {
                    //清空老数据
                    lstSolution.clear();
                    // Clearing first keeps a reload from duplicating entries, and it also drops
                    // any picked images that were not yet saved.
                    lstPrice.clear();
                    // cReturn.solutions must be non-null for this loop; each file's id, url, tag
                    // and ext are copied into a new ImageIcon.
                    for (CustomerFolderRemarkListGet.File file:cReturn.solutions){
                        ImageIcon imageIcon=new ImageIcon();
                        imageIcon.id=file.id;
                        imageIcon.url=file.url;
                        imageIcon.tag=file.tag;
                        imageIcon.ext=file.ext;
                        lstSolution.add(imageIcon);
                    }
                    // The placeholder is appended after the real images so the add button is
                    // always the last cell.
                    ImageIcon addSol=new ImageIcon();
                    addSol.isAddBtn=true;
                    lstSolution.add(addSol);
                    solutionAdapter.notifyDataSetChanged();

                    for (CustomerFolderRemarkListGet.File file:cReturn.prices){
                        ImageIcon imageIcon=new ImageIcon();
                        imageIcon.id=file.id;
                        imageIcon.url=file.url;
                        imageIcon.tag=file.tag;
                        imageIcon.ext=file.ext;
                        lstPrice.add(imageIcon);
                    }
                    ImageIcon addPrice=new ImageIcon();
                    addPrice.isAddBtn=true;
                    lstPrice.add(addPrice);
                    priceAdapter.notifyDataSetChanged();

                  // Replaced by reference rather than merged, so quotes from a previous load are
                  // gone.
                  list=cReturn.quotes;
                    adapter=new QuoteAdapter(getActivity(),list);
                    gv_quote_price.setAdapter(adapter);
                } else
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(cReturn), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //选择图片
    private void pickImage(int tag) {
        // Camera entry and multi-select are enabled; start receives the hosting activity and the
        // tag that AddNewImageTag later matches.
        MultiImageSelector multiImageSelector = MultiImageSelector.create(getActivity());
        multiImageSelector.showCamera(true);
        multiImageSelector.multi();
        multiImageSelector.start(getActivity(), tag);
    }

    /**
     * Chooses the target list by tag, falling back to lstSolution when the tag matches neither
     * type. It removes placeholders, appends the picked items, copies the matching title bar's
     * delete mode onto every item, then adds one fresh placeholder. Example: [a, b, +] with picked
     * [c] becomes [a, b, c, +], and all four share one showDelete value.
     */
    public void AddNewImageTag(ArrayList<ImageIcon> path, int tag) {
        ArrayList<ImageIcon> lstCurrent=lstSolution;
        boolean showDelete=lirt_solution.isHandling();
        Log.i("DDZTAG","tagType: "+tag);
        if(tag== BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG){
            lstCurrent=lstSolution;
            showDelete=lirt_solution.isHandling();
        }else  if(tag== BasedataTypes.BASEDATA_TYPE_PRICETAG){
            lstCurrent=lstPrice;
            showDelete=lirt_price.isHandling();
        }

        //清除最后一个添加
        Iterator<ImageIcon> iterator = lstCurrent.iterator();
        while (iterator.hasNext()) {
            if(iterator.next().isAddBtn)
                iterator.remove();
        }

        //添加图片
        lstCurrent.addAll(path);

        //同步图片的删除状态
        for (ImageIcon imageIcon:lstCurrent) {
            imageIcon.showDelete=showDelete;
        }
        //重新添加最后一个
        ImageIcon addBtn=new ImageIcon();
        addBtn.isAddBtn=true;
        lstCurrent.add(addBtn);
        // Both grids are refreshed whichever list changed.
        solutionAdapter.notifyDataSetChanged();
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the current image lists to the server.
     */
    public void onTitleRightClick() {
        //进行方案保存
        getSolutiondd();
    }

    private void getSolutiondd() {
        // Placeholders are skipped and only id and tag are sent for each image, not url or ext. On
        // rc 0 a toast is shown and the hosting activity finishes, which closes this screen. On
        // any other rc the server message is shown and the lists stay as they are.
        SolutionAddSend send = new SolutionAddSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        send.solutions=new ArrayList<>();
        for (ImageIcon imageIcon:lstSolution){
            if(!imageIcon.isAddBtn){
                SolutionAddSend.Solution solution=new SolutionAddSend.Solution();
                solution.id=imageIcon.id;
                solution.tag=imageIcon.tag;
                send.solutions.add(solution);
            }
        }
        send.prices=new ArrayList<>();
        for (ImageIcon imageIcon:lstPrice){
            if(!imageIcon.isAddBtn){
                SolutionAddSend.Price price=new SolutionAddSend.Price();
                price.id=imageIcon.id;
                price.tag=imageIcon.tag;
                send.prices.add(price);
            }
        }
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/solution/add", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                //先定义好回调的解析方式，然后用到时候拿过来就可以用了
                SolutionAdd cReturn = new Gson().fromJson(jason, SolutionAdd.class);

                if (cReturn.rc == 0) {
                   Toast.makeText(getActivity(),"方案报价上传完成",Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(cReturn), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
