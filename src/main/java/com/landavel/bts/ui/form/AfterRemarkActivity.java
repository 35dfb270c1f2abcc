/*
 * Collects a text remark plus attached images or videos for one repair record, uploads any new
 * files, then posts the remark with the file ids to the enterprise server. onCreate reads the
 * repair id and title from the intent, builds the title bar and a photo grid that ends in an add
 * tile, and starts a location client that onDestroy stops. Tapping the add tile opens a file
 * picker, and onActivityResult merges the picked files into lstPhoto. The confirm button checks
 * the text, then calls uploadFiles, whose success callback calls cantTask. cantTask posts the
 * remark and, on rc 0, returns to AfterServiceActivity.
 */
package com.landavel.bts.ui.form;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.RepairCantFinish;
import com.landavel.bts.business.jasondata.RepairCantFinishSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterRemarkActivity extends DDZTitleActivity {
	@ViewInject(R.id.et_content)
	EditText et_content;
	@ViewInject(R.id.gv_pic)
	GridViewNoScroll gv_pic;
	/**
	 * Grid data shared by the adapter, the click listener and uploadFiles; the add tile (isAddBtn)
	 * is kept as the last item.
	 */
	ArrayList<ImageIcon> lstPhoto = new ArrayList<ImageIcon>();
	ImageIconGridViewDynAdapter photoCommonATAAdapter;
	LocationClient mLocClient;
	static BDLocation lastLocation;
	private static int REQUEST_CODE = 1;
	private static int REQUEST_CODE_CUSTOMER = 2;
	/**
	 * Matched in onActivityResult to recognise results coming back from the file picker.
	 */
	private static final int REQUEST_PHOTO_IMAGE = 3;
	private long repairId;
	private String title;
	/**
	 * Server ids of attached files, rebuilt on every confirm press by uploadFiles and then read by
	 * cantTask.
	 */
	private ArrayList<Long> lstPhotoId = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(this.getApplicationContext());
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_after_remark);
		// Injection must run before initIntent and initEvent, because initView and initEvent use
		// et_content and gv_pic.
		x.view().inject(this);
		initIntent();
		initEvent();
		// 定位初始化
		try {
			// If construction throws, mLocClient stays null and the null check below skips
			// configuring and starting it.
			mLocClient = new LocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setAddrType("all");// 返回的定位结果包含地址信息
		if (mLocClient != null) {
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Same null guard as in onCreate, for when the client could not be created.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	private void initEvent() {
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the add tile opens the picker; taps on file tiles do nothing here.
				if (lstPhoto.get(position).isAddBtn) {

					Intent intent = new Intent(AfterRemarkActivity.this,
							FileTypeSelectActivity.class);
					intent.putExtra(
							"INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO",
							true);
					intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_SHWG);
					startActivityForResult(intent, REQUEST_PHOTO_IMAGE);

				}
			}
		});
	}



	/**
	 * 封装了android权限申请的代码
	 * @param permission 权限
	 * @param permissionDes 权限描述
	 * @param requestCode 权限申请码
	 */
	private void requestPermission(String permission, String permissionDes, int requestCode) {
		// When a rationale should be shown, the request is sent only after the user presses OK in
		// the dialog; Cancel just dismisses it.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			new AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title)
					.setMessage(permissionDes)
					.setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(AfterRemarkActivity.this, new String[]{permission}, requestCode);
						}
					})
					.setNegativeButton(R.string.mis_permission_dialog_cancel, null)
					.create().show();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
		}

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 101: {
				int grantResult = grantResults[0];

			}
			break;
			// Any request code other than 101 is passed on to the base class.
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	private void initIntent() {
		Intent intent = getIntent();
		// Falls back to -1 when the intent has no such extra.
		repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
		// The "FROM" extra becomes the title bar text in initView.
		title = intent.getStringExtra("FROM");
		initView();
	}

	private void initView() {
		setTitleBarText(title);
		setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
			@Override
			public void onRightClick() {
				// An empty remark only shows a toast; nothing is uploaded or posted.
				if (TextUtils.isEmpty(et_content.getText().toString())) {
					Toast.makeText(AfterRemarkActivity.this, "请输入备注内容", Toast.LENGTH_SHORT).show();
				} else {
					uploadFiles();
				}
			}
		});

		// The grid starts with the add tile as its only item.
		ImageIcon ii = new ImageIcon();
		ii.isAddBtn = true;
		lstPhoto.add(ii);
		photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto,
				R.layout.view_image_icon, gv_pic, false , 130);
		gv_pic.setAdapter(photoCommonATAAdapter);
		photoCommonATAAdapter.notifyDataSetChanged();
	}

	/**
	 * Splits the grid into files still to upload (local image or video, id 0) and files already
	 * on the server (non-zero id), then uploads and posts the remark. The add button has id 0 and
	 * isAddBtn set, so it falls into neither branch.
	 */
	public void uploadFiles() {
		// Cleared so that pressing confirm again does not append the same ids twice. Example: grid
		// [server file id 15, local file a with id 0, add tile] gives fileLocalUrl [a] and
		// lstPhotoId [15]; if the upload returns id 42, lstPhotoId becomes [15, 42].
		lstPhotoId.clear();
		ArrayList<String> fileLocalUrl = new ArrayList<>();
		for (int i = 0; i < lstPhoto.size(); i++) {
			ImageIcon ii = lstPhoto.get(i);
			if (ii.isAddBtn == false && !ATAStringUtils.isNullOrEmpty(ii.url)
					&& ii.id == 0) {
				fileLocalUrl.add(ii.url);
			} else if (ii.id != 0) {
				lstPhotoId.add(ii.id);
			}
		}
		DDZGetJason.uploadFiles(this, fileLocalUrl, ddzCache.getEnterpriseUrl(),
				new IGetJason() {
					@Override
					public void onSuccess(String result) {
						CommonUploadmultifile responsePhoto = new Gson()
								.fromJson(result,
										CommonUploadmultifile.class);
						// A failed upload of new files stops the remark with a message. With no
						// new files, the remark is posted with the ids already held.
						if (responsePhoto!= null && responsePhoto.rc == 0) {
							// Newly uploaded ids are appended after the ids already held from the
							// grid.
							for (CommonUploadmultifile.File file : responsePhoto.files) {
								lstPhotoId.add(file.id);
							}

						} else if (!fileLocalUrl.isEmpty()) {
							Toast.makeText(AfterRemarkActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
							return;
						}
						cantTask();
					}
				});
	}

	private void cantTask() {
		RepairCantFinishSend rcfs = new RepairCantFinishSend();
		rcfs.userId = ddzCache.getAccountEncryId();
		rcfs.repairId = repairId;
		rcfs.remark = et_content.getText().toString();
		// The list is refilled from lstPhotoId, and ids of 0 are skipped at the next step.
		rcfs.imageIds.clear();
		for (int i = 0; i < lstPhotoId.size(); i++) {
			if(lstPhotoId.get(i) != 0) rcfs.imageIds.add(lstPhotoId.get(i));
		}
		String jasonIn = rcfs.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
				"/repair/remark", jasonIn, new IGetJason() {
					@Override
					public void onSuccess(String result) {
						RepairCantFinish r = new Gson().fromJson(result,
								RepairCantFinish.class);
						// rc 0 means the remark was stored; any other code is turned into a
						// message by DDZResponseUtils.GetReCode.
						if (r.rc == 0) {
							Toast.makeText(AfterRemarkActivity.this, "提交成功",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(AfterRemarkActivity.this,
									AfterServiceActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP closes the activities above
							// AfterServiceActivity, this one included, when it is already in the
							// task; position 1 goes to it as an extra.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("position", 1);
							startActivity(intent);
						} else {
							Toast.makeText(AfterRemarkActivity.this,
									DDZResponseUtils.GetReCode(r),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the file picker changes the grid; any other result is ignored.
		if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO_IMAGE) {
			@SuppressWarnings("unchecked")
			ArrayList<ImageIcon> lstNewPhoth = data
					.getParcelableArrayListExtra("PARCELABLE");

			// The add tile is taken out, the picked files are appended, and a fresh add tile goes
			// on the end. Example: [A, add] plus picked [B, C] becomes [A, B, C, add].
			for (int i = 0; i < this.lstPhoto.size(); i++) {
				if (this.lstPhoto.get(i).isAddBtn) {
					this.lstPhoto.remove(i);
				}
			}
			this.lstPhoto.addAll(lstNewPhoth);
			ImageIcon ii = new ImageIcon();
			ii.isAddBtn = true;
			this.lstPhoto.add(ii);
			photoCommonATAAdapter.notifyDataSetChanged();
		}
	}



}
