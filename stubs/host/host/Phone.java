// Stand-in for the phone that hosts the app: Robolectric plays the device. It starts the backend
// stand-in, points the app at it, starts the launcher activity from the manifest and follows each
// activity the app starts for a bounded time, printing its name and saving a PNG of each screen under
// target/screens. Optional user steps (-Dsteps="click id; type id text; ...") play the user's fingers.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.ToothServer;

import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.Variables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	private static ToothServer server;
	/** The toothbrush near the phone (-Dbrush=on, strokes every -Dbrush.pace ms, holding -Dbrush.records), if any. */
	public static ToothBrush brush;

	/** Activities the app has open, the top one last. */
	public final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private int shots;
	/** The last request the app sent outside itself (camera, gallery, crop). */
	public Intent outside;
	private Bitmap display;

	/** The start command: the launcher, then each screen the app opens, then the user's steps. */
	@Test
	public void start() throws Exception {
		server();
		if ("on".equals(System.getProperty("brush"))) {
			brush = ToothBrush.on(Long.getLong("brush.pace", 250));
			brush.records(Integer.getInteger("brush.records", 0)); // unsynced brushing records it holds
		}
		launch();
		follow(3000);
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.trim().length() > 0) {
				System.out.println("[phone] " + step.trim());
				step(step.trim());
				follow(Long.getLong("seconds", 8) * 1000);
				if (ShadowToast.getLatestToast() != null) {
					System.out.println("[phone] toast: " + ShadowToast.getTextOfLatestToast());
					ShadowToast.reset();
				}
			}
		}
		shot();
	}

	/** Starts the backend stand-in once and points the app's settings at it; readies the phone's media and Bluetooth LE. */
	public static ToothServer server() throws IOException {
		// A clip from a file or an asset plays 1 s; the app's own res/raw sounds (its looping music) play
		// 10 min, since the shadow player doubles its pending events at each end of a loop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				ReflectionHelpers.<String>getField(source, "dataSource").startsWith("android.resource:") ? 600000 : 1000, 0));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		if (server == null) {
			server = ToothServer.start(0);
		}
		// A screen's frames wait for the clock, as on a phone; by default each redraw would move the clock on a frame.
		ShadowChoreographer.setPaused(true);
		// A bound service runs for real (created, onBind's binder handed to the connection).
		System.setProperty("robolectric.bindRealServices", "true");
		String base = server.baseUrl();
		CommendRequest.API_URL = base + "/tooth/appServlet";
		CommendRequest.FileUpPath = base + "/tooth/imageupload.action";
		CommendRequest.API_URL_S = base;
		Variables.MANUAL_URL = base + "/tooth_resoure/usermanual/index.htm";
		return server;
	}

	/** Starts the launcher activity named in the manifest. */
	public Activity launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Scanner.class, MediaStore.AUTHORITY);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		return open(main);
	}

	/**
	 * Creates, starts and resumes the activity an intent names, on top of the others. A singleTask
	 * activity already open is brought back instead: those above it close and it gets the intent.
	 */
	public Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
		if (!screens.isEmpty()) {
			top().pause();
		}
		if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
				== ActivityInfo.LAUNCH_SINGLE_TASK) {
			for (int i = 0; i < screens.size(); i++) {
				if (screens.get(i).get().getClass() == type && !screens.get(i).get().isFinishing()) {
					while (screens.size() > i + 1) {
						screens.remove(screens.size() - 1).stop().destroy();
					}
					top().newIntent(intent).restart().resume();
					System.out.println("[phone] screen " + type.getSimpleName() + " (again)");
					return current();
				}
			}
		}
		screens.add(screen);
		screen.setup();
		System.out.println("[phone] screen " + type.getSimpleName());
		return screen.get();
	}

	public ActivityController<? extends Activity> top() {
		return screens.get(screens.size() - 1);
	}

	/** The activity on top. */
	public Activity current() {
		return top().get();
	}

	/** The wall clock less the main looper's clock, and the looper's clock when last seen. */
	private static long lag = Long.MIN_VALUE, seen;

	/** Lets the app run for ms: its worker threads and its main looper both in real time. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			long now = System.currentTimeMillis(), up = SystemClock.uptimeMillis();
			// A new test's clock, or one the test moved on itself: the looper's time goes on from there.
			if (lag == Long.MIN_VALUE || up < seen || up > now - lag + 200) {
				lag = now - up;
			}
			if (now - lag > up) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lag - up));
			}
			seen = SystemClock.uptimeMillis();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the app for up to ms, opening each activity it starts and closing each that finishes. */
	public void follow(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			run(100);
			frame();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				shot();
				open(next);
				end = System.currentTimeMillis() + ms;
			} else if (next != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(next.getAction())) {
				System.out.println("[phone] the user lets the app turn Bluetooth on");
				BluetoothAdapter.getDefaultAdapter().enable();
				shadowOf(current()).receiveResult(next, Activity.RESULT_OK, null);
			} else if (next != null) {
				System.out.println("[phone] outside the app: " + next);
				outside = next;
			}
			while (!screens.isEmpty() && current().isFinishing()) {
				Activity done = current();
				top().pause().stop().destroy();
				// As the window manager does, drop the dialogs a finished screen left showing.
				for (Dialog left : ShadowDialog.getShownDialogs()) {
					if (left.isShowing() && ((ContextWrapper) left.getContext()).getBaseContext() == done) {
						left.dismiss();
					}
				}
				screens.remove(screens.size() - 1);
				if (!screens.isEmpty()) {
					answer(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
					top().restart().resume();
				}
			}
			for (int i = screens.size() - 2; i >= 0; i--) {
				if (screens.get(i).get().isFinishing()) { // finished under the top: gone too
					screens.remove(i).stop().destroy();
				}
			}
			if (screens.isEmpty()) {
				return;
			}
		}
	}

	/** One frame of the display: Robolectric draws no window by itself, so a view that works in onDraw would never run it. */
	private void frame() {
		View root = screens.isEmpty() ? null : current().getWindow().getDecorView();
		if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
			if (display == null || display.getWidth() != root.getWidth() || display.getHeight() != root.getHeight()) {
				display = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			}
			root.draw(new Canvas(display));
		}
	}

	/** The phone's media scanner: the system scans a camera's file output and keeps its file uri. */
	public static class Scanner extends ContentProvider {
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The user closes every screen of the app and starts it again from the launcher; saved settings stay. */
	public Activity relaunch() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			(i == screens.size() - 1 ? screens.get(i).pause() : screens.get(i)).stop().destroy();
		}
		screens.clear();
		try {
			return launch();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands a result to the screen on top if it started that request for a result. */
	private void answer(Intent request, int code, Intent data) {
		try {
			shadowOf(current()).receiveResult(request, code, data);
		} catch (NullPointerException notForResult) {
			// the screen did not ask for a result
		}
	}

	/** The outside camera, gallery or crop app answers its last request with a picture (inline when it asks for return-data). */
	public void photo() {
		Uri out = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = out != null ? new File(out.getPath()) : new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(90, 170, 230));
		if (outside.getBooleanExtra("return-data", false)) {
			answer(outside, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createScaledBitmap(picture, 300, 300, false)));
			return;
		}
		try {
			file.getParentFile().mkdirs();
			FileOutputStream o = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.JPEG, 90, o);
			o.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		answer(outside, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** One user step: click ID | type ID TEXT | sms ID PHONE | tap TEXT | photo | relaunch | back | wait MS | send ACTION (a push's broadcast) | shot | pick N N.. | swipe ID DX | scan TARGET (the AR engine recognises it) | open CLASS KEY=TEXT KEY#=INT.. | brush drop|restore|pace MS | offline ID (the page in that web view cannot be reached) */
	public void step(String step) {
		String[] w = step.split("\\s+", 3);
		if (w[0].equals("click")) {
			view(w[1]).performClick();
		} else if (w[0].equals("type")) {
			((TextView) view(w[1])).setText(w.length > 2 ? w[2] : "");
		} else if (w[0].equals("sms")) {
			((TextView) view(w[1])).setText(server.lastCaptcha(w[2]));
		} else if (w[0].equals("tap")) {
			tap(step.substring(4).trim());
		} else if (w[0].equals("photo")) {
			photo();
		} else if (w[0].equals("relaunch")) {
			relaunch();
		} else if (w[0].equals("back")) {
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (w[0].equals("wait")) {
			run(Long.parseLong(w[1]));
		} else if (w[0].equals("offline")) {
			android.webkit.WebView web = (android.webkit.WebView) view(w[1]);
			shadowOf(web).getWebViewClient().onReceivedError(web, android.webkit.WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", web.getUrl());
		} else if (w[0].equals("send")) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(w[1]));
		} else if (w[0].equals("scan")) {
			((com.alvonia.thomastoothbrush.helloar.MainActivity) current()).doSomething(w[1]);
		} else if (w[0].equals("shot")) {
			try {
				shot();
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		} else if (w[0].equals("pick")) { // scrolls the showing dialog's number wheels, in order, to these values
			List<NumberPicker> wheels = new ArrayList<NumberPicker>();
			wheels(dialog().getWindow().getDecorView(), wheels);
			String[] values = step.substring(4).trim().split("\\s+");
			for (int i = 0; i < values.length; i++) {
				ReflectionHelpers.callInstanceMethod(wheels.get(i), "setValueInternal",
						ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(values[i])),
						ReflectionHelpers.ClassParameter.from(boolean.class, true));
			}
		} else if (w[0].equals("swipe")) { // a quick horizontal fling across the view, DX pixels
			View v = view(w[1]);
			float x = v.getWidth() / 2f - Float.parseFloat(w[2]) / 2, y = v.getHeight() / 2f, dx = Float.parseFloat(w[2]);
			long t = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x + dx, y, 0));
		} else if (w[0].equals("open")) { // a screen (or a fragment, in FragmentHost) no other starts: open CLASS KEY=TEXT KEY#=INT..
			String[] a = step.substring(5).trim().split("\\s+(?=[\\w#]+=)");
			String name = a[0].startsWith("com.") ? a[0] : RuntimeEnvironment.getApplication().getPackageName() + "." + a[0];
			try {
				Class<?> type = Class.forName(name);
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity.class.isAssignableFrom(type) ? type : FragmentHost.class);
				intent.putExtra("fragment", name);
				for (int i = 1; i < a.length; i++) {
					String[] kv = a[i].split("=", 2);
					if (kv[0].endsWith("#")) {
						intent.putExtra(kv[0].substring(0, kv[0].length() - 1), Integer.parseInt(kv[1]));
					} else {
						intent.putExtra(kv[0], kv[1]);
					}
				}
				open(intent);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		} else if (w[0].equals("brush")) {
			if (w[1].equals("drop")) {
				brush.drop();
			} else if (w[1].equals("restore")) {
				brush.restore();
			} else {
				brush.pace(Long.parseLong(w[2]));
			}
		}
	}

	/** The view with this id name in the showing popup or dialogs (latest first), else on the current screen. */
	public View view(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		for (View window : windows()) {
			if (window.findViewById(id) != null) {
				return window.findViewById(id);
			}
		}
		return null;
	}

	/** The windows a finger can reach, top first: a showing popup, the showing dialogs, the screen. */
	public List<View> windows() {
		List<View> windows = new ArrayList<View>();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			windows.add(popup.getContentView());
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (onScreen(shown.get(i))) {
				windows.add(shown.get(i).getWindow().getDecorView());
			}
		}
		windows.add(current().getWindow().getDecorView());
		return windows;
	}

	/** The current screen's dialog shown last of those still showing (a dialog shown earlier may outlast a later one), or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (onScreen(shown.get(i))) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** A showing dialog of the current screen, or of no screen (made with the application's context). */
	private boolean onScreen(Dialog dialog) {
		Context owner = dialog.getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return dialog.isShowing() && (owner == current() || !(owner instanceof Activity));
	}

	/** Clicks the view showing this text (the topmost window's first), or the list row holding it. */
	public void tap(String text) {
		View view = null;
		for (View window : windows()) {
			view = view != null ? view : find(window, text);
		}
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			if (v.isClickable()) {
				v.performClick();
				return;
			}
		}
		throw new IllegalArgumentException("nothing shows " + text);
	}

	private static void wheels(View view, List<NumberPicker> found) {
		if (view instanceof NumberPicker && view.isShown()) {
			found.add((NumberPicker) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				wheels(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Saves the current screen, with a showing dialog over it, as target/screens/NN-Name.png. */
	public File shot() throws IOException {
		if (screens.isEmpty()) {
			return null;
		}
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			View top = popup.getContentView().getRootView();
			WindowManager.LayoutParams at = (WindowManager.LayoutParams) top.getLayoutParams();
			canvas.save();
			canvas.translate(at.x, at.y);
			top.draw(canvas);
			canvas.restore();
		}
		Dialog dialog = dialog();
		if (dialog != null && dialog.isShowing()) {
			View top = dialog.getWindow().getDecorView();
			canvas.drawColor(Color.argb(100, 0, 0, 0));
			canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		File file = new File("target/screens", String.format("%02d-%s.png", ++shots, current().getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("[phone] saved " + file);
		return file;
	}
}
