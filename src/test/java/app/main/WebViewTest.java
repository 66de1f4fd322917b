/*
 * Tests the WebViewFragment hosted by the main screen. It checks the first route and its
 * Authorization header, pull-to-refresh, the error and timeout pages and webClient's URL routing.
 * It also checks the "Android" JavaScript bridge for scanning and image upload, the location
 * button and the end of a session. setUp signs in, picks provider "p-1" and opens
 * NavigationDrawer, keeping its fragment and WebView in fields. ShadowWebView records loads,
 * headers and evaluated scripts instead of rendering them, and the assertions read those records.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import app.TestSupport;
import app.checkin.AppState;
import backend.Backend;
import actions.LocationAction;
import events.EventSubscriber;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;
import com.solmelix.androidtoolbox.beta.errorpages.InternetErrorPage;
import com.solmelix.androidtoolbox.beta.view.ScanCodeActivity;
import com.solmelix.androidtoolbox.beta.view.Splash;
import com.solmelix.androidtoolbox.beta.view.WebViewFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private Application app;
    private Backend backend;
    private NavigationDrawer drawer;
    private WebViewFragment page;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        app = TestSupport.device();
        TestSupport.login("ada@example.com", "secret1");
        TestSupport.provider("p-1");
        drawer = TestSupport.open(NavigationDrawer.class, null);
        page = drawer.webViewFragment;
        webView = page.binding.webView;
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /**
     * Fetched on every call so that each read sees the WebView's latest recorded state.
     */
    private ShadowWebView web() {
        return shadowOf(webView);
    }

    /** The page's bytes, as the WebView gets them, read back in the encoding that the page declares. */
    private static void assertReadable(ShadowWebView.LoadDataWithBaseURL page) {
        // Encodes the HTML as UTF-8 and decodes it with the declared encoding. The result matches
        // only if that encoding reads those bytes the same way; for example "é" decoded as
        // ISO-8859-1 becomes two characters. Charset.forName throws if the page declares no
        // encoding.
        assertEquals(page.data, new String(page.data.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                java.nio.charset.Charset.forName(page.encoding)));
    }

    @Test
    public void aRouteLoadsWithTheSessionAndErrorsShowTheirPages() throws Exception {
        // The first page is "/browse/events", sent with the same Authorization value the settings
        // hold.
        assertEquals(backend.baseUrl() + "/browse/events", web().getLastLoadedUrl());
        assertEquals(ToolBox.settings.getAuthHeader(), web().getLastAdditionalHttpHeaders().get("Authorization"));

        // Loading about:blank first ensures the refresh shows up as a new last URL. The observer's
        // onRefresh reloads the route and turns the spinner off.
        webView.loadUrl("about:blank");
        page.binding.swipeRefresh.setRefreshing(true);
        new com.solmelix.androidtoolbox.beta.view.RefreshEventObserver(page, 1).onRefresh();
        assertEquals(backend.baseUrl() + "/browse/events", web().getLastLoadedUrl());
        assertFalse(page.binding.swipeRefresh.isRefreshing());

        // A receive error shows errorView and loads inline HTML that references error.png. Opening
        // the asset confirms the file exists, and Retry reloads the route.
        page.webClient.onReceivedError(webView, -2, "host lookup", backend.baseUrl() + "/browse/events");
        assertEquals(View.VISIBLE, page.binding.errorView.getVisibility());
        assertTrue(web().getLastLoadDataWithBaseURL().data.contains("file:///android_asset/error.png"));
        assertReadable(web().getLastLoadDataWithBaseURL());
        app.getAssets().open("error.png").close();
        page.binding.btnRetry.performClick();
        assertEquals(backend.baseUrl() + "/browse/events", web().getLastLoadedUrl());

        // A timeout event swaps in the "Weak Connection" page and shows the secondary button.
        page.webViewModel.timeoutEvent.setValue("timeout");
        assertTrue(web().getLastLoadDataWithBaseURL().data.contains("Weak Connection"));
        assertReadable(web().getLastLoadDataWithBaseURL());
        assertEquals(View.VISIBLE, page.binding.secondaryButton.getVisibility());
    }

    @Test
    public void theClientRoutesSpecialPages() {
        // The checkout URL clears the active request "e-1", starts Splash and finishes the main
        // screen. A foreign host goes to an ACTION_VIEW intent, and a same-host chat URL loads in
        // place.
        ToolBox.settings.addActiveRequest("e-1");
        page.webClient.shouldOverrideUrlLoading(webView, backend.baseUrl() + "/api/v3/mobile/checkout");
        assertFalse(ToolBox.settings.hasActiveRequests());
        assertEquals(Splash.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(drawer.isFinishing());

        page.webClient.shouldOverrideUrlLoading(webView, "https://www.example.org/help");
        Intent browser = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        page.webClient.shouldOverrideUrlLoading(webView, backend.baseUrl() + "/chats/1");
        assertEquals(backend.baseUrl() + "/chats/1", web().getLastLoadedUrl());

        // While offline, even a same-host URL opens InternetErrorPage. Connectivity is restored
        // before the last case so that case isn't affected.
        TestSupport.online(false);
        page.webClient.shouldOverrideUrlLoading(webView, backend.baseUrl() + "/chats/2");
        assertEquals(InternetErrorPage.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        TestSupport.online(true);

        // "/auth/invalid" shows the auth_revoked_message toast and ends the session.
        page.webClient.shouldOverrideUrlLoading(webView, backend.baseUrl() + "/auth/invalid");
        assertEquals(app.getString(com.solmelix.AndroidToolbox.R.string.auth_revoked_message), ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.waitFor(() -> !ToolBox.settings.isLoggedIn()));
    }

    @Test
    public void theBridgeScanReturnsItsCodeToThePage() {
        // The bridge is found under the name "Android". scan starts ScanCodeActivity for a result,
        // passing the element id and the isBarCode flag.
        Object bridge = web().getJavascriptInterface("Android");
        ((WebViewFragment.JsBridge) bridge).scan("field-7", true, false);
        Intent scan = shadowOf(drawer).getNextStartedActivityForResult().intent;
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("field-7", scan.getStringExtra("elementId"));
        assertTrue(scan.getBooleanExtra("isBarCode", false));

        // Result code 998, with a code and an element id, returns both to the page through
        // returnScan.
        shadowOf(drawer).receiveResult(scan, 998, new Intent().putExtra("upc", "012345678905").putExtra("elementId", "field-7"));
        assertEquals("returnScan('012345678905','field-7');", web().getLastEvaluatedJavascript());

        ((WebViewFragment.JsBridge) bridge).scan("field-8", true, false);
        scan = shadowOf(drawer).getNextStartedActivityForResult().intent;
        // Result code 999, with a product id, loads the line-item add URL built from the product
        // id followed by the scanned code.
        shadowOf(drawer).receiveResult(scan, 999, new Intent().putExtra("upc", "012345678905").putExtra("product_id", "101"));
        assertEquals(backend.baseUrl() + "/api/v3/mobile/browse/lineitems/add/id/101/012345678905", web().getLastLoadedUrl());
    }

    @Test
    public void anImageForAFormIsUploadedAndItsUrlReturned() throws Exception {
        // A three-byte temporary file stands in for the picked image. uploadImage starts
        // ACTION_PICK, and returning the file's URI with RESULT_OK uploads it. The page then gets
        // returnImageUrl with the element id as its last argument, no 'error' marker appears, and
        // the backend holds exactly one upload record.
        File photo = File.createTempFile("shelf", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ((WebViewFragment.JsBridge) web().getJavascriptInterface("Android")).uploadImage("photo-3", false);
        Intent pick = shadowOf(drawer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(drawer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(TestSupport.waitFor(() -> web().getLastEvaluatedJavascript() != null
                && web().getLastEvaluatedJavascript().startsWith("returnImageUrl('")));
        String js = web().getLastEvaluatedJavascript();
        assertTrue(js, js.endsWith(",'photo-3');"));
        assertFalse(js, js.contains("'error'"));
        assertEquals(1, backend.records("upload").size());
    }

    @Test
    public void theLocationButtonAsksForQuickUpdatesAndLogoutClearsThePage() {
        // Every action posted on the event hub is collected. A tap on statusImage must post
        // StartShortIntervalLocationUpdate.
        List<Object> actions = new ArrayList<>();
        ToolBox.getEventHub().register(new EventSubscriber() {
            @Override
            public void handleMessage(Object action) {
                actions.add(action);
            }
        });
        ((android.view.View) ((app.databinding.WebViewBinding) page.binding).statusImage).performClick();
        assertTrue(actions.contains(LocationAction.StartShortIntervalLocationUpdate));

        // Ending the session loads about:blank and clears the WebView's cache.
        AppState.INSTANCE.sessionEnded.setValue(true);
        assertEquals("about:blank", web().getLastLoadedUrl());
        assertTrue(web().wasClearCacheCalled());
    }
}
