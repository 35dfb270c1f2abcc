/*
 * Lets the user pick images, choose one tag from a list supplied by the server, and upload the new
 * images under that tag. The arguments give the customer id, the picked image paths, the tag type
 * code and whether images are being added to an existing set. onResume re-reads the arguments and
 * rebuilds the grid, which ends with an add button that starts the multi-image picker. Tag options
 * come from /basedata/get and are shown as single-choice radio rows. When the host calls
 * onTitleRightClick, images not yet uploaded are sent in one request, and the returned ids and
 * urls are passed with the tag code to the host CustomerSolutionPriceAddActivity.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.CustomerSolutionPriceAddActivity;
import com.landavel.bts.ui.widget.LineSimpleRadioView;

import java.util.ArrayList;
import java.util.Iterator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 按标签上传图片
 */
@ContentView(R.layout.fragment_image_tag_upload)
public class ImageTagUploadFragment extends DDZFragment {
    @ViewInject(R.id.gv_newselect)
    GridViewNoScroll gv_newselect;
    @ViewInject(R.id.ll_tags)
    LinearLayout ll_tags;

    /**
     * Read from the arguments in loadIntent. A missing id reads as 0, which skips the tag request.
     */
    Long customId;
    /**
     * Picked image paths taken from the arguments. Each path becomes a deletable grid entry on
     * refresh.
     */
    ArrayList<String> lstNewSelectPath;
    ArrayList<ImageIcon> lstNewSelect;
    ImageIconGridViewDynAdapter newSelectAdapter;
    /**
     * Base data type code. It is sent to /basedata/get, handed back to the host with the upload
     * result, and used to choose the picker request code.
     */
    int tagCode;
    /**
     * Name of the chosen tag row, empty when none is chosen. onTitleRightClick will not upload
     * while it is empty.
     */
    String selectTagName = "";
    ArrayList<LineSimpleRadioView> lineSimpleRadioViews = new ArrayList<LineSimpleRadioView>();
    int successUpload = 0;
    ArrayList<ImageIcon> lstUploadOK = new ArrayList<ImageIcon>(); //上传成功后新图片列表
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    private View mView;
    /**
     * Comes from the FROM argument. When true, refresh keeps the images already in the grid and
     * appends the new paths after them.
     */
    private boolean isAddPic = false;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "ImageTagUploadFragment onCreateView");
        if(mView==null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "新建ImageTagUploadFragment");

        }

        ViewGroup vg = (ViewGroup)mView.getParent();
        if(vg!=null){
            vg.removeView(mView);
        }

        // Unlike the cached view, these run on every onCreateView, replacing lstNewSelect and the
        // grid adapter each time.
        loadView();
        loadEvent();

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG","ImageTagUploadFragment onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i("DDZTAG","ImageTagUploadFragment onResume");
        super.onResume();
        // The arguments, the tags and the grid are all rebuilt on every resume.
        onRefresh();
    }

    private void loadIntent(){
        Bundle b = getArguments();
        customId = b.getLong("CUSTOM_ID");
        lstNewSelectPath = b.getStringArrayList("IMAGE_PATHS");
        tagCode = b.getInt("BASEDATA_CODE");
        isAddPic = b.getBoolean("FROM");
    }

    private void loadView() {
        lstNewSelect = new ArrayList<ImageIcon>();
        // For example, on a 1080 px wide screen each column is (1080 - 5 * 4) / 5 = 212 px.
        // Without hardware info the width stays at 200.
        int columns = 5;
        int margin = 5;
        int columnWidth = 200;
        if(ddzApplication.getDdzHardwareInfo()!=null){
            int displayWidth = ddzApplication.getDdzHardwareInfo().getScreenWidth();
            columnWidth = (displayWidth - margin * (columns - 1)) / columns;
        }
        newSelectAdapter = new ImageIconGridViewDynAdapter(getActivity() , lstNewSelect, R.layout.view_image_icon, gv_newselect,false,columnWidth);
    }

    private void loadEvent(){
        gv_newselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add button cell opens the picker. Taps on image cells do nothing here.
                if (lstNewSelect.get(position).isAddBtn) {
                    // the request code depends on the tag type
                    if(tagCode == BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG){
                        pickImage(1110);
                    }else {
                        pickImage(1111);
                    }
                }
            }
        });
    }
    private void pickImage(int intentRequest) {

        MultiImageSelector selector = MultiImageSelector.create(getActivity());
        selector.showCamera(true);
        selector.multi(); // multi mode, default mode;
        // The picker is started on the host activity, so the picked paths come back through the
        // activity's result handling under the given request code.
        selector.start(getActivity(), intentRequest);
    }

    private void onRefresh() {
        Log.i("DDZTAG", "ImageTagUploadFragment onRefresh");

        loadIntent();
        loadInfo();
        // In add mode only the old add button is removed, so that it can be added again at the
        // end. Otherwise the grid starts empty.
        if(isAddPic){ //单独进行添加图片
            //清楚之前的曾加按钮
            Iterator<ImageIcon> iterator = lstNewSelect.iterator();
            while(iterator.hasNext()){
                ImageIcon ii = iterator.next();
                if(ii.isAddBtn){
                    iterator.remove();
                }
            }
        }else{
            lstNewSelect.clear();
        }

        //刚选择的图片，刚选择的图片的id没有生成，自动给0则不覆盖添加新的图片了
        for (String s:lstNewSelectPath) {
            ImageIcon ii = new ImageIcon();
            ii.url = s;
            ii.showDelete = true;
            lstNewSelect.add(ii);
        }
        //添加按钮
        ImageIcon iiNew = new ImageIcon();
        // Exactly one add button is added, and it is always the last cell.
        iiNew.isAddBtn = true;
        lstNewSelect.add(iiNew);
        newSelectAdapter.notifyDataSetChanged();

    }

    /**
     * 加载详细数据
     */
    private void loadInfo() {
        // No tag request is made without a customer id, but the grid is still rebuilt.
        if(customId==null||customId.equals(0l)) return;
        getBasedataGet();
    }

    private void getBasedataGet() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = tagCode;
        String data = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/basedata/get",data, new IGetJason() {
            @Override
            public void onSuccess(String result){
                int rc=-1;
                Gson gson=new Gson();
                BasedataGet basedataGet = gson.fromJson(result,BasedataGet.class);
                rc = basedataGet.rc;
                if(rc==0){
                    // Wraps the returned entries as a tag type so they can be shown as rows.
                    BasedataType basedataType = new BasedataType(tagCode,"标签");
                    basedataType.setDatas(basedataGet.datas);
                    showTagInfo(basedataType);
                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showTagInfo(BasedataType basedataType) {
        // The selection is cleared here, so after tags are reloaded no tag is chosen.
        selectTagName = "";
        ll_tags.removeAllViews();
        lineSimpleRadioViews.clear();
        ArrayList<BasedataGet.Data> ttmp = basedataType.getDatas();
        int i=0;
        for (i = 0; i < ttmp.size();i++) {
            final LineSimpleRadioView lineSimpleRadioView = new LineSimpleRadioView(getActivity());
            // The view's tag holds the option name, which is read back into selectTagName on
            // click.
            lineSimpleRadioView.setTag(ttmp.get(i).name);
            lineSimpleRadioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row is deselected before the tapped one is selected, so at most one
                    // tag is selected at a time.
                    for(LineSimpleRadioView l : lineSimpleRadioViews) {
                        l.setSelectRadio(false);
                    }
                    lineSimpleRadioView.setSelectRadio(true);
                    selectTagName = lineSimpleRadioView.getTag()+"";
                }
            });
            // Uses the row index as the key and the name as the label, and starts the row
            // unselected.
            lineSimpleRadioView.setSources(i + "", ttmp.get(i).name,false);
            if(selectTagName!=""&&selectTagName.equals(ttmp.get(i).name)){
                lineSimpleRadioView.setSelectRadio(true);
            }
            lineSimpleRadioViews.add(lineSimpleRadioView);
            ll_tags.addView(lineSimpleRadioView);
        }
    }

    /**
     * Public entry point for the host. It uploads only after a tag has been chosen, and otherwise
     * shows a prompt.
     */
    public void onTitleRightClick() {
        if(!ATAStringUtils.isNullOrEmpty(selectTagName)){
            uploadfile();
        }else{
            Toast.makeText(getActivity(),"请选择标签结果",Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadfile() {
        // Cleared first so that the host receives only the uploads from this round.
        lstUploadOK.clear();
        //把所有图片整合上传一次动作
        ArrayList<String> tmpPaths = new ArrayList<String>();
        for(int i=0;i<lstNewSelect.size();i++){
            ImageIcon item = lstNewSelect.get(i);
            // Skips the add button, entries not marked as images, empty paths, and entries that
            // already have a server id.
            if(!item.isAddBtn&&item.isImg){
                //为0表示未上传图片
                if(ATAStringUtils.isNullOrEmpty(item.url)||item.id!=0){
                    continue;  //防止再次上传
                }
                tmpPaths.add(item.url);
            }
        }

        // All collected paths are sent in a single request.
        DDZGetJason.uploadFiles(getActivity(),tmpPaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CommonUploadmultifile commonUploadmultifile = gson.fromJson(result, CommonUploadmultifile.class);
                // On a null response or a non-zero rc with new images, nothing is submitted and
                // the user is told. With no new images, doSubmit receives an empty list.
                if(commonUploadmultifile!=null&&commonUploadmultifile.rc==0){
                    ArrayList<CommonUploadmultifile.File> files = commonUploadmultifile.files;
                    for (CommonUploadmultifile.File file:files){
                        ImageIcon ii = new ImageIcon();
                        ii.id = file.id;
                        ii.url = file.url;
                        // Every uploaded image gets the one chosen tag.
                        ii.tag = selectTagName;
                        lstUploadOK.add(ii);
                    }
                }else if(!tmpPaths.isEmpty()){
                    Toast.makeText(getActivity(),"图片上传失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                //提交成功or失败结果
                doSubmit();
            }
        });
    }

    /**
     * Hands the uploaded images and tagCode to the host. The host must be a
     * CustomerSolutionPriceAddActivity, or the cast throws ClassCastException.
     */
    private void doSubmit() {
        //返回之前的状态结果，用于图片上传后提交实体
        ((CustomerSolutionPriceAddActivity)getActivity()).doTagSubmitResult(lstUploadOK,tagCode);
    }

}
