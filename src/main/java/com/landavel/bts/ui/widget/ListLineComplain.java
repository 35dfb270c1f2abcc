/*
 * Shows one complaint as a row with its date, type name, text and a grid of its pictures. init
 * inflates the layout, binds views outside the layout editor and creates a single adapter over
 * lstImage for the life of the view. refreshItem then refills that same list and notifies the
 * adapter, so the adapter is never rebuilt.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.ComplainGetlist;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListLineComplain extends FrameLayout {

    Context mContext ;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_complaintype)
    TextView tv_complaintype;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.gv_complainimage)
    GridViewNoScroll gv_complainimage;
    DDZCache ddzCache;
    ArrayList<ImageIcon> lstImage ;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;

    public ListLineComplain(Context context) {
        super(context);
        init(context,null);
    }

    public ListLineComplain(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context,attrs);
    }

    public ListLineComplain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }


    private void init(Context mContext, AttributeSet attrs) {
        this.mContext = mContext;
        //找到布局文件，定义为 convertView
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.view_listline_complain, this, true);
        if (!isInEditMode()) {
            x.view().inject(convertView);
        }
        lstImage = new ArrayList<>();
        // Created once and reused by every refreshItem call, which is why lstImage is only ever
        // cleared and refilled, never replaced.
        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(mContext, lstImage, R.layout.view_image_icon, gv_complainimage, false, 130);

    }

    public void refreshItem(final ComplainGetlist.Complain complain){
        // addtime is taken as epoch milliseconds by java.util.Date and shown as a day only, in
        // yyyy-MM-dd form, with no time of day.
        tv_date.setText(ATADateUtils.getStrTime(new Date(complain.addtime),"yyyy-MM-dd"));
        tv_complaintype.setText(complain.typeName);
        tv_content.setText(complain.content);

        // The images are rebuilt each time, so a reused row never keeps another complaint's
        // pictures.
        lstImage.clear();
        // A null or empty image list leaves lstImage empty, so after the notify the grid shows no
        // pictures for this complaint.
        if(complain.images != null){
            if(complain.images.size() > 0){
                for(ComplainGetlist.Complain.Image img : complain.images){
                    ImageIcon img1 = new ImageIcon();
                    img1.url = img.url;
                    img1.id = img.id;
                    // Only url and id are copied from each complaint image; every other ImageIcon
                    // field keeps its default value.
                    lstImage.add(img1);
                }
            }
        }
        imageIconGridViewDynAdapter.notifyDataSetChanged();

    }
}
