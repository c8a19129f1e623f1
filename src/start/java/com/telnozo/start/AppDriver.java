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
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app the way Android would, under Robolectric: launches the manifest's launcher
 * activity, lets the main looper, the app's threads and AsyncTasks run, follows each activity
 * and service that the app starts, reads the visible texts of a screen, saves it as a PNG and taps
 * a view by its text. Robolectric hands a bound connection no binder of its own, so the services
 * of the manifest that hand out a binder are created at launch and their binders given to it.
 */
public class AppDriver {
	/** Told of each screen the app leaves for another activity, while it still shows. */
	public interface Leaving {
		void leaving(AppDriver app) throws Exception;
	}

	private Activity current;
	private Leaving leaving;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int startId;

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
		current = start(intent);
		return settle();
	}

	public Activity current() {
		return current;
	}

	public void setLeaving(Leaving leaving) {
		this.leaving = leaving;
	}

	private Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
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
	 * Runs the main looper until the screen stops changing, moving on to each
	 * activity the app starts on the way (20 s at most).
	 */
	public Activity settle() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		long quietSince = System.currentTimeMillis();
		String last = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				if (leaving != null) {
					leaving.leaving(this);
				}
				current = start(next);
				quietSince = System.currentTimeMillis();
				continue;
			}
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (started != null && started.getComponent() != null) {
				service(started).get().onStartCommand(started, 0, ++startId);
				continue;
			}
			String now = current.getClass().getName() + current.isFinishing() + texts();
			if (!now.equals(last)) {
				last = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 4000) {
				break;
			}
			Thread.sleep(50);
		}
		return current;
	}

	/** The dialog on top of the current activity, if one shows. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View root() {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
	}

	/** The texts of the shown text views of the screen, and the address of a shown web page. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(current.getWindow().getDecorView(), out);
		Dialog dialog = dialog();
		if (dialog != null) {
			collect(dialog.getWindow().getDecorView(), out);
		}
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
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

	/** Saves the screen (and a dialog on it) as a PNG. */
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
			canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Taps the first shown view whose text is the given one: a list item, or its clickable view. */
	public Activity tap(String text) throws Exception {
		View view = find(root(), text);
		if (view == null) {
			throw new IllegalArgumentException("no view shows \"" + text + "\"");
		}
		View child = view;
		for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
			if (parent instanceof TabHost && selectTab((TabHost) parent, child)) {
				return settle();
			}
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return settle();
			}
			child = (View) parent;
		}
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable()) {
				v.performClick();
				return settle();
			}
		}
		view.performClick();
		return settle();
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

	private static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
