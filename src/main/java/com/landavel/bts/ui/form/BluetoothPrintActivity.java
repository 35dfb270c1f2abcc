/*
 * Prints either a prepared picture or a service work order on a Bluetooth receipt printer. On
 * creation it reads the ID extra and requests print data from the enterprise server. The header
 * and footer images are downloaded on background threads and handed over through
 * handlerLoadBitmapFromUrl, while the signature is decoded as soon as the data arrives. The user
 * picks a device in a list screen, and its result opens a port on the printer thread pool. A
 * broadcast receiver follows the connection state to update the status text and enable the print
 * button, and each print builds ESC commands on the pool and sends them to the device slot given
 * by id.
 */
package com.landavel.bts.ui.form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.gprinter.command.EscCommand;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairGetPrintInfo;
import com.landavel.bts.business.jasondata.RepairGetPrintInfoSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeviceConnFactoryManager;
import com.landavel.bts.business.util.PrintThreadPool;
import com.landavel.bts.business.util.PrinterCommand;
import com.landavel.bts.business.util.ToastUtils;

import cz.msebera.android.httpclient.extras.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BluetoothPrintActivity extends DDZTitleActivity {
    /**
     * Static so convertViewToBitmap can fill it before this activity starts; it is read only when
     * repairId is 0, and onDestroy resets it to null.
     */
    public static Bitmap bitmap; // 需要被打印的图片
    /**
     * Index of the DeviceConnFactoryManager slot used to build, open, close and send; it stays 0,
     * and broadcasts are matched against it only for the disconnect state.
     */
    private int id = 0;
    private PrintThreadPool threadPool;
    /**
     * Selects which copy the next order printout is: 1 prints the company-copy heading plus a
     * trailing separator, 2 the customer-copy heading. Each order print task moves it from 1 to 2
     * and back, on the pool thread.
     */
    private int printTimes = 1;
    private long repairId; //0表示图片打印，非0表示文字工单打印
    /**
     * Stays null until the getprintinfo request succeeds with rc 0; print() refuses order printing
     * while it is null.
     */
    private RepairGetPrintInfo.RepairPrint repairPrint;
    /**
     * Filled on the main thread by HandlerLoadBitmapFromUrl with message 1. A print started before
     * the download finishes simply omits the header.
     */
    private Bitmap topBitmap; //顶部bitmap
    private Bitmap bottomBitmap; //底部bitmap
    /**
     * Decoded inside setPrintBitmap from the base64 sign field and flattened onto a white
     * background.
     */
    private Bitmap signBitmap; //签字
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.btn_print)
    Button btn_print;

    /**
     * 蓝牙连接状态的广播接收者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // initBroadcast registers only action_connect_state, so that is the one action
            // handled.
            switch (action) {
                case "action_connect_state":
                    int state = intent.getIntExtra("state", -1);
                    int deviceId = intent.getIntExtra("id", -1);
                    switch (state) {
                        case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                            // Only the disconnect state is filtered by device id; connecting,
                            // failed and connected updates are shown whatever id sent them.
                            if (id == deviceId) {
                                tv_status.setText("未连接");
                            }
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                            tv_status.setText("连接中...");
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_FAILED:
                            tv_status.setText("连接失败！请选择正确的蓝牙打印设备");
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                            tv_status.setText("已连接");
                            // The button is enabled only here. Disconnect and failure do not
                            // disable it again, but print() re-checks the connection before
                            // queuing anything.
                            setPrintButton(true);
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明的 Window 背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_bluetooth_print);
        // The print-data request is issued before views are injected. Its success path sets fields
        // and shows toasts and does not touch tv_status or btn_print.
        loadIntent();

        // Fills the @ViewInject fields and binds the @Event click handler. The receiver is
        // registered only afterward because it writes to tv_status and btn_print, which are null
        // before injection.
        x.view().inject(this);
        initBroadcast();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        // A missing ID extra gives 0, which selects image printing; setPrintBitmap is still called
        // with 0.
        repairId = intent.getLongExtra("ID", 0);
        setPrintBitmap(repairId);
    }

    /**
     * 初始化蓝牙连接的监听广播
     */
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_connect_state");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops state broadcasts before the ports are closed, then closes every printer port and
        // stops the pool if one was obtained.
        unregisterReceiver(receiver);
        //关闭端口
        DeviceConnFactoryManager.closeAllPort();
        if (threadPool != null) {
            threadPool.stopThreadPool();
        }
        // Clears the static picture so a later launch prints nothing stale unless
        // convertViewToBitmap sets it again.
        bitmap = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://连接结果，由蓝牙设备列表界面返回
                    // Disables printing and closes any port already open on slot id before
                    // connecting anew, so the button comes back only through the CONNECTED
                    // broadcast.
                    setPrintButton(false);
                    closeport();
                    String address = data.getStringExtra("address");
                    // Configures slot id for Bluetooth with the MAC address returned by the device
                    // list. The queued task then looks the manager up in
                    // getDeviceConnFactoryManagers()[id] and opens its port off the main thread.
                    new DeviceConnFactoryManager.Build()
                            .setId(id)
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                            .setMacAddress(address)
                            .build();
                    //打开端口
                    threadPool = PrintThreadPool.getInstantiation();
                    threadPool.addSerialTask(new Runnable() {
                        @Override
                        public void run() {
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 关闭端口
     */
    private void closeport() {
        // Does nothing when the slot or its port is absent. Otherwise it cancels the reader before
        // closing the port, then nulls mPort so a later call sees no open port.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort != null) {
            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader != null) {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader.cancel();
            }
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort.closePort();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort = null;
        }
    }

    @Event({R.id.btn_select, R.id.btn_print})
    private void onClick(View view) throws InterruptedException {
        switch (view.getId()) {
            case R.id.btn_select:
                Intent serverIntent = new Intent(BluetoothPrintActivity.this, BluetoothDeviceListActivity.class);
                // Request code 1 is what onActivityResult matches to start the connection.
                startActivityForResult(serverIntent, 1);
                break;
            case R.id.btn_print:
                // Two calls queue two tasks. With printTimes at 1, the first prints the company
                // copy and the second the customer copy; in image mode the same picture is printed
                // twice.
                print();
                print();
                break;
        }
    }

    /**
     * 设置打印按钮是否可用
     */
    private void setPrintButton(Boolean is) {
        // Text colour and enabled state always change together, so the button looks disabled
        // exactly when it cannot be pressed.
        if (is) {
            btn_print.setTextColor(this.getResources().getColor(R.color.textColor_alert_button_destructive));
            btn_print.setEnabled(true);
        } else {
            btn_print.setTextColor(this.getResources().getColor(R.color.text_gray));
            btn_print.setEnabled(false);
        }
    }

    /**
     * 打印
     */
    private void print() {
        // Checked on the main thread before queuing: the slot must exist and report connected,
        // otherwise a toast is shown and nothing is queued.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
            ToastUtils.makeText(BluetoothPrintActivity.this, "请先连接打印机");
            return;
        }
        // Order mode needs the fetched print data; image mode skips this check.
        if (repairId != 0 && repairPrint == null) {
            ToastUtils.makeText(BluetoothPrintActivity.this, "打印信息未加载，请稍后重试");
            return;
        }
        ToastUtils.makeText(BluetoothPrintActivity.this, "打印中...");
        // The task goes through addSerialTask, the same call used to open the port in
        // onActivityResult.
        threadPool = PrintThreadPool.getInstantiation();
        threadPool.addSerialTask(new Runnable() {
            @Override
            public void run() {
                // Only the ESC command set is handled; any other set shows a toast instead of
                // printing.
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.ESC) {
                    EscCommand esc = new EscCommand();
                    esc.addInitializePrinter(); // 打印机初始化
                    esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // 设置打印头部居中
                    // repairId 0 means image printing from the static bitmap; any other value
                    // prints the work order text built from repairPrint, which print() has
                    // already checked is loaded.
                    if (repairId != 0) {
                        if (topBitmap != null) {
                            // The header image is optional and is left out when its download has
                            // not finished or failed.
                            esc.addRastBitImage(topBitmap, 384, 0);
                        }

                        // The heading text prints at double width and height only when present;
                        // the size is reset to normal right after for the rest of the slip.
                        if (!ATAStringUtils.isNullOrEmpty(repairPrint.risetest)) {
                            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
                            esc.addText(repairPrint.risetest + "\n\n");
                        }
                        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
                        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
                        // The copy label depends on printTimes; any other value prints no label.
                        if (printTimes == 1) {
                            esc.addText("作业报告书(公司联)\n\n\n");
                        } else if (printTimes == 2) {
                            esc.addText("作业报告书(客户联)\n\n\n");
                        }
                        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF); // 取消加粗模式
                        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
                        // The print time is taken when this task runs on the pool, not when the
                        // button was pressed.
                        esc.addText("打印时间: " + ATADateUtils.getStrTime(new Date(), "yyyy-MM-dd HH:mm:ss") + "\n");
                        esc.addText("售后单号: " + repairPrint.code + "\n");
                        esc.addText("接单时间: " + repairPrint.acceptTime + "\n");
                        esc.addText("完成时间: " + repairPrint.finishTime + "\n");
                        esc.addText("服务人员: " + repairPrint.repairUsers + "\n");
                        esc.addText("客户名称: " + repairPrint.custName + "\n");
                        esc.addText("客户手机号: " + repairPrint.phoneNo + "\n");
                        esc.addText("客户地址: " + repairPrint.addr + "\n");
                        esc.addText("品牌型号: " + repairPrint.blandName + "\n");
                        esc.addText("产品编码: " + repairPrint.productCode + "\n");
                        esc.addText("安装日期: " + repairPrint.installTime + "\n");
                        esc.addText("是否保内: " + repairPrint.warrantyTypeName + "\n");
                        esc.addText("作业内容: " + repairPrint.finishDes + "\n");

                        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // 字体居中
                        esc.addText("费用明细(元)\n");
                        esc.addText("--------------------------------\n");

                        esc.addText("配件费: " + repairPrint.materialFee + "\n");
                        // One line per service charge follows the material fee; an empty list
                        // prints no lines.
                        for (int i = 0; i < repairPrint.server.size(); i++) {
                            RepairGetPrintInfo.RepairPrint.Server server = repairPrint.server.get(i);
                            esc.addText(server.name + ": " + server.money + "\n");
                        }

                        esc.addText("--------------------------\n");
                        esc.addText("合计金额: " + repairPrint.totalMoney + "\n");

                        // The signature block is printed only when the sign field decoded to a
                        // bitmap.
                        if (signBitmap != null) {
                            esc.addText("============================\n");
                            esc.addText("用户签字确认\n");
                            esc.addRastBitImage(signBitmap, 384, 0);
                        }

                        if (bottomBitmap != null) {
                            esc.addText("\n");
                            esc.addRastBitImage(bottomBitmap, 384, 0);
                        }

                        esc.addText("--------------------------\n");
                        esc.addText(repairPrint.hotline + "\n");
                        esc.addText("\n\n\n\n\n"); // 结尾给走纸空间
                        // Only the company copy gets an extra separator and feed, which separates
                        // it from the customer copy queued next.
                        if (printTimes == 1) {
                            esc.addText("--------------------------\n");
                            esc.addText("\n\n\n");
                        }
                        esc.addPrintAndLineFeed();

                        // printTimes advances inside the task, so the second queued task sees 2.
                        // That task sleeps 4000 ms before resetting to 1, and the customer copy is
                        // sent only after the pause, because sending happens below.
                        if (printTimes == 1) {
                            printTimes = 2;
                        } else if (printTimes == 2) {
                            try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            printTimes = 1;
                        }
                    } else {
                        // Uses the static picture set by convertViewToBitmap.
                        esc.addRastBitImage(bitmap, 384, 0); // 打印图片
                        esc.addPrintAndLineFeed();
                    }

                    // The whole slip is sent as one command buffer.
                    DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(esc.getCommand());
                } else {
                    ToastUtils.makeText(BluetoothPrintActivity.this, "请选择正确的打印机指令");
                }
            }
        });
    }

    /**
     * ViewBitmap 转bitmap
     */
    public static void convertViewToBitmap(View v) {
        // Measures with UNSPECIFIED in both directions so the view takes its natural size, then
        // lays it out at that size and takes its drawing cache. The result is stored in the static
        // field, not returned, so this must run before the activity prints in image mode.
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        bitmap = v.getDrawingCache();
    }

    /**
     * Created along with the activity using the no-argument Handler constructor, so messages are
     * handled on the thread that built the activity. The download threads post images here instead
     * of writing the fields themselves.
     */
    @SuppressLint("HandlerLeak")
    public HandlerLoadBitmapFromUrl handlerLoadBitmapFromUrl = new HandlerLoadBitmapFromUrl();

    /**
     * 设置打印任务的bitmap
     */
    public void setPrintBitmap(long repairId) {
        // Sends the user id and repairId as JSON to /repair/getprintinfo on the enterprise URL;
        // this happens even when repairId is 0.
        RepairGetPrintInfoSend sendObject = new RepairGetPrintInfoSend();
        sendObject.userId = ddzCache.getAccountEncryId();
        sendObject.repairId = repairId;
        final String jsonStr = sendObject.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getprintinfo", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                final RepairGetPrintInfo data = new Gson().fromJson(jsonStr, RepairGetPrintInfo.class);
                // Any rc other than 0 shows the error text mapped by DDZResponseUtils and loads
                // nothing.
                if (data.rc == 0) {
                    // Stored before the images load, so a print can start with text only while the
                    // header and footer are still downloading.
                    repairPrint = data.repairPrint;

                    //下载顶部图片
                    if (!ATAStringUtils.isNullOrEmpty(data.repairPrint.riseurl)) {
                        // The header downloads on its own plain thread and is posted as message 1.
                        // A failure is only logged and leaves topBitmap null, so the slip prints
                        // without it.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    URL url = new URL(data.repairPrint.riseurl);
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    connection.setDoInput(true);
                                    connection.connect();
                                    InputStream inputStream = connection.getInputStream();
                                    // decodeStream returns null for undecodable data; that null is
                                    // posted as is and leaves the image absent at print time.
                                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    inputStream.close();
                                    connection.disconnect();

                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj = bitmap;
                                    handlerLoadBitmapFromUrl.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    //下载底部图片
                    if (!ATAStringUtils.isNullOrEmpty(data.repairPrint.bottomurl)) {
                        // Same as the header download, but posts message 2 and catches only
                        // IOException.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    URL url = new URL(data.repairPrint.bottomurl);
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    connection.setDoInput(true);
                                    connection.connect();
                                    InputStream inputStream = connection.getInputStream();
                                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    inputStream.close();
                                    connection.disconnect();

                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    msg.obj = bitmap;
                                    handlerLoadBitmapFromUrl.sendMessage(msg);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    //解析签字图片
                    if (!ATAStringUtils.isNullOrEmpty(data.repairPrint.sign)) {
                        String base64Image = data.repairPrint.sign;
                        //取消base64前缀
                        if (base64Image.contains(",")) {
                            base64Image = base64Image.split(",")[1];
                        }
                        byte[] signBytes = Base64.decode(base64Image, Base64.DEFAULT);
                        Bitmap tempBitmap = BitmapFactory.decodeByteArray(signBytes, 0, signBytes.length);

                        // Draws the decoded signature over a canvas already filled with white, so
                        // transparent areas print as white.
                        Bitmap bitmap = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE);
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(tempBitmap, 0, 0, paint);

                        //转换为bitmap
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // Re-encodes as JPEG at quality 100, which keeps no alpha, and the bytes
                        // are decoded back into signBitmap below.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        byte[] datas = out.toByteArray();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            options.outConfig = Bitmap.Config.ARGB_8888;
                        }

                        signBitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
                        try {
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(BluetoothPrintActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores each downloaded bitmap by message code, 1 for the top image and 2 for the bottom;
     * other codes are ignored.
     */
    class HandlerLoadBitmapFromUrl extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    topBitmap = (Bitmap) msg.obj;
                    break;
                case 2:
                    bottomBitmap = (Bitmap) msg.obj;
                    break;
            }
        }
    }
}
