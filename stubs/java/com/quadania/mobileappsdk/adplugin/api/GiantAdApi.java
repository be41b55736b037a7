/*
 * Stand-in for the ad plugin com.quadania.mobileappsdk.adplugin.api.GiantAdApi (an ad network's SDK that
 * ZTService reaches by class name). It is a STAND-IN, not the real plugin: no network and no ad is ever
 * drawn. It keeps, per ad id (map entry "adId", absent = one default ad), what the game asked for:
 * preloadAds loads the ad once init has run, showAds shows a loaded ad and uses it up (as an ad network
 * does: a shown ad must be loaded again), hideAds takes a shown ad off the screen. isAdReady answers
 * whether that ad is loaded and not yet shown; isAdShowing whether it is on the screen.
 */
package com.quadania.mobileappsdk.adplugin.api;

import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GiantAdApi {
    private static final GiantAdApi INSTANCE = new GiantAdApi();

    private boolean inited;
    private final Set<String> loaded = new HashSet<>();
    private final Set<String> showing = new HashSet<>();

    public static GiantAdApi getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        inited = true;
        Log.d("giant", "GiantAdApi init");
    }

    public synchronized void preloadAds(Map<String, String> data) {
        if (inited) {
            loaded.add(adId(data));
        }
    }

    public synchronized void showAds(Map<String, String> data) {
        String id = adId(data);
        if (loaded.remove(id)) {
            showing.add(id);
        }
    }

    public synchronized void hideAds(Map<String, String> data) {
        showing.remove(adId(data));
    }

    public synchronized Boolean isAdReady(Map<String, String> data) {
        return loaded.contains(adId(data));
    }

    public synchronized boolean isAdShowing(Map<String, String> data) {
        return showing.contains(adId(data));
    }

    private static String adId(Map<String, String> data) {
        return data == null || data.get("adId") == null ? "" : data.get("adId");
    }
}
