/*
 * Captures a full generic type at runtime by reading the type argument from an anonymous
 * subclass's generic superclass when it is constructed.
 */
package com.tapsdk.tapad.internal.network.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 以匿名子类记录响应的泛型类型，如 new ResponseType&lt;ApiResult&lt;Foo&gt;&gt;(){}
 */
public abstract class ResponseType<T> {
    final Type type;

    protected ResponseType() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
