/*
 * Runs a full-screen photo capture screen that shows the camera preview, takes a picture, rotates
 * it, stamps it with the current address, time and company logo, and lets the user place text on
 * it before saving it as a JPEG. onCreate sets up the touch listener, injects views, opens and
 * configures the camera, builds the text popup, starts the logo download and asks for location
 * permission. onPictureTaken switches from the preview to the photo panel. The confirm button
 * writes the file and returns its path to the caller. The bitmap fields are shared between
 * capture, text drawing, reset and save.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.EmployeeLogoGet;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.ImageUtil;
import com.landavel.bts.ui.widget.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressWarnings("deprecation")
public class CameraActivity extends DDZTitleActivity implements Camera.AutoFocusCallback, Camera.PictureCallback {
	/**
	 * All three permissions are requested together under request code 1, but only
	 * ACCESS_FINE_LOCATION is checked before asking.
	 */
	final String[] LOCATIONGPS = new String[] { //
	Manifest.permission.ACCESS_COARSE_LOCATION, //
			Manifest.permission.ACCESS_FINE_LOCATION, //
			Manifest.permission.READ_PHONE_STATE//

	};

	@ViewInject(R.id.ll_photo)
	LinearLayout ll_photo;
	@ViewInject(R.id.rl_camera)
	RelativeLayout rl_camera;
	@ViewInject(R.id.sfv_preview)
	FrameLayout fl_camera;
	private Camera camera;
	@ViewInject(R.id.iv_image)
	ImageView iv_image;
	@ViewInject(R.id.btn_record)
	ImageView btnRecord;
	@ViewInject(R.id.btn_cancel)
	ImageView btn_cancel;
	@ViewInject(R.id.btn_returnCamera)
	ImageView btn_returnCamera;
	@ViewInject(R.id.btn_comfrim)
	ImageView btn_comfrim;
	View pop_float;
	PopupWindow popupWindow_float;

	private SurfaceHolder holder;

	private final int ALLOW_PIC_LEN = 2000;

	/**
	 * Text anchor in bitmap pixels, set from the last touch on the photo; both at zero or below
	 * means addWord centres the text.
	 */
	private float x1, y1;

	/**
	 * bitmap is what iv_image shows and what gets saved, words included; originBitmap keeps the
	 * watermarked photo without words so returnImage can restore it.
	 */
	private Bitmap bitmap;
	private Bitmap originBitmap;

	// 百度地图
	LocationClient mLocClient;
	static BDLocation lastLocation;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Filled by the location listener; if no fix has arrived before capture, the watermark gets an
	 * empty address.
	 */
	private String address = "";

	// 公司LOGO
	private Bitmap logoBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the layout is measured without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera);
		
		findViewById(R.id.iv_image).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					float x = event.getX();
					float y = event.getY();
					// Maps view coordinates to bitmap pixels: a 1080-pixel-wide bitmap in a
					// 540-pixel-wide view gives cx = 2, so a tap at x = 100 stores x1 = 200.
					float cx = bitmap.getWidth() / ((float) iv_image.getRight() - iv_image.getLeft());
					float cy = bitmap.getHeight() / ((float) iv_image.getBottom() - iv_image.getTop());
					x1 = x * cx;
					y1 = y * cy;
				}
				// Returning false leaves the event unconsumed so the click still reaches onClick,
				// which opens the text popup.
				return false;
			}
		});

		// 注解注册
		x.view().inject(this);

		initView();
		primissionAsk();

	}

	@SuppressLint("NewApi")
	private void initView() {
		// Opens the first back-facing camera; the same instance is used for preview, capture and
		// autofocus until onDestroy releases it.
		camera = Camera.open();
		CameraPreview cameraPreview = new CameraPreview(this, camera);
		fl_camera.addView(cameraPreview);
		holder = cameraPreview.getHolder();
		Camera.Parameters p = camera.getParameters();
		p.setPictureFormat(PixelFormat.JPEG);

		List<String> focusModes = p.getSupportedFocusModes();
		if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		// setParameters throws on unsupported values; catching it keeps the default parameters and
		// the preview running.
		try {
			camera.setParameters(p);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Read after the first setParameters so the search starts from the preview size the camera
		// actually reports.
		Camera.Size pre_size = camera.getParameters().getPreviewSize();
		Camera.Parameters myParam;
		myParam = camera.getParameters();
		// 根据预览的尺寸获取拍照尺寸

		try {
			//得到合适的照片尺寸
			Camera.Size fitSize=findFitPicResolution(camera,pre_size);

			// Preview and picture get the same size, so the captured photo has the framing that
			// was shown on screen.
			myParam.setPreviewSize(fitSize.width, fitSize.height);
			// 设置图片尺寸（拍完照片后才能看到）
			myParam.setPictureSize(fitSize.width, fitSize.height);
			camera.setParameters(myParam);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Full-screen overlay for typing the text; confirm draws it onto the photo and clears the
		// field, and cancel only clears it.
		pop_float = View.inflate(this, R.layout.popup_add_word, null);
		pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
		popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 可触
		popupWindow_float.setFocusable(true);
		final EditText et_content = (EditText) pop_float.findViewById(R.id.et_content);
		// 取消事件
		pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow_float.dismiss();
				et_content.setText("");
			}
		});
		pop_float.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow_float.dismiss();
				addWord(CameraActivity.this, et_content.getText().toString());

				et_content.setText("");
			}
		});

		getEmployeeLogo();

	}

	/**
	 * Returns the largest supported picture size that fits inside the preview in both width and
	 * height, or the preview size itself if none fits.
	 */
	private Camera.Size findFitPicResolution(Camera camera, Camera.Size previewSize) throws Exception{

		int preWidth=previewSize.width;
		int preHeigth = previewSize.height;

		Camera.Parameters cameraParams=camera.getParameters();
		List<Camera.Size> picSizes=cameraParams.getSupportedPictureSizes();
		Camera.Size fitSize = null; //最优拍照尺寸

		if(picSizes!=null&& picSizes.size()>0){
			//查找不超过预览尺寸的最大拍照尺寸
			boolean desInc =  (picSizes.get(0).width > (picSizes.get(picSizes.size() -1).width) );
			if(desInc){		//如果排序是从大到小的
				for (Camera.Size s: picSizes) {
					if (previewSize.width >= s.width && previewSize.height >= s.height) {
						fitSize = s;
						break;
					}
				}
			}else{
				for(int index=picSizes.size()-1;index>=0;index--){
					Camera.Size s= picSizes.get(index);
					if(previewSize.width >= s.width && previewSize.height >= s.height){
						fitSize=s;
						break;
					}
				}
			}
		}

		//不能没有拍照尺寸，如果没有找到合适的尺寸，
		//就取预览尺寸
		if(fitSize==null){
			fitSize = previewSize;
		}

		return fitSize;
	}

	@Event(value = { R.id.btn_record, R.id.iv_image, R.id.btn_word, R.id.btn_comfrim, R.id.btn_returnCamera, R.id.btn_cancel, R.id.sfv_preview })//
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_record:
			// Only a JPEG callback is passed; the photo arrives in onPictureTaken.
			camera.takePicture(null, null, this);
			break;
		case R.id.iv_image:
			// Tapping the photo and the text button open the same popup at the same offset.
			popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
			break;
		case R.id.btn_word:
			popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
			break;
		case R.id.btn_comfrim:
			// saveFile returns null when writing fails, and the path even when there is no
			// bitmap, so the caller may then get a path with no file.
			String savedFile = saveFile();
			if (savedFile == null) {
				Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
			// The caller reads the saved path from the "file" extra.
			Intent intent = new Intent();
			intent.putExtra("file", savedFile);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_returnCamera:
			// Drops any drawn words and resets the anchor, then restarts the preview and hides the
			// photo panel.
			returnImage();
			showCamera();
			hidePictrue();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.sfv_preview:
			// A tap on the preview starts autofocus; onAutoFocus ignores the result.
			camera.autoFocus(this);
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private Camera getCamera() {
		return Camera.open();
	}

	public void releaseCamera() {
	}

	@Override
	protected void onDestroy() {
		// Stops location updates and releases the camera so another app can open it.
		super.onDestroy();
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		// 停止预览
		if (camera != null) {
			camera.stopPreview();
			// 回收资源
			camera.release();
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// The raw JPEG is decoded, turned 90 degrees to portrait, and watermarked with the
		// address, the capture time and the logo, which is null until the download finishes.
		Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
		bitmap = rotateBitmap(picture, 90);
		bitmap = ImageUtil.addWaterMark(this, bitmap, address, System.currentTimeMillis(), logoBitmap);
		// Snapshot taken before any words are added; returnImage goes back to it.
		originBitmap = bitmap;
		picture.recycle();

		iv_image.setImageBitmap(bitmap);

		showPictrue();
		hideCamera();
	}

	/**
	 * Rotates by the given degrees into a new bitmap and recycles the source when a new one was
	 * created; a null input returns null.
	 */
	private Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
		// 如果旋转后的图片和初始化是同一张图片就不回收
		if (!rotatedBitmap.equals(bitmap)) {
			bitmap.recycle();
		}
		return rotatedBitmap;
	}

	private void hideCamera() {
		rl_camera.setVisibility(View.GONE);
		// The preview stops while the photo is shown and restarts in showCamera.
		camera.stopPreview();
	}

	private void showCamera() {
		rl_camera.setVisibility(View.VISIBLE);
		camera.startPreview();
	}

	private void showPictrue() {
		ll_photo.setVisibility(View.VISIBLE);
	}

	private void hidePictrue() {
		ll_photo.setVisibility(View.GONE);
	}

	/**
	 * Draws the word in white onto a copy of the current bitmap and shows it. The copy becomes the
	 * new bitmap, so repeated words pile up until returnImage.
	 */
	public void addWord(Context context, final String word) {
		// 创建一个bitmap
		Bitmap bw = Bitmap.createBitmap(bitmap.getWidth(), // 宽度
				bitmap.getHeight(),// 高度
				Bitmap.Config.ARGB_8888);// 透明

		int fontSize = DensityUtil.dip2px(context, 35f);

		// 利用bitmap生成画布
		Canvas canvas = new Canvas(bw);
		Paint paint = new Paint();
		Typeface CurFont = Typeface.create("宋体", Typeface.NORMAL);
		paint.setColor(Color.WHITE);
		paint.setTypeface(CurFont);
		paint.setTextSize(fontSize);
		// 把图片画到画布中

		canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
		// With no touch, the text is centred using integer maths: a 1080x1920 bitmap, font size
		// 100 and a 4-character word give x1 = 540 - 200 = 340 and y1 = 960 - 50 = 910.
		if (x1 <= 0 && y1 <= 0) {
			x1 = bitmap.getWidth() / 2 - word.length() * fontSize / 2;
			y1 = bitmap.getHeight() / 2 - fontSize / 2;
		}
		// 将文字画到画布中，x 为文字左侧横坐标，y 为文字基线纵坐标
		canvas.drawText(word, x1, y1, paint);
		canvas.save();
		canvas.restore();
		bitmap = bw;
		iv_image.setImageBitmap(bw);
	}

	private void returnImage() {
		bitmap = originBitmap;
		x1 = 0f;
		y1 = 0f;
		iv_image.setImageBitmap(bitmap);
	}

	/**
	 * Creates the Baidu location client, registers the listener and starts it, asking for GPS
	 * fixes in gcj02 coordinates with full address text.
	 */
	private void initLocalAddr() {
		try {
			// If construction fails, no location is requested and the address stays as it is.
			mLocClient = new LocationClient(this.getApplicationContext()); // 声明LocationClient类
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		mLocClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setCoorType("gcj02");// 设置返回的定位结果坐标系
		option.setAddrType("all");

		mLocClient.setLocOption(option);
		if (mLocClient != null) {

			mLocClient.start();
		}

	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The latest fix replaces the address, and null becomes an empty string so the
			// watermark never gets null.
			address = location.getAddrStr();
			if (address == null)
				address = "";
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Writes bitmap as a quality-100 JPEG to a new media path. On success, both bitmaps are
	 * recycled and cleared because the activity is about to finish.
	 */
	private String saveFile() {
		String path = ImageUtil.getOutputMediaFileString();
		if (bitmap != null) {
			FileOutputStream fout;
			try {
				fout = new FileOutputStream(path);
				// 把位图输出到指定的文件中
				boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.flush();
				fout.close();
				if (!written) {
					return null;
				}
				originBitmap.recycle();
				originBitmap = null;
				bitmap.recycle();
				bitmap = null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}
		return path;
	}

	/**
	 * Below Android M, permissions are granted at install, so location starts at once.
	 */
	private void primissionAsk() {
		//权限申请 定位
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//检测当前app有无定位权限
			int isHasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
			if (isHasCameraPermission != PackageManager.PERMISSION_GRANTED) {
				//没有权限询问权限
				ActivityCompat.requestPermissions(this, LOCATIONGPS, 1);
			}else{
				initLocalAddr();
			}
		}else {
			initLocalAddr();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 1:
				// Only the first result, coarse location in LOCATIONGPS order, decides whether
				// location starts.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initLocalAddr();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Asks the enterprise server for the employee's logo URL and loads the image through xUtils
	 * into logoBitmap for later watermarks.
	 */
	private void getEmployeeLogo() {
		OnlyUserIdSend send = new OnlyUserIdSend();
		send.userId = ddzCache.getAccountEncryId();

		DDZGetJason.getEnterpriseJasonData(CameraActivity.this, ddzCache.getEnterpriseUrl(), "/employee/getlogo", send.getJsonString(), //
				new IGetJason() {
					@Override
					public void onSuccess(String json) {

						EmployeeLogoGet response = new Gson().fromJson(json, EmployeeLogoGet.class);
						// A non-zero rc or an empty URL leaves logoBitmap null.
						if(response.rc == 0){
							if(response.logoUrl != null && response.logoUrl.length() > 0){
								ImageOptions o = ImageOptions.DEFAULT;

								x.image().loadFile(response.logoUrl, o, new Callback.CacheCallback<File>(){
									@Override
									public boolean onCache(File result) {
										if(result != null){
											logoBitmap = BitmapFactory.decodeFile(result.getPath());
											return true;
										}else{
											return false;
										}
									}

									@Override
									public void onSuccess(File result) {
										logoBitmap = BitmapFactory.decodeFile(result.getPath());
									}

									@Override
									public void onError(Throwable ex, boolean isOnCallback) {

									}

									@Override
									public void onCancelled(Callback.CancelledException cex) {

									}

									@Override
									public void onFinished() {

									}
								});
							}
						}
					}
				});

	}
}
