/*
 * Shows one customer track entry with its images and replies, and lets the user post a new reply
 * with optional photos. refreshTracks fills the fields, the image grid and one
 * ListLineCustomerTrackReply per existing reply, and refreshImages supplies the photos picked for
 * the new reply. Submitting with text runs uploadFiles, which uploads new photos and gathers their
 * ids with those already known, then doReply posts the reply; on success addReply appends it
 * locally. ddzCache and trackId come from refreshTracks, which must run before a submit.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.CustomertrackDetail;
import com.landavel.bts.business.jasondata.CustomertrackReplySend;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListLineCustomerTrackView extends FrameLayout{

    Context mContext ;
    @ViewInject(R.id.tv_fname)
    TextView tv_fname;
    @ViewInject(R.id.tv_ftype)
    TextView tv_ftype;
    @ViewInject(R.id.tv_fcontent)
    TextView tv_fcontent;
    @ViewInject(R.id.gv_fpic)
    GridViewNoScroll gv_fpic;
    ImageIconGridViewDynAdapter fphotoCommonATAAdapter;
    ArrayList<ImageIcon> flstPhoto = new ArrayList<>();
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.ll_replys)
    LinearLayout ll_replys;
    @ViewInject(R.id.et_replay)
    EditText et_replay;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Adapter and list for the photos of the reply being written, kept apart from the track's own
     * images in flstPhoto.
     */
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Server ids of the photos attached to the reply being sent; rebuilt on each uploadFiles call
     * and sent as photoUrls.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    /**
     * track gets each new local reply appended; trackId is sent with every reply request.
     */
    CustomertrackDetail.Track track;
    DDZCache ddzCache;
    long trackId;
    /**
     * Images from the last successful upload, in reply image form, so addReply can show them on
     * the new local reply.
     */
    ArrayList<CustomertrackDetail.Track.Reply.Image> tractList = new ArrayList<>();

    public ListLineCustomerTrackView(Context context) {
        super(context);
        init(context,null);
    }

    public ListLineCustomerTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public ListLineCustomerTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }


    private void init(Context mContext, AttributeSet attrs){

        this.mContext = mContext;
        //找到布局文件，定义为 convertView
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.view_listline_track, this,true);

        if(!isInEditMode()) {
            x.view().inject(convertView);
        }

    }

    /**
     * Must run before any submit, since uploadFiles and doReply read ddzCache and trackId set
     * here; each call rebuilds the reply rows and empties the reply box.
     */
    public void refreshTracks(CustomertrackDetail.Track track ,DDZCache ddzCache){
        this.ddzCache = ddzCache;
        trackId = track.trackId;
        this.track = track;
        tv_time.setText(ATADateUtils.getStrTime(new Date(track.addTime),"yyyy-MM-dd HH:mm"));
        tv_fname.setText(track.userName);
        tv_ftype.setText(track.trackType);
        tv_fcontent.setText(track.content);

        // flstPhoto is rebuilt from track.images each time, so earlier images do not remain.
        flstPhoto.clear();
        // track.images must not be null; with none, the existing adapter still points at flstPhoto
        // and is notified, so it now shows no images.
        if(track.images.size() > 0){
            for (int i = 0; i < track.images.size(); i++) {
                ImageIcon imgeIcon = new ImageIcon();
                imgeIcon.url = track.images.get(i).url;
                imgeIcon.id = track.images.get(i).id;
                imgeIcon.showDelete = false;
                imgeIcon.tag = "";
                flstPhoto.add(imgeIcon);

            }
            fphotoCommonATAAdapter = new ImageIconGridViewDynAdapter(mContext, flstPhoto, R.layout.view_image_icon, gv_fpic, false, 130);
            gv_fpic.setAdapter(fphotoCommonATAAdapter);
        }else if(fphotoCommonATAAdapter != null){
            fphotoCommonATAAdapter.notifyDataSetChanged();
        }

        ll_replys.removeAllViews();
        // track.replys must not be null; each reply gets its own freshly created row view.
        for(CustomertrackDetail.Track.Reply reply :track.replys  ){
            ListLineCustomerTrackReply listLineCustomerTrackReply = new ListLineCustomerTrackReply(mContext);
            listLineCustomerTrackReply.refreshReplys(reply);
            ll_replys.addView(listLineCustomerTrackReply);
        }
        et_replay.setText("");

    }

    /**
     * Keeps the caller's list itself rather than a copy, so the clear after a sent reply also
     * empties the caller's list.
     */
    public void refreshImages(ArrayList<ImageIcon> lstImages){
        this.lstPhoto = lstImages;
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
    }

    public void uploadFiles(){

        // Cleared first so ids from an earlier submit do not carry into this one.
        lstPhotoId.clear();
        //如果有照片，先获取url，再上传url
        ArrayList<String> lstUrls = new ArrayList<>();
        for (int i=0;i<lstPhoto.size();i++) {
            ImageIcon item = lstPhoto.get(i);
            // Only images that are not the add button, have a url and have id 0 are uploaded. Any
            // item with a nonzero id, even an add button, is sent by id alone, while other id 0
            // items, such as one with an empty url, are skipped.
            if (!item.isAddBtn && item.isImg && !ATAStringUtils.isNullOrEmpty(item.url) && item.id == 0) {
                lstUrls.add(item.url);
            }else if( item.id != 0){
                lstPhotoId.add(item.id);
            }
        }

        // The call is made even when lstUrls is empty, and doReply is reached only from inside
        // this callback.
        DDZGetJason.uploadFiles(mContext, lstUrls, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String url) {
                CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(url, CommonUploadmultifile.class);
                // When parsing gives null or rc is not 0, the reply is posted with only the ids
                // already known if there were no new photos; otherwise it stops with a message.
                if (commonUploadmultifile != null) {
                    if (commonUploadmultifile.rc == 0) {
                        // Cleared before refilling so tractList holds only this upload's files.
                        if (tractList.size()>0){
                            tractList.clear();
                        }

                        // Each returned file with a nonzero id is appended to lstPhotoId after the
                        // ids already kept, and every file becomes a reply image that uses its url
                        // for both sizes.
                        for (CommonUploadmultifile.File item : commonUploadmultifile.files) {
                            if (item.id != 0) {
                                lstPhotoId.add(item.id);
                            }

                            CustomertrackDetail.Track.Reply.Image image = new CustomertrackDetail.Track.Reply.Image();
                            image.id = item.id;
                            image.smallurl=item.url;
                            image.url = item.url;
                            tractList.add(image);
                        }
                    }
                }
                if ((commonUploadmultifile == null || commonUploadmultifile.rc != 0) && !lstUrls.isEmpty()) {
                    Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Runs after a successful upload, or when there were no new photos, so the reply
                // always waits for the upload to finish.
                doReply();
            }
        });
    }

    /**
     * Adds the reply only to the local track and the reply views, after the server has accepted
     * it; nothing happens while ddzCache is still null, that is before refreshTracks has run.
     */
    public void addReply(String content){

        Log.e("DDZTAG", "addReply:进来没");
        if (ddzCache != null){
            CustomertrackDetail.Track.Reply newReply = new CustomertrackDetail.Track.Reply();
            newReply.addTime = ATADateUtils.getDateLongs(new Date());
            newReply.userName = ddzCache.getRealName();
            newReply.content = content;
            // The new reply gets its own copy of tractList, so clearing tractList later keeps this
            // reply's images.
            newReply.images = new ArrayList<>(tractList);
            // Keeps track.replys in step with the views, so a later refreshTracks on the same
            // track object redraws this reply too.
            track.replys.add(newReply);
            ListLineCustomerTrackReply listLineCustomerTrackReply = new ListLineCustomerTrackReply(mContext);
            listLineCustomerTrackReply.refreshReplys(newReply);
            ll_replys.addView(listLineCustomerTrackReply);
            et_replay.setText("");
        }
    }

    /**
     * xUtils binds this handler to both ids during injection, which happens only outside the
     * layout editor.
     */
    @Event({R.id.fl_add,R.id.btn_submit})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.fl_add:

                if(icallBack != null){
                    icallBack.onDoReplyClick();
                }

                break;
            case R.id.btn_submit:
                // Empty text stops the submit before any upload; text made only of spaces passes,
                // since TextUtils.isEmpty checks length alone.
                if(TextUtils.isEmpty(et_replay.getText().toString())){
                    Toast.makeText(mContext,"请填写回复内容",Toast.LENGTH_SHORT).show();
                }else{
                    uploadFiles();
                }

                break;

        }
    }

    /**
     * Builds the request from the current box text and lstPhotoId, then posts it to
     * /customertrack/reply; the try covers building and sending only, not the later callback.
     */
    private void doReply(){
        try {
            //调用接口添加客户跟踪回复
            CustomertrackReplySend reply = new CustomertrackReplySend();

            reply.trackId = trackId;
            reply.userId = ddzCache.getAccountEncryId();

            reply.content = et_replay.getText().toString();
            reply.photoUrls = lstPhotoId;
            String json =reply.getJsonString();

            // Read once before sending, so addReply shows the text that was sent even if the box
            // changes while the request is pending.
            final String content = et_replay.getText().toString();

            DDZGetJason.getEnterpriseJasonData(mContext, ddzCache.getEnterpriseUrl(), "/customertrack/reply", json, new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    BasedataGet  g = new Gson().fromJson(result, BasedataGet.class);
                    // A result that parses to null is ignored, since the callback runs outside this try.
                    if (g == null) {
                        return;
                    }
                    if (g.rc==0){

                        // With photos, lstPhoto is cleared in place and the adapter notified,
                        // while tractList keeps the uploaded images for the new local reply.
                        if (lstPhoto.size()>0){
                            lstPhoto.clear();
                            photoCommonATAAdapter.notifyDataSetChanged();
                            addReply(content);
                        }else{
                            // Without photos, tractList is emptied before addReply, so the new
                            // local reply carries no images.
                            if(tractList.size()>0){
                                tractList.clear();
                            }
                            addReply(content);
                        }


                    }else{
                        // A nonzero rc shows the message DDZResponseUtils derives from the result
                        // and leaves the text and photos in place for another try.
                        Toast.makeText(mContext, DDZResponseUtils.GetReCode(g), Toast.LENGTH_SHORT).show();
                    }
                }


            });
        } catch (Exception ex) {
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    ICallback icallBack = null;

    public interface ICallback{
        void onDoReplyClick();
    }

    /**
     * Only one callback is kept: a later call replaces it, and passing null makes the add button
     * do nothing.
     */
    public void setCallBack( ICallback i){
        icallBack = i;
    }

}
