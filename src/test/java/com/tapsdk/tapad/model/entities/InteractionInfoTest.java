/*
 * Tests how InteractionInfo is built from a TapAdResp.InteractionInfo protobuf: plain fields
 * copied, a Parcel round trip, JSON values read from the extra string with defaults when absent,
 * and overrides from ExperimentManager. It also covers AdInteractionHelper rebuilding an ad's
 * button interaction and AdConfig returning request and response text. ExperimentManager and
 * AdInteractionHelper keep state across instances, so both are cleared after every test to stop
 * values leaking into the next.
 */
package com.tapsdk.tapad.model.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.TestSdk;
import com.tapsdk.tapad.internal.adconfig.AdConfig;
import com.tapsdk.tapad.internal.adconfig.AdInteractionHelper;
import com.tapsdk.tapad.internal.adconfig.ExperimentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InteractionInfoTest {

    /**
     * Holds the keys the extract methods read: shake values, some nested under shake_params, the
     * wait-interaction block under auto_interaction_info, and on/off flags given as 1.
     */
    private static final String EXTRA = "{\"shake_angle\":90,\"shake_params\":{\"x_degree\":45,\"x_degree_enable\":1,\"y_speed\":12},"
            + "\"wait_interaction_enable\":1,\"auto_interaction_info\":{\"wait_time\":5,\"icon_image\":\"icon.png\",\"description\":\"go\",\"content\":\"play\"},"
            + "\"interstitial_video_hot_zone\":1,\"btn_close_transfer_activate\":1,\"floating_layer_style_start_download\":1}";

    @Before
    public void setUp() {
        TestSdk.init("none", null);
    }

    @After
    public void tearDown() {
        ExperimentManager.getInstance().clear();
        AdInteractionHelper.clearAll();
    }

    /**
     * Every test response shares these fields and differs only in extra;
     * INTERACTION_TYPE_LANDING_PAGE is expected to come out as interactionType 3.
     */
    private static TapAdResp.InteractionInfo response(String extra) {
        return TapAdResp.InteractionInfo.newBuilder()
                .setInteractionType(TapAdResp.InteractionType.INTERACTION_TYPE_LANDING_PAGE)
                .setDeepLinkUrl("app://open")
                .setLandingUrl("https://landing.example/page")
                .setFloatingLayerStyle(2)
                .setTriggerStyle(3)
                .setLandingType(1)
                .setWxMiniProgram(TapAdResp.WxMiniProgram.newBuilder()
                        .setOriginalId("gh_1").setPath("pages/index").setAppId("wx1").setPackageName("com.wx"))
                .setExtra(extra)
                .build();
    }

    @Test
    public void copiesTheResponseAndSurvivesAParcel() {
        InteractionInfo info = new InteractionInfo(response(EXTRA));
        assertEquals(3, info.interactionType);
        assertEquals("app://open", info.deepLinkUrl);
        assertEquals("https://landing.example/page", info.landingUrl);
        assertEquals(2, info.floatingLayerStyle);
        assertEquals(3, info.triggerStyle);
        assertEquals(1, info.landingType);
        assertEquals(EXTRA, info.extra);
        // All four mini-program fields are set in the response, which this check is expected to
        // accept.
        assertTrue(info.isValidWxOpenSdk());

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start so createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        InteractionInfo copy = InteractionInfo.CREATOR.createFromParcel(parcel);
        // toString serves as a broad equality check, and the shake settings must survive the trip
        // too, since extractXShakeDegree on the copy still returns 45.
        assertEquals(info.toString(), copy.toString());
        assertEquals(2, copy.floatingLayerStyle);
        assertEquals(3, copy.triggerStyle);
        assertEquals(1, copy.landingType);
        assertEquals("gh_1", copy.wxMiniProgramInfo.originalId);
        assertEquals("pages/index", copy.wxMiniProgramInfo.path);
        assertEquals("wx1", copy.wxMiniProgramInfo.appId);
        assertEquals("com.wx", copy.wxMiniProgramInfo.packageName);
        assertEquals(45, copy.extractXShakeDegree());
    }

    @Test
    public void extractsExtraValuesOrTheirDefaults() {
        InteractionInfo info = new InteractionInfo(response(EXTRA));
        // A delta of 0 makes the float checks exact.
        assertEquals(90f, info.extractShakeAngle(), 0f);
        assertEquals(45, info.extractXShakeDegree());
        assertTrue(info.extractXShakeDegreeEnable());
        assertEquals(12f, info.extractYShakeSpeed(), 0f);
        assertTrue(info.extractWaitInteractionEnable());
        assertEquals(5, info.extractWaitInteractionTime());
        assertEquals("icon.png", info.extractWaitInteractionIconUrl());
        assertEquals("go", info.extractWaitInteractionDescription());
        assertEquals("play", info.extractWaitInteractionContent());
        assertTrue(info.extractHotZoneInVideo());
        assertTrue(info.extractCloseTransferEnable());
        assertTrue(info.canStartDownloadInFloatingLayer());

        // With an empty extra every value falls back: shake angle and z degree 120, x speed 30,
        // wait time 0, and each flag false.
        InteractionInfo bare = new InteractionInfo(response(""));
        assertEquals(120f, bare.extractShakeAngle(), 0f);
        assertEquals(120, bare.extractZShakeDegree());
        assertEquals(30f, bare.extractXShakeSpeed(), 0f);
        assertFalse(bare.extractYShakeDegreeEnable());
        assertFalse(bare.extractShakeV2Enable());
        assertEquals(0, bare.extractWaitInteractionTime());
        assertEquals("", bare.extractWaitInteractionIconUrl());
        assertFalse(bare.extractCloseTransferEnable());
        assertFalse(bare.canStartDownloadInFloatingLayer());
    }

    @Test
    public void experimentsOverrideTheResponse() {
        ExperimentManager experiments = ExperimentManager.getInstance();
        // The experiment values are set before the InteractionInfo is built; each key is checked
        // below against the field or extract method it overrides.
        experiments.setValue("trigger_style", 7);
        experiments.setValue("float_layer_style", 8);
        experiments.setValue("shake_angle", 30);
        experiments.setValue("exp_shake_x_degree", 60);
        experiments.setValue("interaction_type", 4);
        experiments.setValue("landing_type", 1);

        InteractionInfo info = new InteractionInfo(response(EXTRA));
        assertEquals(7, info.triggerStyle);
        assertEquals(8, info.floatingLayerStyle);
        assertEquals(30f, info.extractShakeAngle(), 0f);
        assertEquals(60, info.extractXShakeDegree());
        assertEquals(4, info.interactionType);
        assertEquals(1, info.landingType);
        // landing_type 1 is expected to replace the landing address with one ending in /getWxLink
        // and the mini-program app id with YOUR_WX_APP_ID, even though the response carried its
        // own values.
        assertTrue(info.landingUrl.endsWith("/getWxLink"));
        assertEquals("YOUR_WX_APP_ID", info.wxMiniProgramInfo.appId);

        experiments.setValue("landing_type", 2);
        InteractionInfo nativeJump = new InteractionInfo(response(""));
        assertEquals(2, nativeJump.landingType);
        // landing_type 2 gives an address ending in /wx302 instead, and the shake_angle experiment
        // applies even where extra is empty.
        assertTrue(nativeJump.landingUrl.endsWith("/wx302"));
        assertEquals(30f, nativeJump.extractShakeAngle(), 0f);
        // an extra without the key takes the experiment's value too
        assertEquals(30f, new InteractionInfo(response("{\"shake_v2_enable\":1}")).extractShakeAngle(), 0f);
    }

    @Test
    public void helperOverridesTheInteractionOfAnAd() {
        TapAdResp.Ad ad = TapAdResp.Ad.newBuilder()
                .setBtnInteractionInfo(TapAdResp.InteractionInfo.newBuilder()
                        .setInteractionType(TapAdResp.InteractionType.INTERACTION_TYPE_DEEP_LINK)
                        .setDeepLinkUrl("app://open"))
                .build();
        AdInfo origin = new AdInfo(ad, new TrackBackData("req", "track", 1));
        // Registers the ad under origin, which applyInteraction is expected to use when it
        // rebuilds the interaction.
        AdInteractionHelper.registerBuilder(origin, ad);
        TapFeedAd feedAd = new TapFeedAd() {
        };
        AdInteractionHelper helper = new AdInteractionHelper(feedAd);
        // Constructing the helper is expected to register it for feedAd, so forFeedAd finds it
        // without any other call.
        assertSame(helper, AdInteractionHelper.forFeedAd(feedAd));

        // With nothing set on the helper, the original AdInfo is returned unchanged.
        assertSame(origin, AdInteractionHelper.applyInteraction(origin, helper));

        helper.setInteractionType(3);
        AdInfo web = AdInteractionHelper.applyInteraction(origin, helper);
        assertNotSame(origin, web);
        assertEquals(3, web.btnInteractionInfo.interactionType);
        assertEquals("https://www.taptap.com/app/YOUR_APP_ID", web.btnInteractionInfo.landingUrl);
        // Type 3 yields a new AdInfo whose button gets the fixed landing address checked here,
        // while the tracking data is the same object, not a copy.
        assertSame(origin.trackBackData, web.trackBackData);

        helper.setInteractionType(1);
        helper.setFloatingStyle(2);
        AdInfo floating = AdInteractionHelper.applyInteraction(origin, helper);
        assertEquals(1, floating.btnInteractionInfo.interactionType);
        // With type 1 a floating style of 2 comes out as 0, while style 1 below is kept, so only
        // these two cases are pinned.
        assertEquals(0, floating.btnInteractionInfo.floatingLayerStyle);
        helper.setFloatingStyle(1);
        assertEquals(1, AdInteractionHelper.applyInteraction(origin, helper).btnInteractionInfo.floatingLayerStyle);

        AdInteractionHelper.clearAll();
        assertNull(AdInteractionHelper.forFeedAd(feedAd));
        // After clearAll the helper is no longer found for feedAd, and applyInteraction returns
        // origin even though the helper still holds type 1.
        assertSame(origin, AdInteractionHelper.applyInteraction(origin, helper));
    }

    @Test
    public void requestAndResponseInfoKeepTheirText() {
        TapAdReq.AdRequest request = TapAdReq.AdRequest.newBuilder()
                .addAdSlot(TapAdReq.AdSlot.newBuilder().setFloorPrice(15)).build();
        TapAdResp.AdResponse response = TapAdResp.AdResponse.newBuilder().setRequestId("req-9").build();
        AdConfig.setRequestInfo(request);
        AdConfig.setResponseInfo(response);
        // The stored request and response are expected back in protobuf text format, hence the
        // field: value fragments.
        assertTrue(AdConfig.getRequestInfo().contains("floor_price: 15"));
        assertTrue(AdConfig.getResponseInfo().contains("request_id: \"req-9\""));
    }
}
