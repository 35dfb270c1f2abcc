/*
 * Shows one handling record of an inspection item: the user line, the handling name, the remark
 * and a grid of photos. init inflates the layout into this frame, lets xUtils fill the annotated
 * fields, and binds an adapter to a photo list that the view owns. refreshItemHandle then rebuilds
 * that list from the record's images and updates the three text views.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.InspectionGetdetail;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AreaInspectionReformView extends FrameLayout {

    Context mContext;
    @ViewInject(R.id.tv_user)
    TextView tv_user;
    @ViewInject(R.id.tv_handlename)
    TextView tv_handlename;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.gv_photo)
    com.elberio.platform.ui.widget.GridViewNoScroll gv_photo;

    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    ArrayList<ImageIcon> lstImage;

    public AreaInspectionReformView(Context context) {
        super(context);
        init(context, null);
    }

    public AreaInspectionReformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public AreaInspectionReformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    /**
     * Runs from every constructor. The inflate must come before the inject call, and both must run
     * before gv_photo is used, or the annotated fields are still null.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_area_inspection_reform, this, true);
        x.view().inject(view);
        lstImage = new ArrayList<ImageIcon>();
        // The adapter is built around lstImage, and later code only calls clear and add on it, so
        // this same instance stays the grid's data source.
        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(mContext, lstImage, R.layout.view_image_icon, gv_photo, false, 130);
        gv_photo.setAdapter(imageIconGridViewDynAdapter);
    }

    /**
     * Needs a non-null handle with a non-null images list, since the for-each loop throws
     * NullPointerException otherwise. Old photos are cleared first, so repeated calls replace the
     * photos rather than adding to them.
     */
    public void refreshItemHandle(InspectionGetdetail.Item.Handle handle) {
        lstImage.clear();

        for (InspectionGetdetail.Item.Handle.Image image:handle.images) {
            ImageIcon img = new ImageIcon();
            img.id = image.id;
            img.url = image.url;
            img.smallUrl = image.smallurl;
            lstImage.add(img);
        }

        // Called only after the list is fully rebuilt, so the grid redraws once with the new
        // photos.
        imageIconGridViewDynAdapter.notifyDataSetChanged();
        // Role and user are joined by a colon, so roleName "Inspector" and userName "admin" show
        // as "Inspector:admin".
        tv_user.setText(handle.roleName+":"+handle.userName);
        tv_handlename.setText(handle.handleName);
        tv_remark.setText(handle.remark);
    }
}
