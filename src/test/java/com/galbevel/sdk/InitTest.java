/*
 * Checks SDK start-up without the shared base class. In the first test, GiantSDKWrapper.init
 * creates a ZTLibGiant instance, and its initQuadaNia reports message 8 with errcode 0 exactly
 * once and stores the game and channel ids. In the second test, an application whose assets lack
 * the config file makes newInstance fail and leave no instance. Each test then clears process-wide
 * SDK state through SdkTestBase.resetProcessState.
 */
package com.galbevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.evvenia.gup.ZTLibGiant;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * Each entry is {what, errcode} from the listener; the JSON is dropped because these tests
     * only count and match messages.
     */
    private final List<int[]> messages = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // The SDK instance and user info are static, and all tests share one sandbox, so they must
        // be cleared after each test.
        SdkTestBase.resetProcessState();
    }

    @Test
    public void initThroughWrapperDeliversMessage8AndStoresIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiantSDKWrapper.init(activity);
        IZTLibBase sdk = IZTLibBase.getInstance();
        assertNotNull(sdk);
        assertEquals(ZTLibGiant.class, sdk.getClass());
        sdk.initQuadaNia("5001", "game", true, (what, errcode, json) -> messages.add(new int[]{what, errcode}));
        // Drains the main looper so that posted work, including the listener call, has run before
        // the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Counts rather than checks the first element, so a second message 8, or one with a
        // nonzero errcode, fails the test.
        assertEquals(1, messages.stream().filter(m -> m[0] == 8 && m[1] == 0).count());
        // Init writes the ids to two places: shared prefs get the game id and channel 1, and the
        // static user info gets the game id.
        assertEquals("5001", ZTSharedPrefs.getString(activity, "game_id"));
        assertEquals("1", ZTSharedPrefs.getString(activity, "channel_id"));
        assertEquals("5001", IZTLibBase.getUserInfo().get("game_id"));
    }

    /** An application whose assets hold no ztsdk_config.properties. */
    public static class NoConfigApp extends Application {
        @Override
        public AssetManager getAssets() {
            // Returns the system's assets instead of the app's, so the SDK's lookup of its config
            // file finds nothing.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    @Config(application = NoConfigApp.class)
    public void absentConfigMakesNewInstanceFail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A failed newInstance must leave getInstance null, not a half-built instance.
        assertFalse(IZTLibBase.newInstance(activity));
        assertEquals(null, IZTLibBase.getInstance());
    }
}
