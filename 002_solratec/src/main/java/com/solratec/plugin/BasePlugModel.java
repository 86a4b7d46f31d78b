/*
 * Gives plugins a name-based call path. The constructor stores the name, used as the log tag, and
 * calls setFunctionMap. That call runs before any subclass field initializer, so a subclass must
 * register its functions there without relying on its own fields; functionMap itself already
 * exists.
 */
package com.solratec.plugin;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Base of the plugins. A plugin lists its callable functions in functionMap (name to parameter
 * types) and callFunctionEX invokes the one of that name on the plugin.
 */
public abstract class BasePlugModel {
    protected final HashMap<String, Class<?>[]> functionMap = new HashMap<>();
    protected Activity mActivity;
    private final String mModelName;

    public BasePlugModel(@NotNull String modelName) {
        mModelName = modelName;
        setFunctionMap();
    }

    protected abstract void setFunctionMap();

    protected abstract void parseData(JSONObject data);

    public abstract Object callFunction(@NotNull String methodName, Object... params);

    public abstract void initActivity(@NotNull Activity act);

    public abstract void initApplication(@NotNull Application app, @NotNull JSONObject jsonObject);

    /**
     * Finds the method by its name and the parameter types listed for it in functionMap, and
     * invokes it on this plugin. Returns its result, or null when it is not listed or fails.
     */
    protected Object callFunctionEX(String methodName, Object... params) {
        Class<?>[] types = functionMap.get(methodName);
        if (types == null) {
            Log.e(mModelName, "no function " + methodName);
            return null;
        }
        try {
            // getMethod finds only public methods, inherited ones included, with exactly these
            // parameter types. For example, an entry login mapped to {String.class} reaches public
            // login(String) when callFunctionEX("login", "u") is called, and a void method gives
            // null.
            Method method = getClass().getMethod(methodName, types);
            return method.invoke(this, params);
        } catch (Exception e) {
            Log.e(mModelName, "call " + methodName + " failed", e);
            return null;
        }
    }
}
