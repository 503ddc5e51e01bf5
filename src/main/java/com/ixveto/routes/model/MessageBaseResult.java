/*
 * Two public callback slots, one for a result and one for cancel, both null until a handler fills
 * them.
 */
package com.ixveto.routes.model;

import com.ixveto.routes.CallbackRegistry;

/**
 * 路由交给处理方法的回调，处理方法可把它们登记到 CallbackRegistry
 */
public class MessageBaseResult {
    public CallbackRegistry.Callback callbackInterface;
    public CallbackRegistry.Callback cancelCallbackInterface;
}
