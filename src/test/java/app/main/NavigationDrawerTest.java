/*
 * Exercises the main screen with a signed-in session and provider "p-1" set up before every test.
 * It checks the bottom bar built from MenuManager's checked-out items and the More menu's entries.
 * It also checks provider switching, logout from the menu and from back, pending-request dialogs
 * and the tracking overlay. The last two tests cover a process without menus and the loss of the
 * network. Menu rows are found by the title in their second child, so the helpers depend on that
 * row layout.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.TestSupport;
import app.checkin.AppState;
import app.checkin.MenuManager;
import backend.Backend;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.activities.MoreMenuFragment;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;
import com.solmelix.androidtoolbox.beta.errorpages.InternetErrorPage;
import com.solmelix.androidtoolbox.beta.fragments.eventhistory.EventHistoryFragment;
import com.solmelix.androidtoolbox.beta.view.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import viewmodels.SortableMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {
    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        app = TestSupport.device();
        TestSupport.login("ada@example.com", "secret1");
        TestSupport.provider("p-1");
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    private NavigationDrawer open() {
        return TestSupport.open(NavigationDrawer.class, null);
    }

    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Bar rows are LinearLayouts whose child at index 1 is the title TextView. contentEquals
     * compares the CharSequence without converting it to a String. A missing title throws an
     * AssertionError naming the item, instead of returning null.
     */
    private static View item(LinearLayout bar, String text) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) bar.getChildAt(i);
            if (text.contentEquals(((TextView) row.getChildAt(1)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /**
     * Opens More from the bar and waits until the fragment has a view. The RecyclerView has no
     * rows until it is measured and laid out, so it is forced to 1000 by 2000 pixels. Only rows
     * that fit in that area are searched.
     */
    private static void pickMore(NavigationDrawer drawer, String text) {
        item(drawer.checkedOutNavView, "More").performClick();
        TestSupport.waitFor(() -> drawer.moreFragment.getView() != null);
        RecyclerView list = drawer.moreFragment.getView().findViewById(R.id.menu_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.contentEquals(((TextView) ((android.view.ViewGroup) row).getChildAt(1)).getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no more item " + text);
    }

    @Test
    public void theBottomBarComesFromTheMenusAndItsItemsNavigate() {
        NavigationDrawer drawer = open();
        assertEquals(View.VISIBLE, drawer.checkedOutNavView.getVisibility());
        assertEquals(View.GONE, drawer.checkedInNavView.getVisibility());
        assertEquals(3, drawer.checkedOutNavView.getChildCount());

        item(drawer.checkedOutNavView, "Chats").performClick();
        TestSupport.waitFor(() -> false, 200);
        SortableMenuItem chats = MenuManager.getInstance().checkedOutItems.get(1);
        assertTrue(chats.clicked.getValue());
        assertFalse(MenuManager.getInstance().checkedOutItems.get(0).clicked.getValue());
        TextView title = (TextView) ((LinearLayout) item(drawer.checkedOutNavView, "Chats")).getChildAt(1);
        assertEquals(app.getColor(R.color.icon_active_color), title.getCurrentTextColor());
        assertEquals(backend.baseUrl() + "/chats", drawer.webViewFragment.currentUrl);

        // Event History opens its own activity. Web opens the backend's "/login" page as intent
        // data.
        pickMore(drawer, "Event History");
        assertEquals(EventHistoryFragment.class.getName(), nextStarted().getComponent().getClassName());
        pickMore(drawer, "Web");
        assertEquals(Uri.parse(backend.baseUrl() + "/login"), nextStarted().getData());
    }

    @Test
    public void switchingProviderReloadsTheMenus() throws Exception {
        // ben (two providers) signs in on the login form and picks Northwind Retail.
        TestSupport.signIn("ben@example.com", "secret2");
        TestSupport.providerChooser(null).getChildAt(0).performClick();
        assertEquals(NavigationDrawer.class.getName(), nextStarted().getComponent().getClassName());
        NavigationDrawer drawer = open();
        pickMore(drawer, "Switch Provider");
        RecyclerView list = TestSupport.providerChooser(null);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        assertEquals(NavigationDrawer.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(drawer.isFinishing());
        assertEquals(2, MenuManager.getInstance().checkedOutItems.size());
    }

    @Test
    public void logoutFromTheMenuAndFromBack() {
        NavigationDrawer drawer = open();
        pickMore(drawer, "Logout");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> backend.requests.contains("POST /api/v3/mobile/auth/logout")));
        assertTrue(TestSupport.waitFor(() -> !ToolBox.settings.isLoggedIn()));
        Intent next = nextStarted();
        assertTrue(next.getComponent().getClassName().equals(LoginActivity.class.getName())
                || next.getComponent().getClassName().equals(Splash.class.getName()));
    }

    @Test
    public void backAsksToLogOut() {
        NavigationDrawer drawer = open();
        drawer.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.back_logout), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> !ToolBox.settings.isLoggedIn()));
    }

    @Test
    public void pendingRequestsAreShownAndAnswered() {
        open();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Overtime request".contentEquals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> "approved".equals(backend.requestAnswers.get("r-1"))));
    }

    @Test
    public void trackingStartsAndTheOverlayShowsItsState() {
        // TestSupport.track wraps the controller, and its pause and resume must leave exactly one
        // ScanOverlayView among mainLayout's children. Starting tracking also writes a row named
        // "toolbox" into the shared provider.
        ActivityController<NavigationDrawer> screen = TestSupport.track(Robolectric.buildActivity(NavigationDrawer.class).setup());
        NavigationDrawer drawer = screen.get();
        assertNotNull(drawer.scanOverlay);
        assertTrue(drawer.scanOverlay.isTrackingEnabled());
        // Coming back to the screen keeps one overlay.
        screen.pause().resume();
        int overlays = 0;
        for (int i = 0; i < drawer.mainLayout.getChildCount(); i++) {
            overlays += drawer.mainLayout.getChildAt(i) instanceof app.views.ScanOverlayView ? 1 : 0;
        }
        assertEquals(1, overlays);
        // Starting tracking registers this app in the shared users table.
        android.database.Cursor users = app.getContentResolver().query(
                com.solmelix.androidtoolbox.beta.utils.MyContentProvider.CONTENT_URI, null, null, null, null);
        assertTrue(users.moveToFirst());
        assertEquals("toolbox", users.getString(users.getColumnIndex("name")));
        users.close();
    }

    @Test
    public void withoutMenusTheScreenLogsOutAndAWaitingChatLinkStays() {
        // A new process has no menus yet, and a notification's chat link waits for the main screen.
        MenuManager.getInstance().setupMenus(null);
        AppState.INSTANCE.chatLink = backend.baseUrl() + "/chats/room-9";
        open();
        assertTrue(TestSupport.waitFor(() -> !ToolBox.settings.isLoggedIn()));
        assertEquals(backend.baseUrl() + "/chats/room-9", AppState.INSTANCE.chatLink);
        AppState.INSTANCE.chatLink = null;
    }

    @Test
    public void networkLossOpensTheErrorPageAndALeftLinkOpens() {
        AppState.INSTANCE.chatLink = backend.baseUrl() + "/chats/room-9";
        NavigationDrawer drawer = open();
        assertEquals(backend.baseUrl() + "/chats/room-9", drawer.webViewFragment.currentUrl);
        AppState.INSTANCE.statusMessage.setValue(backend.baseUrl() + "/events/e-1");
        assertEquals(backend.baseUrl() + "/events/e-1", drawer.webViewFragment.currentUrl);
        TestSupport.online(false);
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).getNetworkCallbacks()
                .forEach(callback -> callback.onLost(null));
        assertEquals(InternetErrorPage.class.getName(), nextStarted().getComponent().getClassName());
    }
}
