/*
 * Lists nearby Bluetooth Low Energy devices found through a BleWrapper and opens MyGameActivity
 * for the one the user taps, first saving its address in shared preferences. Scanning starts in
 * onResume and stops on a ten-second timeout posted to mHandler, on the stop button, on an item
 * tap, or in onPause. mScanning records whether a scan is running, and invalidateScan uses it to
 * decide which of the scan and stop buttons is visible. Found devices arrive through
 * handleFoundDevice, which updates the list adapter on the UI thread.
 */
package com.alvonia.thomastoothbrush.bluebooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.gameset.MyGameActivity;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.Map;

public class ScanningsActivity extends BaseWorkActivity implements View.OnClickListener
{
  private TextView scan,stopScan;
  private ListView boothBrushListview;
  private LinearLayout back;
  /**
   * True while a scan is running; invalidateScan and the item-click handler read it.
   */
  private boolean mScanning = false;
  private Handler mHandler = new Handler();
  /**
   * 10 * 1000 = 10000 ms, the delay addScanningTimeout waits before stopping the scan.
   */
  private static final long SCANNING_TIMEOUT = 10 * 1000; /* 10 seconds */
  /**
   * Request code that onActivityResult matches to recognise the answer to the enable-Bluetooth
   * prompt.
   */
  private static final int ENABLE_BT_REQUEST_ID = 1;
  private DeviceListAdapter mDevicesListAdapter = null;
  private BleWrapper mBleWrapper = null;
  private SharedPreferences settings;
  private String adress;
  /**
   * Holds the last timeout Runnable posted, so onPause and the stop button can cancel it with
   * removeCallbacks.
   */
  private Runnable timeout;
@Override
public Map<String, Object> threadRun(int what, Object[] params) throws Exception
{
	
	return null;
}
@Override
protected void initBaseView()
{
	scan=(TextView) findViewById(R.id.boothbrush_find);
	stopScan=(TextView) findViewById(R.id.boothbrush_stopfind);
	boothBrushListview=(ListView) findViewById(R.id.boothbrush_find_listview);
	back=(LinearLayout) findViewById(R.id.addorjoin_back);
	settings = getSharedPreferences("dizhi", MODE_PRIVATE);
	 // Reads back the address saved on an earlier item tap, with "no" as the default when nothing
	 // was saved.
	 adress = settings.getString("adress", "no");
	 Toast.makeText(this, adress+"", Toast.LENGTH_SHORT).show();
	// Only device discovery is overridden; every other callback keeps its behaviour from
	// BleWrapperUiCallbacks.Null.
	mBleWrapper = new BleWrapper(this, new BleWrapperUiCallbacks.Null() {
  	
		@Override
        public void uiDeviceFound(final BluetoothDevice device, final int rssi, final byte[] record) {
            handleFoundDevice(device, rssi, record);
        }
    });
	// Without BLE hardware, bleMissing shows a toast and finishes the activity.
	if (mBleWrapper.checkBleHardwareAvailable() == false) {
        bleMissing();
    }
}

@Override
protected void onResume() {
    super.onResume();
    
    // The enable prompt is asynchronous: initialisation and scanning below go ahead at once, and a
    // cancelled prompt later finishes the activity in onActivityResult.
    if (mBleWrapper.isBtEnabled() == false) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, ENABLE_BT_REQUEST_ID);
       
    }
    mBleWrapper.initialize();      
    // A fresh adapter is made on each resume, so the list starts empty.
    mDevicesListAdapter = new DeviceListAdapter(this);
    boothBrushListview.setAdapter(mDevicesListAdapter);
    mScanning = true;
    mBleWrapper.startScanning();
    addScanningTimeout();
    invalidateScan();
    boothBrushListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BluetoothDevice device = mDevicesListAdapter.getDevice(position);
            if (device == null) return;
            Intent intent = new Intent(ScanningsActivity.this, MyGameActivity.class);
            intent.putExtra(MyGameActivity.EXTRAS_DEVICE_NAME, device.getName());
            intent.putExtra(MyGameActivity.EXTRAS_DEVICE_ADDRESS, device.getAddress());
            intent.putExtra(MyGameActivity.EXTRAS_DEVICE_RSSI, mDevicesListAdapter.getRssi(position));
            // The scan is stopped before leaving, but only if it is still running.
            if ( mScanning )
            {
              
                	mScanning = false;
                	invalidateScan();
                    mBleWrapper.stopScanning();
                }
           
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("adress", device.getAddress());
            // commit writes the address synchronously, before the next screen starts.
            editor.commit();
            startActivity(intent);
        }
    });
}

private void addScanningTimeout() {
    timeout = new Runnable() {
        @Override
        public void run() {
            if ( mBleWrapper == null ) return;
            mScanning = false;
            mBleWrapper.stopScanning();
            invalidateScan();
        }
    };
    // The Runnable runs 10000 ms after posting unless it is removed first.
    mHandler.postDelayed(timeout, SCANNING_TIMEOUT);
    
}

@Override
protected void onPause() {
    super.onPause();
    // Scanning and its pending timeout always stop when the screen is left, and the found
    // devices are discarded.
    mScanning = false;
    mBleWrapper.stopScanning();
    mHandler.removeCallbacks(timeout);
    invalidateScan();
    mDevicesListAdapter.clearList();   
}

private void handleFoundDevice(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
    // The adapter and its change notification are touched only on the UI thread.
    runOnUiThread(new Runnable() {
        @Override
        public void run() {
            mDevicesListAdapter.addDevice(device, rssi, scanRecord);
            mDevicesListAdapter.notifyDataSetChanged();
          
        }
    });
}

private void btDisabled() {
    Toast.makeText(this, "Sorry, BT has to be turned ON for us to work!", Toast.LENGTH_LONG).show();
    finish();
}



private void bleMissing() {
    Toast.makeText(this, "BLE Hardware is required but not available!", Toast.LENGTH_LONG).show();
    finish();
}
@Override
protected View setConView()
{
	
	return getLayoutInflater().inflate(R.layout.activity_boothbrush_scan, null);
}
@Override
protected void clickListener()
{
	scan.setOnClickListener(this);
	back.setOnClickListener(this);
	stopScan.setOnClickListener(this);
}
@Override
public void onClick(View v)
{
	switch (v.getId())
	{
	case R.id.addorjoin_back:
		// The back button, the start button and the stop button are each handled by one case; any
		// other view does nothing.
		Destroy();
		break;
	case R.id.boothbrush_find:
		mScanning = true;
        mBleWrapper.startScanning();
        addScanningTimeout();
        invalidateScan();
      
		break;
	case R.id.boothbrush_stopfind:
		mScanning = false;
        mBleWrapper.stopScanning();
        invalidateScan();
        // Cancels the pending timeout so it cannot stop a later scan early.
        mHandler.removeCallbacks(timeout);
		break;

	default:
		break;
	}
}
/**
 * Exactly one of the scan and stop buttons is visible at any time.
 */
private void invalidateScan()
{
    if ( mScanning )
    {
    	stopScan.setVisibility(View.VISIBLE);
    	scan.setVisibility(View.GONE);

    }
    else
    {
    	stopScan.setVisibility(View.GONE);
    	scan.setVisibility(View.VISIBLE);
    }
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Only a cancelled enable request finishes the activity; every other result goes to super.
    if ( requestCode == ENABLE_BT_REQUEST_ID && resultCode == Activity.RESULT_CANCELED ) {
        btDisabled();
    } else {
        super.onActivityResult(requestCode, resultCode, data);
    }

}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	boolean DownKey;
	// The back key is consumed with true after Destroy, so the default back handling never runs.
	if ((keyCode==KeyEvent.KEYCODE_BACK))
	{

		Destroy();
		DownKey = true;
		
	}
	else
	{
		DownKey = super.onKeyDown(keyCode, event);
	}

	
	return DownKey;
}
}
