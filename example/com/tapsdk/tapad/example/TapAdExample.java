/*
 * Runs as a JUnit test with Robolectric supplying the Android application. It initialises the SDK
 * with a config, then loads ad config, stores and reads back values in both caches, and overrides
 * an ad's button interaction. Each result is printed to standard output.
 */
package com.tapsdk.tapad.example;

import android.app.Application;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.internal.adconfig.AdConfig;
import com.tapsdk.tapad.internal.adconfig.AdInteractionHelper;
import com.tapsdk.tapad.internal.cache.AdFileCache;
import com.tapsdk.tapad.internal.cache.SimpleCacheImpl;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.TapAdResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part: start the SDK, then use a few of its jobs. Robolectric is the Android host.
 * Run with: mvn -B test -Dtest=TapAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class TapAdExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TapAdConfig config = new TapAdConfig();
        // The media id reaches crash reporting as the string "1000".
        config.mMediaId = 1000;
        // init stores the context and this config in TapAdSdk's static fields and starts
        // CrashController, so it runs before the rest of the test.
        TapAdSdk.init(app, config);

        AdConfig.loadAds(app, 2);
        System.out.println("platform " + AdConfig.getPlatform() + " ad slots: " + AdConfig.getPlatformAds());

        SimpleCacheImpl cache = new SimpleCacheImpl(app);
        cache.put("last_ad", "splash");
        System.out.println("simple cache last_ad = " + cache.get("last_ad"));
        // The same two names given to save are passed to readBytes to find the file again, and the
        // text should round-trip unchanged.
        String uri = AdFileCache.save("image bytes".getBytes("UTF-8"), "creative_1", "cover.png");
        System.out.println("ad file saved at " + uri + ", read back: " + new String(AdFileCache.readBytes("creative_1", "cover.png"), "UTF-8"));

        // Only the button interaction is set on this ad, as a deep link.
        TapAdResp.Ad ad = TapAdResp.Ad.newBuilder()
                .setBtnInteractionInfo(TapAdResp.InteractionInfo.newBuilder()
                        .setInteractionType(TapAdResp.InteractionType.INTERACTION_TYPE_DEEP_LINK)
                        .setDeepLinkUrl("taptap://taptap.com/app?app_id=1"))
                .build();
        // No tracking data is passed, so adInfo.trackBackData stays null.
        AdInfo adInfo = new AdInfo(ad, null);
        AdInteractionHelper.registerBuilder(adInfo, ad);
        // An anonymous subclass with no overrides gives the helper a feed ad object to wrap.
        TapFeedAd feedAd = new TapFeedAd() {
        };
        AdInteractionHelper helper = new AdInteractionHelper(feedAd);
        helper.setInteractionType(3);
        AdInfo overridden = AdInteractionHelper.applyInteraction(adInfo, helper);
        // Prints the original interaction next to the one returned after the override, so both can
        // be compared.
        System.out.println("interaction " + adInfo.btnInteractionInfo + " -> " + overridden.btnInteractionInfo);
    }
}
