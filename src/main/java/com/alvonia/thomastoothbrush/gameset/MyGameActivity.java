/*
 * Lets the user connect to and disconnect from a Bluetooth LE device, in landscape, using the
 * address passed in the launching intent. Each resume creates the BleWrapper once, initializes it
 * and connects. The wrapper then reports back through the BleWrapperUiCallbacks methods, which
 * post their view changes with runOnUiThread. Two text views act as the connect and disconnect
 * buttons, and invalidateScan shows one of them according to the wrapper's connection state. Once
 * services are discovered, the heart-rate characteristic is read and its notifications turned on;
 * the values that arrive are only logged.
 */
package com.alvonia.thomastoothbrush.gameset;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.bluebooth.BleDefinedUUIDs;
import com.alvonia.thomastoothbrush.bluebooth.BleWrapper;
import com.alvonia.thomastoothbrush.bluebooth.BleWrapperUiCallbacks;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.List;
import java.util.Map;

public class MyGameActivity extends BaseWorkActivity implements BleWrapperUiCallbacks, View.OnClickListener {

    private LinearLayout line_back; // 返回
    private TextView game_conet_text;
    private TextView game_disconet_text;

    /**
     * Stays null until the first onResume; onClick and invalidateScan dereference it, so they
     * depend on onResume having run first.
     */
    private BleWrapper mBleWrapper;
    /**
     * Read from the EXTRAS_DEVICE_ADDRESS extra in initBaseView and passed to connect unchanged,
     * including null if the extra is absent.
     */
    private String mDeviceAddress;

    /**
     * Intent extra keys; of the three, only the address key is read in this activity.
     */
    public static final String EXTRAS_DEVICE_NAME = "BLE_DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "BLE_DEVICE_ADDRESS";
    public static final String EXTRAS_DEVICE_RSSI = "BLE_DEVICE_RSSI";

    @Override
    public void readData(int mUpdateNumber) {

    }

    @Override
    public void reFreshUi() {

    }

    @Override
    public Map<String, Object> threadRun(int requestNub, Object[] objects) throws Exception {
        // This screen handles no background requests, so every request number gets null.
        return null;
    }

    @Override
    protected void initBaseView() {
        line_back = (LinearLayout) findViewById(R.id.mygame_back);
        game_conet_text = (TextView) findViewById(R.id.game_conet_text);// 第一次到连接
        game_disconet_text = (TextView) findViewById(R.id.game_disconet_text);//第二次断开
        mDeviceAddress = getIntent().getStringExtra(EXTRAS_DEVICE_ADDRESS);
    }

    @Override
    protected View setConView() {
        return getLayoutInflater().inflate(R.layout.activity_mygame, null);
    }

    @Override
    protected void clickListener() {
        line_back.setOnClickListener(this);
        game_conet_text.setOnClickListener(this);
        game_disconet_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mygame_back: {
                Destroy();
                break;
            }
            // invalidateScan first matches the button visibility to the current state, then the
            // disconnect label shows the connecting text while connect runs; uiDeviceConnected
            // replaces it with the disconnect text.
            case R.id.game_conet_text:
                invalidateScan();
                game_disconet_text.setText(getResources().getString(R.string.booth_connecting));
                mBleWrapper.connect(mDeviceAddress);
                break;
            case R.id.game_disconet_text:
                // The connect label is reset to the reconnect text before disconnecting;
                // uiDeviceDisconnected runs invalidateScan again to show that button.
                invalidateScan();//第二次断开
                game_conet_text.setText(getResources().getString(R.string.booth_againconnect));
                mBleWrapper.diconnect();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 强制横屏
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The orientation is requested only when it differs, so a resume already in landscape
            // changes nothing.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // 自动连接
        if (mBleWrapper == null) {
            // Created once and reused across resumes, so onDestroy closes the same wrapper that
            // made the connection.
            mBleWrapper = new BleWrapper(this, this);
        }
        // initialize runs on every resume, not just after creation; a false result finishes the
        // activity.
        if (mBleWrapper.initialize() == false) {
            finish();
        }
        // Connects on every resume; unlike the click handlers, this label is a literal string, not
        // a resource.
        game_conet_text.setText("connecting ...");
        mBleWrapper.connect(mDeviceAddress);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The link opened at resume is kept across pauses and closed when the screen goes.
        if (mBleWrapper != null) {
            mBleWrapper.close();
        }
    }

    @Override
    public void uiDeviceFound(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
    }

    @Override
    public void uiDeviceConnected(final BluetoothGatt gatt, final BluetoothDevice device) {
        // Wrapper callbacks touch views, so every one that changes the UI posts its work to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wrapper now reports connected, so invalidateScan hides the connect button
                // and shows the disconnect one with its label.
                invalidateScan(); //蓝牙连接
                Toast.makeText(MyGameActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
                game_disconet_text.setText(getResources().getString(R.string.booth_disconnect));
            }
        });
    }

    @Override
    public void uiDeviceDisconnected(final BluetoothGatt gatt, final BluetoothDevice device) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wrapper now reports disconnected, so the connect button reappears with the
                // reconnect text.
                invalidateScan();
                game_conet_text.setText(getResources().getString(R.string.booth_againconnect));
            }
        });
    }

    @Override
    public void uiAvailableServices(BluetoothGatt gatt, final BluetoothDevice device, List<BluetoothGattService> services) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.I("连接蓝牙获取服务进来");
                // Walks the wrapper's cached services, not the services parameter, and compares
                // UUIDs as strings, so the BleDefinedUUIDs constants must match UUID.toString's
                // lowercase, dash-separated form.
                List<BluetoothGattService> list = mBleWrapper.getCachedServices();
                for (BluetoothGattService service : list) {
                    LogUtils.I("服务进来" + service.getUuid().toString());
                    if (service.getUuid().toString().equals(BleDefinedUUIDs.Service.HEART_RATE)) {
                        LogUtils.I("我们要的服务进来了");
                        List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
                        // Stops at the first heart-rate measurement characteristic; a not-found
                        // toast is shown for each characteristic checked before it.
                        for (int i = 0; i < chars.size(); i++) {
                            LogUtils.I("特征进来" + chars.get(i).getUuid().toString());
                            if (chars.get(i).getUuid().toString().equals(BleDefinedUUIDs.Characteristic.HEART_RATE_MEASUREMENT)) {
                                uiCharacteristicsDetails(mBleWrapper.getGatt(),
                                        mBleWrapper.getDevice(),
                                        mBleWrapper.getCachedService(),
                                        chars.get(i));
                                // The read result and later notifications both arrive in
                                // uiNewValueForCharacteristic.
                                mBleWrapper.requestCharacteristicValue(chars.get(i));
                                // 设置通知
                                mBleWrapper
                                        .setNotificationForCharacteristic(
                                                chars.get(i), true);
                                Toast.makeText(MyGameActivity.this, "我们要的服务的特征", Toast.LENGTH_SHORT).show();
                                break;
                            } else
                                Toast.makeText(MyGameActivity.this, "找不到所需服务的特征", Toast.LENGTH_SHORT).show();
                        }
                        // Only the first matching heart-rate service is examined.
                        break;
                    }
                }


            }
        });
    }

    public int i = 0;

    @Override
    public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, List<BluetoothGattCharacteristic> chars) {

    }

    @Override
    public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic, final String strValue, final int intValue, byte[] rawValue, final String timestamp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the integer form of the value is used, and only to log it.
                LogUtils.I("" + intValue);

            }
        });

    }

    @Override
    public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {

        // Every notification received enables notifications again for that characteristic.
        mBleWrapper.setNotificationForCharacteristic(characteristic, true);
    }

    @Override
    public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {
    }

    @Override
    public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {
    }

    @Override
    public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, final int rssi) {

    }

    /**
     * Shows exactly one of the two buttons: disconnect while connected, connect otherwise.
     */
    private void invalidateScan() {
        if (mBleWrapper.isConnected()) {
            game_conet_text.setVisibility(View.GONE);
            game_disconet_text.setVisibility(View.VISIBLE);
        } else {
            game_conet_text.setVisibility(View.VISIBLE);
            game_disconet_text.setVisibility(View.GONE);
        }
    }

}
