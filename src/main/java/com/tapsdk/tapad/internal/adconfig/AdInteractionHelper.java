/*
 * Overrides the button interaction of feed ads. Each helper is created for one TapFeedAd and
 * carries an interaction type and a floating-layer style. applyInteraction rebuilds an AdInfo from
 * its registered TapAdResp.Ad with a new InteractionInfo built from the helper's values. Two
 * static maps hold weak references: one links ads to helpers and the other links AdInfo objects to
 * their source protos. registerBuilder must have been called for an AdInfo, or applyInteraction
 * returns it unchanged. Lookups scan the entries and compare referents by identity.
 */
package com.tapsdk.tapad.internal.adconfig;

import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.TapAdResp;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdInteractionHelper {
    private String deepLinkUrl = "taptap://taptap.com/app?app_id=YOUR_APP_ID&tapdsp_track=trackid:YOUR_TRACK_ID";
    private String webUrl = "https://www.taptap.com/app/YOUR_APP_ID";

    /**
     * A value of 1 is written as floating-layer style 1, and any other value is written as 0.
     */
    private int floatingStyle = 1;
    /**
     * With the default of 2, a helper whose settings are never changed still rewrites the
     * interaction to a deep link.
     */
    private int interactionType = 2;

    /**
     * WeakReference keeps identity equality, so every put adds a new key, and lookups must iterate
     * and compare get() results. Entries whose referents are collected stay in the map until
     * clearAll.
     */
    private static HashMap<WeakReference<TapFeedAd>, WeakReference<AdInteractionHelper>> instances = new HashMap<>();
    private static HashMap<WeakReference<AdInfo>, WeakReference<TapAdResp.Ad>> adInfoBuilders = new HashMap<>();

    private WeakReference<TapFeedAd> feedAd;

    public AdInteractionHelper(TapFeedAd feedAd) {
        this.feedAd = new WeakReference<>(feedAd);
        // The constructor registers itself, which is what lets forFeedAd find this helper later.
        AdInteractionHelper.instances.put(this.feedAd, new WeakReference<>(this));
    }

    public void release() {
        // Only the ad reference is cleared and the map entry remains. forFeedAd(ad) no longer
        // matches it, but forFeedAd(null) can.
        feedAd.clear();
    }

    public static AdInteractionHelper forFeedAd(TapFeedAd feedAd) {
        for (Map.Entry<WeakReference<TapFeedAd>, WeakReference<AdInteractionHelper>> entry : instances.entrySet()) {
            if (entry.getKey().get() == feedAd) {
                // This can still be null if the helper itself was collected.
                return entry.getValue().get();
            }
        }
        return null;
    }

    /*
     * config apply
     * */

    public static AdInfo applyInteraction(AdInfo origin, AdInteractionHelper helper) {
        // The lookup runs before the null checks. When no AdInfo was registered, adBuilder is null
        // and the original is returned.
        TapAdResp.Ad adBuilder = findBuilder(origin);

        if (origin == null || adBuilder == null || helper == null) return origin;

        // 交互方式相同且浮层样式未变化时无需修改
        if (helper.interactionType == origin.btnInteractionInfo.interactionType) {
            // For types other than 1, an equal type means no change. For type 1, styles are
            // compared only by whether each equals 1, so helper style 5 against origin style 0
            // counts as unchanged.
            if (helper.interactionType != 1) return origin;
            if (helper.floatingStyle == 1 && origin.btnInteractionInfo.floatingLayerStyle == 1) return origin;
            if (helper.floatingStyle != 1 && origin.btnInteractionInfo.floatingLayerStyle != 1) return origin;
        }

        TapAdResp.InteractionInfo.Builder interactionInfoBuilder = TapAdResp.InteractionInfo.newBuilder();
        interactionInfoBuilder.setInteractionType(TapAdResp.InteractionType.forNumber(helper.interactionType));

        // Only the field that belongs to the type is set; a type outside 1–3 gets nothing beyond
        // the type itself.
        switch (helper.interactionType) {
            case 1: {
                if (helper.floatingStyle == 1) {
                    interactionInfoBuilder.setFloatingLayerStyle(1);
                } else {
                    interactionInfoBuilder.setFloatingLayerStyle(0);
                }
                break;
            }
            case 2: {
                interactionInfoBuilder.setDeepLinkUrl(helper.deepLinkUrl);
                break;
            }
            case 3: {
                interactionInfoBuilder.setLandingUrl(helper.webUrl);
                break;
            }
        }

        // The registered Ad is copied into a builder, and only BtnInteractionInfo is replaced, so
        // all other fields carry over.
        TapAdResp.Ad.Builder adInfoBuilder = adBuilder.toBuilder();
        adInfoBuilder.setBtnInteractionInfo(interactionInfoBuilder);


        // The new AdInfo is not registered. Passing it to applyInteraction again returns it
        // unchanged unless registerBuilder is called for it.
        return new AdInfo(adInfoBuilder.build(), origin.trackBackData);
    }

    private static TapAdResp.Ad findBuilder(AdInfo origin) {
        for (Map.Entry<WeakReference<AdInfo>, WeakReference<TapAdResp.Ad>> entry : adInfoBuilders.entrySet()) {
            if (entry.getKey().get() == origin) {
                return entry.getValue().get();
            }
        }
        return null;
    }

    public static void registerBuilder(AdInfo adInfo, TapAdResp.Ad builder) {
        // Registering the same AdInfo twice leaves two entries, and findBuilder returns whichever
        // one the HashMap yields first.
        adInfoBuilders.put(new WeakReference<>(adInfo), new WeakReference<>(builder));
    }

    public static void clearAll() {
        instances.clear();
        adInfoBuilders.clear();
    }


    // region Getter / Setter

    public void setFloatingStyle(int floatingStyle) {
        this.floatingStyle = floatingStyle;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public int getFloatingStyle() {
        return floatingStyle;
    }

    public int getInteractionType() {
        return interactionType;
    }

    // endregion
}
