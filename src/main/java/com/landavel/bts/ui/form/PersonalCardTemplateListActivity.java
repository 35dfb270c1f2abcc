/*
 * Lists the card templates available to the user and returns the tapped one to the caller. intView
 * builds an adapter over templateList and starts the "/card/gettemplate" request, whose callback
 * refills that same list and notifies the adapter. Tapping a row puts the Template into the result
 * Intent under "PARCELABLE" with RESULT_OK and finishes. PersonalCardInfoSetActivity reads that
 * extra back in its onActivityResult.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.personal.PersonalCardTemplateListGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalCardTemplateListActivity extends DDZTitleActivity {

    @ViewInject(R.id.rsv_list)
    RecycleSwipeView rsv_list;


    CommonSwipeRecycleViewAdapter<PersonalCardTemplateListGet.Template> adapter;
    /**
     * Shared by the adapter and the request callback. The adapter is given this same list, so the
     * list is changed in place with clear and addAll rather than replaced.
     */
    ArrayList<PersonalCardTemplateListGet.Template> templateList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_card_template_list);

        x.view().inject(this);

        intView();

        initEvent();
    }

    private void intView(){

        setTitleBarText("名片模板列表");

        getTemplateList();


        adapter = new CommonSwipeRecycleViewAdapter<PersonalCardTemplateListGet.Template>(PersonalCardTemplateListActivity.this, templateList,R.layout.item_personal_card_template) {
            @Override
            public void convert(ViewHolder holder, PersonalCardTemplateListGet.Template item,int position) {

                holder.setText(R.id.tv_name,item.name);
                holder.setText(R.id.tv_companyName,item.companyName);
                holder.setText(R.id.tv_addr,item.companyAddr);

                // The click listener is attached to ll_content on every bind, so a recycled row
                // always returns the item it currently shows.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        // The key must match the one the caller reads with getParcelableExtra, so
                        // Template has to be Parcelable.
                        intent.putExtra("PARCELABLE",item);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });

            }
        };

        rsv_list.setAdapter(adapter);

    }

    private void initEvent(){

    }

    private void getTemplateList(){

        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        String realSend = onlyUserIdSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/card/gettemplate", realSend, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                PersonalCardTemplateListGet get = gson.fromJson(result, PersonalCardTemplateListGet.class);
                if (get.rc == 0) {


                    // A null template list leaves the previous contents and result size untouched.
                    // A nonzero rc sets the result size to 0 and shows the server's message as a
                    // toast.
                    if (get.templates != null) {


                        templateList.clear();
                        templateList.addAll(get.templates);

                        rsv_list.setResultSize(get.templates.size());
                        adapter.notifyDataSetChanged();
                    }



                } else {

                    rsv_list.setResultSize(0);
                    ToastUtils.makeText(PersonalCardTemplateListActivity.this, DDZResponseUtils.GetReCode(get));

                }


            }
        });

    }
}
