/*
 * Lets the user reassign a work order: they pick one or more responsible people, can attach files
 * and a remark, and set a yes/no choice held in everyFlag, then submit. The title bar submit
 * reaches doSubmit through SubmitRightClick. doSubmit checks that someone is chosen and shows
 * progress, then calls uploadFiles. uploadFiles uploads new local files, collects every file id,
 * and calls doSubmitAfterUploadFiles, which posts the ids, people and remark to
 * /ActivityForm/Turn. The photo grid and the person grid each keep an add tile at the end, and
 * onActivityResult rebuilds each list from the picker or contacts screen and puts the tile back.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ActivityFormDispatchSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityFormHandleTurnActivity extends DDZTitleActivity {
	@ViewInject(R.id.et_remark)
	EditText et_remark;
	@ViewInject(R.id.rl_person)
	RelativeLayout rl_person;
	@ViewInject(R.id.iv_yes)
	ImageView iv_yes;
	@ViewInject(R.id.iv_no)
	ImageView iv_no;
	@ViewInject(R.id.rl_yn)
	RelativeLayout rl_yn;
	@ViewInject(R.id.gv_pic)
	GridViewNoScroll gv_pic;
	/**
	 * Chosen attachments in display order, kept with one item whose isAddBtn is true at its end;
	 * the grid adapter shows that item as the add button.
	 */
	ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
	/**
	 * Chosen responsible people followed by the portraitInfoAdd tile, so a size of 1 means nobody
	 * is chosen; doSubmit and the rl_yn visibility checks rely on this.
	 */
	ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
	private static final int REQUEST_NOTIFLY = 1;
	ImageIconGridViewDynAdapter photoCommonATAAdapter;
	/**
	 * File ids sent as fileIds, rebuilt on each uploadFiles call from kept server ids plus ids
	 * returned by the upload.
	 */
	private ArrayList<Long> lstPhotoId = new ArrayList<>();
	private ArrayList<String> lstPhotoPath;
	@ViewInject(R.id.gv_portrait)
	GridViewNoScroll gv_portrait;
	CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
	/**
	 * The single add tile of lstPortraitInfo; RemovePortraitAdd and AddPortraitAdd look it up with
	 * contains, so this same instance must be reused.
	 */
	PortraitInfo portraitInfoAdd;

	private long id;
	private String remark;
	/**
	 * Sent as everyFlag; it stays false until iv_yes is tapped, which matches the no icon being
	 * shown as selected in onCreate.
	 */
	private boolean everyFlag;
	private static final int REQUEST_PHOTO_IMAGE = 2;
	/**
	 * 拥有读取权限
	 */
	protected final static int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

	CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
	ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_dispatch_send);
		// Injection must run before loadView and loadEvent, because both use the annotated views.
		x.view().inject(this);
		// Reads the work order id from the ID extra; if the extra is missing the id is 0, and 0 is
		// still sent on submit.
		loadIntent();
		loadView();
		everyFlag = false;
		iv_yes.setImageDrawable(ContextCompat.getDrawable(ActivityFormHandleTurnActivity.this, R.drawable.ic_after_notselect));
		iv_no.setImageDrawable(ContextCompat.getDrawable(ActivityFormHandleTurnActivity.this, R.drawable.ic_after_select));
		loadEvent();
	}

	private void loadView() {
		setTitleBarText("工单转派");
		setTitleBarRightTextWithView("提交", new SubmitRightClick(this));
		//图片
		ImageIcon icon = new ImageIcon();
		// Seeds the list with the add-button item so an empty form still shows a tile to tap.
		icon.isAddBtn = true;
		lstPhoto.add(icon);
		photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
		gv_pic.setAdapter(photoCommonATAAdapter);
		photoCommonATAAdapter.notifyDataSetChanged();
//		负责人
		portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(ActivityFormHandleTurnActivity.this, lstPortraitInfo, R.layout.view_image_text) {
			@Override
			public void convert(ViewATAHolder holder, final PortraitInfo portraitInfo, int position) {
				// The add tile shows the add icon and no name; a person shows their portrait url
				// as a circular image, or the default portrait if loading fails.
				if (portraitInfo.isAdd) {
					ImageView imageView = holder.getView(R.id.iv_portrait);
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
					holder.setText(R.id.tv_name, "");
				} else {
					ImageView imageView = holder.getView(R.id.iv_portrait);
					ImageOptions imageOptions = new ImageOptions.Builder()
							.setCircular(true)
							.setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
							.build();

					x.image().bind(imageView, portraitInfo.url, imageOptions);
					holder.setText(R.id.tv_name, portraitInfo.name);
				}
			}
		};
		gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
		portraitInfoAdd = new PortraitInfo();
		portraitInfoAdd.isAdd = true;
		// Gives the empty person grid its add tile.
		AddPortraitAdd();
	}

	private void loadIntent() {
		id = getIntent().getLongExtra("ID", 0);
	}

	private void loadEvent() {
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the add-button item opens the file type picker; taps on attachments do
				// nothing.
				if (lstPhoto.get(position).isAddBtn == true) {
					Intent intent = new Intent(ActivityFormHandleTurnActivity.this, FileTypeSelectActivity.class);
					intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
					intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_GDCL);
					startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
				}
			}
		});
		gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (lstPortraitInfo.get(position).isAdd) {
					Intent intent = new Intent(ActivityFormHandleTurnActivity.this, SelectContactsActivity.class);
					// The add tile is taken out while the list goes into the intent and the
					// contacts screen starts, so only chosen people are passed, then it is put
					// back for the grid.
					RemovePortraitAdd();
					intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
					startActivityForResult(intent, REQUEST_NOTIFLY);
					AddPortraitAdd();
				} else {
					new DeleteLogUtil(ActivityFormHandleTurnActivity.this, new DeleteLogUtil.IButtonCallBack() {
						@Override
						public void confirmClick() {
							// Removes the tapped person by position; the add tile is still in the
							// list, so AddPortraitAdd leaves it in place.
							lstPortraitInfo.remove(position);
							AddPortraitAdd();
							portraitInfoCommonATAAdapter.notifyDataSetChanged();
							// The rl_yn row shows only when at least one person sits beside the
							// add tile; one person plus the tile gives size 2, which shows the
							// row.
							if (lstPortraitInfo.size() <= 1) {
								rl_yn.setVisibility(View.GONE);
							} else {
								rl_yn.setVisibility(View.VISIBLE);
							}
						}
					}).showDialog("确定删除？");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultdata) {
		super.onActivityResult(requestCode, resultCode, resultdata);
		if (requestCode == REQUEST_PHOTO_IMAGE) {
			if (resultCode == RESULT_OK) {
				ArrayList<ImageIcon> imageIcons = resultdata.getParcelableArrayListExtra("PARCELABLE");
				// Drops the add-button item so the new items are appended after the current ones
				// and a fresh add button can go last.
				for (int i = 0; i < lstPhoto.size(); i++) {
					if (lstPhoto.get(i).isAddBtn == true) {
						lstPhoto.remove(i);
					}
				}
				lstPhoto.addAll(imageIcons);
				ImageIcon icon = new ImageIcon();
				icon.isAddBtn = true;
				lstPhoto.add(icon);
				photoCommonATAAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == REQUEST_NOTIFLY) {
			if (resultCode == RESULT_OK) {
				ArrayList<PortraitInfo> portraitInfos = resultdata.getParcelableArrayListExtra("PARCELABLE");
				if (lstPortraitInfo != null) {
					RemovePortraitAdd();
					// The returned list replaces the current selection rather than merging with
					// it; contains skips repeated entries, then the add tile goes back at the end.
					lstPortraitInfo.clear();
					for (PortraitInfo portraitInfo : portraitInfos) {
						if (!lstPortraitInfo.contains(portraitInfo)) {
							lstPortraitInfo.add(portraitInfo);
						}
					}
					AddPortraitAdd();
					portraitInfoCommonATAAdapter.notifyDataSetChanged();
					if (lstPortraitInfo.size() <= 1) {
						rl_yn.setVisibility(View.GONE);
					} else {
						rl_yn.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	public void uploadFiles() {
		// Cleared first so a repeated submit does not resend ids collected by an earlier attempt.
		lstPhotoId.clear();
		final ArrayList<String> paths = new ArrayList<>();//图片
		//图片
		for (int i = 0; i < lstPhoto.size(); i++) {
			ImageIcon icon = lstPhoto.get(i);
			// Only new local files with an id of 0 are uploaded. Items that already carry a
			// server id keep that id and are not uploaded again.
			if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
				paths.add(icon.url);
			} else {
				if (icon.id != 0) {
					lstPhotoId.add(icon.id);
				}
			}
		}
		DDZGetJason.uploadFiles(ActivityFormHandleTurnActivity.this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
			@Override
			public void onSuccess(String getInfo) {
				CommonUploadmultifile file = new Gson().fromJson(getInfo, CommonUploadmultifile.class);
				// When the upload response is missing or rc is not 0 while new files were sent,
				// the user is told and nothing is submitted.
				if (file != null && file.rc == 0) {
					// Uploaded ids are appended after the kept server ids, so fileIds lists the
					// earlier files first.
					for (CommonUploadmultifile.File fi : file.files) {
						lstPhotoId.add(fi.id);
					}
				} else if (!paths.isEmpty()) {
					Toast.makeText(ActivityFormHandleTurnActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
					return;
				}
				doSubmitAfterUploadFiles();
			}
		});

	}

	/**
	 * Toggles everyFlag and swaps the two icons so only one of iv_yes and iv_no looks selected.
	 */
	@Event({R.id.iv_yes, R.id.iv_no})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_yes:
				everyFlag = true;
				iv_no.setImageDrawable(ContextCompat.getDrawable(ActivityFormHandleTurnActivity.this, R.drawable.ic_after_notselect));
				iv_yes.setImageDrawable(ContextCompat.getDrawable(ActivityFormHandleTurnActivity.this, R.drawable.ic_after_select));
				break;
			case R.id.iv_no:
				everyFlag = false;
				iv_yes.setImageDrawable(ContextCompat.getDrawable(ActivityFormHandleTurnActivity.this, R.drawable.ic_after_notselect));
				iv_no.setImageDrawable(ContextCompat.getDrawable(ActivityFormHandleTurnActivity.this, R.drawable.ic_after_select));
				break;
		}
	}

	private void doSubmitAfterUploadFiles() {
		ActivityFormDispatchSend activityFormDispatchSend = new ActivityFormDispatchSend();
		activityFormDispatchSend.userId = ddzCache.getAccountEncryId();
		activityFormDispatchSend.id = id;
		activityFormDispatchSend.everyFlag = everyFlag;

		// Joins the file ids with commas and no trailing separator; ids 12 and 34 give "12,34",
		// and no ids give an empty string.
		StringBuilder stringBuilder1 = new StringBuilder();
		for (int j = 0; j < lstPhotoId.size(); j++) {
			if (j > 0) {
				stringBuilder1.append("," + lstPhotoId.get(j));
			} else {
				stringBuilder1.append(lstPhotoId.get(j));
			}
		}
		// A blank remark is sent as an empty string rather than left unset.
		if (!ATAStringUtils.isNullOrEmpty(et_remark.getText().toString())) {
			activityFormDispatchSend.remark = et_remark.getText().toString();
		} else {
			activityFormDispatchSend.remark = "";
		}
		activityFormDispatchSend.fileIds = stringBuilder1.toString();
		StringBuilder stringBuilder2 = new StringBuilder();
		// Skips the add tile; the comma test uses the list index, and with the tile last, people 5
		// and 9 give "5,9".
		for (int j = 0; j < lstPortraitInfo.size(); j++) {
			if (!lstPortraitInfo.get(j).isAdd) {
				if (j > 0) {
					stringBuilder2.append("," + lstPortraitInfo.get(j).id);
				} else {
					stringBuilder2.append(lstPortraitInfo.get(j).id);
				}
			}
		}
		activityFormDispatchSend.managerIds = stringBuilder2.toString();
		String json = activityFormDispatchSend.getJsonString();
		// On rc 0 the activity returns RESULT_OK to its caller and closes; any other code shows
		// the message DDZResponseUtils builds for it and leaves the form open for another try.
		DDZGetJason.getEnterpriseJasonDataHideProgress(ActivityFormHandleTurnActivity.this, ddzCache.getEnterpriseUrl(), "/ActivityForm/Turn", json, new IGetJason() {
			@Override
			public void onSuccess(String getinfo) {
				BaseGet baseGet = new Gson().fromJson(getinfo, BaseGet.class);
				if (baseGet.rc == 0) {
					Toast.makeText(ActivityFormHandleTurnActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK, null);
					finish();
				} else {
					Toast.makeText(ActivityFormHandleTurnActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void pickImage(final int type) {
		if (ContextCompat.checkSelfPermission(ActivityFormHandleTurnActivity.this,
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			doGetPhoto(type);
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.CAMERA)) {
				new AlertOpeUtil(this, new IAlertCallBack() {
					@Override
					public void onOkCallBack() {
						doGetPhoto(type);
					}

					@Override
					public void onCancelBack() {
					}
				}).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
			} else if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
				new AlertOpeUtil(this, new IAlertCallBack() {
					@Override
					public void onOkCallBack() {
						doGetPhoto(type);
					}

					@Override
					public void onCancelBack() {
					}
				}).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
			} else {
				doGetPhoto(type);
			}
		}
	}

	private void doGetPhoto(int type) {
		EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），[配置Glide为图片加载引擎]
				.setFileProviderAuthority("com.landavel.bts.fileprovider")
				.setCount(9)
				.start(type);
	}

	//权限监听
	private void requestPermission(final String permission, String rationale, final int requestCode) {
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.mis_permission_dialog_title).setMessage(rationale)
					.setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(ActivityFormHandleTurnActivity.this, new String[]{permission}, requestCode);
						}
					}).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
				int grantResult = grantResults[0];
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * Takes the shared add tile out if it is there; used before the list is passed on or replaced.
	 */
	private void RemovePortraitAdd() {
		if (lstPortraitInfo.contains(portraitInfoAdd)) {
			lstPortraitInfo.remove(portraitInfoAdd);
		}
	}

	/**
	 * Appends the add tile only when it is missing, so repeated calls still leave one tile at the
	 * end.
	 */
	private void AddPortraitAdd() {
		if (!lstPortraitInfo.contains(portraitInfoAdd)) {
			lstPortraitInfo.add(portraitInfoAdd);
		}
	}
	/**
	 * Entry point for the title bar submit; a size of 1 means only the add tile is left, so
	 * nothing is sent until a person is chosen.
	 */
	final void doSubmit() {
		if (lstPortraitInfo.size() == 1) {
			Toast.makeText(this, "请选择负责人", Toast.LENGTH_SHORT).show();
			return;
		}
		// Progress is shown before the upload-then-submit chain starts.
		DDZGetJason.showShowProgress(ActivityFormHandleTurnActivity.this);
		uploadFiles();
	}
}
