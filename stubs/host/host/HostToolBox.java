// The host's part of starting the app under Robolectric: it installs the keystore stand-in
// before the real application (ToolBox) starts. robolectric.properties names it.
package host;

import com.solmelix.androidtoolbox.beta.ToolBox;

public class HostToolBox extends ToolBox {
    @Override
    public void onCreate() {
        FakeAndroidKeyStore.install();
        super.onCreate();
    }
}
