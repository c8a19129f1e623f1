package com.telnozo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Runs the app the way Android would, under Robolectric: launches the manifest's launcher
 * activity, lets the main looper, the app's threads and AsyncTasks run, passing the main looper's
 * time as it waits, follows each activity and service that the app starts, returns to the
 * activity below when one finishes, with its result, reads the visible texts of a screen (its
 * dialog and popup) and the toasts shown, saves it as a PNG, types into a field, presses back,
 * taps a view by its text and answers the system's pickers with a file. Robolectric hands a
 * bound connection no binder of its own, so the services of the manifest that hand out a binder
 * are created at launch and their binders given to it.
 */
public class AppDriver {
	/** Told of each screen the app leaves for another activity, while it still shows. */
	public interface Leaving {
		void leaving(AppDriver app) throws Exception;
	}

	/** The activities started and not yet finished, the shown one last. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** How each activity of the stack was started: its intent and request code. */
	private final Map<Activity, IntentForResult> startedBy = new HashMap<Activity, IntentForResult>();
	private Activity current;
	private Leaving leaving;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int startId;
	/** The file that answers the next picker, and the picker that waits for one, with the activity that started it. */
	private File picked;
	private IntentForResult picker;
	private Activity pickerFrom;
	/** How many of the app's shown toasts were read, and the texts read and not yet handed on. */
	private int toastsRead;
	private final List<String> toastTexts = new ArrayList<String>();
	/** Whether the start waited less than the screen took to settle after a back, for a back that follows to be a second press. */
	private boolean held;

	/** Starts the activity that the manifest names as launcher and waits until it settles. */
	public Activity launch() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		ServiceInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(packageName, PackageManager.GET_SERVICES).services;
		for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
			for (Class<?> inner : Class.forName(info.name).getDeclaredClasses()) {
				if (IBinder.class.isAssignableFrom(inner)) {
					ComponentName name = new ComponentName(packageName, info.name);
					Intent bind = new Intent().setComponent(name);
					IBinder binder = service(bind).get().onBind(bind);
					shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name, binder);
				}
			}
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		start(new IntentForResult(intent, -1));
		return settle();
	}

	public Activity current() {
		return current;
	}

	public void setLeaving(Leaving leaving) {
		this.leaving = leaving;
	}

	/**
	 * Starts an activity above the shown one, which pauses, and stops once the new one shows,
	 * as Android does.
	 */
	private void start(IntentForResult started) throws Exception {
		Intent intent = started.intent;
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			below.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		stack.add(controller);
		startedBy.put(controller.get(), started);
		current = controller.setup().get();
		if (below != null) {
			below.stop();
		}
	}

	/**
	 * Drops the finished activities from the stack. When the shown one has finished, the one
	 * below it restarts, receives its result (when it was started for one) and resumes.
	 */
	private boolean finished() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			Activity activity = controller.get();
			if (!activity.isFinishing()) {
				continue;
			}
			boolean top = i == stack.size() - 1;
			stack.remove(i);
			IntentForResult started = startedBy.remove(activity);
			if (top) {
				controller.pause();
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
				below.restart();
				if (started.requestCode >= 0) {
					shadowOf(below.get()).receiveResult(started.intent, shadowOf(activity).getResultCode(),
							shadowOf(activity).getResultIntent());
				}
				below.resume();
				current = below.get();
				controller.stop();
			}
			controller.destroy();
			changed = true;
		}
		return changed;
	}

	private ServiceController<? extends Service> service(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			services.put(name, controller);
		}
		return controller;
	}

	/**
	 * Runs the main looper until the screen stops changing, moving on to each activity the app
	 * starts on the way and back to the one below each that finishes (20 s at most). The main
	 * looper's clock passes as the start waits, so delayed work runs; a change that only the
	 * passing time makes (a banner that turns by itself) doesn't keep it waiting.
	 */
	public Activity settle() throws Exception {
		return settle(System.currentTimeMillis() + 20000);
	}

	/** Settles, until the given time at most. */
	private Activity settle(long end) throws Exception {
		long quietSince = System.currentTimeMillis();
		String last = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			readToasts();
			IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
			if (next != null) {
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next.intent.getComponent() != null) {
					if (leaving != null) {
						leaving.leaving(this);
					}
					start(next);
				} else if (isPicker(next.intent) && next.requestCode >= 0) {
					picker = next;
					pickerFrom = current;
					answerPicker();
				}
				quietSince = System.currentTimeMillis();
				continue;
			}
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (started != null && started.getComponent() != null) {
				service(started).get().onStartCommand(started, 0, ++startId);
				continue;
			}
			if (finished()) {
				quietSince = System.currentTimeMillis();
				continue;
			}
			String now = current.getClass().getName() + current.isFinishing() + texts();
			if (!now.equals(last)) {
				last = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 4000) {
				break;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			last = current.getClass().getName() + current.isFinishing() + texts();
			Thread.sleep(50);
		}
		return current;
	}

	private static boolean isPicker(Intent intent) {
		return Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction());
	}

	/**
	 * Answers the next system picker (ACTION_PICK, ACTION_GET_CONTENT) with the file, as the
	 * gallery would: with its file:// address as the result's data.
	 */
	public Activity pick(String path) throws Exception {
		release();
		picked = new File(path).getAbsoluteFile();
		answerPicker();
		return settle();
	}

	private void answerPicker() {
		if (picker == null || picked == null) {
			return;
		}
		shadowOf(pickerFrom).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		picker = null;
		picked = null;
	}

	/**
	 * Hands a push message, read from its JSON, to the handlers the app set on Umeng's
	 * PushAgent as its arrival and a tap on its notification would.
	 */
	public Activity push(String json) throws Exception {
		release();
		UMessage msg = new UMessage(new JSONObject(json));
		PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
		agent.getMessageHandler().handleMessage(RuntimeEnvironment.getApplication(), msg);
		if (!"custom".equals(msg.display_type)) {
			agent.getNotificationClickHandler().handleMessage(RuntimeEnvironment.getApplication(), msg);
		}
		return settle();
	}

	/** The dialog on top of the current activity, if one shows. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The popup window shown last, if it still shows. */
	public PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() && popup.getContentView() != null ? popup : null;
	}

	private View root() {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
	}

	/** The windows a tap or typing reaches, the top one first: a popup, then the dialog or screen. */
	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		PopupWindow popup = popup();
		if (popup != null) {
			roots.add(popup.getContentView().getRootView());
		}
		roots.add(root());
		return roots;
	}

	/** The texts of the shown text views of the screen, its dialog and popup, and the address of a shown web page. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(current.getWindow().getDecorView(), out);
		Dialog dialog = dialog();
		if (dialog != null) {
			collect(dialog.getWindow().getDecorView(), out);
		}
		PopupWindow popup = popup();
		if (popup != null) {
			collect(popup.getContentView().getRootView(), out);
		}
		return out;
	}

	/** The texts of the toasts shown since the last call. */
	public List<String> toasts() {
		readToasts();
		List<String> out = new ArrayList<String>(toastTexts);
		toastTexts.clear();
		return out;
	}

	/**
	 * Reads the toasts shown since the last read, as they show: a toast's text, or the texts of its
	 * own view (which the app may show again with another text).
	 */
	private void readToasts() {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsRead < shown.size(); toastsRead++) {
			Toast toast = shown.get(toastsRead);
			if (toast.getView() != null) {
				collect(toast.getView(), toastTexts);
			} else {
				// Robolectric keeps a plain toast's text in its shadow alone
				toastTexts.add(ReflectionHelpers.<String>getField(shadowOf(toast), "text"));
			}
		}
	}

	/** Collects the texts of the view's visible text views, the view taken as shown. */
	private static void collect(View view, List<String> out) {
		if (!visible(view)) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				out.add(text);
			}
		}
		if (view instanceof WebView && ((WebView) view).getUrl() != null) {
			// Robolectric draws no page: the page's address stands for it
			out.add("[web] " + ((WebView) view).getUrl());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Saves the screen (and a dialog and popup on it) as a PNG. */
	public void screenshot(File file) throws Exception {
		View decor = current.getWindow().getDecorView();
		int width = Math.max(decor.getWidth(), 1);
		int height = Math.max(decor.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View top = dialog.getWindow().getDecorView();
			canvas.save();
			canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
			top.draw(canvas);
			canvas.restore();
		}
		PopupWindow popup = popup();
		if (popup != null) {
			View top = popup.getContentView().getRootView();
			WindowManager.LayoutParams at = (WindowManager.LayoutParams) top.getLayoutParams();
			canvas.translate(at.x, at.y);
			top.draw(canvas);
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Taps the first shown view whose text is the given one (the first that takes a tap, where
	 * several show it), in the popup first, or else (for a
	 * view with no text, an image button) the shown view whose id is that name: the innermost
	 * clickable view that holds it, as a finger would, or else the list item it is in.
	 */
	public Activity tap(String text) throws Exception {
		release();
		View view = null;
		for (View root : roots()) {
			List<View> found = new ArrayList<View>();
			find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()), found);
			for (View v : found) {
				if (view == null || !takesTap(view) && takesTap(v)) {
					view = v;
				}
			}
			if (view != null) {
				break;
			}
		}
		if (view == null) {
			view = named(text);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view shows \"" + text + "\"");
		}
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			ViewParent parent = v.getParent();
			if (parent instanceof TabHost && selectTab((TabHost) parent, v)) {
				return settle();
			}
			if (v.isClickable()) {
				// a view that isn't enabled takes the tap and does nothing, as under a finger
				if (v.isEnabled()) {
					v.performClick();
				}
				return settle();
			}
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return settle();
			}
		}
		if (view.isEnabled()) {
			view.performClick();
		}
		return settle();
	}

	/** Types the value into the shown field (an EditText) whose id is the given name. */
	public Activity type(String name, String value) throws Exception {
		release();
		View field = named(name);
		if (!(field instanceof EditText)) {
			throw new IllegalArgumentException("no field " + name + " shows");
		}
		field.requestFocus();
		((EditText) field).setText(value);
		return settle();
	}

	/** The shown view whose id (R.id) has the given name, in the popup first, or null. */
	private View named(String name) {
		int id = name.matches("\\w+") ? current.getResources().getIdentifier(name, "id", current.getPackageName()) : 0;
		for (View root : roots()) {
			// findViewById would take a hidden view too
			List<View> found = new ArrayList<View>();
			find(root, v -> id != 0 && v.getId() == id, found);
			if (!found.isEmpty()) {
				return found.get(0);
			}
		}
		return null;
	}

	/**
	 * Presses back: a popup that takes the keys closes, else the key goes to the dialog or
	 * the screen. The start then waits 1 s at most, less than the app's 2 s double-press window
	 * (the app's clock is the real one), so that a back that follows is a second press; the
	 * screen settles fully before another step.
	 */
	public Activity back() throws Exception {
		held = true;
		long pressed = System.currentTimeMillis();
		PopupWindow popup = popup();
		if (popup != null && popup.isFocusable()) {
			popup.dismiss();
			return settle(pressed + 1000);
		}
		Dialog dialog = dialog();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (dialog != null) {
				dialog.dispatchKeyEvent(key);
			} else {
				current.dispatchKeyEvent(key);
			}
		}
		return settle(pressed + 1000);
	}

	/** Lets the screen settle fully after a back, before another step than back. */
	private void release() throws Exception {
		if (held) {
			held = false;
			settle();
		}
	}

	/** Whether the app has closed: its last activity has finished. */
	public boolean closed() {
		return current.isFinishing();
	}

	/**
	 * Robolectric's TabHost puts each tab's indicator on the host itself, where a tap selects
	 * nothing; a tap on one selects its tab, as the TabWidget would.
	 */
	private static boolean selectTab(TabHost host, View indicator) {
		int index = 0;
		for (int i = 0; i < host.getChildCount(); i++) {
			View child = host.getChildAt(i);
			if (contains(child, host.getTabWidget())) {
				continue;
			}
			if (child == indicator) {
				host.setCurrentTab(index);
				return true;
			}
			index++;
		}
		return false;
	}

	private static boolean contains(View view, View inner) {
		for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v == view) {
				return true;
			}
		}
		return false;
	}

	/** Whether a tap on the view reaches something that takes it: a clickable view, a list or a tab. */
	private static boolean takesTap(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable() || v.getParent() instanceof AdapterView || v.getParent() instanceof TabHost) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the view shows within its shown parent: it is visible, and not a page that its pager
	 * has scrolled out of sight.
	 */
	private static boolean visible(View view) {
		ViewParent parent = view.getParent();
		if (parent instanceof ViewPager) {
			ViewPager pager = (ViewPager) parent;
			if (view.getRight() <= pager.getScrollX() || view.getLeft() >= pager.getScrollX() + pager.getWidth()) {
				return false;
			}
		}
		return view.getVisibility() == View.VISIBLE;
	}

	/** Collects the shown views that match. */
	private static void find(View view, Predicate<View> match, List<View> out) {
		if (!visible(view)) {
			return;
		}
		if (match.test(view)) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				find(group.getChildAt(i), match, out);
			}
		}
	}
}
