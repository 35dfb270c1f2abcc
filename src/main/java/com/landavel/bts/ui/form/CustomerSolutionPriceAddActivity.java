/*
 * Switches one container, fl_content, between a solution/price form fragment and an image tag
 * upload fragment, using hide/show transactions. Each switch rebinds the title bar's right button
 * so it saves the form or submits the tags. Photo picker results, which arrive under a basedata
 * code, are sent with their paths to ImageTagUpLoadActivity. An OK result from that activity, or a
 * call to doTagSubmitResult, shows the form again and appends the tagged images through
 * AddNewImageTag.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.ui.fragment.CustomerSolutionPriceAddFragment;
import com.landavel.bts.ui.fragment.ImageTagUploadFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerSolutionPriceAddActivity extends DDZTitleActivity {
    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;
    CustomerSolutionPriceAddFragment customerSolutionPriceAddFragment;
    ImageTagUploadFragment imageTagUploadFragment;
    /**
     * Reassigned each time a view is switched, so each transaction is committed once.
     */
    FragmentTransaction ft;
    /**
     * Gets the customer id on every switch, but becomes fragment arguments only before the first
     * add.
     */
    Bundle cspBundle = new Bundle();
    Bundle ituBundle = new Bundle();
    public final static int REQUEST_CODE = 123;

    Long customId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_solution_price_add);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    private void loadIntent(){
        customId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }

    private void loadView(){
        // New instances are created first and then replaced by any fragment of the same class the
        // fragment manager already holds, so a restored fragment is reused rather than added a
        // second time.
        customerSolutionPriceAddFragment = new CustomerSolutionPriceAddFragment();
        imageTagUploadFragment = new ImageTagUploadFragment();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getClass() == CustomerSolutionPriceAddFragment.class) {
                customerSolutionPriceAddFragment = (CustomerSolutionPriceAddFragment) f;
            } else if (f.getClass() == ImageTagUploadFragment.class) {
                imageTagUploadFragment = (ImageTagUploadFragment) f;
            }
        }
        showSolutionPriceFragment();
    }

    public void showSolutionPriceFragment(){
        cspBundle.putLong("CUSTOM_ID", customId);
        ft = this.getSupportFragmentManager().beginTransaction();
        // Adds only on the first call; later calls just flip visibility in the same transaction,
        // so only one fragment shows at a time.
        if(!this.customerSolutionPriceAddFragment.isAdded()) {
            this.customerSolutionPriceAddFragment.setArguments(cspBundle);
            ft.add(R.id.fl_content, this.customerSolutionPriceAddFragment);
        }
        ft.hide(imageTagUploadFragment);
        ft.show(customerSolutionPriceAddFragment);
        ft.commit();
        setTitleBarText("上传方案报价");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSave();
            }
        });
    }

    public void showImageTagUploadFragment(Intent data){
        Intent intent = new Intent(this, ImageTagUpLoadActivity.class);
        // A new bundle each call, so extras from an earlier selection never carry over. FROM is
        // false on this path.
        ituBundle = new Bundle();
        ituBundle.putLong("CUSTOM_ID", customId);
        ArrayList<String> imageFiles = data.getStringArrayListExtra("select_result");
        ituBundle.putStringArrayList("IMAGE_PATHS", imageFiles);
        ituBundle.putBoolean("FROM", false);
        ituBundle.putInt("BASEDATA_CODE", data.getIntExtra("BASEDATA_CODE", 0));
        intent.putExtra("BUNDLE",ituBundle);
        startActivityForResult(intent, REQUEST_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null)
            return;
        // Case labels must be distinct constants, so REQUEST_CODE (123) cannot equal either
        // basedata code.
        switch (requestCode) {
            case BasedataTypes.BASEDATA_TYPE_PRICETAG:
            case BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG:
                data.putExtra("BASEDATA_CODE", requestCode);
                showImageTagUploadFragment(data);
                break;
            case REQUEST_CODE:
                // Cancelled uploads are ignored. On OK the form is shown before the images are
                // appended, so the new tags land in the visible fragment.
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageIcon> imageIcons = data.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
                    // A missing code becomes -1 here, unlike the 0 default used when forwarding.
                    int basedataCode = data.getIntExtra("BASEDATA_CODE", -1);
                    showSolutionPriceFragment();
                    customerSolutionPriceAddFragment.AddNewImageTag(imageIcons, basedataCode);
                }
                break;
        }
    }

    /**
     * Shows the upload fragment inside this activity instead of starting a new activity. It reuses
     * ituBundle and marks FROM true.
     */
    private void showImageTagUploadFragment2(Intent data){
        ituBundle.putLong("CUSTOM_ID", customId);
        ArrayList<String> imageFiles = data.getStringArrayListExtra("select_result");
        Log.e("DDZTAG", "showImageTagUploadFragment2:外面的长度："+imageFiles.size());
        //将图片路径列表存放到Bundle中，传递给下一个Fragment显示
        ituBundle.putStringArrayList("IMAGE_PATHS", imageFiles);
        ituBundle.putBoolean("FROM", true);
        ituBundle.putInt("BASEDATA_CODE", data.getIntExtra("BASEDATA_CODE", 0));
        ft = this.getSupportFragmentManager().beginTransaction();
        if(!this.imageTagUploadFragment.isAdded()) {
            this.imageTagUploadFragment.setArguments(ituBundle);
            ft.add(R.id.fl_content, this.imageTagUploadFragment);
        }
        ft.hide(customerSolutionPriceAddFragment);
        ft.show(imageTagUploadFragment);
        ft.commit();
        setTitleBarText("标签选择");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    /**
     * Hands the right button to the upload fragment, which does the actual submit.
     */
    private void doSubmit(){
        imageTagUploadFragment.onTitleRightClick();
    }

    /**
     * Hands the right button to the form fragment, which does the actual save.
     */
    private void doSave(){
        customerSolutionPriceAddFragment.onTitleRightClick();
    }

    /**
     * Same steps as the OK branch of onActivityResult, for callers that already hold the tagged
     * images.
     */
    public void doTagSubmitResult(ArrayList<ImageIcon> imageIcons, int basedataCode) {
        // 将确认成功的结果，重新在方案报价页面呈现出来
        showSolutionPriceFragment();
        customerSolutionPriceAddFragment.AddNewImageTag(imageIcons, basedataCode);
    }
}
