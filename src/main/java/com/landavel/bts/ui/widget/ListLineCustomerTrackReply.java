/*
 * Displays one reply to a customer track: the author's name, the text, the time to the minute and,
 * when there are images, a grid of them. init inflates the layout and binds views outside the
 * layout editor. refreshReplys fills the text fields and, only when the reply has images, builds a
 * new adapter over lstPhoto and sets it on the grid.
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
import com.landavel.bts.business.jasondata.CustomertrackDetail;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListLineCustomerTrackReply extends FrameLayout {

    Context mContext ;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_reply)
    TextView tv_reply;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();


    public ListLineCustomerTrackReply(Context context) {
        super(context);
        init(context,null);
    }

    public ListLineCustomerTrackReply(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public ListLineCustomerTrackReply(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }


    private void init(Context mContext, AttributeSet attrs){

        this.mContext = mContext;
        //找到布局文件，定义为 convertView
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.view_listline_track_reply, this,true);

        if(!isInEditMode()) {
            x.view().inject(convertView);
        }

    }

    public void refreshReplys(CustomertrackDetail.Track.Reply reply){
        // addTime is read as epoch milliseconds and shown to the minute as yyyy-MM-dd HH:mm.
        tv_time.setText(ATADateUtils.getStrTime(new Date(reply.addTime),"yyyy-MM-dd HH:mm"));
        tv_name.setText(reply.userName);
        tv_reply.setText(reply.content);

        // reply.images must not be null; with no images the grid gets no adapter and lstPhoto is
        // left as it was.
        if (reply.images.size()>0){
            for (int j = 0; j < reply.images.size(); j++) {
                ImageIcon imgeIcon = new ImageIcon();
                imgeIcon.url = reply.images.get(j).url;
                imgeIcon.id = reply.images.get(j).id;
                // Each icon is shown without a delete control and with an empty tag.
                imgeIcon.showDelete = false;
                imgeIcon.tag = "";
                lstPhoto.add(imgeIcon);

            }
            // A new adapter over lstPhoto is created and set on the grid each time this branch
            // runs.
            photoCommonATAAdapter = new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
            gv_pic.setAdapter(photoCommonATAAdapter);

        }


    }

}
