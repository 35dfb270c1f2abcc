/*
 * Shows the customer's evaluation of one repair. The fragment reads a repair id from its
 * arguments, inflates and caches its view, and posts the id with the account id to
 * /repair/evaluate. On a successful reply it writes the evaluation score as text, turns up to five
 * star images red from the customer score, and shows the customer remark when there is one.
 * onCreate must run before onCreateView so that repairId is set. A zero id skips the request and
 * leaves the stars gray.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AfterEvaluateGet;
import com.landavel.bts.business.jasondata.AfterEvaluateGetSend;
import com.landavel.bts.business.util.DDZGetJason;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_afterdetail_evaluate)
public class AfterDetailEvaluateFragment extends DDZFragment {
    /**
     * Inflated once and reused when the view is recreated, so the injected widgets and their state
     * carry over.
     */
    private View mView;
    /**
     * Stays 0 when the arguments carry no repair id, and loadInfo treats 0 as nothing to load.
     */
    private Long repairId;
    @ViewInject(R.id.tv_score)
    TextView tv_score;
    @ViewInject(R.id.iv_star1)
    ImageView iv_star1;
    @ViewInject(R.id.iv_star2)
    ImageView iv_star2;
    @ViewInject(R.id.iv_star3)
    ImageView iv_star3;
    @ViewInject(R.id.iv_star4)
    ImageView iv_star4;
    @ViewInject(R.id.iv_star5)
    ImageView iv_star5;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.ll_star)
    LinearLayout ll_star;
    @ViewInject(R.id.tv_star)
    TextView tv_star;

    public AfterDetailEvaluateFragment() {

    }


    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container. Otherwise the framework would throw an IllegalStateException when it attaches
        // the view again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every view creation, not only the first, so the evaluation is fetched again
        // whenever the view is rebuilt.
        loadInfo();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
        // Reads repairId here so that it is set before onCreateView calls loadInfo.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        repairId = bundle.getLong("AFTER_CUSTOMER_REPAIRID", 0);
    }


    /**
     * Starts all five stars gray; the reply handler only ever switches stars to red.
     */
    private void loadView() {
        iv_star1.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_common_star_gray));
        iv_star2.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_common_star_gray));
        iv_star3.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_common_star_gray));
        iv_star4.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_common_star_gray));
        iv_star5.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_common_star_gray));

    }

    private void loadInfo() {
        if (repairId == null || repairId.equals(0L))
            return;
        getEvaluateGet();
    }

    private void getEvaluateGet() {
        AfterEvaluateGetSend send = new AfterEvaluateGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repairId;
        String postData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/evaluate", postData, new IGetJason() {
            @Override
            public void onSuccess(String resultData) {
                Gson gson = new Gson();
                AfterEvaluateGet response = gson.fromJson(resultData, AfterEvaluateGet.class);
                // rc 0 marks success; any other code leaves the view as it was first loaded and
                // shows no message.
                if (response.rc == 0) {
                    String fe;
                    // A numeric score goes through Double and gets the suffix 分, so "4" shows as
                    // "4.0分". Text that does not parse is shown as it is, without the suffix.
                    try {
                        fe = Double.parseDouble(response.appraise.evaluateFraction) + "分";
                    } catch (Exception e) {
                        fe = response.appraise.evaluateFraction;
                    }
                    tv_score.setText(fe);
                    try {
                        // Stars fill from the left by threshold. A score of 3.5 passes >3, >2, >1
                        // and >0, which turns stars 1 to 4 red while star 5 stays gray. A score of
                        // 0 or below leaves all five gray.
                        Double fe1 = Double.parseDouble(response.appraise.custFraction);
                        if (fe1 > 4) {
                            iv_star5.setImageDrawable(getResources().getDrawable(
                                    R.drawable.ic_common_star_red));
                        }
                        if (fe1 > 3) {
                            iv_star4.setImageDrawable(getResources().getDrawable(
                                    R.drawable.ic_common_star_red));
                        }
                        if (fe1 > 2) {
                            iv_star3.setImageDrawable(getResources().getDrawable(
                                    R.drawable.ic_common_star_red));
                        }
                        if (fe1 > 1) {
                            iv_star2.setImageDrawable(getResources().getDrawable(
                                    R.drawable.ic_common_star_red));
                        }
                        if (fe1 > 0) {
                            iv_star1.setImageDrawable(getResources().getDrawable(
                                    R.drawable.ic_common_star_red));
                        }
                    } catch (Exception e) {
                        // A customer score that is not numeric replaces the star row with the raw
                        // score text.
                        ll_star.setVisibility(View.GONE);
                        tv_star.setVisibility(View.VISIBLE);
                        tv_star.setText(response.appraise.custFraction);
                    }

                    // The remark line is shown only when the remark is not empty.
                    if (!ATAStringUtils.isNullOrEmpty(response.appraise.custRemark)) {
                        tv_remark.setVisibility(View.VISIBLE);
                        tv_remark.setText(response.appraise.custRemark);
                    }
                }
            }
        });
    }
}
