package com.dorrobex.pdfReader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.barteksc.pdfviewer.PDFView;
import com.picc.cn.pdfui.ReaderView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {
	/**
	 * Left without its closing brace so a test can append more keys, as in SAMPLE +
	 * ",\"index\":2}", or just close it with SAMPLE + "}".
	 */
	private static final String SAMPLE = "{\"path\":\"widget://sample.pdf\"";
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own host and request
	 * counter.
	 */
	private final PdfReaderHost host = new PdfReaderHost();
	/**
	 * An AtomicInteger, because the handler runs on the server's thread, not the test thread.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	private HttpServer server;

	@Before
	public void setUp() {
		host.start();
	}

	@After
	public void tearDown() {
		// Only tests that call serve() have a server.
		if (server != null) {
			server.stop(0);
		}
	}

	private byte[] sample() throws IOException {
		// The bytes every copy and download is compared with, and the body that serve() sends.
		return host.activity.getAssets().open("widget/sample.pdf").readAllBytes();
	}

	private File cache(String name) {
		return new File(host.activity.getExternalCacheDir(), name);
	}

	/**
	 * Serves the sample PDF at /doc.pdf on 127.0.0.1; /cut.pdf breaks off after half of it; any
	 * other path is not found.
	 */
	private String serve() throws IOException {
		final byte[] body = sample();
		// Port 0 lets the system pick a free port; the returned URL reads the chosen one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			boolean found = exchange.getRequestURI().getPath().equals("/doc.pdf");
			if (exchange.getRequestURI().getPath().equals("/cut.pdf")) {
				// Length 0 asks for a chunked body of unknown size; the throw below then leaves
				// the response unfinished, so the client sees a download that breaks off partway.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(body, 0, body.length / 2);
				exchange.getResponseBody().flush();
				throw new IOException("connection lost");
			}
			// For 404, length -1 means no body is sent.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if (found) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static TextView find(View view, String text) {
		// contentEquals because getText() gives a CharSequence, which need not be a String.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		// Depth-first; the first match in child order wins, and the loop condition keeps
		// non-groups from being cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void openCopiesWidgetAssetAndShowsDocumentAtPage() throws Exception {
		List<JSONObject> results = host.call("open", SAMPLE + ",\"index\":2,\"backBtn\":{\"title\":\"Close\"}}");
		assertEquals("show", results.get(0).getString("eventType"));

		File copy = cache(PdfReader.md5("widget/sample.pdf"));
		assertArrayEquals(sample(), Files.readAllBytes(copy.toPath()));
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(copy), intent.getData());

		Activity document = PdfReaderHost.launch(intent);
		// index 2 of the 3-page sample shows as "2 / 3".
		assertNotNull(find(document.findViewById(android.R.id.content), "2 / 3"));
		find(document.findViewById(android.R.id.content), "Close").performClick();
		assertTrue(document.isFinishing());
	}

	@Test
	public void openOfMissingLocalFileSendsNothing() throws Exception {
		// Expects no callback within call's 3 s wait and no started activity.
		assertTrue(host.call("open", "{\"path\":\"/no/such.pdf\"}").isEmpty());
		assertNull(shadowOf(host.activity).getNextStartedActivity());
	}

	@Test
	public void httpDownloadIsReusedUntilClearCache() throws Exception {
		String url = serve() + "/doc.pdf";
		// A download is cached under the MD5 of the whole URL plus ".pdf".
		File cached = cache(PdfReader.md5(url) + ".pdf");
		host.call("open", "{\"path\":\"" + url + "\",\"index\":3}");
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(cached), intent.getData());
		// index 3 arrives as page extra 2: the index counts from 1, the extra from 0.
		assertEquals(2, intent.getIntExtra("page", -1));

		JSONObject shown = host.call("openView", "{\"path\":\"" + url + "\"}").get(0);
		assertEquals(cached.getAbsolutePath(), shown.getString("pdfCachePath"));
		assertEquals(3, shown.getInt("totalPage"));
		// The second open of the same URL read the cached file, so the server saw one request.
		assertEquals(1, requests.get());

		// Called directly with a null context, without call's wait for a callback.
		host.module.jsmethod_clearCache(null);
		assertEquals(0, host.activity.getExternalCacheDir().listFiles().length);
		// Needed before reopening, since openView refuses while a reader is shown (see
		// closeViewRemovesReaderSoOpenViewWorksAgain).
		host.module.jsmethod_closeView(null);
		host.call("openView", "{\"path\":\"" + url + "\"}");
		// A second request proves clearCache removed the cached download.
		assertEquals(2, requests.get());
	}

	@Test
	public void failedDownloadSendsLoadFail() throws Exception {
		String url = serve() + "/missing.pdf";
		assertEquals("loadFail", host.call("open", "{\"path\":\"" + url + "\"}").get(0).getString("eventType"));
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		assertEquals("loadFail", host.call("openPdfView", "{\"path\":\"" + url + "\"}").get(0).getString("eventType"));

		// A download that breaks off leaves no part of the file to be opened later.
		String cut = url.replace("missing", "cut");
		assertEquals("loadFail", host.call("openView", "{\"path\":\"" + cut + "\"}").get(0).getString("eventType"));
		assertEquals("loadFail", host.call("openPdfView", "{\"path\":\"" + cut + "\"}").get(0).getString("eventType"));
		assertEquals(0, host.activity.getExternalCacheDir().listFiles().length);
	}

	@Test
	public void openViewInsertsReaderAtRect() throws Exception {
		// x and y should become the left and top margins, w and h the size, as asserted below.
		JSONObject shown = host.call("openView", SAMPLE + ",\"index\":2,\"rect\":{\"x\":10,\"y\":20,\"w\":300,\"h\":400}}").get(0);
		assertEquals("show", shown.getString("eventType"));
		assertEquals(3, shown.getInt("totalPage"));

		// With no fixedOn the reader goes straight into the window, so it is child 0.
		ReaderView reader = (ReaderView) host.window.getChildAt(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reader.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(400, params.height);
		assertNotNull(find(reader, "2 / 3"));
	}

	@Test
	public void openViewClampsPageIntoRange() throws Exception {
		// index 9 past the last of 3 pages shows "3 / 3"; index 0 below the first shows "1 / 3".
		host.call("openView", SAMPLE + ",\"index\":9}");
		assertNotNull(find(host.window, "3 / 3"));
		host.module.jsmethod_closeView(null);
		host.call("openView", SAMPLE + ",\"index\":0}");
		assertNotNull(find(host.window, "1 / 3"));
	}

	@Test
	public void hideViewAndShowViewToggleTheReader() throws Exception {
		// hideView before any reader exists must not throw.
		host.module.jsmethod_hideView(null);
		host.call("openView", SAMPLE + "}");
		View reader = host.window.getChildAt(0);
		host.module.jsmethod_hideView(null);
		assertEquals(View.GONE, reader.getVisibility());
		host.module.jsmethod_showView(null);
		assertEquals(View.VISIBLE, reader.getVisibility());
	}

	@Test
	public void closeViewRemovesReaderSoOpenViewWorksAgain() throws Exception {
		host.call("openView", SAMPLE + "}");
		// A second openView while one is shown gets an error with msg "open already".
		assertEquals("open already", host.call("openView", SAMPLE + "}").get(0).getString("msg"));
		host.module.jsmethod_closeView(null);
		assertEquals(0, host.window.getChildCount());

		// fixedOn names a frame; the stub window makes a RelativeLayout tagged "frame" and the
		// reader goes inside it.
		host.call("openView", SAMPLE + ",\"fixedOn\":\"frame\"}");
		assertTrue(host.window.frame("frame").getChildAt(0) instanceof ReaderView);
	}

	@Test
	public void openPdfViewLoadsFileAndReplacesView() throws Exception {
		File pdf = new File(host.activity.getExternalFilesDir(null), "doc.pdf");
		try (PDDocument document = new PDDocument()) {
			for (int i = 0; i < 5; i++) {
				document.addPage(new PDPage());
			}
			document.save(pdf);
		}
		String params = "{\"path\":\"fs://doc.pdf\",\"rect\":{\"x\":5,\"y\":50,\"w\":200,\"h\":\"auto\"}}";
		JSONObject shown = host.call("openPdfView", params).get(0);
		assertEquals("show", shown.getString("eventType"));
		// A local file is opened in place, so the reported path is the file's own, not a cache
		// copy.
		assertEquals(pdf.getPath(), shown.getString("pdfCachePath"));
		assertEquals(5, shown.getInt("totalPage"));
		PDFView first = (PDFView) host.window.getChildAt(0);
		assertEquals(50, ((RelativeLayout.LayoutParams) first.getLayoutParams()).topMargin);

		// A second openPdfView leaves one child, a new PDFView rather than the first one.
		host.call("openPdfView", params);
		assertEquals(1, host.window.getChildCount());
		assertNotSame(first, host.window.getChildAt(0));
	}

	@Test
	public void openPdfViewOfNonPdfGivesLoaderError() throws Exception {
		// Named .pdf but holding text, so PDFBox fails to load it and the stub PDFView reports the
		// error.
		File text = new File(host.activity.getExternalFilesDir(null), "note.pdf");
		Files.write(text.toPath(), "not a pdf".getBytes());
		JSONObject err = host.call("openPdfView", "{\"path\":\"fs://note.pdf\"}").get(0);
		assertFalse(err.optString("msg").isEmpty());
		// The loader error carries a msg but no eventType, unlike the loadFail events above.
		assertFalse(err.has("eventType"));
	}

	@Test
	public void closePdfViewRemovesView() throws Exception {
		host.call("openPdfView", SAMPLE + "}");
		assertSame(PDFView.class, host.window.getChildAt(0).getClass());
		host.module.jsmethod_closePdfView(null);
		assertEquals(0, host.window.getChildCount());
	}
}
