/*
 * Shows the details of a finished delivery, which are fetched from the enterprise server only once
 * a location fix arrives. onCreate reads the delivery id, storage name and type from the intent,
 * builds a Baidu LocationClient that reports gcj02 coordinates, and calls checkPermission. That
 * method either starts the client or sends the user to a settings screen or a permission request.
 * Each fix reaches MyLocationListenner, which stores the coordinates and calls getDeliveryDetail;
 * its success callback fills the labels, the file and photo grids, the signature image and the
 * product list. The client is stopped in onPause and onDestroy.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeliVeryDetail;
import com.landavel.bts.business.jasondata.DeliVeryDetailSend;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import cz.msebera.android.httpclient.extras.Base64;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeliveryDetailFinishActivity extends DDZTitleActivity {

	@ViewInject(R.id.tv_send_time)
	TextView tv_send_time;
	@ViewInject(R.id.tv_storage_name)
	TextView tv_storage_name;
	@ViewInject(R.id.tv_customer_name)
	TextView tv_customer_name;
	@ViewInject(R.id.tv_title_phone)
	TextView tv_title_phone;
	@ViewInject(R.id.tv_addr)
	TextView tv_addr;
	@ViewInject(R.id.tv_money)
	TextView tv_money;
	@ViewInject(R.id.tv_remark)
	TextView tv_remark;
	@ViewInject(R.id.gv_files)
	GridViewNoScroll gv_files;
	@ViewInject(R.id.tv_reason)
	TextView tv_reason;
	@ViewInject(R.id.tv_confirm)
	TextView tv_confirm;
	@ViewInject(R.id.gv_photos)
	GridView gv_photos;
	@ViewInject(R.id.iv_image_sign)
	ImageView iv_image_sign;
	@ViewInject(R.id.tv_distance)
	TextView tv_distance;
	@ViewInject(R.id.list_view)
	ListViewNoScroll list_view;

	/**
	 * Row adapter for the product list; it is created inside the detail success callback over the
	 * products array from the response.
	 */
	private CommonATAAdapter<DeliVeryDetail.DeliVery.Product> adapter;
	/**
	 * Read from the "CUST_ID" extra, with -1 when the extra is absent, and sent as the request's
	 * deliveryId.
	 */
	private long deliveryId;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	double latitude;
	double longitude;
	private int type;
	/**
	 * Overrides the storage label only when it is non-empty; otherwise the label keeps its layout
	 * text.
	 */
	private String storagesName = null;

	/**
	 * Photo icons built from the response's images list; they feed the gv_photos adapter.
	 */
	ArrayList<ImageIcon> lstPhoto = new ArrayList<>();

	ArrayList<ImageIcon> imageIcons = new ArrayList<>();
	/**
	 * Attachment icons built from the response's files list; they feed the gv_files adapter.
	 */
	ArrayList<ImageIcon> lstFiles = new ArrayList<>();

	ImageIconGridViewDynAdapter photoCommonATAAdapter;

	ImageIconGridViewDynAdapter photoCommonATAAdapterFiles;

	/**
	 * Holds the signature's Base64 text after the part up to the first comma is removed, and is
	 * later passed unchanged to ImageDetailActivity as "BASE64".
	 */
	private String custConfirmImg;

	/**
	 * Chunk size used by loge.
	 */
	private int LOG_MAXLENGTH = 2000;
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_GET_ACCOUNT = 110;
	/**
	 * Set when the user is sent to the system location settings, so that onResume runs
	 * checkPermission once more and then clears the flag.
	 */
	private boolean checkLocOnResume;
	ArrayList<DeliVeryDetail.DeliVery.Product> products;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_detailfinish);
		x.view().inject(this);
		initIntent();
		initView();

		// Only construction is guarded. If it throws, mLocClient stays null and location is not
		// set up.
		try {
			mLocClient = new LocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The listener is registered before the client can be started, so the first fix already
		// triggers getDeliveryDetail.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02"); // 返回国测局经纬度坐标系 ：gcj02
		option.setAddrType("all");

		mLocClient.setLocOption(option);
		// Nothing is fetched until this check starts the client and a fix arrives.
		checkPermission();
	}

	private void initView() {
		setTitleBarText("已送货详情");
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// type also defaults to -1; both values go into every detail request.
			deliveryId = intent.getLongExtra("CUST_ID", -1);
			storagesName = intent
					.getStringExtra("STORAGES_NAME");
			type = intent.getIntExtra("TYPE", -1);
		}
	}

	@Event({ R.id.ll_customerphone, R.id.ll_sign })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_customerphone:
			// 去掉“手机号码：”前缀，只拨号码
			String phoneText = tv_title_phone.getText().toString();
			// Drops everything up to the full-width colon of the label prefix; for "手机号码：138" the
			// number becomes "138", and with no colon indexOf gives -1, so the whole text is
			// dialed.
			callPhone(phoneText.substring(phoneText.indexOf('：') + 1));
			break;
		case R.id.ll_sign:
			// custConfirmImg is only filled by a successful detail response, so before that this
			// branch shows the "no signature" toast.
			if (!TextUtils.isEmpty(custConfirmImg)) {
				Intent intent = null;
				intent = new Intent(DeliveryDetailFinishActivity.this,
						ImageDetailActivity.class);
				intent.putExtra("BASE64",
						custConfirmImg);
				startActivity(intent);
			} else {
				Toast.makeText(this, "暂无电子签名文件", Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The flag is cleared before checking, so each return from the settings screen runs the
		// check only once.
		if (checkLocOnResume) {
			checkLocOnResume = false;
			checkPermission();
		}
	}

	@Override
	protected void onPause() {
		// mLocClient stays null when its construction failed in onCreate, hence the guard.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Splits long messages for logcat in LOG_MAXLENGTH pieces. For a 4500-character message, the
	 * code logs 0–2000 under tag+"0" and 2000–4000 under tag+"1", then logs the remaining 500
	 * under the plain tag. The loop makes at most 100 passes.
	 */
	public void loge(String tag, String msg) {
		int strLength = msg.length();
		int start = 0;
		int end = LOG_MAXLENGTH;
		for (int i = 0; i < 100; i++) {
			// 剩下的文本还是大于规定长度则继续重复截取并输出
			if (strLength > end) {
				Log.e(tag + i, msg.substring(start, end));
				start = end;
				end = end + LOG_MAXLENGTH;
			} else {
				Log.e(tag, msg.substring(start, strLength));
				break;
			}
		}
	}

	/**
	 * 获取送货详情
	 */
	private void getDeliveryDetail() {
		DeliVeryDetailSend delivery = new DeliVeryDetailSend();
		delivery.userId = ddzCache.getAccountEncryId();
		delivery.deliveryId = deliveryId;
		// The coordinates from the latest fix are narrowed to float for the request body.
		delivery.latitude = (float) latitude;
		delivery.longitude = (float) longitude;
		delivery.type = type;
		String data = delivery.getJsonString();
		// Posts the JSON to the enterprise URL plus "/delivery/detail"; only the success callback
		// is handled here.
		DDZGetJason.getEnterpriseJasonData(DeliveryDetailFinishActivity.this,
				ddzCache.getEnterpriseUrl(), "/delivery/detail", data,
				new IGetJason() {
					@Override
					public void onSuccess(String result) {
						DeliVeryDetail data = new Gson().fromJson(result,
								DeliVeryDetail.class);
						// Only rc 0 updates the screen; any other code leaves the views as they
						// were.
						if (data.rc == 0) {
							tv_send_time.setText("送货日期："
									+ ATADateUtils
											.getStrTime(
													new Date(
															data.delivery.sendTime),
													"yyyy-MM-dd  HH:mm"));

							if (!TextUtils.isEmpty(storagesName))
								tv_storage_name.setText(storagesName);

							tv_customer_name.setText("客户名称："
									+ data.delivery.custName);
							tv_addr.setText(data.delivery.addr);
							tv_title_phone.setText("手机号码："
									+ data.delivery.phoneNo);
							tv_money.setText("送货金额：" + data.delivery.money);
							tv_distance.setText("距离" + data.delivery.distance
									+ "km");
							tv_remark.setText("备注：" + data.delivery.remark);
							// The grid gets an adapter only when there is at least one file, so an
							// empty list leaves gv_files without one.
							if (data.delivery.files.size() > 0) {
								for (int i = 0; i < data.delivery.files.size(); i++) {
									ImageIcon imageIcon = new ImageIcon();
									imageIcon.id = data.delivery.files.get(i).id;
									// showDelete false makes the icons view-only on this read-only
									// screen.
									imageIcon.showDelete = false;
									imageIcon.url = data.delivery.files.get(i).url;
									lstFiles.add(imageIcon);
								}
								photoCommonATAAdapterFiles = new ImageIconGridViewDynAdapter(
										DeliveryDetailFinishActivity.this,
										lstFiles, R.layout.view_image_icon,
										gv_files, false, 130);

								gv_files.setAdapter(photoCommonATAAdapterFiles);
								photoCommonATAAdapterFiles
										.notifyDataSetChanged();
							}
							tv_reason.setText(data.delivery.deliveryRemark);
							// 0 means not confirmed; every other value shows as confirmed.
							if (data.delivery.custConfirm == 0) {
								tv_confirm.setText("未确认");
							} else {
								tv_confirm.setText("已确认");
							}
							if (data.delivery.images.size() > 0) {
								for (int i = 0; i < data.delivery.images
										.size(); i++) {
									ImageIcon imageIcon = new ImageIcon();
									imageIcon.id = data.delivery.images.get(i).id;
									imageIcon.showDelete = false;
									imageIcon.url = data.delivery.images.get(i).url;
									lstPhoto.add(imageIcon);
								}

								photoCommonATAAdapter = new ImageIconGridViewDynAdapter(
										DeliveryDetailFinishActivity.this,
										lstPhoto, R.layout.view_image_icon,
										gv_photos, false, 130);

								gv_photos.setAdapter(photoCommonATAAdapter);
								photoCommonATAAdapter.notifyDataSetChanged();

							}
							// 设置电子签名
							custConfirmImg = data.delivery.custConfirmImg;
							// An empty signature hides the image view, and the sign row then shows
							// the toast.
							if (ATAStringUtils.isNullOrEmpty(custConfirmImg)) {
								iv_image_sign.setVisibility(View.GONE);
							} else {
								iv_image_sign.setVisibility(View.VISIBLE);
								// Only the text after the first comma is decoded; for "head,ABC"
								// the field becomes "ABC". Without a comma the view stays visible
								// but no bitmap is set.
								if (custConfirmImg.contains(",")) {
									custConfirmImg = custConfirmImg.split(",")[1];
									base64ToBitmap(custConfirmImg);
								} else
									Toast.makeText(
											DeliveryDetailFinishActivity.this,
											"数据不完整", Toast.LENGTH_SHORT).show();
							}
							products = data.delivery.products;

							adapter = new CommonATAAdapter<DeliVeryDetail.DeliVery.Product>(
									DeliveryDetailFinishActivity.this, products,
									R.layout.view_product_show) {
								@Override
								public void convert(
										ViewATAHolder holder,
										DeliVeryDetail.DeliVery.Product product,
										int i) {
									holder.setText(R.id.tv_name,
											product.name);
									holder.setText(R.id.tv_brand,
											product.bland.name);
									holder.setText(R.id.tv_type,
											product.type.name);

									holder.setText(R.id.tv_model,
											product.model);

									// The count field is made non-focusable so the quantity is
									// shown but cannot be edited.
									final EditText num = ((EditText) holder
											.getView(R.id.et_count));
									num.setFocusable(false);
									num.setText(product.num + "");
								}
							};
							list_view.setAdapter(adapter);
						}

					}
				});
	}

	/**
	 * base64转为bitmap
	 */
	public Bitmap base64ToBitmap(String base64Data) {
		// BitmapFactory returns null when the bytes are not a decodable image, and the view is
		// then given null.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory
				.decodeByteArray(bytes, 0, bytes.length);
		iv_image_sign.setImageBitmap(bitmap);
		return bitmap;
	}

	/**
	 * 拨打电话
	 */
	private void callPhone(String phoneNum) {

		// ACTION_DIAL opens the dialer with the number filled in; the user must still place the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phoneNum));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void checkPermission() {
		// Location services must be on before permissions are checked; otherwise the dialog offers
		// the system location settings.
		if (GPSService.isLocServiceEnable(DeliveryDetailFinishActivity.this)) {
			int permissionStateLocation = ContextCompat.checkSelfPermission(
					getApplicationContext(),
					Manifest.permission.ACCESS_COARSE_LOCATION);
			int permissionStateGPS = ContextCompat.checkSelfPermission(
					getApplicationContext(),
					Manifest.permission.ACCESS_FINE_LOCATION);
			// Both coarse and fine permissions must be granted before the client starts.
			if (permissionStateLocation != PackageManager.PERMISSION_GRANTED
					|| permissionStateGPS != PackageManager.PERMISSION_GRANTED) {

				// When the rationale should be shown, the dialog leads to this app's details page
				// in Settings instead of asking again.
				if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
					AlertOpeUtil alertOpeUtil = new AlertOpeUtil(
							DeliveryDetailFinishActivity.this,
							new IAlertCallBack() {
								@Override
								public void onOkCallBack() {
									try {
										Intent localIntent = new Intent(
												Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										localIntent.setData(Uri.fromParts(
												"package",
												getPackageName(), null));
										startActivity(localIntent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onCancelBack() {
								}
							});
					alertOpeUtil.showDialog("提示",
							"位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现定位功能。");

				} else {
					AlertOpeUtil alertOpeUtil = new AlertOpeUtil(
							DeliveryDetailFinishActivity.this,
							new IAlertCallBack() {

								@Override
								public void onOkCallBack() {
									try {
										ActivityCompat.requestPermissions(
												DeliveryDetailFinishActivity.this,
												new String[] {
												Manifest.permission.ACCESS_COARSE_LOCATION,
												Manifest.permission.ACCESS_FINE_LOCATION },
												REQUEST_GET_ACCOUNT);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onCancelBack() {
								}
							});
					alertOpeUtil.showDialog("提示",
							"未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现定位功能。");
				}
			} else {
				mLocClient.start();
			}
		} else {
			DeleteLogUtil deleteLogUtil = new DeleteLogUtil(
					DeliveryDetailFinishActivity.this,
					new DeleteLogUtil.IButtonCallBack() {
						@Override
						public void confirmClick() {
							checkLocOnResume = true;
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
						}
					});
			deleteLogUtil.showDialog("跳转到开启定位页面？");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_GET_ACCOUNT) {
			// Only the first result, the coarse permission, is checked before the client starts.
			if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				mLocClient.start();
			}
		}
	}

	/**
	 * Each fix replaces the stored coordinates and issues a new detail request.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			getDeliveryDetail();
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
