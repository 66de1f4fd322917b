/*
 * Drives the barcode scanner screen end to end under Robolectric. Each test opens the scanner
 * against the test backend after a login, feeds it synthetic camera frames through analyze, and
 * reads back toasts, the finishing state and the result it sets. frame renders a code with ZXing
 * into a luminance buffer wrapped as an ImageProxy, and records in an AtomicBoolean whether the
 * scanner closed it. drawer, scannerFor and returned reproduce the round trip in which the main
 * screen starts the scanner for a result and receives it back. That lets tests check the
 * JavaScript or URL the web view gets.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.view.View;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.recyclerview.widget.RecyclerView;

import app.TestSupport;
import backend.Backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;
import com.solmelix.androidtoolbox.beta.view.ScanCodeActivity;
import com.solmelix.androidtoolbox.beta.view.WebViewFragment;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        app = TestSupport.device();
        TestSupport.login("ada@example.com", "secret1");
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /**
     * Builds the intent the scanner reads, with event e-1 and barcode mode on; elementId is added
     * only when given, so null opens the scanner without a target field.
     */
    private ScanCodeActivity open(String elementId) {
        Intent intent = new Intent(app, ScanCodeActivity.class).putExtra("eventId", "e-1").putExtra("isBarCode", true);
        if (elementId != null) {
            intent.putExtra("elementId", elementId);
        }
        return TestSupport.open(ScanCodeActivity.class, intent);
    }

    /** A camera frame (YUV_420_888, luminance only matters) showing the barcode. */
    private static ImageProxy frame(String code, BarcodeFormat format, AtomicBoolean closed) throws Exception {
        // ZXing may size the matrix differently from the requested 400 by 120, so the width and
        // height below are read back from the matrix rather than assumed.
        BitMatrix bars = new MultiFormatWriter().encode(code, format, 400, 120);
        int width = bars.getWidth();
        int height = bars.getHeight();
        // One byte per pixel, filled row by row: a 400 by 120 matrix gives a 48,000-byte buffer.
        ByteBuffer y = ByteBuffer.allocate(width * height);
        for (int row = 0; row < height; row++) {
            for (int x = 0; x < width; x++) {
                // Set modules become black (0) and gaps white (255), giving the decoder dark bars
                // on a light ground.
                y.put((byte) (bars.get(x, row) ? 0 : 255));
            }
        }
        Image.Plane plane = new Image.Plane() {
            // A row stride equal to the width and a pixel stride of 1 describe tightly packed rows
            // with no padding.
            public int getRowStride() { return width; }
            public int getPixelStride() { return 1; }
            public ByteBuffer getBuffer() { return y; }
        };
        Image image = new Image() {
            public int getFormat() { return ImageFormat.YUV_420_888; }
            public int getWidth() { return width; }
            public int getHeight() { return height; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return new Plane[]{plane}; }
            public void close() { }
        };
        // A dynamic proxy implements ImageProxy; any method not matched below returns null.
        return (ImageProxy) java.lang.reflect.Proxy.newProxyInstance(ImageProxy.class.getClassLoader(),
                new Class<?>[]{ImageProxy.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getImage": return image;
                        case "getWidth": return width;
                        case "getHeight": return height;
                        case "getFormat": return ImageFormat.YUV_420_888;
                        case "getCropRect": return new Rect(0, 0, width, height);
                        // The nested ImageInfo proxy returns a boxed 0L for long methods such as
                        // the timestamp, because a proxy returning null for a primitive return
                        // type throws NullPointerException on unboxing; rotation 0 keeps the frame
                        // upright.
                        case "getImageInfo":
                            return java.lang.reflect.Proxy.newProxyInstance(ImageInfo.class.getClassLoader(),
                                    new Class<?>[]{ImageInfo.class}, (p, m, a) -> m.getName().equals("getRotationDegrees") ? (Object) 0
                                            : m.getReturnType() == long.class ? (Object) 0L : null);
                        // Records that the scanner released the frame, which the tests assert
                        // after an analysis.
                        case "close": closed.set(true); return null;
                        default: return null;
                    }
                });
    }

    @Test
    public void aScannedKnownCodeReturnsItsRouteAndAnUnknownOneKeepsScanning() throws Exception {
        ScanCodeActivity scanner = open(null);
        AtomicBoolean closed = new AtomicBoolean();
        scanner.analyze(frame("123456789012", BarcodeFormat.UPC_A, closed));
        assertTrue(TestSupport.waitFor(() -> app.getString(R.string.upc_not_found).equals(ShadowToast.getTextOfLatestToast())));
        // The frame is closed even when the lookup finds nothing, and the screen stays open for
        // the next scan.
        assertTrue(closed.get());
        assertFalse(scanner.isFinishing());

        // The server cannot be reached: the check fails, and its loading dialog closes.
        TestSupport.serverUnreachable();
        scanner.analyze(frame("4006381333931", BarcodeFormat.EAN_13, new AtomicBoolean()));
        assertTrue(TestSupport.waitFor(() -> app.getString(R.string.check_internet).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The last scan expects a reachable server again, so backend() is called here before it.
        TestSupport.backend();

        // Reset so the final check proves that this frame was closed, not the first one.
        closed.set(false);
        scanner.analyze(frame("4006381333931", BarcodeFormat.EAN_13, closed));
        assertTrue(TestSupport.waitFor(scanner::isFinishing));
        assertTrue(closed.get());
        assertEquals(999, shadowOf(scanner).getResultCode());
        // A known code finishes the screen with result code 999 and puts the matching line item's
        // route in go_to_url.
        assertEquals("/browse/lineitems/102", shadowOf(scanner).getResultIntent().getStringExtra("go_to_url"));
    }

    /** The main screen, whose page opens the scanner and gets its result. */
    private NavigationDrawer drawer() throws Exception {
        // The provider is set before the main screen opens.
        TestSupport.provider("p-1");
        return TestSupport.open(NavigationDrawer.class, null);
    }

    /** Opens the scanner that the main screen asked for. */
    private static ScanCodeActivity scannerFor(Intent request) {
        // Checks that the main screen really asked for the scanner, then opens it with that same
        // intent so its extras reach the scanner.
        assertEquals(ScanCodeActivity.class.getName(), request.getComponent().getClassName());
        return TestSupport.open(ScanCodeActivity.class, request);
    }

    /** Hands the finished scanner's result back to the main screen, as Android does. */
    private static ShadowWebView returned(NavigationDrawer drawer, Intent request, ScanCodeActivity scanner) {
        // The scanner must have finished first, otherwise its result code and intent may not be
        // set yet.
        assertTrue(TestSupport.waitFor(scanner::isFinishing));
        shadowOf(drawer).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Returns the web view's shadow so callers can check the JavaScript or URL that the result
        // produced.
        return shadowOf(drawer.webViewFragment.binding.webView);
    }

    @Test
    public void aCodeForAFormFieldReturnsTheField() throws Exception {
        NavigationDrawer drawer = drawer();
        ((WebViewFragment.JsBridge) shadowOf(drawer.webViewFragment.binding.webView).getJavascriptInterface("Android"))
                .scan("field-3", true, false);
        // The scan call on the page's Android bridge starts the scanner for field-3; the request
        // is taken from the drawer's started-for-result queue.
        Intent request = shadowOf(drawer).getNextStartedActivityForResult().intent;
        ScanCodeActivity scanner = scannerFor(request);
        scanner.analyze(frame("FIXTURE00105LABEL", BarcodeFormat.CODE_128, new AtomicBoolean()));
        assertTrue(TestSupport.waitFor(scanner::isFinishing));
        // A field scan finishes with 998 rather than 999, and the main screen passes the raw code
        // and the field id to returnScan in the page.
        assertEquals(998, shadowOf(scanner).getResultCode());
        assertEquals("returnScan('FIXTURE00105LABEL','field-3');", returned(drawer, request, scanner).getLastEvaluatedJavascript());
    }

    @Test
    public void aProductSearchListsTheLatestQueryAndATapReturnsTheProduct() throws Exception {
        NavigationDrawer drawer = drawer();
        drawer.webViewFragment.binding.btnNext.performClick();
        Intent request = shadowOf(drawer).getNextStartedActivityForResult().intent;
        ScanCodeActivity scanner = scannerFor(request);
        // An unknown code: the user searches for the product instead.
        scanner.analyze(frame("123456789012", BarcodeFormat.UPC_A, new AtomicBoolean()));
        assertTrue(TestSupport.waitFor(() -> app.getString(R.string.upc_not_found).equals(ShadowToast.getTextOfLatestToast())));
        // A two-letter query must not reach the server: after 1.5 s no request containing search
        // has been made.
        scanner.onQueryTextChange("sh");
        // The condition is never true, so this call only lets the full 1500 ms pass.
        TestSupport.waitFor(() -> false, 1500);
        assertFalse(backend.requests.stream().anyMatch(r -> r.contains("search")));

        // Two quick changes end in exactly one search request, and the list fills with the two
        // products it returns.
        scanner.onQueryTextChange("shel");
        scanner.onQueryTextChange("shelf");
        assertTrue(TestSupport.waitFor(() -> scanner.viewModel.getProducts().size() == 2));
        assertEquals(1, backend.requests.stream().filter(r -> r.contains("search")).count());

        RecyclerView list = scanner.binding.itemsList;
        // An exact 1000 by 2000 measure and layout make the RecyclerView bind its rows; without a
        // layout pass getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // Adjacent rows must show different backgrounds.
        assertFalse(String.valueOf(first.getBackground()).equals(String.valueOf(second.getBackground())));
        second.performClick();
        assertEquals(999, shadowOf(scanner).getResultCode());
        // Tapping the second product returns 999 and an add URL that joins its id 102 with the
        // unknown code 123456789012 scanned earlier.
        assertEquals(backend.baseUrl() + "/api/v3/mobile/browse/lineitems/add/id/102/123456789012",
                returned(drawer, request, scanner).getLastLoadedUrl());
    }

    @Test
    public void backClosesAndTheToggleSwitchesToSearch() {
        ScanCodeActivity scanner = open(null);
        // Boolean.TRUE.equals treats a null state as not searching, so the check holds whatever
        // value the screen starts with.
        boolean searching = Boolean.TRUE.equals(scanner.viewModel.searchState.getValue());
        scanner.binding.scanIcon.performClick();
        assertEquals(!searching, Boolean.TRUE.equals(scanner.viewModel.searchState.getValue()));
        scanner.binding.backImage.performClick();
        assertTrue(scanner.isFinishing());
    }
}
