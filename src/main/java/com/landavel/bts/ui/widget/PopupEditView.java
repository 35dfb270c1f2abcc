/*
 * Edit dialog content with a title, a text field, and cancel and confirm buttons. The confirm
 * button is enabled only while the field holds non-blank text, which a text watcher rechecks on
 * every edit. Button taps reach onClick through the xUtils @Event binding made during injection.
 * They are then forwarded to the CancleClick or ComfirmClick set through the chaining setters.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavel.bts.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PopupEditView extends RelativeLayout {
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.tv_comfirm)
    TextView tv_comfirm;

    private CancleClick cancleClick;
    private ComfirmClick comfirmClick;

    public PopupEditView(Context context) {
        super(context);

        init(context);
    }

    public PopupEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopupEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    //初始化
    private void init(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_edittext, this, true);
        x.view().inject(view);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes whitespace-only input count as empty; for example, three spaces
                // keep confirm disabled.
                if(editable.toString().trim().length() != 0){
                    tv_comfirm.setEnabled(true);
                }else {
                    tv_comfirm.setEnabled(false);
                }
            }
        });
    }

    @Event({R.id.tv_cancel,R.id.tv_comfirm})
    private void onClick(View view){
        // Both callbacks are called without a null check, so each must be set before its button
        // can be tapped.
        int id = view.getId();
        if(id == R.id.tv_cancel){
            cancleClick.Click();
        }else if(id == R.id.tv_comfirm){
            comfirmClick.Click();
        }
    }

    public void setEt_content(String text){
        // Setting the text runs the watcher, so the confirm button's enabled state follows the
        // preset content.
        et_content.setText(text);
    }

    public PopupEditView setCancleClick(CancleClick cancleClick) {
        this.cancleClick = cancleClick;
        return this;
    }

    public PopupEditView setComfirmClick(ComfirmClick comfirmClick) {
        this.comfirmClick = comfirmClick;
        return this;
    }

    public PopupEditView setTitle(String title){
        tv_title.setText(title);
        return this;
    }


    public String getContent(){
        // Returns the trimmed text, matching the check that enabled confirm.
        return et_content.getText().toString().trim();
    }

    public interface CancleClick{
        void Click();
    }

    public interface ComfirmClick{
        void Click();
    }
}
