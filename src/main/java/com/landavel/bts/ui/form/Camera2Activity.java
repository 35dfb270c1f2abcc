/*
 * Runs a full-screen Camera2 capture screen. Once the TextureView surface is available, it picks a
 * JPEG size, opens the camera, and builds one session that holds a preview surface and a
 * single-image ImageReader; zoom and torch changes rebuild the repeating preview request. A still
 * capture lands in the ImageReader listener on the main thread, which decodes the JPEG, turns
 * landscape frames upright, stamps a watermark chosen by the CAMERA_TEMPLATE_TYPE extra and swaps
 * the camera layout for the photo layout. The user can then tap to place text, revert to the
 * unmarked shot, retake, or confirm; confirming writes the shown bitmap to a JPEG file and returns
 * its path as the "file" result extra. A location client, started once location checks pass,
 * supplies the address used in watermarks, and templates "0" and "1" also fetch an employee logo.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.EmployeeLogoGet;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.ImageUtil;
import com.landavel.bts.ui.widget.AutoFitTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Camera2Activity extends DDZTitleActivity {
    /**
     * Request code passed with the two location permissions in checkPermission;
     * onRequestPermissionsResult starts location only when it sees this code.
     */
    private static final int REQUEST_GET_ACCOUNT = 110;
    /**
     * Maps the display rotation to the JPEG_ORIENTATION degrees set on each still request, e.g.
     * ROTATION_0 gives 90 and ROTATION_90 gives 0; these are fixed values, not read from the
     * camera's characteristics.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    ////////////////////////////// 地图相关 ///////////////////////
    LocationClient mLocClient;
    final String[] LOCATIONGPS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    /**
     * Static, so setConstructionInfoTemplateView must run before a capture takes the
     * construction-info branch, where this view is filled in, measured and rendered into the
     * watermark.
     */
    public static View constructionTemplateView; //工程信息模板
    /**
     * Filled in asynchronously by getEmployeeLogo's image callbacks and null until they finish;
     * template "0" passes whatever value it holds at capture time.
     */
    private Bitmap logoBitmap;
    /**
     * childHandler runs on the "Camera2" background thread for session configuration and capture
     * requests; mainHandler runs on the UI thread for device state and ImageReader callbacks, so
     * those callbacks may touch views directly.
     */
    private Handler childHandler, mainHandler;
    private CameraManager mCameraManager;//摄像头管理器
    /**
     * Template type from the intent: "0", "1" and "2" pick distinct watermarks in the image
     * listener, while null, empty or any other value gives the plain one.
     */
    private String waterMark = "";//水印
    private CameraCharacteristics cameraCharacteristics;//相机属性
    /**
     * Chosen once in setTextureSize and shared by the ImageReader size, the preview buffer size
     * and configureTransform, so it must be set before openCamera runs.
     */
    private Size mPreviewSize;//预览大小
    /**
     * Passed to both getCameraCharacteristics and openCamera; nothing in this class changes it.
     */
    private String mCameraID = "0";//摄像头Id 0 为后   1 为前
    /**
     * One builder is reused for every preview update, so autofocus, crop region and flash mode
     * accumulate on it, and takePreview rebuilds the request from its current state.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    private CaptureRequest captureRequest;
    private CaptureRequest previewRequest;
    private CameraCaptureSession mCameraCaptureSession;
    private ImageReader mImageReader;
    /**
     * The construction-info watermark needs ID 1 together with template "1"; with any other ID,
     * template "1" falls through to the plain branch.
     */
    private int paramId;//参数id 1：施工信息
    /**
     * Holds the displayed image, which addWord replaces with each new text layer; originBitmap
     * keeps the watermarked capture so returnImage can drop all added text at once.
     */
    private Bitmap bitmap;//现在展示的图片对象
    private Bitmap originBitmap; //原图片对象
    /**
     * Torch state read by both the preview builder and the still request; takePicture sets it back
     * to false after each capture.
     */
    private boolean isOpenLight = false;
    private CameraDevice mCameraDevice;
    /**
     * Text anchor in bitmap pixels, set by taps on the photo; values of zero or below on both axes
     * make addWord centre the text instead.
     */
    private float x1, y1;//绘制文字的 x,y坐标
    /**
     * Last crop region set by applyZoom, reused by initCaptureRequest so the still keeps the
     * preview's zoom; null until applyZoom has run with characteristics loaded.
     */
    private Rect newRect;//缩放区域

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Device callbacks arrive on mainHandler. onOpened is the only place the reader and the
     * session get created, so preview starts only after the device opens; an error shows a toast
     * and closes the activity.
     */
    final private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            Log.d("打印测试","打开摄像头");
            // Must be stored before initPreviewRequest, which creates its request and session from
            // this device.
            mCameraDevice = cameraDevice;
            initImageReader();//创建拍照相关的
            initPreviewRequest();//创建初始预览相关的
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            Log.d("打印测试","关闭摄像头");
            if (mCameraDevice != null) mCameraDevice.close();
        }

        @Override
        public void onClosed(CameraDevice camera) {
            Log.d("打印测试","关闭摄像头");

        }

        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            Toast.makeText(Camera2Activity.this, "摄像头开启失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    };
    @ViewInject(R.id.rl_camera)
    RelativeLayout rl_camera;
    @ViewInject(R.id.iv_image)
    ImageView iv_image;//图片展示的imageView
    @ViewInject(R.id.ll_photo)
    LinearLayout ll_photo;
    @ViewInject(R.id.textureView)
    AutoFitTextureView textureView;//相机预览的textureview
    @ViewInject(R.id.iv_light)
    ImageView iv_light;//灯
    @ViewInject(R.id.seekBar)
    SeekBar seekBar;//焦距条
    View pop_float;
    PopupWindow popupWindow_float;

    public MyLocationListenner myListener = new MyLocationListenner();
    private String address = "";

    static BDLocation lastLocation = null;//上一次定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
        setContentView(R.layout.activity_camera_2);

        // Records the press point in bitmap coordinates and returns false, so the same touch still
        // reaches the iv_image click case, which opens the text popup with this anchor already
        // set.
        findViewById(R.id.iv_image).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float mx = event.getX();
                    float my = event.getY();
                    // Scales view pixels to bitmap pixels: a 1080-pixel-wide bitmap in a
                    // 540-pixel-wide view gives widthScale 2, so a tap at x 100 becomes x1 200.
                    float widthScale = bitmap.getWidth() / ((float) (iv_image.getRight() - iv_image.getLeft()));
                    float heightScale = bitmap.getHeight() / ((float) (iv_image.getBottom() - iv_image.getTop()));
                    x1 = mx * widthScale;
                    y1 = my * heightScale;
                }
                return false;
            }
        });

        // Injection must come before initView, which reads the injected seekBar and textureView;
        // it also binds the @Event click method.
        x.view().inject(this);
        initIntent();
        initView();
        // Location checks run after camera setup and do not hold it back; the camera opens once
        // the surface is ready.
        checkPermission();
    }

    private void initIntent() {
        waterMark = getIntent().getStringExtra("CAMERA_TEMPLATE_TYPE");
        // Defaults to 0 when the extra is absent, which never matches the construction-info case.
        paramId = getIntent().getIntExtra("ID", 0);
    }

    private void initView() {
        pop_float = View.inflate(this, R.layout.popup_add_word, null);
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        // A full-screen, focusable popup with resize input mode, so the soft keyboard can appear
        // for the text field and push the layout up.
        popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);
        //添加字框的相关操作
        final EditText et_content = (EditText) pop_float.findViewById(R.id.et_content);
        pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//取消添加字
                popupWindow_float.dismiss();
                et_content.setText("");
            }
        });
        pop_float.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//确定添加字
                popupWindow_float.dismiss();
                // addWord reads the typed text before the field is cleared; both buttons clear it,
                // so the popup always opens empty.
                addWord(Camera2Activity.this, et_content.getText().toString());
                et_content.setText("");
            }
        });

        //施工刷新模板
        if (!ATAStringUtils.isNullOrEmpty(waterMark)) {
            // Only templates "0" and "1" request a logo, and only the "0" branch of the image
            // listener draws it.
            if (waterMark.equals("1") || waterMark.equals("0")) {
                getEmployeeLogo();
            }
            //其余模板不需要Logo
        }

        // Ten steps: onProgressChanged maps progress 0 to 10 onto 0.0 to 1.0, and applyZoom turns
        // that fraction into a crop region.
        seekBar.setMax(10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The manager check skips zoom until initCamera2 has assigned it; applyZoom makes
                // its own check for characteristics.
                if (mCameraManager != null) applyZoom(i / 10f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBar.setProgress(0);
        initCamera2();
    }

    private void initCamera2() {//初始化相机2
        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        // Background looper for session configuration and capture calls, which keeps them off the
        // UI thread.
        HandlerThread handlerThread = new HandlerThread("Camera2");
        handlerThread.start();
        childHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(getMainLooper());
        // The order inside onSurfaceTextureAvailable matters: setTextureSize sets mPreviewSize,
        // configureTransform needs it, and openCamera leads to onOpened, which sizes the reader
        // and preview buffer from it.
        TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                setTextureSize(width, height);
                configureTransform(width, height);
                openCamera();//打开摄像头
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                configureTransform(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false leaves releasing the SurfaceTexture to the app rather than the
                // view.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        };
        textureView.setSurfaceTextureListener(surfaceTextureListener);


    }

    private void setTextureSize(int width, int height) {
        // A camera size such as 1920x1080 is wider than tall, so in portrait the ratio is passed
        // as height then width, 1080:1920, to match the upright picture.
        mPreviewSize = getMatchingSize2(width, height);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //设置textureview的大小
            //横向屏幕设置显示的是图片宽高，纵向屏幕设置的是图片高宽
            textureView.setAspectRatio(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        } else {
            textureView.setAspectRatio(mPreviewSize.getHeight(), mPreviewSize.getWidth());
        }
    }

    //获取需要设定的size
    private Size getMatchingSize2(int width, int height) {
        //获取摄像头支持的配置属性
        Size selectSize = null;
        // A JPEG size qualifies when it fits the view after a quarter turn: its height is at most
        // the view width and its width at most the view height. A candidate replaces the current
        // pick only when it is at least as large on both axes. With a 1080x2000 view, 1920x1080
        // fits and beats an earlier 1280x720, while 1600x1200 is skipped because 1200 exceeds
        // 1080.
        try {
            // Stored in the field because applyZoom and getZoomRect later read the maximum zoom
            // and active array from it.
            cameraCharacteristics = mCameraManager.getCameraCharacteristics(mCameraID);
            StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(ImageFormat.JPEG); //获取支持的尺寸大小
            //因为屏幕的尺寸，是竖对着我们的 所以我的宽度 最大也就是屏幕的高度，高度 最大就是屏幕的宽度 大于这些尺寸 就可以使textureview丢失对焦，显示高度太小问题
            Log.e("打印测试", "屏幕密度宽度=" + width);
            Log.e("打印测试", "屏幕密度高度=" + height);
            for (int i = 0; i < sizes.length; i++) {
                Size itemSize = sizes[i];
                Log.e("打印测试", "当前itemSize 宽=" + itemSize.getWidth() + "高=" + itemSize.getHeight());
                if ((width - itemSize.getHeight()) >= 0 && (height - itemSize.getWidth()) >= 0) {
                    if (selectSize == null || (((height - itemSize.getWidth()) <= (height - selectSize.getWidth())) && (width - itemSize.getHeight()) <= (width - selectSize.getHeight()))) {
                        selectSize = itemSize;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("打印测试", "选择的分辨率宽度=" + selectSize.getWidth());
        Log.e("打印测试", "选择的分辨率高度=" + selectSize.getHeight());
        return selectSize;
    }

    private void configureTransform(int viewWidth, int viewHeight) {//调整textureview
        // Returns early until setTextureSize has chosen a size, since the size-changed callback
        // can call this too.
        if (null == textureView || null == mPreviewSize) {
            return;
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // The buffer rectangle uses the preview size swapped, height by width, to match the
        // upright view.
        RectF bufferRect = new RectF(0, 0, mPreviewSize.getHeight(), mPreviewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // Only landscape rotations get fill, scale and rotate. The scale takes the larger ratio so
        // the image covers the view rather than leaving bars, and 90*(rotation-2) gives -90
        // degrees for ROTATION_90 and 90 for ROTATION_270; ROTATION_0 keeps an identity matrix and
        // ROTATION_180 turns it half-way.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) viewHeight / mPreviewSize.getHeight(), (float) viewWidth / mPreviewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else {
            if (Surface.ROTATION_180 == rotation) {
                matrix.postRotate(180, centerX, centerY);
            }
        }
        textureView.setTransform(matrix);
    }

    private void initImageReader() {//初始化imageReader
        // Same size as the preview, so photos come out at the chosen preview resolution; maxImages
        // 1 means each Image must be closed before the next capture can be acquired.
        mImageReader = ImageReader.newInstance(mPreviewSize.getWidth(), mPreviewSize.getHeight(), ImageFormat.JPEG, 1);
        ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                // Runs on mainHandler, so decoding, rotating and watermarking happen on the UI
                // thread before the photo is shown.
                Image image = imageReader.acquireNextImage();
                // A JPEG Image carries the compressed file in its single plane; the bytes are
                // copied out and then decoded.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Bitmap logo = logoBitmap;
                // "0" stamps the address, time and logo, "1" with ID 1 overlays the rendered
                // template view, "2" stamps the address and time, and everything else gets the
                // plain watermark; every branch first turns the frame upright through
                // getRealyBitmap.
                if (!ATAStringUtils.isNullOrEmpty(waterMark)) {
                    if (waterMark.equals("0")) {//民建
                        originBitmap = ImageUtil.addWaterMark(Camera2Activity.this,getRealyBitmap(bitmap),address,System.currentTimeMillis(),logoBitmap);
                        Camera2Activity.this.bitmap = originBitmap;
                    } else if (waterMark.equals("1") && paramId == 1) {//施工信息
                        // Kept in a local so the template is measured against the same upright
                        // bitmap it is drawn onto.
                        Bitmap realBitmap = getRealyBitmap(bitmap);
                        originBitmap = ImageUtil.addWaterMark(Camera2Activity.this,realBitmap,getConstructionInfoTemplateBitmap(realBitmap));
                        Camera2Activity.this.bitmap = originBitmap;
                    } else if (waterMark.equals("2")) {//我的消息
                        originBitmap = ImageUtil.addWaterMark(Camera2Activity.this,getRealyBitmap(bitmap),address,System.currentTimeMillis());
                        Camera2Activity.this.bitmap = originBitmap;
                    } else {//直接展示照相的图
                        originBitmap = ImageUtil.addEmptyWaterMark(Camera2Activity.this,getRealyBitmap(bitmap));
                        Camera2Activity.this.bitmap = originBitmap;
                    }
                } else {//默认 直接照相图
                    originBitmap = ImageUtil.addEmptyWaterMark(Camera2Activity.this,getRealyBitmap(bitmap));
                    Camera2Activity.this.bitmap = originBitmap;
                }
                // getRealyBitmap returns this same object when no rotation is needed, so
                // originBitmap has to be a different bitmap from the one recycled here.
                bitmap.recycle();
                iv_image.setImageBitmap(Camera2Activity.this.bitmap);
                showPictrue();
                hideCamera();
                // Closing releases the reader's only slot for the next capture.
                image.close();
            }
        };
        mImageReader.setOnImageAvailableListener(imageAvailableListener, mainHandler);
    }

    //打开照相机
    private void openCamera() {
        try {
            // Returns without opening when CAMERA is not granted, leaving the preview blank;
            // checkPermission here asks only for location.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                mCameraManager.openCamera(mCameraID, stateCallback, mainHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPreviewRequest() { //初始预览相关的
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        // Sizes the preview buffer to the chosen JPEG size so preview and photo share one aspect
        // ratio.
        surfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        final Surface previewSurface = new Surface(surfaceTexture);//获取一个嵌入了surfaceTexture 通道的surface
        try {
            previewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(previewSurface);
            // Both output surfaces must be listed when the session is created, because later
            // preview and still requests can only target surfaces from this list; configure
            // callbacks arrive on childHandler.
            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // 摄像头已经关闭，直接返回
                    if (null == mCameraDevice) {
                        return;
                    }
                    // takePreview and takePicture both use this stored session, so zoom, torch and
                    // capture requests depend on this callback having run.
                    mCameraCaptureSession = session; //这里只会回调一个 CameraCaptureSession 对象，我们把它保存下来给其他方法使用
                    //设置自动对焦
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    // Autofocus is set on the shared builder, so later takePreview calls from zoom
                    // or torch changes keep continuous autofocus.
                    takePreview();//重复获取图像以展示在预览页面上
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Toast.makeText(Camera2Activity.this, "配置失败", Toast.LENGTH_SHORT).show();
                }
            }, childHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public void applyZoom(float finalZoom) {//最大数字缩放
        if (null != cameraCharacteristics) {
            // Device maximum digital zoom, for example 4.0, which caps the crop computed below.
            float max = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);//获取最大的相机digital zoom
            //finalZoom在[1, max]范围内, finalZoom=[(max-1.0f)*P]+1.0f;  P在[0,1]范围内
            finalZoom = (max - 1.0f) * finalZoom + 1.0f;
            // For a fraction of 0.5 and a maximum of 4, finalZoom is 3 times 0.5 plus 1, which is
            // 2.5; a fraction of 0 gives 1.0, which is the full sensor area.
            newRect = getZoomRect(finalZoom, max);
            // Sets the crop on the shared preview builder and restarts the repeating request;
            // newRect also carries over to the next still capture.
            previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, newRect);
            takePreview();
        }
    }

    private Rect getZoomRect(float finalZoom, float maxZoom) {//获取 缩放矩形
        Rect rawRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        //这里，我们对rawRect的做下简单的说明，该构造函数的参数
        //left代表有效区域左上角的水平坐标，top代表有效区域左上角的垂直坐标。
        //right 代表有效区域右下角的水平坐标，bottom代表有效区域右下角的垂直坐标。
        int cropW = (int) (rawRect.width() / maxZoom);
        int cropH = (int) (rawRect.height() / maxZoom);
        int diffW = rawRect.width() - cropW;
        int diffH = rawRect.height() - cropH;
        float zoomProgress = finalZoom - 1.0f;
        float zoomRange = maxZoom - 1.0f;
        // With a 4000x3000 array, max 4 and finalZoom 2.5: cropW is 1000, diffW 3000, and offsetX
        // is 3000*1.5/3/2, which is 750, giving a crop 2500 wide, about 1.6x. When max is 1, range
        // and diffs are 0, the float result is NaN, and the int cast gives 0, so the full array is
        // used.
        int offsetX = (int) (diffW * zoomProgress / zoomRange / 2.0f);
        int offsetY = (int) (diffH * zoomProgress / zoomRange / 2.0f);
        // Built from the array's width and height starting at 0, so the crop stays centred on the
        // active area.
        return new Rect(offsetX, offsetY, rawRect.width() - offsetX, rawRect.height() - offsetY);
    }

    /**
     * b is the new torch state and c says whether to push it to the preview at once; takePicture
     * passes false, so the preview keeps its old flash mode until the next takePreview.
     */
    private void operationLight(boolean b, boolean c) {
        isOpenLight = b;
        if (b) {
            iv_light.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_light_on));
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);//设置闪光灯开启
        } else {
            iv_light.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_light_off));
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);//设置闪光灯关闭
        }
        if (c) {//是否刷新
            takePreview();
        }
    }

    private void takePreview() {//预览方法
        try {
            // Replaces the running repeating request with one built from the builder's current
            // settings; a null listener means per-frame results are not handled.
            previewRequest = previewRequestBuilder.build();
            mCameraCaptureSession.setRepeatingRequest(previewRequest, null, childHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void initCaptureRequest() {
        if (null == mCameraDevice) {
            return;
        }
        try {
            // A fresh still template each shot, aimed only at the ImageReader; zoom, torch and
            // autofocus are copied from preview state because a new builder starts from template
            // defaults.
            CaptureRequest.Builder captureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(mImageReader.getSurface());
            if(newRect !=null) captureBuilder.set(CaptureRequest.SCALER_CROP_REGION, newRect);
            if (isOpenLight) {//设置闪光灯
                captureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            } else {
                captureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            }
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            //调整拍照图片的方向
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(rotation));
            captureRequest = captureBuilder.build();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {//拍照
        try {
            // The request is rebuilt on every shot, so the current zoom, torch and display
            // rotation all apply.
            initCaptureRequest();
            // The result arrives through the ImageReader listener; after the capture call the
            // torch state is cleared without refreshing the preview.
            mCameraCaptureSession.capture(captureRequest, null, childHandler);
            //拍照后重置闪光灯
            operationLight(false, false);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        if (mCameraDevice != null) {//关闭摄像头
            mCameraDevice.close();
            mCameraDevice = null;
        }
    }

    private Bitmap getRealyBitmap(Bitmap bitmap) {//判断图片方向  横向图片顺时针旋转90度
        // A 4000x3000 landscape frame becomes 3000x4000 after a 90-degree clockwise turn; portrait
        // or square frames are returned as the same object.
        return bitmap.getHeight() < bitmap.getWidth() ? rotateBitmap(bitmap, 90) : bitmap;
    }

    private Bitmap rotateBitmap(Bitmap bitmap, float rotateDegree) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateDegree);
        // Rotates through the matrix; equals compares identity here, so the source is recycled
        // only when a distinct bitmap came back.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        if (resizedBitmap.equals(bitmap)) {
            return resizedBitmap;
        }
        bitmap.recycle();
        return resizedBitmap;
    }

    /**
     * xUtils binds clicks on these ids to this method during the inject call in onCreate.
     */
    @Event({R.id.iv_light, R.id.iv_image, R.id.btn_word, R.id.btn_record, R.id.btn_cancel, R.id.btn_returnCamera, R.id.btn_comfrim, 2131298270})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_light://切换闪光灯
                operationLight(!isOpenLight, true);
                break;
            case R.id.btn_record://照相
                takePicture();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.iv_image://添加文字
                // Tapping the photo and the word button open the same popup; for a tap, the touch
                // listener has already set where the text will go.
                popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
                break;
            case R.id.btn_word://添加文字
                popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
                break;
            case R.id.btn_returnCamera://返回图片显示到照相状态
                // Discards added text first, then restarts the preview and hides the photo; the
                // next capture replaces originBitmap.
                returnImage();
                showCamera();
                hidePictrue();
                break;
            case R.id.btn_comfrim:// 确定
                // Returns null when writing fails, so the user stays on the photo and can retry;
                // on success the bitmaps are recycled and the activity finishes at once.
                String savedFile = saveFile();
                if (savedFile == null) {
                    Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("file", savedFile);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    //隐藏照相
    private void hideCamera() {
        rl_camera.setVisibility(View.GONE);
    }

    //显示相机
    private void showCamera() {
        rl_camera.setVisibility(View.VISIBLE);
        // Restarting the repeating request also applies the torch-off setting left by takePicture.
        takePreview();
    }

    //显示图片
    private void showPictrue() {
        ll_photo.setVisibility(View.VISIBLE);
    }

    //隐藏图片
    private void hidePictrue() {
        ll_photo.setVisibility(View.GONE);
    }

    //添加字
    //把文字保存到Bitmap上
    public void addWord(Context context, String word) {
        // Each call draws the current bitmap plus the new text onto a fresh ARGB_8888 copy, so
        // successive words stack until returnImage resets them.
        Bitmap w_bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Text size is in screen pixels from 25dp, not scaled to the bitmap, so on a large photo
        // the text looks small.
        int textSize = DensityUtil.dip2px(context, 25);//文字大小
        Canvas canvas = new Canvas(w_bitmap);//初始化画布绘制的图像到icon上
        Paint photoPaint = new Paint(); //建立画笔
        Typeface font = Typeface.create("宋体", Typeface.NORMAL);
        photoPaint.setColor(Color.WHITE);   //画笔颜色
        photoPaint.setTypeface(font);
        photoPaint.setTextSize(textSize);
        canvas.drawBitmap(bitmap, 0, 0, photoPaint);

        // Centres the text when no tap was recorded: a 3000x4000 bitmap, 75-pixel size and a
        // 4-character word give x1 = 1500 - 150 = 1350 and y1 = 2000 - 37 = 1963, as baseline. The
        // anchor then stays set for later words.
        if (x1 <= 0 && y1 <= 0) {
            x1 = (bitmap.getWidth() / 2) - (word.length() * textSize / 2);
            y1 = ((bitmap.getHeight()) / 2 - textSize / 2);
        }
        //绘制文字
        canvas.drawText(word, x1, y1, photoPaint);
        canvas.save(); //保存
        canvas.restore();
        //重新展示
        bitmap = w_bitmap;
        iv_image.setImageBitmap(w_bitmap);
    }

    //将bitmap 还原
    private void returnImage() {
        // Zeroing the anchor makes the next addWord centre its text unless the user taps again.
        bitmap =originBitmap;
        x1 = 0;
        y1 = 0;
        iv_image.setImageBitmap(bitmap);
    }

    /*************************************************** 水印及地理位置  ******************************************************************************************/
    ///////////////////////////////////////////////  地图相关操作 /////////////////////////////////////////    

    private void initLocalAddr() {//获取定位
        try {
            // If the client cannot be created, location is skipped and address stays empty.
            mLocClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // 注册监听函数
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // Asks for gcj02 coordinates and full address info, so getAddrStr in the listener can
        // return a street address.
        option.setCoorType("gcj02");
        option.setAddrType("all");
        //设置配置
        mLocClient.setLocOption(option);
        // 启动定位SDK
        if (mLocClient != null) mLocClient.start();
    }

    //保存图片文件路径
    private String saveFile() {
        //保存成功后的reslt返回给调用者的Intent
        String fileStr = ImageUtil.getOutputMediaFileString();
        // When bitmap is null nothing is written, yet the path is still returned.
        if (bitmap != null) {//保存图片
            FileOutputStream fout;
            try {
                fout = new FileOutputStream(fileStr);
                // Full-quality JPEG; a false result from compress returns null after the stream is
                // closed.
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
                fout.close();
                if (!written) {
                    return null;
                }
                // Recycling happens only after a successful write, so a failed save keeps the
                // images for a retry.
                originBitmap.recycle();
                originBitmap = null;
                bitmap.recycle();
                bitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return fileStr;
    }

    private void checkPermission() {//检查权限
        // Three outcomes: location service off leads to the system location settings, both
        // permissions granted starts location, and otherwise a dialog either opens app settings or
        // requests the permissions.
        if (GPSService.isLocServiceEnable(this)) {
            int selfPermissionResult1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int selfPermissionResult2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (selfPermissionResult1 == PackageManager.PERMISSION_GRANTED && selfPermissionResult2 == PackageManager.PERMISSION_GRANTED) {
                initLocalAddr(); //初始化百度地图
            } else {//判断是否需要向用户解释为什么需要申请该权限
                // After an earlier denial, the dialog sends the user to this app's details page
                // rather than asking again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {//拒绝后的回调操作
                    new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {//确定回调
                            try {
                                Intent appInfo = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                appInfo.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(appInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {//取消回调

                        }
                    }).showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现获取地址功能。");
                } else {//提示请求位置信息
                    new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {//确定回调
                            try {
                                ActivityCompat.requestPermissions(Camera2Activity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GET_ACCOUNT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {//取消回调

                        }
                    }).showDialog("提示", "未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现获取地址功能。");
                }
            }
        } else {//弹出打开位置功能
            new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }).showDialog("跳转到开启定位页面？");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //有权限
        if (requestCode == REQUEST_GET_ACCOUNT && permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initLocalAddr();//初始化百度定位
        }
    }

    /************************************************************** 施工信息模板 ***********************************************************************************************/
    private void getEmployeeLogo() {
        OnlyUserIdSend dataSend = new OnlyUserIdSend();
        // Sends the cached encrypted account id to the enterprise endpoint; a reply with rc 0 and
        // a non-empty logoUrl loads the logo file through the xUtils image loader.
        dataSend.userId = ddzCache.getAccountEncryId();
        String taUrl = ddzCache.getEnterpriseUrl();
        DDZGetJason.getEnterpriseJasonData(this, taUrl, "/employee/getlogo", dataSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String data) {
                EmployeeLogoGet employeeLogoGet = new Gson().fromJson(data, EmployeeLogoGet.class);
                if (employeeLogoGet.rc == 0 && employeeLogoGet.logoUrl != null && employeeLogoGet.logoUrl.length() > 0) {
                    ImageOptions imageOptions = ImageOptions.DEFAULT;
                    x.image().loadFile(employeeLogoGet.logoUrl, imageOptions, new Callback.CacheCallback<File>() {
                        @Override
                        public boolean onCache(File result) {
                            // A cached file is decoded straight into logoBitmap; onSuccess does
                            // the same for a downloaded file, and errors leave the logo null.
                            if (result != null) {
                                logoBitmap = BitmapFactory.decodeFile(result.getPath());
                                return true;
                            } else {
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
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            }
        });
    }

    public static void setConstructionInfoTemplateView(View view) {
        // Static setter that callers must use before this activity captures with template "1" and
        // ID 1.
        constructionTemplateView = view;
    }

    //获取施工信息模板bitmap
    private Bitmap getConstructionInfoTemplateBitmap(Bitmap originalBitmap) {
        TextView tv_time = (TextView) constructionTemplateView.findViewById(R.id.tv_time);
        TextView tv_addr = (TextView) constructionTemplateView.findViewById(R.id.tv_addr);
        // Stamps the current time in the default locale, e.g. "2024-05-01 09:30" style minutes
        // precision.
        tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())));
        StringBuilder stringBuilder = new StringBuilder(address);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_addr.getLayoutParams();
        TextView tv_title = (TextView) constructionTemplateView.findViewById(R.id.tv_title);
        LinearLayout.LayoutParams layoutParamsTitle = (LinearLayout.LayoutParams) tv_title.getLayoutParams();

        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED lets the template take its natural size with the new time but the previous
        // address text, since the address is set only after measuring.
        constructionTemplateView.measure(measureSpec, measureSpec);
        int barWidth = constructionTemplateView.getMeasuredWidth();//获取布局文件的宽度
        int barHeight = constructionTemplateView.getMeasuredHeight();//获取布局文件的高度
        // Margin is one twenty-first of the width: a 3000-wide photo gives 142, so w2 is (3000 -
        // 284) / 2 = 1358.
        int measureMargin = originalBitmap.getWidth() / 21; //间隔单位

        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();
        int w2 = (w - 2 * measureMargin) / 2;
        int h2 = (h - 2 * measureMargin) / 6;
        // The test holds in both arms, barWidth >= barWidth or barWidth > w2, so the address width
        // is set every time.
        if (barWidth >= (barWidth <= w2 ? barWidth : w2)) {
            Log.i("TemplateDebug", constructionTemplateView.getMeasuredWidth() + "");
            //AddrWidth 压缩
            layoutParams.width = constructionTemplateView.getMeasuredWidth() - layoutParamsTitle.width;
            tv_addr.setLayoutParams(layoutParams);
        }

        tv_addr.setText(stringBuilder.toString());
        // Renders the filled template view into a bitmap that the watermark call overlays on the
        // photo.
        Bitmap b = ImageUtil.convertViewToBitmap(constructionTemplateView);
        return b;
    }

    /************************************************************** 定位回调监听器 ***********************************************************************************************/
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix replaces the address; a null address becomes empty, so watermarks never
            // receive null.
            address = location.getAddrStr();
            if (address == null) address = "";
        }

        public void onReceivePoi(BDLocation location) {
        }
    }
}
