package com.tapsdk.tapad.internal.network;

import android.text.TextUtils;

import com.tapsdk.tapad.constants.ErrorCodeEnum;
import com.tapsdk.tapad.exceptions.ServerErrorException;
import com.tapsdk.tapad.internal.adconfig.ExperimentManager;
import com.tapsdk.tapad.internal.network.exception.HttpException;
import com.tapsdk.tapad.internal.network.util.Encryptor;
import com.tapsdk.tapad.internal.network.util.ResponseParser;
import com.tapsdk.tapad.internal.network.util.ResponseType;
import com.tapsdk.tapad.internal.utils.UserAgentProvider;
import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;
import com.tapsdk.tapad.model.entities.TrackBackData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API 客户端 - 基于 OkHttp 的 HTTP 客户端封装
 */
public class ApiClient {

    /**
     * Concatenated with each path as is, with no separator added, so either baseUrl or every path
     * must carry the slash.
     */
    private final String baseUrl;
    /**
     * Appended after a space to the chosen User-Agent, except when browser_ua_enable is 1 and
     * isBrowserUrl rejects the URL.
     */
    private final String userAgentSuffix;
    /**
     * Every call uses its blocking execute(), so the Observables do their work on whatever
     * scheduler they are subscribed on.
     */
    private final OkHttpClient httpClient;

    private ApiClient(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.userAgentSuffix = builder.userAgent;
        this.httpClient = builder.client;
    }

    /**
     * 获取广告请求中第一个广告位的 getFloorPrice 值
     *
     * @param adRequest 广告请求对象
     * @return 第一个广告位的 getFloorPrice 值，如果请求中没有广告位或该值为负则返回-1
     */
    private long getFirstFloorPrice(TapAdReq.AdRequest adRequest) {
        //检查广告请求中是否包含广告位
        if (adRequest.getAdSlotCount() <= 0) {
            //若不包含广告位，返回-1
            return -1;
        }

        //获取第一个广告位
        TapAdReq.AdSlot adSlot = adRequest.getAdSlot(0);
        //若该值不为负，直接返回
        if (adSlot.getFloorPrice() >= 0) {
            // Zero counts as a valid floor price. For example, 0 returns 0, while -5 returns -1,
            // the same as an empty slot list. Only slot 0 is read, even when more slots exist.
            return adSlot.getFloorPrice();
        }
        return -1;
    }


    /**
     * 执行HTTP请求，并返回响应结果为字符串
     *
     * @param path    请求的路径
     * @param params  请求的参数，键值对形式
     * @param headers 请求的头部信息，键值对形式
     * @param method  请求的方法，例如GET、POST等
     * @param body    请求的体
     * @return 响应结果的字符串
     * @throws IOException  当网络请求出现问题时
     * @throws HttpException 当响应的HTTP状态码不成功或请求失败时
     */
    private String executeRequest(String path, Map<String, String> params, Map<String, String> headers, String method, String body) throws IOException, HttpException {
        // 构建请求的URL，包括Base URL和路径
        String url = Encryptor.buildUrl(baseUrl + path, params);
        // 创建请求构建器，并设置请求的URL
        Request.Builder requestBuilder = new Request.Builder().url(url);

        // Filled only from the headers map. It stays empty when the caller passes no User-Agent.
        String userAgent = "";
        // 如果提供了头部信息，则将这些信息添加到请求中，并查找自定义的User-Agent
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Only an exact "User-Agent" key is held back here. Its value reaches the request
                // only through exUserAgent below, so an empty value is never sent.
                if (entry.getKey().equals("User-Agent")) {
                    userAgent = entry.getValue();
                } else {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        //如果浏览器UA缓存有就默认用浏览器UA
        String browserUserAgent = UserAgentProvider.getInstance().getUserAgent();
        String exUserAgent = "";
        // Only the value 1 selects the first branch. A missing setting (default -1) or any other
        // value keeps the older rule, which always appends userAgentSuffix to whichever UA is used
        // and prefers the browser UA.
        int browserUaEnable = ExperimentManager.getInstance().getValue("browser_ua_enable", Integer.class, -1);
        // With the flag on, the browser UA wins over the header UA. Either one is sent alone for
        // URLs isBrowserUrl rejects, and with a space plus userAgentSuffix for URLs it accepts.
        if (browserUaEnable == 1) {
            //开关
            if (browserUserAgent != null && browserUserAgent.length() > 0) {
                //浏览器UA
                boolean isBrowserUrl = UserAgentProvider.getInstance().isBrowserUrl(url);
                //非打点直接使用浏览器UA
                if (!isBrowserUrl) {
                    exUserAgent = browserUserAgent;
                }
                //打点使用 浏览器UA + userAgentSuffix
                else {
                    exUserAgent = browserUserAgent + " " + userAgentSuffix;
                }
            } else {
                if (userAgent != null && userAgent.length() > 0) {
                    //使用请求头中的UA
                    boolean isBrowserUrl = UserAgentProvider.getInstance().isBrowserUrl(url);
                    if (isBrowserUrl) {
                        //打点使用 请求头UA + userAgentSuffix
                        exUserAgent = userAgent + " " + userAgentSuffix;
                    } else {
                        //非打点使用原来的请求头UA
                        exUserAgent = userAgent;
                    }
                } else {
                    //  都没ua 不加
                }
            }
        } else {
            //默认使用原来的逻辑
            if (browserUserAgent != null && browserUserAgent.length() > 0) {
                //以三方为准 加上内置的ua
                exUserAgent = browserUserAgent + " " + userAgentSuffix;
            } else {
                //使用请求头中的UA
                if (userAgent != null && userAgent.length() > 0) {
                    exUserAgent = userAgent + " " + userAgentSuffix;
                }  //都没有就不加Ua
            }

        }

        // Empty only when neither a browser UA nor a non-empty header UA exists. This method then
        // sets no User-Agent, and OkHttp fills in its default.
        if (exUserAgent.length() > 0) {
            // 移除已存在的User-Agent头部信息，并添加新的User-Agent
            requestBuilder.removeHeader("User-Agent");
            requestBuilder.addHeader("User-Agent", exUserAgent);
        }

        // 根据提供的body构建请求体，如果body为null，则请求体为null
        if (body == null) {
            // A null body only suits methods OkHttp accepts without one, such as GET. OkHttp
            // rejects a null-body POST at this call, before the try below, so that failure is not
            // wrapped in HttpException.
            requestBuilder.method(method, null);
        } else {
            // 确定请求体的Content-Type
            String contentType = null;
            // A Content-Type header was already added by the loop above. Its value also sets the
            // body's media type so both agree, and a null or empty value falls back to
            // application/json.
            if (headers != null && headers.containsKey("Content-Type")) {
                if (headers.get("Content-Type") != null) {
                    contentType = headers.get("Content-Type");
                }
            }
            // 创建请求体，使用提供的contentType或默认的"application/json"
            RequestBody requestBody = RequestBody.create(MediaType.parse(contentType != null && contentType.length() != 0 ? contentType : "application/json"), body);
            requestBuilder.method(method, requestBody);
        }

        // 构建请求
        Request request = requestBuilder.build();

        Response response = null;
        // Every failure inside this block, including the IOException from execute(), leaves as an
        // HttpException. HTTP errors keep their status, message and body; anything else becomes
        // code 9999 with the exception's message and an empty body. The declared IOException is
        // therefore never thrown from here.
        try {
            // 发送同步请求并获取响应
            response = httpClient.newCall(request).execute();
            // 如果响应不成功，则抛出HttpException异常
            if (!response.isSuccessful()) {
                String errorBody = "";
                // 尝试获取错误体的内容
                if (response.body() != null) {
                    // string() reads the whole body and closes it. This holds for the success
                    // return below too, so neither path needs a separate close.
                    errorBody = response.body().string();
                }
                // 抛出异常，包括状态码、消息和错误体
                throw new HttpException(response.code(), response.message(), errorBody);
            }
            // 如果响应成功，返回响应体的字符串。如果body为null，返回空字符串
            if (response.body() != null) {
                return response.body().string();
            } else {
                return "";
            }
        } catch (Exception e) {
            // Reached when execute() returned but later handling failed. Closing releases the
            // connection, and a failure while closing is ignored so the original exception is the
            // one reported.
            if (response != null) {

                try {
                    response.close();
                } catch (Exception ex) {

                }
            }

            // 如果捕获到HttpException类型的异常，则直接抛出
            if (e instanceof HttpException) {
                throw e;
            } else {
                // 对于其他类型的异常，抛出带有默认错误码和消息的HttpException
                throw new HttpException(9999, e.getMessage(), "");
            }
        }
    }

    //发送http 请求   返回状态码
    public int postProtobufForCode(String path, Map<String, String> params, Map<String, String> headers, byte[] protobuf) throws IOException {

        // 构建请求的URL
        String url = Encryptor.buildUrl(baseUrl + path, params);
        // 创建请求构建器，并设置请求的URL
        Request.Builder requestBuilder = new Request.Builder().url(url);

        // 如果提供了头部信息，则将这些信息添加到请求中
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Headers are copied as given, including any User-Agent; no browser UA or suffix
                // is applied here.
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // 根据提供的protobuf构建请求体，如果protobuf为null，则请求体为null
        if (protobuf == null) {
            requestBuilder.method("POST", null);
        } else {
            // 创建请求体，使用protobuf媒体类型
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-protobuf"), protobuf);
            requestBuilder.method("POST", requestBody);
        }

        // 构建请求
        Request request = requestBuilder.build();


        // 发送同步请求并获取响应
        Response response = httpClient.newCall(request).execute();
        // The status code stays readable after close(), and the body is never read. IOExceptions
        // propagate unwrapped, and a non-2xx code is returned, not thrown.
        response.close();
        return response.code();


    }


    // ==================== RxJava Observable 方法 ====================

    /**
     * 获取RxJava Observable，用于异步发送HTTP GET请求并返回指定类型的结果。
     *
     * @param clazz 返回结果的类类型。
     * @param <T>   返回结果的泛型类型。
     * @param path  请求的路径。
     * @return 返回一个Observable，用于接收请求的结果。
     */
    public <T> Observable<T> getObservable(final Class<T> clazz, String path) {
        // Sends a GET with no params and no headers, so only the path forms the URL.
        return observeGetByClass(clazz, path, null);
    }

    // 异步请求广告
    public Observable<TapAdResp.AdResponse> requestAdObservable(final String path, final Map<String, String> params, final Map<String, String> headers, final TapAdReq.AdRequest adRequest) {
        return Observable.create(new ObservableOnSubscribe<TapAdResp.AdResponse>() {
            @Override
            public void subscribe(ObservableEmitter<TapAdResp.AdResponse> emitter) throws Exception {
                try {
                    // requestAd returns null when the response has no body. RxJava 2 turns
                    // onNext(null) into a NullPointerException delivered to onError, and the
                    // following onComplete is then ignored.
                    emitter.onNext(requestAd(path, params, headers, adRequest));
                    emitter.onComplete();
                } catch (final Exception | Error e) {
                    // After disposal, onError would send the exception to the RxJavaPlugins global
                    // handler; returning drops it instead. Errors are caught as well, so they
                    // reach the subscriber rather than escaping subscribe().
                    if (emitter.isDisposed()) {
                        return;
                    } else {
                        emitter.onError(e);
                    }
                }
            }
        });
    }


    /**
     * 同步获取解析后的响应数据
     * 该方法通过GET请求获取数据，并使用提供的ResponseType对象解析响应数据
     *
     * @param responseType 用于指定数据类型的ResponseType对象
     * @param path         请求路径
     * @param <T>          期望返回的数据类型
     * @return 解析后的数据对象
     * @throws IOException   如果IO异常发生
     * @throws JSONException 如果JSON解析异常发生
     * @throws HttpException 如果HTTP请求异常发生
     */
    public <T> T getParsed(ResponseType<T> responseType, String path) throws IOException, JSONException, HttpException {
        return getParsed(responseType, path, null);
    }

    /**
     * 同步获取解析后的响应数据，带参数
     * 该方法允许在请求中包含参数
     *
     * @param responseType 用于指定数据类型的ResponseType对象
     * @param path         请求路径
     * @param params       请求参数
     * @param <T>          期望返回的数据类型
     * @return 解析后的数据对象
     * @throws IOException   如果IO异常发生
     * @throws JSONException 如果JSON解析异常发生
     * @throws HttpException 如果HTTP请求异常发生
     */
    public <T> T getParsed(final ResponseType<T> responseType, final String path, final Map<String, String> params) throws IOException, JSONException, HttpException {
        return getParsed(responseType, path, params, null);
    }

    /**
     * 同步获取解析后的响应数据，带参数和请求头
     * 该方法允许在请求中包含参数和请求头
     *
     * @param responseType 用于指定数据类型的ResponseType对象
     * @param path         请求路径
     * @param params       请求参数
     * @param headers      请求头
     * @param <T>          期望返回的数据类型
     * @return 解析后的数据对象
     * @throws IOException   如果IO异常发生
     * @throws JSONException 如果JSON解析异常发生
     * @throws HttpException 如果HTTP请求异常发生
     */
    public <T> T getParsed(final ResponseType<T> responseType, final String path, final Map<String, String> params, final Map<String, String> headers) throws IOException, JSONException, HttpException {
        // Request failures arrive as HttpException from executeRequest, and parsing failures
        // surface as JSONException.
        return ResponseParser.parse(getRaw(path, params, headers), responseType);
    }

    /**
     * 解析 POST 请求并返回解析后的响应对象。
     *
     * @param responseType 响应类型的泛型类，用于解析返回的数据。
     * @param path         请求的路径。
     * @param params       请求的URL参数。
     * @param headers      请求头。
     * @param jsonBody     请求的JSON体。
     * @param <T>          响应数据的类型。
     * @return 解析后的响应数据。
     * @throws IOException   如果发生I/O错误。
     * @throws JSONException 如果解析JSON时发生错误。
     * @throws HttpException 如果HTTP请求失败。
     */
    public <T> T postParsed(ResponseType<T> responseType, String path, Map<String, String> params, Map<String, String> headers, JSONObject jsonBody) throws IOException, JSONException, HttpException {
        return ResponseParser.parse(postJson(path, params, headers, jsonBody), responseType);
    }

    /**
     * 解析 POST 请求并返回解析后的响应对象。
     *
     * @param responseType 响应类型的泛型类，用于解析返回的数据。
     * @param path         请求的路径。
     * @param jsonBody     请求的JSON体。
     * @param <T>          响应数据的类型。
     * @return 解析后的响应数据。
     * @throws IOException   如果发生I/O错误。
     * @throws JSONException 如果解析JSON时发生错误。
     * @throws HttpException 如果HTTP请求失败。
     */
    public <T> T postParsed(ResponseType<T> responseType, String path, JSONObject jsonBody) throws IOException, JSONException, HttpException {
        return postParsed(responseType, path, null, null, jsonBody);
    }

    /**
     * 通过GET请求获取并解析数据，返回解析后的数据对象
     *
     * @param type   要解析的数据类型
     * @param path   数据获取的路径
     * @param params 请求参数
     * @param <T>    数据类型
     * @return 解析后的数据对象
     * @throws IOException   发生IO异常时抛出
     * @throws JSONException 解析JSON异常时抛出
     * @throws HttpException 请求HTTP异常时抛出
     */
    public <T> T getParsedByClass(final Class<T> type, final String path, final Map<String, String> params) throws IOException, JSONException, HttpException {
        return getParsedByClass(type, path, params, null);
    }

    /**
     * 通过GET请求获取并解析数据，带请求头，返回解析后的数据对象
     *
     * @param type     要解析的数据类型
     * @param path     数据获取的路径
     * @param params   请求参数
     * @param headers  请求头，以Map形式提供
     * @param <T>      数据类型
     * @return 解析后的数据对象
     * @throws IOException   发生IO异常时抛出
     * @throws JSONException 解析JSON异常时抛出
     * @throws HttpException 请求HTTP异常时抛出
     */
    public <T> T getParsedByClass(final Class<T> type, final String path, final Map<String, String> params, final Map<String, String> headers) throws IOException, JSONException, HttpException {
        return ResponseParser.parse(getRaw(path, params, headers), type);
    }

    /**
     * 发送POST请求，根据给定的类型解析响应结果。
     *
     * @param type     指定解析响应的类类型。
     * @param path     请求的路径。
     * @param params   请求的参数列表，以键值对形式提供。
     * @param headers  请求头。
     * @param jsonBody 请求的 JSON 数据。
     * @param <T>      类型参数，表示返回数据的类型。
     * @return 根据原始响应和指定类型转换后的结果。
     * @throws IOException   如果发生 I/O 错误。
     * @throws JSONException 如果解析 JSON 数据时出错。
     * @throws HttpException 如果请求过程中出现 HTTP 错误。
     */
    public <T> T postParsedByClass(final Class<T> type, final String path, final Map<String, String> params, final Map<String, String> headers, final JSONObject jsonBody) throws IOException, JSONException, HttpException {
        return ResponseParser.parse(postJson(path, params, headers, jsonBody), type);
    }

    /**
     * 发送POST请求，根据给定的类型解析响应结果。
     *
     * @param type     指定解析响应的类类型。
     * @param path     请求的路径。
     * @param jsonBody 请求的 JSON 数据。
     * @param <T>      类型参数，表示返回数据的类型。
     * @return 根据原始响应和指定类型转换后的结果。
     * @throws IOException   如果发生 I/O 错误。
     * @throws JSONException 如果解析 JSON 数据时出错。
     * @throws HttpException 如果请求过程中出现 HTTP 错误。
     */
    public <T> T postParsedByClass(final Class<T> type, final String path, final JSONObject jsonBody) throws IOException, JSONException, HttpException {
        return postParsedByClass(type, path, null, null, jsonBody);
    }

    // ==================== 基础请求方法 ====================

    /**
     * 执行一个GET请求并返回原始响应的字符串。
     * 如果该方法被调用，它将调用另一个具有额外参数的 getRaw 方法，其中 null 表示没有附加参数。
     *
     * @param path 请求的路径
     * @return 返回GET请求的原始响应字符串
     * @throws IOException   当发生I/O异常时
     * @throws HttpException 当发生HTTP异常时
     */
    public String getRaw(final String path) throws IOException, HttpException {
        return getRaw(path, null);
    }

    /**
     * 执行一个带有参数的GET请求并返回原始响应的字符串。
     * 如果该方法被调用，它将调用另一个具有请求头的 getRaw 方法，其中 null 表示没有附加请求头。
     *
     * @param path   请求的路径
     * @param params 请求的参数
     * @return 返回GET请求的原始响应字符串
     * @throws IOException   当发生I/O异常时
     * @throws HttpException 当发生HTTP异常时
     */
    public String getRaw(final String path, final Map<String, String> params) throws IOException, HttpException {
        return getRaw(path, params, null);
    }

    /**
     * 执行一个带有请求头的GET请求并返回原始响应的字符串。
     * 这是一个基本的 GET 请求方法，使用 executeRequest 方法进行执行。
     *
     * @param path     请求的路径
     * @param params   请求的参数
     * @param headers  请求头
     * @return 返回GET请求的原始响应字符串
     * @throws IOException   当发生I/O异常时
     * @throws HttpException 当发生HTTP异常时
     */
    public String getRaw(final String path, final Map<String, String> params, final Map<String, String> headers) throws IOException, HttpException {
        return executeRequest(path, params, headers, "GET", null);
    }

    /**
     * 执行一个带有参数和请求体字符串的POST请求，并返回原始响应的字符串。
     * 这是一个基本的 POST 请求方法，使用 executeRequest 方法进行执行。
     *
     * @param path     请求的路径
     * @param params   请求的参数
     * @param headers  请求头
     * @param jsonBody 请求体字符串
     * @return 返回POST请求的原始响应字符串
     * @throws IOException   当发生I/O异常时
     * @throws HttpException 当发生HTTP异常时
     */
    public String postRaw(final String path, final Map<String, String> params, final Map<String, String> headers, final String jsonBody) throws IOException, HttpException {
        // jsonBody is sent verbatim. Its media type comes from a Content-Type header, otherwise
        // application/json.
        return executeRequest(path, params, headers, "POST", jsonBody);
    }

    /**
     * 执行一个带有参数和JSON体的POST请求，并返回原始响应的字符串。
     * 这是一个基本的 POST 请求方法，使用 executeRequest 方法进行执行。
     *
     * @param path     请求的路径
     * @param params   请求的参数
     * @param headers  请求头
     * @param jsonBody 请求的JSON体
     * @return 返回POST请求的原始响应字符串
     * @throws IOException   当发生I/O异常时
     * @throws HttpException 当发生HTTP异常时
     */
    public String postJson(final String path, final Map<String, String> params, final Map<String, String> headers, final JSONObject jsonBody) throws IOException, HttpException {
        // jsonBody must be non-null. toString() runs before executeRequest, so a null here throws
        // NullPointerException instead of HttpException.
        return executeRequest(path, params, headers, "POST", jsonBody.toString());
    }

    /**
     * 执行一个带有JSON体的POST请求，并返回原始响应的字符串。
     * 这是一个基本的 POST 请求方法，使用 executeRequest 方法进行执行。
     *
     * @param path     请求的路径
     * @param jsonBody 请求的JSON体
     * @return 返回POST请求的原始响应字符串
     * @throws IOException   当发生I/O异常时
     * @throws HttpException 当发生HTTP异常时
     */
    public String postJson(final String path, final JSONObject jsonBody) throws IOException, HttpException {
        // Same non-null rule for jsonBody. With no headers, the body goes out as application/json.
        return executeRequest(path, null, null, "POST", jsonBody.toString());
    }

    // ==================== 请求广告====================
    public TapAdResp.AdResponse requestAd(final String path, final Map<String, String> params, final Map<String, String> headers, final TapAdReq.AdRequest adRequest) throws Exception {
        // Always a protobuf POST. The call below blocks until the whole response body is read.
        byte[] bodyBytes = adRequest.toByteArray();

        TapAdResp.AdResponse adResponse = null;
        // Computed before sending so every failure path below can report it. It is -1 when there
        // is no slot or the first slot's floor price is negative.
        long firstFloorPrice = getFirstFloorPrice(adRequest);
        // 构建请求的URL，包括Base URL和路径
        String url = Encryptor.buildUrl(baseUrl + path, params);

        //获取User-Agent
        String userAgent = UserAgentProvider.getInstance().getUserAgent(baseUrl);

        // 创建请求构建器，并设置请求的URL
        Request.Builder requestBuilder = new Request.Builder().url(url);

        // 如果提供了头部信息，则将这些信息添加到请求中
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // addHeader appends, so a User-Agent already present in headers stays and this value is
        // sent as well. No suffix or merging applies here, unlike executeRequest.
        if (!TextUtils.isEmpty(userAgent)) {
            requestBuilder.addHeader("User-Agent", userAgent);
        }

        // 根据提供的protobuf构建请求体，如果protobuf为null，则请求体为null
        if (bodyBytes == null) {
            requestBuilder.method("POST", null);
        } else {
            // 创建请求体，使用protobuf媒体类型
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-protobuf"), bodyBytes);
            requestBuilder.method("POST", requestBody);
        }

        // 构建请求
        Request request = requestBuilder.build();

        // 发送同步请求并获取响应
        try {
            // The HTTP status is not checked, and whatever body arrives is parsed as AdResponse. A
            // body that is not valid protobuf throws InvalidProtocolBufferException, which is an
            // IOException, so it is reported as COMMON_NET_ERROR just like a connection failure.
            Response response = httpClient.newCall(request).execute();

            if (response.body() != null) {
                adResponse = TapAdResp.AdResponse.parseFrom(response.body().bytes());
            }
        } catch (IOException e) {
            // No response was parsed, so the trace data has empty request and track ids and
            // carries only the floor price.
            throw new HttpException(ErrorCodeEnum.COMMON_NET_ERROR.getCode(), e.getMessage(), ErrorCodeEnum.COMMON_NET_ERROR.getDesc(), new TrackBackData("","",firstFloorPrice));
        }

        // Null only when the response had no body. It is then returned as is, and none of the
        // checks below run.
        if (adResponse != null) {
            // Checks run in this order: a non-zero error code, then a message despite code 0, then
            // an empty ad list. The first two throw HttpException and the last throws
            // ServerErrorException, each carrying the request and track ids.
            if (adResponse.getErrorCode() != 0) {
                String msg = "未获取到广告素材:未知错误";
                if (!TextUtils.isEmpty(adResponse.getMessage())) {
                    msg = adResponse.getMessage();
                }
                throw new HttpException(adResponse.getErrorCode(), msg, msg, new TrackBackData(adResponse.getRequestId(), adResponse.getTrackId(),firstFloorPrice));
            }
            // With error code 0, a non-empty message still counts as a failure and is reported
            // under COMMON_PARAM_INTERERROR.
            if (!TextUtils.isEmpty(adResponse.getMessage())) {
                throw new HttpException(ErrorCodeEnum.COMMON_PARAM_INTERERROR.getCode(), adResponse.getMessage(), adResponse.getMessage(), new TrackBackData(adResponse.getRequestId(), adResponse.getTrackId(),firstFloorPrice));
            }
            // A successful response must hold at least one ad, so zero ads is an error rather than
            // an empty result. ServerErrorException takes the track id before the request id.
            if (adResponse.getAdCount() < 1) {
                // 没有返回广告
                throw new ServerErrorException(ErrorCodeEnum.COMMON_UNKOWN_ERROR.getCode(), ErrorCodeEnum.COMMON_UNKOWN_ERROR.getDesc(), adResponse.getTrackId(), adResponse.getRequestId());
            }

        }
        return adResponse;
    }

    /**
     * 获取 HTTP 请求的可观察对象，返回解析后的响应。
     *
     * @param responseType 响应的类型
     * @param path         请求的路径
     * @param <T>          泛型类型
     * @return 返回解析后的响应可观察对象
     */
    public <T> Observable<T> observeGet(final ResponseType<T> responseType, String path) {
        return observeGet(responseType, path, null);
    }

    /**
     * 获取 HTTP 请求的可观察对象，包含请求参数，返回解析后的响应。
     *
     * @param responseType 响应的类型
     * @param path         请求的路径
     * @param params       请求的参数
     * @param <T>          泛型类型
     * @return 返回解析后的响应可观察对象
     */
    public <T> Observable<T> observeGet(final ResponseType<T> responseType, String path, final Map<String, String> params) {
        return observeGet(responseType, path, params, null);
    }

    /**
     * 获取 HTTP 请求的可观察对象，包含请求参数和请求头，返回解析后的响应。
     *
     * @param responseType 响应的类型
     * @param path         请求的路径
     * @param params       请求的参数
     * @param headers      请求头
     * @param <T>          泛型类型
     * @return 返回解析后的响应可观察对象
     */
    public <T> Observable<T> observeGet(final ResponseType<T> responseType, final String path, final Map<String, String> params, final Map<String, String> headers) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(getParsed(responseType, path, params, headers));
                } catch (final Exception | Error e) {
                    // tryOnError drops the exception if already disposed instead of reporting it
                    // globally. The finally onComplete after an error has no effect, because
                    // onError disposes the emitter.
                    emitter.tryOnError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * 获取 HTTP 请求的可观察对象，包含请求参数、请求头和 JSON 数据，返回解析后的响应。
     *
     * @param responseType 响应的类型
     * @param path         请求的路径
     * @param params       请求的参数
     * @param headers      请求头
     * @param jsonObject   JSON 数据
     * @param <T>          泛型类型
     * @return 返回解析后的响应可观察对象
     */
    public <T> Observable<T> observePost(final ResponseType<T> responseType, final String path, final Map<String, String> params, final Map<String, String> headers, final JSONObject jsonObject) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(postParsed(responseType, path, params, headers, jsonObject));
                } catch (final Exception | Error e) {
                    // Same disposal handling as requestAdObservable. The finally block completes
                    // only a live emitter, so no onComplete follows an onError.
                    if (emitter.isDisposed()) {
                        return;
                    } else {
                        emitter.onError(e);
                    }
                } finally {
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                }

            }
        });
    }

    /**
     * 获取 HTTP POST 请求的可观察对象
     *
     * @param responseType 响应的类型
     * @param path         请求的路径
     * @param jsonObject   请求的 JSON 数据
     * @param <T>          返回对象的泛型类型
     * @return 包含请求响应的可观察对象
     */
    public <T> Observable<T> observePost(final ResponseType<T> responseType, final String path, final JSONObject jsonObject) {
        return observePost(responseType, path, null, null, jsonObject);
    }

    /**
     * 获取 HTTP GET 请求的可观察对象
     *
     * @param clazz        返回对象的类类型
     * @param path         请求的路径
     * @param params       请求参数
     * @param <T>          返回对象的泛型类型
     * @return 包含请求响应的可观察对象
     */
    public <T> Observable<T> observeGetByClass(final Class<T> clazz, final String path, final Map<String, String> params) {
        return observeGetByClass(clazz, path, params, null);
    }

    /**
     * 获取 HTTP GET 请求的可观察对象
     *
     * @param clazz        返回对象的类类型
     * @param path         请求的路径
     * @param params       请求参数
     * @param headers      请求头
     * @return 包含请求响应的可观察对象
     */
    public <T> Observable<T> observeGetByClass(final Class<T> clazz, final String path, final Map<String, String> params, final Map<String, String> headers) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(getParsedByClass(clazz, path, params, headers));
                } catch (final Exception | Error e) {
                    // Same pattern as observeGet: tryOnError, then an onComplete that is ignored
                    // after an error.
                    emitter.tryOnError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * 获取 HTTP POST 请求的可观察对象
     *
     * @param clazz        返回对象的类类型
     * @param path         请求的路径
     * @param params       请求参数
     * @param headers      请求头
     * @param jsonObject   请求的 JSON 数据
     * @param <T>          返回对象的泛型类型
     * @return 包含请求响应的可观察对象
     */
    public <T> Observable<T> observePostByClass(final Class<T> clazz, final String path, final Map<String, String> params, final Map<String, String> headers, final JSONObject jsonObject) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(postParsedByClass(clazz, path, params, headers, jsonObject));
                } catch (final Exception | Error e) {
                    // Same pattern as observeGet: tryOnError, then an onComplete that is ignored
                    // after an error.
                    emitter.tryOnError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * 获取 HTTP GET 请求的可观察对象，返回原始响应字符串
     *
     * @param path 请求的路径
     * @return 包含请求响应的可观察对象
     */
    public Observable<String> observeRaw(final String path) {
        return observeRaw(path, null);
    }

    /**
     * 获取 HTTP GET 请求的可观察对象，返回原始响应字符串（带请求参数）
     *
     * @param path   请求的路径
     * @param params 请求的参数
     * @return 包含请求响应的可观察对象
     */
    public Observable<String> observeRaw(final String path, final Map<String, String> params) {
        return observeRaw(path, params, null);
    }

    /**
     * 获取 HTTP GET 请求的可观察对象，返回原始响应字符串（带请求参数和请求头）
     *
     * @param path     请求的路径
     * @param params   请求的参数
     * @param headers  请求头
     * @return 包含请求响应的可观察对象
     */
    public Observable<String> observeRaw(final String path, final Map<String, String> params, final Map<String, String> headers) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    emitter.onNext(getRaw(path, params, headers));
                } catch (final Exception | Error e) {
                    // Same pattern as observeGet: tryOnError, then an onComplete that is ignored
                    // after an error.
                    emitter.tryOnError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * API 客户端构建器
     */
    public static class Builder {
        private String baseUrl;
        private String userAgent;
        private OkHttpClient client;

        /**
         * 设置 OkHttpClient 客户端
         *
         * @param client 提供的 OkHttpClient 客户端
         * @return 当前 Builder 实例
         */
        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /**
         * 设置基础 URL
         *
         * @param baseUrl 基础 URL 字符串
         * @return 当前 Builder 实例
         */
        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * 设置 UserAgent 信息
         *
         * @param userAgent 用户代理信息字符串
         * @return 当前 Builder 实例
         */
        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * 构建 ApiClient 实例
         *
         * @return ApiClient 实例
         * @throws IllegalStateException 如果未设置基础 URL
         */
        public ApiClient build() {
            // Only baseUrl is required here. client and userAgent are not checked and stay null if
            // never set.
            if (baseUrl == null) {
                throw new IllegalStateException("baseUrl required");
            }

            return new ApiClient(this);
        }
    }
}
