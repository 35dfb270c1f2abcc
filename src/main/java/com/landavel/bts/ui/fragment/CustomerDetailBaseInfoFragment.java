/*
 * Shows one customer's details, with the customer ID taken from the fragment arguments in
 * onCreate. Each onCreateView sends two requests: one for the customer detail and one for the
 * salesman-assignment history. When the detail request succeeds, it stores the raw JSON in
 * dataResult and the parsed object in customerDetail, fills the fixed rows, and starts a
 * column-definition request. That request's callback rebuilds the dynamic rows in
 * ll_container_content. It reads their values back out of dataResult by key, or, for multi-image
 * columns, from a field map built by reflection over the parsed customer. Because getColumns is
 * only called from the detail callback, both stores are always set before any dynamic row is
 * built.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.elberio.platform.ui.widget.LineTitleContentATAViewWrapContent;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Callcontent;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AssignedListGet;
import com.landavel.bts.business.jasondata.CustomerDetail;
import com.landavel.bts.business.jasondata.CustomerDetailSend;
import com.landavel.bts.business.jasondata.CustomerGetColInfo;
import com.landavel.bts.business.jasondata.CustomerGetColInfoSend;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZReadFiles;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.NavigationUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.form.ImageDetailActivity;
import com.landavel.bts.ui.form.ImageIconDetailActivity;
import com.landavel.bts.ui.form.IntentionalProductActivity;
import com.landavel.bts.ui.widget.HaveCallImageView;
import com.landavel.bts.ui.widget.ListviewInListview;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils ContentView annotation names the layout that x.view().inject inflates, and the same
 * call fills every ViewInject field from it.
 */
@ContentView(R.layout.fragment_customerdetail_baseinfo)
public class CustomerDetailBaseInfoFragment extends DDZFragment{
    /**
     * Cached root view. Injection and click wiring run only on the first onCreateView, and later
     * calls reuse this view.
     */
    private View mView;

    @ViewInject(R.id.tv_customerphone)
    TextView tv_customerphone;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.havecall_view_sales)
    HaveCallImageView havecall_view_sales;
    @ViewInject(R.id.havecall_view_manager)
    HaveCallImageView havecall_view_manager;
    @ViewInject(R.id.havecall_view_checkers)
    HaveCallImageView havecall_view_checkers;

    @ViewInject(R.id.avltc_customerMillType)
    LineTitleContentATAView avltc_customerMillType;
    @ViewInject(R.id.avltc_customername)
    LineTitleContentATAView avltc_customername;

    @ViewInject(R.id.avltc_customersource)
    LineTitleContentATAView avltc_customersource;
    @ViewInject(R.id.avltc_share_salesmans)
    LineTitleContentATAView avltc_share_salesmans;

    @ViewInject(R.id.avltc_customercode)
    LineTitleContentATAView avltc_customercode;

    @ViewInject(R.id.avltc_customeraddress)
    LineTitleContentATAViewWrapContent avltc_customeraddress;

    @ViewInject(R.id.ll_container_content)
    LinearLayout ll_container_content;
    /**
     * Scratch reference to the row view of the dynamic row being built. Each loop pass in
     * getColumns reassigns it, so after a rebuild it points at the last such row only.
     */
    LineTitleContentATAView avltc_content;


    @ViewInject(R.id.ll_customerphone)
    LinearLayout ll_customerphone;

    /**
     * Like avltc_content, these are reassigned for each image row that getColumns builds and hold
     * only the most recent one.
     */
    TextView tv_title;
    ImageView iv_photo,iv_photoarrow;

    @ViewInject(R.id.lscav_intentProduct)
    LineShowCommonATAView lscav_intentProduct;

    @ViewInject(R.id.lvilv_records)
    ListviewInListview lvilv_records;

    /**
     * Boxed, but after loadIntent it is never null, because Bundle.getLong returns 0 for a missing
     * key.
     */
    Long customId;

    /**
     * Parsed detail response. The click handlers created in getColumns read customer fields from
     * it when they fire, not when they are built.
     */
    CustomerDetail customerDetail;
    /**
     * Raw JSON of the latest detail response. It is assigned before the rc check, so a failed
     * response also replaces it.
     */
    public String dataResult;

    /**
     * Filled by printAllFileds. The list is appended on every call, while the map overwrites by
     * field name, so repeated rebuilds grow only the list.
     */
    ArrayList<String> names = new ArrayList<String>();
    HashMap<String,Object> values=new HashMap<String,Object>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent. The cached view is detached from its previous container
        // before it is returned, or the framework would reject adding it again.
        if(mView == null){
            mView = x.view().inject(this,inflater,container);
            loadEvent();
        }
        ViewGroup parent = (ViewGroup)mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Both requests run on every onCreateView, including when the view is reused; the
        // dynamic rows in ll_container_content are rebuilt, not appended again.
        loadInfo();
        getAssignedList();
        // Hidden after the requests are started, so the intent-product row is not shown in this
        // fragment.
        lscav_intentProduct.setVisibility(View.GONE);
        return mView;
    }

    private void loadEvent() {
        ll_customerphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getText().toString() does not return null, so the check really guards only an
                // empty phone field. ACTION_DIAL only opens the dialer with the number filled in
                // and does not place the call.
                String num=tv_customerphone.getText().toString();
                if (num != null && num.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        lscav_intentProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the intended-product screen in view-only status for the same customer ID.
                Intent intent = new Intent(getActivity(), IntentionalProductActivity.class);
                intent.putExtra("STATUS", IntentionalProductActivity.STATUS_LOOK);
                intent.putExtra("CUSTOM_ID",customId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG","CustomerDetailBaseInfoFragment onCreate");
        // Runs before super.onCreate so customId is set before any view is created. The fragment
        // must be created with an arguments bundle, because getArguments is dereferenced without a
        // check.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("DDZTAG","CustomerDetailBaseInfoFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i("DDZTAG","CustomerDetailBaseInfoFragment onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("DDZTAG","CustomerDetailBaseInfoFragment onPause");
        super.onPause();
    }

    private void loadIntent() {
        //从参数包中取出客户ID
        Bundle bundle=getArguments();
        // A missing CUSTOM_ID yields 0, which loadInfo treats as "no customer".
        customId =bundle.getLong("CUSTOM_ID");
    }

    private void loadInfo() {
        // With ID 0, neither the detail request nor the column request is sent. getAssignedList
        // still sends its request with custId 0.
        if (customId != null && customId != 0l) {
            getCustomerDetail(ddzCache.getAccountEncryId(), customId);

        }
    }

    private void getCustomerDetail(String encryId,long customerId) {
        CustomerDetailSend sendData = new CustomerDetailSend();
        sendData.userId = encryId;
        sendData.custId = customerId;
        String sendDateString = sendData.getJsonString();
        // The request runs asynchronously, and only a success callback is supplied. Everything
        // below runs when the server answers.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/customer/detailnew", sendDateString, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                dataResult = data;
                Gson gson = new Gson();
                customerDetail = gson.fromJson(data, CustomerDetail.class);
                // An rc of 0 marks success. Any other code is turned into a message by
                // DDZResponseUtils and shown as a toast.
                if(customerDetail.rc == 0){
                    // Started before the fixed rows are filled. Its callback arrives later and
                    // relies on customerDetail and dataResult, which have just been assigned.
                    getColumns();
                    CustomerDetail.Customer customer = customerDetail.customer;
                    avltc_customeraddress.setEt_content(customer.addr);
                    // The code row is made visible only for a non-empty code. Otherwise it keeps
                    // whatever visibility the layout gives it.
                    if (customer.custCode != null && customer.custCode.length() > 0) {
                        avltc_customercode.setVisibility(View.VISIBLE);
                        avltc_customercode.setEt_content(customer.custCode);
                    }
                    avltc_customeraddress.getContainer().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A zero latitude or longitude is treated as "no coordinates". Tapping
                            // then shows a toast instead of opening map navigation.
                            if (customerDetail.customer.latitude != 0 && customerDetail.customer.longitude != 0) {
                                new NavigationUtil(getActivity()).selectNavigationMap(customerDetail.customer.latitude,customerDetail.customer.longitude, customerDetail.customer.addr);
                            }else{
                                Toast.makeText(getActivity(), "位置坐标错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    avltc_customername.setEt_content(customer.custName);
                    tv_customerphone.setText(customer.phoneNo);
                    if (customer.custFrom != null ) {
                        avltc_customersource.setEt_content(customer.custFrom.name);
                    }
                    if (customer.millType != null ) {
                        avltc_customerMillType.setEt_content(customer.millType.name);
                    }
                    // The call row is filled only when a salesman with a non-empty name exists.
                    // For example, name "A" and organ "B" become "A(部门:B)". Otherwise only the
                    // call icon is hidden.
                    if(customer.salesmans!=null&&customer.salesmans.name!=null&&customer.salesmans.name.length()>0){
                        Callcontent callcontent=new Callcontent();
                        callcontent.phone=customer.salesmans.phone;
                        callcontent.title="业务员";
                        callcontent.name=customer.salesmans.name+"(部门:"+customer.salesmans.organName+")";
                        havecall_view_sales.refreshHaveCall(callcontent);
                    }else{
                        havecall_view_sales.hidenImage_Call();
                    }

                    // Every partner name is prefixed by a space, so ["A","B"] gives " A B" with a
                    // leading space, and an empty list gives "".
                    StringBuilder sharersb = new StringBuilder();
                    //分享人之间用空格隔开
                    for (CustomerDetail.Customer.Partener partener : customer.partners) {
                        //拼接每个元素
                        sharersb.append(" " + partener.name);
                    }
                    avltc_share_salesmans.setEt_content(sharersb.toString());

                    //managers 可能为null
                    if(customer.managers!=null){
                        if(customer.managers.size()>0){
                            Callcontent callcontent=new Callcontent();
                            StringBuilder stringname=new StringBuilder();
                            StringBuilder stringphone=new StringBuilder();
                            //用逗号拼接
                            for (int i=0;i<customer.managers.size();i++) {
                                //拼接每个元素
                                if(i>0){
                                    stringname.append("," + customer.managers.get(i).name);
                                    stringphone.append("," + customer.managers.get(i).phone);
                                }else{
                                    stringname.append(customer.managers.get(i).name);
                                    stringphone.append(customer.managers.get(i).phone);
                                }
                            }
                            callcontent.title="项目经理";
                            callcontent.name=stringname.toString();
                            callcontent.phone=stringphone.toString();
                            havecall_view_manager.refreshHaveCall(callcontent);
                        }else{
                            havecall_view_manager.setTv_title("项目经理");
                            havecall_view_manager.hidenImage_Call();
                        }
                    }
                    //checkers 可能为null
                    if(customer.checkers!=null){
                        Callcontent callcontent=new Callcontent();
                        StringBuilder stringname=new StringBuilder();
                        StringBuilder stringphone=new StringBuilder();
                        //用逗号拼接
                        if(customer.checkers.size()>0){
                            for (int i=0;i<customer.checkers.size();i++) {
                                //拼接每个元素
                                if(i > 0){
                                    stringname.append("," + customer.checkers.get(i).name);
                                    stringphone.append("," + customer.checkers.get(i).phone);
                                }else{
                                    stringname.append(customer.checkers.get(i).name);
                                    stringphone.append(customer.checkers.get(i).phone);
                                }
                            }
                            callcontent.title="监理";
                            callcontent.name=stringname.toString();
                            callcontent.phone=stringphone.toString();
                            havecall_view_checkers.refreshHaveCall(callcontent);
                        }else{
                            havecall_view_checkers.setTv_title("监理");
                            havecall_view_checkers.hidenImage_Call();
                        }
                    }

                    tv_remark.setText(customer.remark);

                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(customerDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies each declared field of the given customer into names and values, keyed by field name.
     * Inherited fields are not included. The name is added before the value is read, so a field
     * whose read throws appears in names but not in values, and its exception is swallowed.
     */
    public void printAllFileds(Class<CustomerDetail.Customer> clss,CustomerDetail.Customer object){
        for (Field f : clss.getDeclaredFields()) {
            try {
                names.add(f.getName());
                values.put(f.getName(),f.get(object));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fetches the assignment history for the list at the bottom of the screen. It does not depend
     * on the detail request and may finish before or after it.
     */
    private void getAssignedList() {
        OnlyUserIdCustIdSend sendData = new OnlyUserIdCustIdSend();
        sendData.custId=customId;
        sendData.userId=ddzCache.getAccountEncryId();
        String sendDataJason=sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/Customer/GetSalesManAssignedList", sendDataJason, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                AssignedListGet assignedListGet = new Gson().fromJson(data, AssignedListGet.class);
                if (assignedListGet.rc == 0) {
                    // Each row shows the creator followed by "操作", the creation time, and "<old
                    // salesman>的客户指派给<new salesman>".
                    CommonATAAdapter adapter = new CommonATAAdapter<AssignedListGet.Assigned>(getActivity(), assignedListGet.retList, R.layout.view_approval_process_item) {
                        @Override
                        public void convert(ViewATAHolder holder, AssignedListGet.Assigned _bean, int position) {
                            holder.setText(R.id.tv_name, _bean.createName+" 操作");
                            // createTime is used directly as epoch milliseconds.
                            holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(_bean.createTime), "yyyy-MM-dd HH:mm"));
                            holder.setText(R.id.tv_remark, _bean.saleManName + "的客户指派给" + _bean.assignedSaleManName);
                            // The first row hides line1, the timeline connector above it, while
                            // later rows show it.
                            if(position==0){
                                holder.getView(R.id.line1).setVisibility(View.INVISIBLE);
                            }else{
                                holder.getView(R.id.line1).setVisibility(View.VISIBLE);
                            }
                        }
                    };
                    lvilv_records.setAdapter(adapter);
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(assignedListGet));
                }
            }
        });
    }

    //得到任意属性的value
    private String getStringValue(String columnName) {
        // Parses the whole of dataResult on each call. A missing "customer" object or a missing
        // key raises JSONException, which is logged, and null is returned.
        String columnValue = null;
        //dataResult是成功返回的json
        if(dataResult != null && dataResult.length() > 0) {
            try {
                JSONObject jsonobject = new JSONObject(dataResult);
                JSONObject customerjo = jsonobject.getJSONObject("customer");
                columnValue = customerjo.getString(columnName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return columnValue;
    }

    private void getColumns() {
        CustomerGetColInfoSend sendData = new CustomerGetColInfoSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.kind = 1;
        String jasonString = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/basedata/getcolinfo", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                CustomerGetColInfo customerGetColInfo = gson.fromJson(data, CustomerGetColInfo.class);
                // Rows are rebuilt only for a successful response with at least one column.
                // Otherwise the existing dynamic rows stay as they are.
                if (customerGetColInfo.rc == 0 && customerGetColInfo.columns.size() > 0) {
                    // Clearing first makes a repeated call rebuild the rows instead of appending a
                    // second copy.
                    ll_container_content.removeAllViews();
                    try{
                        // Fills the values map that the "images" branch reads. Any failure here is
                        // ignored, and those rows then find no file names.
                        printAllFileds(CustomerDetail.Customer.class,customerDetail.customer);
                    }catch (Exception e){

                    }

                    for (int i = 0; i < customerGetColInfo.columns.size(); i++) {
                        CustomerGetColInfo.Column column = customerGetColInfo.columns.get(i);
                        // Dispatches on the column type string. A type not matched by any branch
                        // adds no row, and the columns are shown in server order.
                        if (column.type.equals("image")) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_contenthead, null);
                            tv_title = (TextView) view.findViewById(R.id.tv_title);
                            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                            if(dataResult != null && dataResult.length() > 0) {
                                // The file name is read from the key plus "_name". getExtIc
                                // returning 0 means the file is loaded as a picture with Glide.
                                // Any other value is a drawable resource shown as a file-type
                                // icon.
                                String filename=getStringValue(column.key+"_name");
                                String ext= FilenameUtils.getExtension(filename);
                                int icResId=DDZTypes.getExtIc(ext);
                                if(icResId == 0){
                                    Glide.with(getActivity()).load(filename).into(iv_photo);
                                    iv_photo.setOnClickListener(new View.OnClickListener(){
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                                            // The full-screen viewer receives
                                            // customer.photoId_name from the parsed detail, read
                                            // when the image is tapped.
                                            intent.putExtra("ITEM_NAME", customerDetail.customer.photoId_name);
                                            startActivity(intent);
                                        }
                                    });
                                }else{
                                    iv_photo.setImageDrawable(getResources().getDrawable(icResId));
                                    iv_photo.setOnClickListener(new View.OnClickListener(){
                                        @Override
                                        public void onClick(View v) {
                                            DDZReadFiles ddzReadFiles = new DDZReadFiles();
                                            // Opens the attachment with the extension and name
                                            // captured when the row was built.
                                            ddzReadFiles.showAttachment(getContext(),ext,filename,"文件");
                                        }
                                    });
                                }
                            }
                            tv_title.setText(column.lable);
                            ll_container_content.addView(view);
                        } else if (column.type.equals("images")) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_contentthree, null);
                            tv_title = (TextView) view.findViewById(R.id.tv_title);
                            tv_title.setTextColor(getResources().getColor(R.color.black4_all));
                            ImageView iv_photo1 = (ImageView) view.findViewById(R.id.iv_photo1);
                            ImageView iv_photo2 = (ImageView) view.findViewById(R.id.iv_photo2);
                            ImageView iv_photo3 = (ImageView) view.findViewById(R.id.iv_photo3);
                            ImageView iv_photo4 = (ImageView) view.findViewById(R.id.iv_photo4);
                            ImageView iv_photo5 = (ImageView) view.findViewById(R.id.iv_photo5);
                            // Five fixed slots. addImgToView fills them in order, and slots beyond
                            // the number of files keep their layout content.
                            ImageView[] ivs=new ImageView[]{iv_photo1,iv_photo2,iv_photo3,iv_photo4,iv_photo5};
                            tv_title.setText(column.lable);
                            if(dataResult != null && dataResult.length() > 0) {
                                // This value comes from the reflected field map, so the key +
                                // "_name" must be a declared field of Customer; a missing field or
                                // a null or empty value yields no entries.
                                String filename= (String) values.get(column.key+"_name");
                                // The value is a comma-separated list: "a.jpg,b.pdf" gives two
                                // entries, while null or "" gives none, so no slot is filled.
                                String[] ss = (filename == null || filename.isEmpty()) ? new String[0] : filename.split(",");
                                ArrayList<String> imgList = new ArrayList<>();
                                ArrayList<ImageIcon> iconList = new ArrayList<>();
                               // Each entry becomes an ImageIcon flagged as a picture when no
                               // file-type icon exists for its extension. iconList keeps every
                               // entry in the original order.
                               for(int j = 0;j < ss.length;j++){
                                   ImageIcon icon = new ImageIcon();
                                   icon.url=ss[j];
                                   icon.ext=FilenameUtils.getExtension(icon.url);
                                   icon.icRes=DDZTypes.getExtIc(icon.ext);
                                   if(icon.icRes == 0){
                                       icon.isImg=true;
                                       imgList.add(ss[j]);
                                   }else{
                                       icon.isImg=false;
                                   }
                                   iconList.add(icon);
                               }
                                addImgToView(ivs,imgList,iconList);
                            }


                            ll_container_content.addView(view);
                        } else if (column.type.equals("date")) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_content, null);
                            avltc_content = (LineTitleContentATAView) view.findViewById(R.id.avltc_content);
                            avltc_content.setTv_title(column.lable);
                            if (dataResult != null && dataResult.length() > 0) {
                                String value=getStringValue(column.key);
                                // "-1" marks an unset date. Any other value must be a numeric
                                // millisecond string, because Long.parseLong is not guarded here.
                                if(value != null && !value.equals("-1")){
                                    avltc_content.setEt_content(ATADateUtils.getStrTime(new Date(Long.parseLong(value)),"yyyy年MM月dd日"));
                                }
                            }
                            ll_container_content.addView(view);
                        } else if (column.type.equals("text")) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_content, null);
                            avltc_content = (LineTitleContentATAView) view.findViewById(R.id.avltc_content);
                            avltc_content.setTv_title(column.lable);
                            if (dataResult != null && dataResult.length() > 0) {
                                // Final so the dial click handler below can capture the value.
                                final String value=getStringValue(column.key);
                                avltc_content.setEt_content(value);

                                //telNo则加上电话拨出功能
                                if("telNo".equals(column.key)||ATAStringUtils.checkPhone(value)){
                                    //key：电话或者类型为手机号，则value为电话
                                    if(value!=null&&value.length()>0){
                                        // The phone icon bitmap is decoded once for each
                                        // qualifying row and handed to the row view, which returns
                                        // the container that takes the click.
                                        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bossboard_phone);
                                        avltc_content.getContainerForTelNo(bm).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            }
                            ll_container_content.addView(view);
                        }else if (column.type.equals("customOption")){
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_content, null);
                            avltc_content = (LineTitleContentATAView) view.findViewById(R.id.avltc_content);
                            avltc_content.setTv_title(column.lable);
                            if (dataResult != null && dataResult.length() > 0) {
                                String value=getStringValue(column.key+"_name");
                                avltc_content.setEt_content(value);
                            }
                            ll_container_content.addView(view);
                        }else if (column.type.equals("option")){
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_content, null);
                            avltc_content = (LineTitleContentATAView) view.findViewById(R.id.avltc_content);
                            avltc_content.setTv_title(column.lable);
                            if (dataResult != null && dataResult.length() > 0) {
                                String value=getStringValue(column.key+"_name");
                                avltc_content.setEt_content(value);
                            }
                            ll_container_content.addView(view);
                        }else if (column.type.equals("customMultiOption")){
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_customer_content, null);
                            avltc_content = (LineTitleContentATAView) view.findViewById(R.id.avltc_content);
                            avltc_content.setTv_title(column.lable);
                            if (dataResult != null && dataResult.length() > 0) {
                                String value=getStringValue(column.key+"_name");
                                avltc_content.setEt_content(value);
                            }
                            ll_container_content.addView(view);
                        }
                    }
                }
            }
        });
    }
    /**
     * Fills the slots from the icon list by index, with entry i going to views[i]. Entries beyond
     * the fifth are skipped. Pictures load through Glide, and other files show their type icon.
     */
    private void addImgToView(ImageView[] views, ArrayList<String> imgList ,ArrayList<ImageIcon> ic_imgList){
        for(int i = 0;i < ic_imgList.size();i++){
            if(i < 5){
                final ImageIcon icon = ic_imgList.get(i);
                if(icon.isImg){
                    Glide.with(getActivity()).load(icon.url).into(views[i]);
                }else{
                    views[i].setImageDrawable(getResources().getDrawable(icon.icRes));
                }
                // Copied into a final local so each listener remembers its own slot index.
                final int finalI = i;
                views[i].setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // Tapping a picture opens the gallery over pictures only. For icons [pdf,
                        // img1, img2], tapping slot 2 builds [img1, img2] and selects position 1.
                        if(ic_imgList.get(finalI).isImg){
                            ArrayList<ImageIcon> arrayList = new ArrayList<>();
                            for (ImageIcon img_icon : ic_imgList) {
                                if (img_icon.isImg) {
                                    arrayList.add(img_icon);
                                }
                            }
                            int position = 0;
                            // Position is matched by the identity of the tapped entry.
                            for (ImageIcon item : arrayList) {
                                // Compared by reference because the filtered list holds the same
                                // objects as the icon list.
                                if (ic_imgList.get(finalI) == item) {
                                    position = arrayList.indexOf(item);
                                }
                            }

                            Intent intent = new Intent(getActivity(), ImageIconDetailActivity.class);
                            intent.putExtra("PARCELABLE_ARRAYLIST",arrayList);
                            // The selected item is passed together with the filtered list. The
                            // cast requires ImageIcon to be Parcelable.
                            intent.putExtra("PARCELABLE",(Parcelable) arrayList.get(position));
                            getActivity().startActivity(intent);
                        }else{
                            // A non-picture entry opens the attachment viewer with its stored
                            // extension and URL.
                            DDZReadFiles ddzReadFiles = new DDZReadFiles();
                            ddzReadFiles.showAttachment(getContext(),ic_imgList.get(finalI).ext,ic_imgList.get(finalI).url,"文件");
                        }
                    }
                });

            }
        }
    }
}
