/*
 * Shows a titled group of acceptance photos or files in a grid. init binds an
 * ImageIconGridViewDynAdapter to lstImageIcon. Each refreshDetail overload converts the given
 * item's images into ImageIcon entries, appends them to that list and tells the adapter to redraw.
 * refreshShowDelete changes the delete flag on every entry already in the list.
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
import com.landavel.bts.business.jasondata.AcceptanceDetail;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LineAcceptanceProject extends FrameLayout{

	Context mContext;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.gv_photos)
	GridViewNoScroll gv_photos;
	
	/**
	 * This list is shared with the adapter, and the grid shows changes only after
	 * notifyDataSetChanged.
	 */
	ArrayList<ImageIcon> lstImageIcon;
	ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
	
	public LineAcceptanceProject(Context context) {
		super(context);
		init(context, null);
	}

	public LineAcceptanceProject(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LineAcceptanceProject(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs){
		this.mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_line_acceptance_project, this,true);
		x.view().inject(view);
		lstImageIcon = new ArrayList<>();
		imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(mContext, lstImageIcon, R.layout.view_image_icon, gv_photos, false,130);
	}
	
	/**
	 * Appends to any entries already in the list and clears nothing, so calling this again on the
	 * same view adds the images a second time.
	 */
	public void refreshDetail(AcceptanceDetail.Item data,boolean showDelete){
		tv_title.setText(data.typeName);
		for(AcceptanceDetail.Item.Image image:data.images){
			ImageIcon imageIcon = new ImageIcon();
			imageIcon.id = image.id;
			imageIcon.url = image.url;
			imageIcon.showDelete = showDelete;
			lstImageIcon.add(imageIcon);
		}
		imageIconGridViewDynAdapter.notifyDataSetChanged();
	}
	
	public void refreshDetail(AcceptanceDetail.Data data,boolean showDelete){
		tv_title.setText(data.typeName);
		for(AcceptanceDetail.Data.Image image:data.images){
			ImageIcon imageIcon = new ImageIcon();
			imageIcon.id = image.id;
			imageIcon.url = image.url;
			imageIcon.ext = image.ext;
			// getExtIc gives an icon resource for the file extension; 0 means there is none, and
			// such entries are marked isImg true.
			imageIcon.icRes = DDZTypes.getExtIc(imageIcon.ext);
			if(imageIcon.icRes == 0){
				imageIcon.isImg = true;
			}else{
				imageIcon.isImg = false;
			}
			imageIcon.showDelete = showDelete;
			imageIcon.icRes = DDZTypes.getExtIc(imageIcon.ext);
			lstImageIcon.add(imageIcon);
		}
		imageIconGridViewDynAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Changes each icon's flag in place and redraws, without rebuilding the list.
	 */
	public void refreshShowDelete(boolean showDelete){
		for(ImageIcon imageIcon:lstImageIcon){
			imageIcon.showDelete = showDelete;
		}
		imageIconGridViewDynAdapter.notifyDataSetChanged();
	}
}
