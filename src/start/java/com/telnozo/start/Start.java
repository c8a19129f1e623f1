package com.telnozo.start;

import com.telnozo.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The README's start: starts the stand-in server, boots the app from its manifest under
 * Robolectric (its host here), launches the launcher activity and prints the visible texts of
 * each screen it reaches, saving a PNG of it under target/screens; each argument, in turn, is the
 * text of a view to tap, NAME=VALUE to type VALUE into the field whose id is NAME, back,
 * pick:PATH to answer the next picker with a file or push:JSON to hand the app a push message,
 * the screen printed after each, with the toasts shown on the way. Once the arguments are done, it
 * reads further steps from standard input, one a line, until the input ends or the app closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/** The taps reach the run through a property: Robolectric loads this class anew in its sandbox. */
	private static final String TAPS = "start.taps";

	public static void main(String[] args) throws Exception {
		System.setProperty(TAPS, String.join("\n", args));
		StubServer.start();
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		StubServer.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		String joined = System.getProperty(TAPS, "");
		String[] taps = joined.isEmpty() ? new String[0] : joined.split("\n");
		final AppDriver app = new AppDriver();
		app.setLeaving(new AppDriver.Leaving() {
			@Override
			public void leaving(AppDriver left) throws Exception {
				show(left, "left");
			}
		});
		app.launch();
		show(app, "start");
		for (String tap : taps) {
			if (!perform(app, tap)) {
				return;
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				if (!line.trim().isEmpty() && !perform(app, line.trim())) {
					return;
				}
			} catch (IllegalArgumentException e) {
				// a line that names no shown view: the user may read the screen again and answer
				System.out.println("== " + e.getMessage());
			}
		}
	}

	/** Does one step and prints the screen after it; false once the app has closed. */
	private boolean perform(AppDriver app, String tap) throws Exception {
		int is = tap.indexOf('=');
		if (tap.equals("back")) {
			app.back();
		} else if (tap.startsWith("pick:")) {
			app.pick(tap.substring(5));
		} else if (tap.startsWith("push:")) {
			app.push(tap.substring(5));
		} else if (is > 0 && tap.substring(0, is).matches("\\w+")) {
			app.type(tap.substring(0, is), tap.substring(is + 1));
		} else {
			app.tap(tap);
		}
		show(app, tap);
		if (app.closed()) {
			System.out.println("== the app has closed");
			return false;
		}
		return true;
	}

	private int step;

	private void show(AppDriver app, String how) throws Exception {
		step++;
		File png = new File("target/screens/" + step + "-" + app.current().getClass().getSimpleName() + ".png");
		app.screenshot(png);
		List<String> texts = app.texts();
		System.out.println("== screen " + step + " (" + how + "): " + app.current().getClass().getName()
				+ (app.dialog() != null ? " with a dialog" : "") + (app.popup() != null ? " with a popup" : "") + ", " + png);
		for (String text : texts) {
			System.out.println("   " + text);
		}
		for (String toast : app.toasts()) {
			System.out.println("   toast: " + toast);
		}
	}
}
