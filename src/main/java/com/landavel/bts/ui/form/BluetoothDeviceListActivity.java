/*
 * Shows the phone's paired Bluetooth devices in a plain list and returns the tapped device's MAC
 * address to the caller under the extra "address" with RESULT_OK. On creation it checks the
 * default adapter. If there is no adapter, it only shows a toast. If the adapter is off, it asks
 * the system to turn it on and fills the list once that request returns RESULT_OK. Otherwise it
 * fills the list at once. The display rows and the address list are always filled together, so a
 * row's position also indexes its address.
 */
package com.landavel.bts.ui.form;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 蓝牙设备列表：列出已配对设备，选中后以 address 返回其 MAC 地址
 */
public class BluetoothDeviceListActivity extends DDZTitleActivity {

    /**
     * Request code that lets onActivityResult recognise the answer to the enable-Bluetooth prompt.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Runs parallel to the adapter rows: entry i is the MAC of row i, so a click reads the address
     * by position instead of parsing the row text "name\naddress".
     */
    private final ArrayList<String> addresses = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        setTitleBarText("选择打印机");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes addresses directly, which depends on loadDevices adding to
                // both lists in the same order.
                intent.putExtra("address", addresses.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "本机不支持蓝牙", Toast.LENGTH_SHORT).show();
        } else if (!bluetoothAdapter.isEnabled()) {
            // The list stays empty until onActivityResult sees RESULT_OK for REQUEST_ENABLE_BT; if
            // the user declines, nothing is loaded and no message is shown.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else {
            loadDevices(bluetoothAdapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            loadDevices(BluetoothAdapter.getDefaultAdapter());
        }
    }

    private void loadDevices(BluetoothAdapter bluetoothAdapter) {
        // Both lists are cleared together so a reload keeps them the same length.
        adapter.clear();
        addresses.clear();
        // If the permission check throws partway through, the devices already added stay listed.
        try {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                adapter.add(device.getName() + "\n" + device.getAddress());
                addresses.add(device.getAddress());
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "请允许使用蓝牙权限", Toast.LENGTH_SHORT).show();
        }
        // This is also true after a SecurityException with nothing added, so both toasts can
        // appear.
        if (addresses.isEmpty()) {
            Toast.makeText(this, "没有已配对的设备，请先在系统设置中配对打印机", Toast.LENGTH_SHORT).show();
        }
    }
}
