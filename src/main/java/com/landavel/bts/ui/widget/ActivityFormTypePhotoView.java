/*
 * Displays one finish-photo group as a titled photo grid inside a FrameLayout. The constructors
 * call init, which inflates the layout, binds the annotated views and computes widthSpace. refresh
 * then passes the group's photos and type name to the grid. init must run before refresh, because
 * the grid field is null until injection.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.ActivityFormDetail;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynDailyAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityFormTypePhotoView extends FrameLayout {

    DDZApplication ddzApplication;
    DDZHardwareInfo ddzHardwareInfo;
    public int widthSpace;
    ImageIconGridViewDynDailyAdapter imageIconGridViewDynAdapter;
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    Context mContext;

    @ViewInject(R.id.lgv_typePhotos)
    LineTextTitleAndImageIconGridView lgv_typePhotos;
    @ViewInject(R.id.tv_typeName)
    TextView tv_typeName;
    private ActivityFormDetail.ActivityFormModel.Handle.FinishPhoto finishPhoto;

    public ActivityFormTypePhotoView(Context context) {
        super(context);
        this.init(context, null);
    }

    public ActivityFormTypePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public ActivityFormTypePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = inflate(mContext, R.layout.view_activity_form_typephoto, this);
        ddzApplication = (DDZApplication) mContext.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        // Two fifths of the screen width, with integer truncation. For example, 720 px gives 288.
        widthSpace = ddzHardwareInfo.getScreenWidth() * 2 / 5;
        x.view().inject(view);
    }

    /**
     * finishPhoto must not be null. The grid is filled and titled only when typePhotos is non-null
     * and non-empty. Otherwise nothing is changed, so the grid keeps whatever an earlier call
     * showed.
     */
    public void refresh(ActivityFormDetail.ActivityFormModel.Handle.FinishPhoto finishPhoto){
        this.finishPhoto = finishPhoto;
        if(finishPhoto.typePhotos != null && finishPhoto.typePhotos.size()>0){
            lgv_typePhotos.showDatums(finishPhoto.typePhotos,false,false);
            lgv_typePhotos.setTitle(finishPhoto.typeName);
        }
    }

}
