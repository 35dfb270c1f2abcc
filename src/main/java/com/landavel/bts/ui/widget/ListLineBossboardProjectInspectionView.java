/*
 * Builds one row for a project that failed inspection, showing the customer name, address and the
 * names of its managers. refreshItem copies the managers into parallel name and phone arrays that
 * the phone button's listener captures. The dialog therefore offers the managers of the project
 * shown by the latest call, and picking one opens the dialer with that number. Tapping the row
 * starts InspectionRecordActivity, passing the customer id under the CUSTOM_ID extra.
 */
package com.landavel.bts.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.ReportInspection;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.ui.form.InspectionRecordActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//巡检项目条目
public class ListLineBossboardProjectInspectionView extends FrameLayout {

    Context mContext ;
    @ViewInject(R.id.tv_majorname)
    TextView tv_majorname;
    @ViewInject(R.id.tv_custname)
    TextView tv_custname;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.iv_portrait)
    ImageView iv_portrait;
    @ViewInject(R.id.iv_phone)
    ImageView iv_phone;
    @ViewInject(R.id.iv_addr)
    ImageView iv_addr;
    @ViewInject(R.id.fl_phone)
    FrameLayout fl_phone;
    @ViewInject(R.id.ll_all)
    LinearLayout ll_all;

    DDZCache ddzCache;

    public ListLineBossboardProjectInspectionView(Context context) {
        super(context);
        init(context,null);
    }

    public ListLineBossboardProjectInspectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ListLineBossboardProjectInspectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }


    private void init(Context mContext, AttributeSet attrs){

        this.mContext = mContext;
        //找到布局文件，定义为 convertView
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.view_listline_bossboard_project_inspection, this,true);

        if(!isInEditMode()) {
            x.view().inject(convertView);
        }

    }

    /**
     * Each call replaces both click listeners, so a reused row acts on the latest project;
     * managers must not be null, and an empty list gives an empty manager label.
     */
    public void refreshItem(final ReportInspection.UnqualifiedProject unqualifiedProject){
        tv_custname.setText("客户名称: " + unqualifiedProject.custName);
        tv_address.setText(" " + unqualifiedProject.addr);

        StringBuilder sbMajorName = new StringBuilder();
        final String[] names = new String[unqualifiedProject.managers.size()];
        final String[] phones = new String[unqualifiedProject.managers.size()];
        // names and phones share each index, and the label joins names with a comma and no space,
        // so managers A and B give "A,B".
        for (int i = 0 ;i< unqualifiedProject.managers.size() ; i++){
            names[i] = unqualifiedProject.managers.get(i).name;
            phones[i] = unqualifiedProject.managers.get(i).phone;
            if (i!= 0){
                sbMajorName.append("," + unqualifiedProject.managers.get(i).name);
            }else{
                sbMajorName.append(unqualifiedProject.managers.get(i).name);
            }

        }
        tv_majorname.setText("项目经理: " + sbMajorName.toString());

        fl_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(names,phones);
            }
        });

        ll_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be able to start activities; the customer id travels under the
                // CUSTOM_ID key.
                Intent intent = new Intent(mContext ,InspectionRecordActivity.class);
                intent.putExtra("CUSTOM_ID" , unqualifiedProject.custId);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 显示拨号对话框
     */
    private void showDialog(String[] names,String[] phoneNums) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("选择号码");
        // With no managers nothing is shown at all, not even an empty dialog, although the title
        // has already been set.
        if (names.length > 0) {
            String[] items = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                // Each entry reads name:phone, and the chosen index which then picks the phone at
                // the same position in phoneNums.
                items[i] = names[i] + ":" + phoneNums[i];
            }

            builder.setItems(items, new DialogInterface.OnClickListener() {// 设置选项內容
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    callPhone(phoneNums[which]);
                }
            });
            builder.show();
        }

    }

    /**
     * 拨打电话
     */
    private void callPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + phoneNum));
        // FLAG_ACTIVITY_NEW_TASK lets the dialer start even when mContext is not an Activity.
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
