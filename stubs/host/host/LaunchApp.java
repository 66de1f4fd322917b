// The host's part of starting the app as a phone would, under Robolectric: the backend, socket and
// remote-config stand-ins on this machine, a device with a current WebView, location allowed and a
// network; then the launcher activity Splash, following each screen the app starts. It prints each
// screen (class and visible texts) and writes a screenshot of the last to target/screen.png. With
// -Dlaunch.email and -Dlaunch.password it signs in on the login screen as a user would.
// Run: mvn -q test-compile exec:exec@launch -Dlaunch.email=ada@example.com -Dlaunch.password=secret1
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import backend.SocketServer;

import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.view.Splash;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.out.println("launch " + (result.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        SocketServer socket = Phone.startSocketServer();
        Backend backend = Backend.start(0);
        Phone.remoteConfig("local", backend.baseUrl(), socket.url(), "local");
        System.out.println("backend stand-in " + backend.baseUrl() + ", socket stand-in " + socket.url());
        Phone.prepare();

        Activity screen = Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        boolean signedIn = false;
        Application app = RuntimeEnvironment.getApplication();
        // Unlike a phone, which keeps the app running, the walk ends once 10 000 ms pass in 50 ms
        // rounds with no new screen started; each started screen resets the count to 0.
        for (long quiet = 0; quiet < 10_000; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                quiet += 50;
                continue;
            }
            quiet = 0;
            print(screen);
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The screen being left gets no pause or stop, as Android would give it when another
            // activity comes in front; only the new one is created and resumed.
            screen = Robolectric.buildActivity(type, next).setup().get();
            String email = System.getProperty("launch.email", "");
            if (screen instanceof LoginActivity && !signedIn && !email.isEmpty()) {
                LoginActivity login = (LoginActivity) screen;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                login.binding.emailLabel.performClick();
                login.binding.emailInput.setText(email);
                login.binding.passwordInput.setText(System.getProperty("launch.password", ""));
                print(screen);
                System.out.println("(taps " + login.binding.loginButton.getText() + ")");
                login.binding.loginButton.performClick();
                signedIn = true;
            }
        }
        print(screen);
        screenshot(screen);
        socket.stop();
        backend.stop();
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : ""));
        texts(screen.getWindow().getDecorView(), "   ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            texts(dialog.getWindow().getDecorView(), "     ");
        }
    }

    private static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void screenshot(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        // A fixed 480 by 800 pixel window, whatever display the device reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String out = System.getProperty("screen.png", "target/screen.png");
        try (FileOutputStream file = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("wrote " + out);
    }
}
