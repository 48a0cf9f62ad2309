package com.dorrobex.pdfReader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example host: plays the APICloud engine for one PdfReader, as the engine would load it. Each
 * line of the calls file is "<method> <json params>". Runs only when named:
 * mvn test -Dtest=PdfReaderHost -Dcalls=calls.txt
 * It prints each callback, each activity the module starts (launched at once) and, at the end,
 * the window's view tree.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderHost {
	Activity activity;
	UZWebView window;
	PdfReader module;

	/** One call's context; it keeps what the module sends back (success's ret, error's err). */
	static class Call extends UZModuleContext {
		final List<JSONObject> results = Collections.synchronizedList(new ArrayList<JSONObject>());

		Call(UZWebView webView, String json) throws JSONException {
			super(webView, json);
		}

		@Override
		public void success(JSONObject ret, boolean delete) {
			super.success(ret, delete);
			results.add(ret);
		}

		@Override
		public void error(JSONObject ret, JSONObject err, boolean delete) {
			super.error(ret, err, delete);
			results.add(err);
		}
	}

	void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		window = new UZWebView(activity);
		activity.setContentView(window);
		module = new PdfReader(window);
	}

	/** Calls jsmethod_<method>, then runs the main looper until a callback comes or 3 s pass. */
	List<JSONObject> call(String method, String json) throws Exception {
		Call call = new Call(window, json);
		PdfReader.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, call);
		long end = System.currentTimeMillis() + 3000;
		while (call.results.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(getMainLooper()).idle();
		return call.results;
	}

	/** Launches an activity the module started, as Android would. */
	static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity started = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return started;
	}

	static void print(View view, String indent) {
		int visibility = view.getVisibility();
		System.out.println(indent + view.getClass().getSimpleName() + " "
				+ (visibility == View.VISIBLE ? "VISIBLE" : visibility == View.GONE ? "GONE" : "INVISIBLE")
				+ " at " + view.getLeft() + "," + view.getTop() + " size " + view.getWidth() + "x" + view.getHeight()
				+ (view instanceof TextView ? " text \"" + ((TextView) view).getText() + "\"" : ""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	@Test
	public void run() throws Exception {
		start();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			String[] parts = line.trim().split("\\s+", 2);
			if (!parts[0].isEmpty()) {
				System.out.println("> " + line.trim());
				call(parts[0], parts.length > 1 ? parts[1] : "{}");
				Intent intent;
				while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
					System.out.println("started " + intent.getComponent().getClassName() + " " + intent.getData()
							+ " page " + intent.getIntExtra("page", 0) + ":");
					print(launch(intent).findViewById(android.R.id.content), "  ");
				}
			}
		}
		System.out.println("window:");
		print(window, "  ");
	}
}
