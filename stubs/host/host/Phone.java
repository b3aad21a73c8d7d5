// Stand-in for the phone that hosts the app: Robolectric plays the device. It starts the backend
// stand-in, points the app at it, starts the launcher activity from the manifest and follows each
// activity the app starts for a bounded time, printing its name and saving a PNG of each screen under
// target/screens. Optional user steps (-Dsteps="click id; type id text; ...") play the user's fingers.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.ToothServer;

import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.Variables;
import com.alvonia.thomastoothbrush.services.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	private static ToothServer server;

	/** Activities the app has open, the top one last. */
	public final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private int shots;
	/** The last request the app sent outside itself (camera, gallery, crop, browser, installer…), and the screen that sent it. */
	public Intent outside;
	private Activity outsideFrom;
	/** Each screen started for a result, and the screen that started it. */
	private final Map<Activity, Activity> callers = new HashMap<Activity, Activity>();

	/** The start command: the launcher, then each screen the app opens, then the user's steps. */
	@Test
	public void start() throws Exception {
		server();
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

	/** Starts the backend stand-in once and points the app's settings at it. */
	public static ToothServer server() throws IOException {
		if (server == null) {
			server = ToothServer.start(0);
		}
		String base = server.baseUrl();
		CommendRequest.API_URL = base + "/tooth/appServlet";
		CommendRequest.FileUpPath = base + "/tooth/imageupload.action";
		CommendRequest.API_URL_S = base;
		Variables.MANUAL_URL = base + "/tooth_resoure/usermanual/index.htm";
		return server;
	}

	/** Starts the launcher activity named in the manifest. */
	public Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		return open(main);
	}

	/** Creates, starts and resumes the activity an intent names, on top of the others. */
	public Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
		if (!screens.isEmpty()) {
			top().pause();
		} else {
			// The phone runs the app's bound service: bindService hands back UpdateService's own binder.
			Intent update = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class);
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(update,
					update.getComponent(), Robolectric.buildService(UpdateService.class, update).create().get().onBind(update));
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

	/** Lets the app run for ms: its worker threads in real time, the main looper alongside. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			boolean forResult = false;
			for (ShadowActivity.IntentForResult r; next != null && (r = shadowOf(current()).getNextStartedActivityForResult()) != null; ) {
				if (r.intent == next) {
					forResult = r.requestCode >= 0;
					break;
				}
			}
			if (next != null && next.getComponent() != null && reuse(next)) {
				end = System.currentTimeMillis() + ms;
			} else if (next != null && next.getComponent() != null) {
				shot();
				Activity caller = current();
				Activity opened = open(next);
				if (forResult) {
					callers.put(opened, caller);
				}
				end = System.currentTimeMillis() + ms;
			} else if (next != null) {
				System.out.println("[phone] outside the app: " + next);
				outside = next;
				outsideFrom = current();
			}
			while (!screens.isEmpty() && current().isFinishing()) {
				Activity done = current();
				top().pause().stop().destroy();
				screens.remove(screens.size() - 1);
				if (!screens.isEmpty()) {
					top().restart();
					if (callers.remove(done) == current()) {
						// The result goes back to the screen that asked for it, before it resumes.
						shadowOf(current()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
					}
					top().resume();
				}
			}
			if (screens.isEmpty()) {
				return;
			}
		}
	}

	/** A singleTask screen already open takes the intent itself, and the screens above it close (the manifest's launchMode). */
	private boolean reuse(Intent next) throws Exception {
		if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
			return false;
		}
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i).get().getClass().getName().equals(next.getComponent().getClassName()) && !screens.get(i).get().isFinishing()) {
				shot();
				while (screens.size() > i + 1) {
					top().pause().stop().destroy();
					screens.remove(screens.size() - 1);
				}
				top().restart().newIntent(next).resume();
				System.out.println("[phone] back to " + current().getClass().getSimpleName());
				return true;
			}
		}
		return false;
	}

	/** One user step: click ID | type ID TEXT | sms ID PHONE | tap TEXT | back | wait MS | photo | open CLASS [KEY=TEXT|KEY#=INT]... */
	public void step(String step) throws Exception {
		String[] w = step.split("\\s+", 3);
		if (w[0].equals("click")) {
			view(w[1]).performClick();
		} else if (w[0].equals("type")) {
			((TextView) view(w[1])).setText(w.length > 2 ? w[2] : "");
		} else if (w[0].equals("sms")) {
			((TextView) view(w[1])).setText(server.lastCaptcha(w[2]));
		} else if (w[0].equals("tap")) {
			tap(step.substring(4).trim());
		} else if (w[0].equals("back")) {
			current().onBackPressed();
		} else if (w[0].equals("wait")) {
			run(Long.parseLong(w[1]));
		} else if (w[0].equals("photo")) {
			photo();
		} else if (w[0].equals("open")) {
			String[] a = step.substring(5).trim().split("\\s+(?=[\\w#]+=)");
			Class<?> type = Class.forName(a[0]);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity.class.isAssignableFrom(type) ? type : FragmentHost.class);
			intent.putExtra("fragment", a[0]);
			for (int i = 1; i < a.length; i++) {
				String[] kv = a[i].split("=", 2);
				if (kv[0].endsWith("#")) intent.putExtra(kv[0].substring(0, kv[0].length() - 1), Integer.parseInt(kv[1]));
				else intent.putExtra(kv[0], kv[1]);
			}
			open(intent);
		}
	}

	/** The phone's camera, gallery or crop answers the app's last outside request with a picture. */
	public void photo() throws IOException {
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(240, 140, 40));
		Intent data = new Intent();
		Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = output != null ? new File(output.getPath()) : new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		if (outside.getBooleanExtra("return-data", false)) {
			data.putExtra("data", picture);
		} else {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			data.setData(Uri.fromFile(file));
		}
		shadowOf(outsideFrom).receiveResult(outside, Activity.RESULT_OK, data);
	}

	/** The view with this id name in the showing dialog, else on the current screen. */
	public View view(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
		return view != null ? view : current().findViewById(id);
	}

	/** Clicks the view showing this text (a dialog's first, then the screen's, then a popup's), or the list row holding it. */
	public void tap(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
		if (view == null) {
			view = find(current().getWindow().getDecorView(), text);
		}
		String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
		for (int i = windows.length - 1; view == null && i >= 0; i--) {
			view = find(WindowManagerGlobal.getInstance().getRootView(windows[i]), text); // a popup window's rows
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
		Dialog dialog = ShadowDialog.getLatestDialog();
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
