/*
 * Checks ApiClient against a MockWebServer: the method, path, headers and body of raw GET and POST
 * requests; how the User-Agent is built; failures raised as HttpException; answers parsed into
 * classes and generic types; RxJava observables, including dropped failures after dispose; and
 * protobuf ad requests with their error mapping. TestSdk.init points the SDK's server URL at the
 * same mock server, which the browser UA test depends on.
 */
package com.tapsdk.tapad.internal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TestSdk;
import com.tapsdk.tapad.constants.ErrorCodeEnum;
import com.tapsdk.tapad.exceptions.ServerErrorException;
import com.tapsdk.tapad.internal.adconfig.ExperimentManager;
import com.tapsdk.tapad.internal.network.exception.HttpException;
import com.tapsdk.tapad.internal.network.util.ResponseType;
import com.tapsdk.tapad.internal.utils.UserAgentProvider;
import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * This suffix is appended to the browser UA with a space, unless the browser UA experiment
     * applies.
     */
    private static final String SUFFIX = "TapAdSDK/1.0.0";
    private static final String ITEM = "{\"success\":true,\"data\":{\"name\":\"tap\"}}";

    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient http = new OkHttpClient();
    private ApiClient client;
    private TapAdConfig config;

    /**
     * Has only a constructor taking a JSONObject, which is all the parsing tests give the client
     * to build it from.
     */
    public static class Item {
        final String name;

        Item(JSONObject json) {
            name = json.optString("name");
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        config = TestSdk.init("none", server);
        // Base URL ends in /api, so a call to "/ping" goes to "/api/ping".
        client = new ApiClient.Builder().setBaseUrl(server.url("/api").toString())
                .setUserAgent(SUFFIX).setClient(http).build();
    }

    @After
    public void tearDown() throws Exception {
        // Clears experiment values such as browser_ua_enable so they do not carry into the next
        // test.
        ExperimentManager.getInstance().clear();
        server.shutdown();
    }

    private void answer(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    private void answer(TapAdResp.AdResponse response) {
        // The protobuf bytes are written raw into the body, as the client expects for ad answers.
        server.enqueue(new MockResponse().setBody(new Buffer().write(response.toByteArray())));
    }

    @Test
    public void rawRequestsSendMethodUrlHeadersAndBody() throws Exception {
        answer("got");
        assertEquals("got", client.getRaw("/ping", Collections.singletonMap("q", "a b"), Collections.singletonMap("X-Token", "t1")));
        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        // The space in "a b" is encoded as "+" in the query.
        assertEquals("/api/ping?q=a+b", get.getPath());
        assertEquals("t1", get.getHeader("X-Token"));
        String browserUa = UserAgentProvider.getInstance().getUserAgent();
        assertFalse(browserUa.isEmpty());
        assertEquals(browserUa + " " + SUFFIX, get.getHeader("User-Agent"));

        answer("posted");
        assertEquals("posted", client.postJson("/json", new JSONObject().put("k", 1)));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("{\"k\":1}", post.getBody().readUtf8());
        assertTrue(post.getHeader("Content-Type").startsWith("application/json"));

        answer("raw");
        // A Content-Type passed in the headers map is used for the raw body.
        assertEquals("raw", client.postRaw("/raw", null, Collections.singletonMap("Content-Type", "text/plain"), "hello"));
        RecordedRequest raw = server.takeRequest();
        assertEquals("hello", raw.getBody().readUtf8());
        assertTrue(raw.getHeader("Content-Type").startsWith("text/plain"));
    }

    @Test
    public void browserUaExperimentSendsTheBrowserUaAloneToTheServer() throws Exception {
        String browserUa = UserAgentProvider.getInstance().getUserAgent();
        // With the experiment on, requests to the configured server carry the browser UA alone.
        ExperimentManager.getInstance().setValue("browser_ua_enable", 1);
        answer("");
        client.getRaw("/ad");
        assertEquals(browserUa, server.takeRequest().getHeader("User-Agent"));

        // After the configured server URL is moved elsewhere, the mock server is no longer the
        // configured one, so the suffix comes back on the same client.
        config.mServerUrl = "https://api.example";
        answer("");
        client.getRaw("/track");
        assertEquals(browserUa + " " + SUFFIX, server.takeRequest().getHeader("User-Agent"));
    }

    @Test
    public void failedRequestsThrowHttpException() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
        try {
            client.getRaw("/fail");
            fail();
        } catch (HttpException e) {
            assertEquals(503, e.code);
            assertEquals("busy", e.errorBody);
        }
        // With the server down the request cannot connect, and the client reports code 9999.
        server.shutdown();
        try {
            client.getRaw("/gone");
            fail();
        } catch (HttpException e) {
            assertEquals(9999, e.code);
        }
    }

    @Test
    public void answersAreParsedIntoTheirTypes() throws Exception {
        answer(ITEM);
        assertTrue(client.getParsedByClass(JSONObject.class, "/item", null).getBoolean("success"));
        answer("{\"name\":\"feed\"}");
        assertEquals("feed", client.postParsedByClass(Item.class, "/item", new JSONObject()).name);
        answer(ITEM);
        // The anonymous ResponseType subclass keeps the full generic type, so data is parsed as
        // Item.
        ApiResult<Item> result = client.getParsed(new ResponseType<ApiResult<Item>>() {}, "/item");
        assertTrue(result.success);
        assertEquals("tap", result.data.name);
        answer("{\"success\":false}");
        ApiResult<Item> empty = client.postParsed(new ResponseType<ApiResult<Item>>() {}, "/item", new JSONObject());
        assertFalse(empty.success);
        // An answer without data gives null, not an empty Item.
        assertEquals(null, empty.data);
    }

    @Test
    public void observablesEmitTheAnswer() throws Exception {
        ResponseType<ApiResult<Item>> type = new ResponseType<ApiResult<Item>>() {};
        // Six answers, one for each observable call below.
        for (int i = 0; i < 6; i++) {
            answer(ITEM);
        }
        assertEquals(ITEM, client.observeRaw("/item").blockingFirst());
        assertEquals("tap", client.observeGet(type, "/item").blockingFirst().data.name);
        assertEquals("tap", client.observePost(type, "/item", new JSONObject()).blockingFirst().data.name);
        assertTrue(client.observeGetByClass(JSONObject.class, "/item", null).blockingFirst().has("data"));
        assertTrue(client.observePostByClass(JSONObject.class, "/item", null, null, new JSONObject()).blockingFirst().has("data"));
        assertTrue(client.getObservable(JSONObject.class, "/item").blockingFirst().has("data"));

        server.enqueue(new MockResponse().setResponseCode(404));
        try {
            client.observeGet(type, "/missing").blockingFirst();
            fail();
        } catch (RuntimeException e) {
            // blockingFirst wraps the HttpException in a RuntimeException, with the status code
            // kept on the cause.
            assertEquals(404, ((HttpException) e.getCause()).code);
        }

        // a screen closed before the request fails: the failure is dropped, not sent to the app's error handler
        List<Throwable> undelivered = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        server.shutdown();
        // test(true) disposes the observer before subscribing, so each failure comes after
        // disposal and would go to the plugin error handler if it were not dropped.
        client.observeRaw("/closed").test(true);
        client.observeGet(type, "/closed").test(true);
        client.observeGetByClass(JSONObject.class, "/closed", null).test(true);
        client.observePostByClass(JSONObject.class, "/closed", null, null, new JSONObject()).test(true);
        RxJavaPlugins.reset();
        assertEquals(Collections.emptyList(), undelivered);
    }

    @Test
    public void requestAdPostsProtobufAndChecksTheAnswer() throws Exception {
        // Floor price 88 on the first slot is what trackBackData must carry back on errors.
        TapAdReq.AdRequest request = TapAdReq.AdRequest.newBuilder()
                .addAdSlot(TapAdReq.AdSlot.newBuilder().setFloorPrice(88)).build();
        TapAdResp.AdResponse withAd = TapAdResp.AdResponse.newBuilder().setRequestId("r1").setTrackId("t1")
                .addAd(TapAdResp.Ad.getDefaultInstance()).build();
        answer(withAd);
        assertEquals("r1", client.requestAd("/ad", null, null, request).getRequestId());
        RecordedRequest sent = server.takeRequest();
        assertEquals("application/x-protobuf", sent.getHeader("Content-Type"));
        // The sent body parses back to an equal request.
        assertEquals(request, TapAdReq.AdRequest.parseFrom(sent.getBody().readByteArray()));
        answer(withAd);
        assertEquals(1, client.requestAdObservable("/ad", null, null, request).blockingFirst().getAdCount());

        // An error code in the answer becomes an HttpException with that code, carrying the
        // answer's request and track ids.
        answer(withAd.toBuilder().setErrorCode(40001).build());
        HttpException error = (HttpException) requestAdError(request);
        assertEquals(40001, error.code);
        assertEquals("r1", error.trackBackData.requestId);
        assertEquals("t1", error.trackBackData.trackId);
        assertEquals(88, error.trackBackData.firstFloorPrice);

        answer(withAd.toBuilder().setMessage("bad param").build());
        // A message without an error code maps to COMMON_PARAM_INTERERROR.
        assertEquals(ErrorCodeEnum.COMMON_PARAM_INTERERROR.getCode(), ((HttpException) requestAdError(request)).code);

        // No ads and no error gives a ServerErrorException that carries the track id.
        answer(TapAdResp.AdResponse.newBuilder().setTrackId("t2").build());
        assertEquals("t2", ((ServerErrorException) requestAdError(request)).trackId);

        server.enqueue(new MockResponse().setResponseCode(201).setBody("created"));
        // The status code itself is returned, 201 here, not the body.
        assertEquals(201, client.postProtobufForCode("/code", null, null, request.toByteArray()));
        // the answer is closed, so its connection goes back to the pool
        assertEquals(1, http.connectionPool().idleConnectionCount());

        server.shutdown();
        // With the server down, requestAd maps the failure to COMMON_NET_ERROR instead of the 9999
        // seen from getRaw.
        assertEquals(ErrorCodeEnum.COMMON_NET_ERROR.getCode(), ((HttpException) requestAdError(request)).code);
    }

    /**
     * Returns the exception requestAd throws, and fails the test if it returns normally.
     */
    private Exception requestAdError(TapAdReq.AdRequest request) {
        try {
            client.requestAd("/ad", null, null, request);
        } catch (Exception e) {
            return e;
        }
        throw new AssertionError("no error");
    }
}
