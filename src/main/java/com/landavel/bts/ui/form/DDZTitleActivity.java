/*
 * A title-bar base activity on TitleATAActivity with the same start-up as DDZBaseActivity: it
 * locks the orientation by screen shape on create and resume, loads the application and cache, and
 * posts a numeric MSG_ID extra to /message/detail. It sets the public isClicked guard back to true
 * on pause and exposes the cache through getDdzCache.
 */
package com.landavel.bts.ui.form;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.elberio.platform.ui.form.TitleATAActivity;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.MessageDetail;
import com.landavel.bts.business.jasondata.MessageDetailSend;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.business.util.DDZGetJason;

public class DDZTitleActivity extends TitleATAActivity {

    DDZApplication ddzApplication;
    /**
     * Set in loadCache during onCreate; subclasses read it for the user id and enterprise URL, so
     * it is null until super.onCreate has run.
     */
    DDZCache ddzCache;

    /**
     * Public tap guard that subclasses such as the customer list clear when they launch a screen;
     * onPause sets it back to true.
     */
    public boolean isClicked = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Width greater than height in dp locks landscape, otherwise portrait.
        if(getApplicationContext().getResources().getConfiguration().screenWidthDp
                >getApplicationContext().getResources().getConfiguration().screenHeightDp){
            if(this.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        loadCache();

        getMessageDetail();
    }

    private void loadCache() {
        ddzApplication = (DDZApplication) getApplication();
        ddzCache = ddzApplication.getDdzCache();
    }
    private void getMessageDetail() {
        String strMsgId = getIntent().getStringExtra("MSG_ID");
        if(strMsgId!=null && strMsgId.length()>0){
            try{
                // A non-numeric MSG_ID throws in parseLong and the catch drops it, so no request
                // goes out.
                long msgId = Long.parseLong(strMsgId);
                final MessageDetailSend send = new MessageDetailSend();
                send.userId = ddzCache.getAccountEncryId();
                send.id = msgId;
                String jsonSend = send.getJsonString();
                String url = "/message/detail";
                DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, jsonSend, new IGetJason() {

                    @Override
                    public void onSuccess(String response) {
                        MessageDetail messageDetail = new Gson().fromJson(response, MessageDetail.class);
                        if (messageDetail.rc == 0) {

                        }
                    }
                });
            }catch (Exception e){
            }
        }
    }
    @Override
    protected void onResume() {
        // Locked again before super.onResume on every return to the screen.
        if(getApplicationContext().getResources().getConfiguration().screenWidthDp
                >getApplicationContext().getResources().getConfiguration().screenHeightDp){
            if(this.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        isClicked = true;
    }

    /**
     * Returns null if called before onCreate has run loadCache.
     */
    public DDZCache getDdzCache() {
        return ddzCache;
    }

}
