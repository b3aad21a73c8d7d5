// Stand-in for the Bluetooth LE toothbrush "L006-TB", the device the app pairs with: it lives in the
// phone's Robolectric Bluetooth shadows, advertises, accepts GATT links and notifies one stroke at a time.
package host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The brush: while in range and not linked it advertises its name to every LE scan; it takes the
 * newest connection the phone asks for; once the phone has enabled notifications on the stroke
 * characteristic it sends one notification per brushing stroke, every {@link #pace} ms (0: idle).
 * The count characteristic reads as the unsynced-record count, 4 bytes little-endian; a write of
 * four zero bytes resets it. {@link #drop()} takes it out of range, {@link #restore()} back. It runs
 * on the phone's main looper, so it keeps the app's clock.
 */
public class ToothBrush {

	public static final String NAME = "L006-TB";
	public static final String ADDRESS = "C8:FD:19:00:10:06";
	static final UUID SERVICE = UUID.fromString("669a0c20-0008-0398-e411-22641008654d");
	static final UUID STROKE = UUID.fromString("669a0c20-0008-0398-e411-22641008654e");
	static final UUID COUNT = UUID.fromString("669a0c20-0008-0398-e411-22641008654f");
	static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattCharacteristic stroke = new BluetoothGattCharacteristic(STROKE,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
	private final BluetoothGattCharacteristic count = new BluetoothGattCharacteristic(COUNT,
			BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
			BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
	private final BluetoothGattDescriptor ccc = new BluetoothGattDescriptor(CCC,
			BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BluetoothGatt> asked = new ArrayList<BluetoothGatt>();

	private BluetoothGatt link;
	private byte[] lastWrite;
	private boolean inRange = true;
	private long pace;
	private long nextStroke, nextAdvert, askedAt;
	private int records, strokes, left = -1;

	/** Switches a brush on near the phone: strokes every paceMs (0 = lying idle). */
	public static ToothBrush on(long paceMs) {
		return new ToothBrush(paceMs);
	}

	private ToothBrush(long paceMs) {
		pace = paceMs;
		adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(new org.robolectric.shadows.ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				asked.add(gatt);
				askedAt = SystemClock.uptimeMillis();
			}
		});
		stroke.addDescriptor(ccc);
		service.addCharacteristic(stroke);
		service.addCharacteristic(count);
		count.setValue(le(records));
		handler.post(tick);
	}

	/** Brushes on, a stroke every ms (0: lies idle). */
	public void pace(long ms) {
		pace = ms;
		left = -1;
	}

	/** Brushes n more strokes, one every ms, then lies idle. */
	public void brush(int n, long ms) {
		pace = ms;
		left = n;
	}

	/** Sets the count of brushing records the brush holds unsynced. */
	public void records(int n) {
		records = n;
		count.setValue(le(n));
	}

	public int records() {
		return records;
	}

	/** Strokes notified so far. */
	public int strokes() {
		return strokes;
	}

	public boolean linked() {
		return link != null;
	}

	/** Out of range: the link drops and the brush is not seen until {@link #restore()}. */
	public void drop() {
		inRange = false;
		if (link != null) {
			shadowOf(link).notifyDisconnection(ADDRESS);
			link = null;
		}
	}

	public void restore() {
		inRange = true;
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			step(SystemClock.uptimeMillis());
			handler.postDelayed(this, 10);
		}
	};

	private void step(long now) {
		if (!adapter.isEnabled()) { // the phone's radio is off: nothing is heard either way
			link = null;
			asked.clear();
			return;
		}
		if (link != null && (!shadowOf(link).isConnected() || shadowOf(link).isClosed())) {
			link = null; // the phone let go
		}
		if (!inRange) {
			return;
		}
		if (link == null) {
			advertise(now);
			connect(now);
			return;
		}
		byte[] w = shadowOf(link).getLatestWrittenBytes();
		if (w != null && w != lastWrite) {
			lastWrite = w;
			if (Arrays.equals(w, new byte[4])) {
				records = 0;
			}
			count.setValue(le(records));
		}
		if (pace > 0 && left != 0 && now >= nextStroke && Arrays.equals(ccc.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
			nextStroke = now + pace;
			strokes++;
			left--;
			byte[] value = {(byte) strokes};
			stroke.setValue(value);
			shadowOf(link).getGattCallback().onCharacteristicChanged(link, stroke, value); // as Android 13+ delivers it
		}
	}

	/** Every 100 ms each running LE scan hears the advertisement: flags and the complete local name. */
	private void advertise(long now) {
		if (now < nextAdvert) {
			return;
		}
		nextAdvert = now + 100;
		byte[] record = new byte[5 + NAME.length()];
		record[0] = 2; record[1] = 0x01; record[2] = 0x06;
		record[3] = (byte) (NAME.length() + 1); record[4] = 0x09;
		System.arraycopy(NAME.getBytes(), 0, record, 5, NAME.length());
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
			scan.onLeScan(device, -58, record);
		}
	}

	/** Takes the newest open connection request, 100 ms after it was made. */
	private void connect(long now) {
		BluetoothGatt gatt = null;
		for (BluetoothGatt g : asked) {
			if (!shadowOf(g).isClosed()) {
				gatt = g;
			}
		}
		asked.clear();
		if (gatt == null) {
			return;
		}
		if (now < askedAt + 100) {
			asked.add(gatt);
			return;
		}
		ShadowBluetoothGatt sg = shadowOf(gatt);
		sg.addDiscoverableService(service);
		sg.allowCharacteristicNotification(stroke);
		ccc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE); // a new link starts unsubscribed
		lastWrite = sg.getLatestWrittenBytes();
		link = gatt;
		sg.notifyConnection(ADDRESS);
	}

	private static byte[] le(int n) {
		return new byte[] {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
	}
}
