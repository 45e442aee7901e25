// The start command: runs App under Robolectric, the Android host, with the native core
// stand-in, and prints what reached the core. Run with: mvn test -Dtest=StartExample
package nativecore;

import com.app.mobile.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        System.out.println("Started " + app.getClass().getName() + "; App.sActivity set: " + (App.sActivity == app));
        for (NativeCore.Call call : NativeCore.calls) {
            System.out.println("core <- " + call);
        }
    }
}
