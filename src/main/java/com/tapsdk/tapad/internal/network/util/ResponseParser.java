/*
 * Turns a response body into a requested type. String and JSONObject are passed straight through,
 * and any other class is built through a constructor that takes a JSONObject. Generic types
 * captured by ResponseType are built through a (JSONObject, Class) constructor. Reflection
 * failures are rethrown as JSONException, so callers handle a single checked exception type.
 */
package com.tapsdk.tapad.internal.network.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * JSON 响应解析
 */
public class ResponseParser {

    private ResponseParser() {
    }

    public static <T> T parse(String body, Class<T> clazz) throws JSONException {
        // String is checked before parsing so that bodies which are not JSON still come back as
        // text.
        if (String.class.equals(clazz)) {
            return clazz.cast(body);
        }
        // A body that is not a JSON object throws JSONException here.
        return parse(new JSONObject(body), clazz);
    }

    public static <T> T parse(JSONObject json, Class<T> clazz) throws JSONException {
        if (JSONObject.class.equals(clazz)) {
            return clazz.cast(json);
        }
        if (String.class.equals(clazz)) {
            return clazz.cast(json.toString());
        }
        // The target class needs a constructor taking a JSONObject; it may be private because
        // newInstance makes it accessible.
        return newInstance(clazz, new Class<?>[]{JSONObject.class}, json);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parse(String body, ResponseType<T> responseType) throws JSONException {
        Type type = responseType.type;
        // A plain class captured by ResponseType follows the same path as the Class overload.
        if (type instanceof Class) {
            return parse(body, (Class<T>) type);
        }
        // 泛型类型如 ApiResult<D>，通过 (JSONObject, Class<D>) 构造
        ParameterizedType parameterized = (ParameterizedType) type;
        Class<T> rawClass = (Class<T>) parameterized.getRawType();
        // Only the first type argument is used, e.g. ApiResult<Foo> is built as new
        // ApiResult(json, Foo.class).
        Type dataType = parameterized.getActualTypeArguments()[0];
        return newInstance(rawClass, new Class<?>[]{JSONObject.class, Class.class}, new JSONObject(body), dataType);
    }

    private static <T> T newInstance(Class<T> clazz, Class<?>[] parameterTypes, Object... args) throws JSONException {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            // A JSONException thrown inside the constructor is unwrapped so callers see the
            // original parse error.
            if (e.getCause() instanceof JSONException) {
                throw (JSONException) e.getCause();
            }
            throw new JSONException("cannot build " + clazz.getName() + ": " + e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new JSONException("cannot build " + clazz.getName() + ": " + e);
        }
    }
}
