/*
 * Abstract base a channel extends. It keeps the channel name, the Activity given to init and the
 * host's listeners, and offers no-op lifecycle hooks. Verification, logout, exit, pay, the float
 * view and reporting are left to subclasses. The base only stores the listeners given to its
 * setters and leaves calling them to subclasses. updateThirdVerifiedInfo, LOGI and LOGE give
 * subclasses one shared way to send the real-name state and to log under the channel name.
 */
package com.solratec.zschannel;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.solratec.listener.IZSListener;
import com.solratec.listener.IZSOpenListenter;
import com.solratec.opencore.ZSPayInfo;
import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;
import com.solratec.zsopensdk.ZSController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every channel. The host creates the channel, hands in its listeners, and calls it on
 * the main thread of its Activity.
 */
public abstract class ZSChannel {
    protected String mChannelName;
    protected Activity m_activity;
    /**
     * The user's real-name state as the platform knows it; a channel maps its own state to it.
     */
    protected int mUserStatus;
    protected IZSListener mInitCallbackListener;
    protected IZSOpenListenter m_loginCallBackListener;
    protected IZSOpenListenter m_switchCallBackListener;
    protected IZSOpenListenter m_logoutCallBackLister;
    protected IZSOpenListenter m_exitCallBackLister;
    protected IZSOpenListenter m_payCallBackListener;

    public ZSChannel(String channelName) {
        mChannelName = channelName;
        // setBusiness runs from this constructor before any subclass field initializer, so it may
        // use mChannelName but not fields the subclass declares with initial values.
        setBusiness();
    }

    protected abstract void setBusiness();

    public boolean initApplication(Application app, JSONObject data) {
        return true;
    }

    public void onCreate(Activity context) {
    }

    /**
     * The base stores the activity and the listener, never calls the listener and always returns
     * true. m_activity is set only here, so it stays null until init runs.
     */
    public boolean init(Activity context, HashMap<String, Object> initMap, IZSListener initCallbackListener) {
        m_activity = context;
        mInitCallbackListener = initCallbackListener;
        return true;
    }

    public void onResume(Activity context) {
    }

    public void onPause(Activity context) {
    }

    public void onDestroy(Activity context) {
    }

    public abstract void getThirdVerifiedInfo(ZSActionType actionType);

    public abstract void doLogout();

    public abstract void doExit();

    public abstract void doPay(ZSPayInfo payInfo);

    public abstract void showFloatView(Activity context);

    public abstract void dismissFloatView(Activity context);

    public abstract void reportData(Activity context, HashMap<String, Object> dataMap);

    protected abstract String getVersion();

    /**
     * Sends mUserStatus to the platform, the way login sends its payload.
     */
    protected void updateThirdVerifiedInfo(ZSActionType actionType) {
        // mUserStatus stays 0 until a subclass sets it. With 1 and a channel named x the payload
        // is {"userstatus":1,"identification":"x"}, and after a JSONException the partial payload
        // is still sent.
        JSONObject payload = new JSONObject();
        try {
            payload.put("userstatus", mUserStatus);
            payload.put("identification", mChannelName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZSController.getInstance().updateThirdVerifiedInfo(payload, actionType);
    }

    /**
     * True when the activity is in landscape.
     */
    protected boolean getOrientation(Activity activity) {
        // Portrait, square and undefined orientations all give false.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected void LOGI(String msg, ZSActionType actionType) {
        ZSLog.info(mChannelName, actionType, msg);
    }

    protected void LOGE(String msg, ZSActionType actionType) {
        ZSLog.error(mChannelName, actionType, msg);
    }

    public void setLoginCallBackListener(IZSOpenListenter listener) {
        m_loginCallBackListener = listener;
    }

    public void setSwitchCallBackListener(IZSOpenListenter listener) {
        m_switchCallBackListener = listener;
    }

    public void setLogoutCallBackListener(IZSOpenListenter listener) {
        m_logoutCallBackLister = listener;
    }

    public void setExitCallBackListener(IZSOpenListenter listener) {
        m_exitCallBackLister = listener;
    }

    public void setPayCallBackListener(IZSOpenListenter listener) {
        m_payCallBackListener = listener;
    }
}
