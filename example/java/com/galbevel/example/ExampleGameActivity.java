/*
 * Minimal host game that only starts the SDK and relays its own Activity lifecycle to it. onCreate
 * sets up the wrapper with this activity and then starts the SDK with GAME_ID, a name and a
 * listener. Every result the SDK later reports through onFinished is printed. Each later lifecycle
 * callback, plus new intents and activity results, is forwarded to the matching static
 * GiantSDKWrapper method.
 */
package com.galbevel.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galbevel.sdk.GiantSDKWrapper;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;

import org.json.JSONObject;

/**
 * Example game: does only the host's part. It starts the SDK through the game's wrapper, forwards
 * its lifecycle and prints every result the SDK sends back.
 */
public class ExampleGameActivity extends Activity {
    public static final String GAME_ID = "5001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wrapper receives this activity before initQuadaNia runs, so keep this call first
        // when adding SDK setup.
        GiantSDKWrapper.init(this);
        IZTLibBase.getInstance().initQuadaNia(GAME_ID, "ExampleGame", true, new IZTListener() {
            @Override
            public void onFinished(int what, int errcode, JSONObject json) {
                // Every SDK result arrives here as a message code, an error code and a JSON
                // payload, and all of them are only printed.
                System.out.println("onFinished what=" + what + " errcode=" + errcode + " json=" + json);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GiantSDKWrapper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GiantSDKWrapper.onResume();
    }

    @Override
    protected void onPause() {
        // On the way down the wrapper is told before super, mirroring onStart and onResume, where
        // super runs first.
        GiantSDKWrapper.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        GiantSDKWrapper.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        GiantSDKWrapper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarding new intents and activity results lets the SDK see screens it launched itself.
        GiantSDKWrapper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GiantSDKWrapper.onActivityResult(requestCode, resultCode, data);
    }
}
