/*
 * Shows one after-sale service line with an editable count and price, a delete button and an info
 * button that appears only when the service has a remark. refreshData binds an
 * AfterServerList.Server, fills the fields, and attaches text watchers that call
 * CountChangeCallBack on any edit of count or price, so the caller can recompute totals, for
 * example through getTotalMoney. getServer writes the edited text back into that same Server
 * object. refreshData must therefore run before getServer, and before a tap, for either to have a
 * Server to work with.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.AfterServerList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HaveDeleteAfterServerView extends FrameLayout{

	Context mContext;
	@ViewInject(R.id.et_count)
	EditText et_count;
	@ViewInject(R.id.fl_delete)
	FrameLayout fl_delete;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.serve_item_info)
	FrameLayout serve_item_info;
	@ViewInject(R.id.et_price)
	EditText et_price;
	
	
	/**
	 * Exposes the info button so callers can work with it directly; refreshData also sets its
	 * visibility.
	 */
	public FrameLayout getServe_item_info() {
		return serve_item_info;
	}
	
	/**
	 * The item bound by refreshData, and null until then; both click handlers and getServer read
	 * it.
	 */
	private AfterServerList.Server server;
	
	public HaveDeleteAfterServerView(Context context) {
		super(context);
		init(context, null);
	}

	public HaveDeleteAfterServerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HaveDeleteAfterServerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.mContext = context;
		// Inflating with attachToRoot true places the layout's views under this FrameLayout. The
		// xUtils inject call then fills the @ViewInject fields from that tree, so initEvent must
		// run after it.
		View view = LayoutInflater.from(context).inflate(R.layout.view_have_delete_after_server, this,true);
		x.view().inject(view);
		initEvent();
	}

	private void initEvent() {
		fl_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap does nothing until a callback is set, and a tap before refreshData passes
				// null.
				if(idRemoveCallBack != null){
					idRemoveCallBack.sendInfo(server);
				}
			}
		});
		
		serve_item_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(idShowServeItemInfoCallBack != null){
					idShowServeItemInfoCallBack.sendInfo(server);
				}
			}
		});
	}
	
	public void refreshData(AfterServerList.Server server){
		this.server = server;
		tv_name.setText(server.name);
		// A zero count is shown as 1 and also written back into server.num, so the caller's object
		// changes even if the user never edits; for example, num 0 becomes 1.
		if(server.num!=0){
			et_count.setText(""+server.num);
		}else{
			et_count.setText("1");
			server.num = 1;
		}
		// A zero money shows "0", while any other value uses Java's default double text, so 12
		// appears as "12.0".
		if(server.money!=0){
			et_price.setText(""+server.money);
		}else{
			et_price.setText("0");
		}
		
		// The info button is shown only when the remark is non-null and non-empty.
		if(server.remark == null||server.remark.length()==0){
			serve_item_info.setVisibility(View.GONE);
		}else{
			serve_item_info.setVisibility(View.VISIBLE);
		}
		
		// The fields are filled above before these watchers are added, so that first fill raises
		// no count callback and only later edits do.
		et_price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// The callback carries no value, and each single-character change to the price
				// triggers it.
				if(countChangeCallBack!=null){
					countChangeCallBack.sendCount();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		et_count.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(countChangeCallBack!=null){
					countChangeCallBack.sendCount();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
	}
	
	
	
	/**
	 * Reads the current texts back into the bound Server and returns that same object. An empty
	 * count stores 0, and an empty price, or price text equal to the prompt string, stores 0.
	 */
	public AfterServerList.Server getServer(){
		if(TextUtils.isEmpty(et_count.getText().toString())){
			server.num =0;
		}else{
			server.num = Integer.parseInt(et_count.getText().toString());
		}
		if(TextUtils.isEmpty(et_price.getText().toString())||"请输入价格".equals(et_price.getText().toString())){
			server.money = 0;
		}else{
			server.money = Double.parseDouble(et_price.getText().toString());
		}
		return server;
	}
	
	
	/**
	 * Empty count or price gives 0; for example count 3 and price 12.5 give 37.5. Text that is not a
	 * number, such as a lone ".", gives 0.
	 */
	public double getTotalMoney(){
		if(TextUtils.isEmpty(et_count.getText().toString())||TextUtils.isEmpty(et_price.getText().toString())){
			return 0;
		}
		try {
			// Count must be a whole number: "3" times "12.5" works, but a count of "2.5" fails
			// Integer.parseInt and the catch returns 0.
			return Integer.parseInt(et_count.getText().toString())*Double.parseDouble(et_price.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	
	IdRemoveCallBack idRemoveCallBack;
	
	public void setIdRemoveCallBack(IdRemoveCallBack idRemoveCallBack) {
		this.idRemoveCallBack = idRemoveCallBack;
	}
	
	IdShowServeItemInfoCallBack idShowServeItemInfoCallBack;
	
	
	
	public void setIdShowServeItemInfoCallBack(IdShowServeItemInfoCallBack idShowServeItemInfoCallBack) {
		this.idShowServeItemInfoCallBack = idShowServeItemInfoCallBack;
	}



	/**
	 * Receives the bound Server when the delete area is tapped.
	 */
	public interface IdRemoveCallBack{
		public void sendInfo(AfterServerList.Server textid);
	}
	
	/**
	 * Receives the bound Server when the info area is tapped.
	 */
	public interface IdShowServeItemInfoCallBack{
		public void sendInfo(AfterServerList.Server textid);
	}
	
	//数量改变调用
	CountChangeCallBack countChangeCallBack;
	
	
	/**
	 * Signals that the count or price text changed, without passing any value.
	 */
	public interface CountChangeCallBack{
		public void sendCount();
	}
	
	public void setCountChangeCallBack(CountChangeCallBack countChangeCallBack) {
		this.countChangeCallBack = countChangeCallBack;
	}
}
