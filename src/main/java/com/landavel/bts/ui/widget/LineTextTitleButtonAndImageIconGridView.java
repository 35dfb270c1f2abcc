/*
 * Shows a titled grid of picture and file items, with an optional add tile at the end, plus a text
 * button beside the title. It works on top of ImageIconGridViewDynAdapter. init injects the title,
 * the button and the grid, then gives lstImageIcon to the adapter as its data. Each later change
 * to that list is followed by notifyDataSetChanged. addImages and showDatums remove any existing
 * add tile before appending, so afterwards there is at most one add tile, and it is last. Button
 * taps go to ICallbackButton. A tap on the add tile or a long press on any other item goes to
 * ICallbackAdd. Deleting and the activity are passed on to the adapter.
 */
package com.landavel.bts.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LineTextTitleButtonAndImageIconGridView extends FrameLayout {

    Context mContext;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.gv_photos)
    GridView gv_photos;
    /**
     * Holds the live item list that was handed to the adapter. Grid positions index straight into
     * it, and it may end with one add-tile entry.
     */
    ArrayList<ImageIcon> lstImageIcon;
    /**
     * Holds the url list last given through setAllImages. While it is empty, addImages builds the
     * url list from the items themselves.
     */
    ArrayList<String> allPic = new ArrayList<>();

    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    ICallbackAdd iCallbackAdd = null;
    @ViewInject(R.id.tv_button)
    TextView tv_button;
    ICallbackButton icallBackButton;

    public ArrayList<ImageIcon> getLstImageIcon() {
        return lstImageIcon;
    }

    public LineTextTitleButtonAndImageIconGridView(Context context) {
        super(context);
        init(context, null);
    }

    public LineTextTitleButtonAndImageIconGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineTextTitleButtonAndImageIconGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.view_line_texttitle_button_imageicongridview, this, true);
        if (!isInEditMode()) {
            x.view().inject(view);
        }

        // This list must exist before the adapter is built on the next line, because the adapter
        // is constructed around this instance.
        lstImageIcon = new ArrayList<>();
        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(mContext, lstImageIcon, R.layout.view_image_icon, gv_photos, false, 130);
        gv_photos.setAdapter(imageIconGridViewDynAdapter);

        loadEvent();
    }

    private void loadEvent() {
        // A tap is dropped silently while no ICallbackButton is set.
        tv_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBackButton != null) {
                    icallBackButton.onButtonClick();
                }
            }
        });

        // position indexes lstImageIcon directly, which matches as long as the adapter shows that
        // list in order. Only the add tile reacts to a tap.
        gv_photos.setOnItemClickListener((parent, view, position, id) -> {
            ImageIcon vo = lstImageIcon.get(position);
            if (vo.isAddBtn && iCallbackAdd != null) {
                iCallbackAdd.onAddClick(vo.id);
            }
        });
        // Returning true consumes the long press even when no callback fires, so no ordinary click
        // follows it.
        gv_photos.setOnItemLongClickListener((parent, view, position, id) -> {
            ImageIcon vo = lstImageIcon.get(position);
            if (!vo.isAddBtn && iCallbackAdd != null) {
                iCallbackAdd.onLongClick(vo.id);
            }
            return true;
        });
    }

    /**
     * A non-empty list here moves later addImages calls into their second url branch.
     */
    public void setAllImages(ArrayList<String> allPic) {
        this.allPic = allPic;
        imageIconGridViewDynAdapter.setAllPic(allPic);
    }

    public interface ICallbackAdd {
        void onAddClick(long data);

        void onLongClick(long data);

    }

    public interface ICallbackButton {
        void onButtonClick();
    }

    /**
     * 添加数据图片
     */
    public void addImages(ArrayList<ImageIcon> lstImageIcons, boolean showAdd, boolean showDeleteBtn) {
        // Removing the old add tile first makes the new items land after the existing ones and
        // keeps the add tile last.
        Iterator<ImageIcon> iterator = this.lstImageIcon.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isAddBtn) {
                iterator.remove();
            }
        }
        this.lstImageIcon.addAll(lstImageIcons);
        // Only the newly passed items get the delete flag. Earlier items keep theirs;
        // refreshShowDelete changes them all.
        for (ImageIcon vo : lstImageIcons) {
            vo.showDelete = showDeleteBtn;//显示可删除按钮
        }

        if (showAdd) {
            ImageIcon vo = new ImageIcon();
            vo.isAddBtn = true;
            this.lstImageIcon.add(vo);
        }

        // Example: allPic is empty, the list is [A, add], one item B is passed and showAdd is
        // true. The list becomes [A, B, add], and the adapter gets the urls of those three
        // entries, including the add tile's. If nothing is passed, the adapter's url list is not
        // touched.
        if (allPic.size() == 0) {
            if (lstImageIcons.size() > 0) {//添加了新数据，重新设置图片数据
                ArrayList<String> lstPic = new ArrayList<>();
                for (int i = 0; i < this.lstImageIcon.size(); i++) {
                    lstPic.add(this.lstImageIcon.get(i).url);
                }
                imageIconGridViewDynAdapter.setAllPic(lstPic);
            }
        } else {
            // get(0).showDelete was just set to showDeleteBtn. So the url list is rebuilt from the
            // items only when delete buttons are requested. Otherwise, including when nothing is
            // passed, the adapter gets allPic back.
            if (lstImageIcons.size() > 0&&lstImageIcons.get(0).showDelete) {//显示删除按钮才重新设置图片数据
                ArrayList<String> lstPic = new ArrayList<>();
                for (int i = 0; i < this.lstImageIcon.size(); i++) {
                    lstPic.add(this.lstImageIcon.get(i).url);
                }
                imageIconGridViewDynAdapter.setAllPic(lstPic);
            } else//数据图片不变
                imageIconGridViewDynAdapter.setAllPic(allPic);
        }
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }

    /**
     * 添加数据图片
     */
    public void addImages(ImageIcon vo, boolean showAdd, boolean showDeleteBtn) {
        // Wraps the single item so it takes the same path as the list form.
        ArrayList<ImageIcon> lst = new ArrayList<>();
        lst.add(vo);
        addImages(lst, showAdd, showDeleteBtn);
    }

    /**
     * 不区分图片和文件显示数据
     */
    public void showDatums(ArrayList<ImageIcon> lstImageIcons, boolean showAdd, boolean showDeleteBtn) {
        // Unlike addImages, this method never changes the adapter's url list.
        Iterator<ImageIcon> iterator = this.lstImageIcon.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isAddBtn) {
                iterator.remove();
            }
        }

        for (ImageIcon vo : lstImageIcons) {
            // If getExtIc returns 0 for the extension, the item is marked as an image. Any other
            // value is kept as the file icon resource.
            vo.icRes = DDZTypes.getExtIc(vo.ext);
            if (vo.icRes == 0)
                vo.isImg = true;
            else
                vo.isImg = false;
        }

        this.lstImageIcon.addAll(lstImageIcons);
        for (ImageIcon vo : lstImageIcons) {
            vo.showDelete = showDeleteBtn;//显示可删除按钮
        }

        if (showAdd) {
            ImageIcon vo = new ImageIcon();
            vo.isAddBtn = true;
            vo.addTitle = "添加";
            this.lstImageIcon.add(vo);
        }

        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }


    public void showTitle(boolean showTitle) {
        if (showTitle) {
            tv_title.setVisibility(VISIBLE);
        } else
            tv_title.setVisibility(GONE);
    }

    /**
     * 设置标题名城
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * 设置标题名城
     */
    public void setTv_title(CharSequence tv_title) {
        this.tv_title.setText(tv_title);
    }

    /**
     * 设置按钮名字
     */
    public void setButtonTitle(String title, boolean icFont) {
        // When icFont is true, setActivity must have been called first, because the icon font is
        // loaded from that activity's assets. When it is false, only the text changes and the
        // current typeface stays.
        if (icFont) {
            //设置字体
            Typeface mtf = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
            tv_button.setTypeface(mtf);
        }
        tv_button.setText(title);
    }

    /**
     * 刷新所有成员的删除按钮显示状态
     */
    public void refreshShowDelete(boolean showDelete) {
        // This covers the add tile as well, since it sits in the same list.
        for (ImageIcon imageIcon : lstImageIcon) {
            imageIcon.showDelete = showDelete;
        }
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list of the real items without the add tile. The item objects are the same
     * instances as in lstImageIcon.
     */
    public ArrayList<ImageIcon> getImageIconResult() {
        ArrayList<ImageIcon> lst = new ArrayList<>();
        for (ImageIcon mv : lstImageIcon) {
            if (mv.isAddBtn) continue;
            lst.add(mv);
        }
        return lst;
    }

    public void refreshGridView() {
        // Empties the list and redraws.
        lstImageIcon.clear();
        imageIconGridViewDynAdapter.notifyDataSetChanged();
    }

    /**
     * 清楚显示数据
     */
    public void clearImages() {
        // Clears without notifying the adapter. The grid changes only on a later notify, such as
        // the one in addImages.
        this.lstImageIcon.clear();
    }

    /**
     * The same callback receives both add-tile taps and item long presses.
     */
    public void setOnCallBackAdd(ICallbackAdd iCallbackAdd) {
        this.iCallbackAdd = iCallbackAdd;
    }

    public void setOnCallBackButton(ICallbackButton icallBackButton) {
        this.icallBackButton = icallBackButton;
    }


    public void setDeteleItemListener(ImageIconGridViewDynAdapter.OnDeteleItemListener listener) {
        if (imageIconGridViewDynAdapter != null) {
            imageIconGridViewDynAdapter.setDeteleItemListener(listener);
        }
    }


    public void setDeleteNeedConfirm(boolean deleteNeedConfirm) {
        imageIconGridViewDynAdapter.setDeleteNeedConfirm(deleteNeedConfirm);
    }

    public boolean isDeleteNeedConfirm() {
        return imageIconGridViewDynAdapter.isDeleteNeedConfirm();
    }

    /**
     * getActivity, and therefore setButtonTitle with icFont set, returns or uses whatever was last
     * stored here.
     */
    public void setActivity(Activity act) {
        imageIconGridViewDynAdapter.setActivity(act);
    }

    public Activity getActivity() {
        return imageIconGridViewDynAdapter.getActivity();
    }


}
