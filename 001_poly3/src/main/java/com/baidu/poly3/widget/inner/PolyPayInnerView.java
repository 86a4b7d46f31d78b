/*
 * Shows the payment channel panel for in-app payment. startLoad switches to a loading state,
 * checks the parameters, opens a statistics session and requests the channel list, whose response
 * arrives through ResultCallBack. On success the channels are split into visible and hidden lists,
 * rendered as PolyChannelItemView rows, and the load result callback gets code 1. On a bad
 * parameter, an empty list or a request error it gets code 2 with sub-code 20001, 20002 or 20003,
 * and the panel is hidden. Channel selections go to the action callback and to a history that
 * onDestroy reports before flushing the session. getInlinePayParams hands the host the selected
 * channel and the session id.
 */
package com.baidu.poly3.widget.inner;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PolyApi;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsSession;
import com.baidu.poly3.util.InstallUtils;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.widget.ChannelItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App内支付的渠道展示面板
 */
public class PolyPayInnerView extends FrameLayout implements View.OnClickListener, IPolyPayInnerView {
    public static final String TAG = "PolyInnerView";
    /**
     * Marks the channel source, both in the request's user params and in getInlinePayParams.
     */
    public static final String INNER_NA = "INNER_NA";
    private LinearLayout channelContent;
    private LinearLayout loadingContent;
    private RelativeLayout topContent;
    private TextView topTitle;
    private TextView topMore;
    /**
     * Channels flagged hidden in the response; they are shown, and moved into channels, only when
     * the more link is clicked.
     */
    private List<ChannelItem> hiddenChannels;
    /**
     * Channels currently shown; the first one with select state 1 is the chosen channel reported
     * to the host.
     */
    List<ChannelItem> channels = new ArrayList<>();
    private PolyPayInnerViewLoadResult loadResult;
    private PolyPayInnerViewActionCallback actionCallback;
    /**
     * Created on the first selection; holds at most the last 10 selections, each stored as s for
     * the channel and tn for the time in milliseconds.
     */
    private List<JSONObject> channelHistory;
    /**
     * Created in validateParam, so statistics events are dropped until startLoad has passed
     * validation.
     */
    private StatisticsSession statistics;

    public PolyPayInnerView(Context context) {
        super(context);
        initView();
    }

    public PolyPayInnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PolyPayInnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        hiddenChannels = new ArrayList<>();
        LayoutInflater.from(getContext()).inflate(R.layout.poly_view_pay_inner, this, true);
        channelContent = (LinearLayout) findViewById(R.id.poly_pay_inner_channel_content);
        topContent = (RelativeLayout) findViewById(R.id.poly_pay_inner_top_content);
        loadingContent = (LinearLayout) findViewById(R.id.poly_pay_inner_loading_content);
        topTitle = (TextView) findViewById(R.id.poly_pay_inner_top_title);
        topMore = (TextView) findViewById(R.id.poly_pay_inner_top_more);
    }

    private void showView() {
        setVisibility(View.VISIBLE);
    }

    private void hideView() {
        setVisibility(View.GONE);
    }

    /**
     * Shows the header but hides the more link and the channel rows while loading; onSuccess
     * decides what reappears.
     */
    private void showLoadingState() {
        if (null != topContent) {
            topContent.setVisibility(View.VISIBLE);
        }
        if (null != topMore) {
            topMore.setVisibility(View.GONE);
        }
        if (null != channelContent) {
            channelContent.setVisibility(View.GONE);
        }
        if (null != loadingContent) {
            loadingContent.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (null != loadingContent) {
            loadingContent.setVisibility(View.GONE);
        }
    }

    /**
     * Reports failure as result code 2, replacing a null message or null extras with empty values,
     * then hides the whole panel.
     */
    private void notifyLoadFailure(int subCode, String extMsg, JSONObject extraParam) {
        Logger.d(TAG, "ResultCallBack#onFailResult:subCode" + subCode +
                ",desc:" + extMsg + ",extraParam:" + extraParam);
        if (this.loadResult != null) {
            this.loadResult.onResult(2, subCode,
                    TextUtils.isEmpty(extMsg) ? "" : extMsg,
                    extraParam == null ? new JSONObject() : extraParam);
        }
        hideView();
    }

    private void notifyChannelsLoaded() {
        Logger.d(TAG, "ResultCallBack#onFailResult:onSuccessResult");
        if (this.loadResult != null) {
            // Success always reports result code 1 with sub-code 10001.
            this.loadResult.onResult(1, 10001, "", new JSONObject());
        }
    }

    /**
     * Forwards an action code to the host and substitutes an empty object for null extras; with no
     * callback registered, the action is only logged.
     */
    private void notifyAction(int action, JSONObject extraParam) {
        Logger.d(TAG, "ResultCallBack#onActionCallback:code" + action +
                ",extraParam:" + extraParam);
        if (this.actionCallback != null) {
            this.actionCallback.onResult(action,
                    extraParam == null ? new JSONObject() : extraParam);
        }
    }

    /**
     * Fails with 20001 when the param or its user params are missing. Otherwise it opens a
     * statistics session of type TYPE_NA_INNER and records installed-app data as its first event.
     */
    private boolean validateParam(PolyParam polyParam) {
        if (polyParam == null || polyParam.getUserParams() == null) {
            notifyLoadFailure(20001, "polyParam or userParam is null",
                    new JSONObject());
            return false;
        }
        statistics = new StatisticsSession("TYPE_NA_INNER",
                polyParam.getUserParams());
        reportEvent(InstallUtils.getInstalledAppsStatisticsData());
        return true;
    }

    /**
     * Events sent before a session exists are silently dropped.
     */
    private void reportEvent(StatisticsEvent event) {
        if (statistics != null) {
            statistics.addEvent(event);
        }
    }

    private void recordChannelHistory(String selectChan) {
        if (channelHistory == null) {
            channelHistory = new ArrayList<JSONObject>();
        }
        JSONObject item = new JSONObject();
        try {
            item.put("s", selectChan);
            item.put("tn", System.currentTimeMillis());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Drops the oldest entry first so the list never exceeds 10: the 11th selection removes
        // the 1st.
        if (channelHistory.size() >= 10) {
            channelHistory.remove(0);
        }

        channelHistory.add(item);
    }

    /**
     * 渠道被选中时通知外部并记录
     */
    final void onChannelSelected(String payChannel) {
        JSONObject extraParam = new JSONObject();
        try {
            extraParam.put("payChannel", payChannel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Action 10 tells the host that a channel was picked, and the same id is kept for the
        // history report.
        notifyAction(10, extraParam);
        recordChannelHistory(payChannel);
    }

    /**
     * Returns the first channel with select state 1, or an empty string when none is selected.
     */
    private String getChosenChannel() {
        if (this.channels != null) {
            for (ChannelItem item : channels) {
                if (item.getSelectState() == 1) {
                    return item.getChannelId();
                }
            }
        }
        return "";
    }

    /**
     * Rebuilds every row from channels; the more link is shown and clickable only while hidden
     * channels remain.
     */
    final void renderChannels() {
        // 刷新展示数据
        channelContent.setVisibility(VISIBLE);
        channelContent.removeAllViews();
        for (ChannelItem channelItem : channels) {
            PolyChannelItemView channelItemView = new PolyChannelItemView(getContext());
            channelItemView.bind(channelItem, new PayInnerChannelListener(this,
                    channelItem), null);
            channelContent.addView(channelItemView);
        }

        if (hiddenChannels != null && hiddenChannels.size() > 0) {
            topMore.setVisibility(View.VISIBLE);
            topMore.setOnClickListener(this);
        } else {
            topMore.setVisibility(View.GONE);
            topMore.setOnClickListener(null);
        }
    }

    @Override
    public Bundle getInlinePayParams() {
        // 外部获取支付参数
        Bundle bundle = new Bundle();
        // The session id is added only once a statistics session exists, which means after a valid
        // startLoad.
        bundle.putString("panelType", "NONE");
        bundle.putString("chosenChannel", getChosenChannel());
        bundle.putString("channelSource", INNER_NA);
        if (statistics != null) {
            bundle.putString("sessionId", statistics.getSessionId());
        }
        return bundle;
    }

    @Override
    public void registerActionListener(
            PolyPayInnerViewActionCallback callback) {
        // 外部注册事件回调
        this.actionCallback = callback;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Appends the hidden channels below the visible ones, sends action 20, and adds them to
        // channels so getChosenChannel can return one of them. The link then hides itself, even
        // when nothing was hidden.
        if (R.id.poly_pay_inner_top_more == id) {
            // 点击展示更多
            if (null != hiddenChannels && hiddenChannels.size() > 0) {
                notifyAction(20, null);
                for (ChannelItem channelItem : hiddenChannels) {
                    PolyChannelItemView channelItemView = new PolyChannelItemView(getContext());
                    channelItemView.bind(channelItem, new PayInnerChannelListener(this,
                            channelItem), null);
                    channelContent.addView(channelItemView);
                    if (null != channels) {
                        channels.add(channelItem);
                    }
                }
                // Clearing the list means a second click adds nothing.
                hiddenChannels.clear();
            }
            // 展示融合了删除自己
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The history event is added before the flush so that it is included in it.
        reportChannelHistory();
        if (statistics != null) {
            statistics.flush();
        }
    }

    private void reportChannelHistory() {
        JSONArray channelJson = new JSONArray();
        // Nothing is reported when no channel was selected; otherwise event 18 carries the
        // selections, in order, under cg.
        if (channelHistory != null && channelHistory.size() > 0) {
            for (JSONObject object : channelHistory) {
                channelJson.put(object);
            }
            StatisticsEvent statisticsEvent = new StatisticsEvent("18");
            statisticsEvent.put("cg", channelJson);
            reportEvent(statisticsEvent);
        }
    }

    /**
     * Reports event 17 with the shown channel ids joined by commas under c and the selected id
     * under d. For example, A unselected and B with state 1 gives c=A,B and d=B. If several
     * channels are selected, the last one wins.
     */
    private void reportDisplay() {
        if (channels == null) {
            return;
        }
        StringBuilder channelIds = new StringBuilder();
        String defaultChannel = "";
        for (ChannelItem channelItem : channels) {
            String id = channelItem.getChannelId();
            if (!TextUtils.isEmpty(channelIds.toString())) {
                channelIds.append(",");
            }

            if (channelItem.getSelectState() == 1) {
                defaultChannel = id;
            }
            channelIds.append(id);
        }
        Logger.d(TAG, "upLoadDisPlayEvent#defaultChannel:" + defaultChannel +
                ",list:" + channelIds);
        StatisticsEvent statisticsEvent = new StatisticsEvent("17");
        statisticsEvent.put("c", channelIds);
        statisticsEvent.put("d", defaultChannel);
        reportEvent(statisticsEvent);
    }

    private void onSuccess(JSONObject result) {
        // 成功获取渠道列表
        JSONArray channelJson = result.optJSONArray("payChannels");
        JSONObject topJson = result.optJSONObject("channelBanner");
        // experimentInfos is recorded as event 222 before the channel check, so it is kept even
        // when the list turns out empty.
        String experimentInfos = result.optString("experimentInfos", "");
        if (!TextUtils.isEmpty(experimentInfos)) {
            StatisticsEvent statisticsEvent = new StatisticsEvent("222");
            statisticsEvent.put("experimentInfos", experimentInfos);
            reportEvent(statisticsEvent);
        }
        // A missing or empty payChannels array counts as failure 20002 and leaves the panel
        // hidden.
        if (channelJson == null || channelJson.length() == 0) {
            notifyLoadFailure(20002,
                    "response channels length is 0", new JSONObject());
            return;
        }

        hideLoading();
        // Without a banner the header is hidden. With one, an empty title leaves the header as
        // showLoadingState left it, and the more text is set here while its visibility waits for
        // renderChannels.
        if (null != topJson) {
            String title = topJson.optString("title", "");
            String more = topJson.optString("dropDownText", "");
            if (!TextUtils.isEmpty(title)) {
                topContent.setVisibility(VISIBLE);
                topTitle.setText(title);
            }
            if (!TextUtils.isEmpty(more)) {
                topMore.setText(more);
            }
        } else {
            topContent.setVisibility(GONE);
        }

        // Both lists are cleared first so that a repeated load replaces the channels rather than
        // appending to them.
        channels.clear();
        hiddenChannels.clear();
        for (int i = 0; i < channelJson.length(); i++) {
            ChannelItem channelItem = new ChannelItem(channelJson.optJSONObject(i));
            if (channelItem.isHidden()) {
                hiddenChannels.add(channelItem);
            } else {
                channels.add(channelItem);
            }
        }
        // Rows are rendered before the host hears of success and before the display event, so the
        // event lists what is actually shown.
        renderChannels();
        notifyChannelsLoaded();
        reportDisplay();
    }

    private void onError(Throwable e, int errNo, String msg) {
        // The raw message, error number and exception text travel in the extras; the failure text
        // falls back to net error when msg is empty.
        JSONObject extraParam = new JSONObject();
        try {
            extraParam.put("msg", msg);
            extraParam.put("errNo", errNo);
            extraParam.put("exception", e == null ? "throwable = null" : e.getMessage());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        notifyLoadFailure(20003,
                TextUtils.isEmpty(msg) ? "net error" : msg, extraParam);
    }

    /**
     * 渠道列表请求回调，弱引用持有面板
     */
    private static class ResultCallBack extends Callback<JSONObject> {
        /**
         * Held weakly so that a pending request does not keep the panel alive; once the panel has
         * been collected, results are dropped.
         */
        private WeakReference<PolyPayInnerView> viewRef = null;

        public ResultCallBack(PolyPayInnerView view) {
            this.viewRef = new WeakReference<PolyPayInnerView>(view);
        }

        @Override
        public void onError(Throwable e, int errNo, String msg) {
            Logger.d(TAG, "ResultCallBack#onError:e" + e + ",msg:" + msg);
            if (this.viewRef != null && this.viewRef.get() != null) {
                this.viewRef.get().onError(e, errNo, msg);
            }
        }

        @Override
        public void onSuccess(JSONObject result) {
            Logger.d(TAG, "ResultCallBack#onSuccess:" + result.toString());
            if (this.viewRef != null && this.viewRef.get() != null) {
                this.viewRef.get().onSuccess(result);
            }
        }
    }

    @Override
    public void startLoad(PolyParam polyParam,
                          PolyPayInnerViewLoadResult loadResult) {
        // Stored before validation so that a bad parameter can still be reported through it.
        this.loadResult = loadResult;
        // 进入loading状态
        showLoadingState();
        // 显示面板
        showView();
        // The panel is made visible before validation, so a failed check shows it and then
        // notifyLoadFailure hides it again.
        if (!validateParam(polyParam)) {
            return;
        }
        // channelSource is set to INNER_NA in the user params sent with the request.
        polyParam.getUserParams().putString("channelSource", INNER_NA);
        // Results come back through ResultCallBack, which reaches onSuccess or onError only while
        // this panel is still reachable.
        PolyApi.getInstance().requestChannels(polyParam.getUserParams(), true, new ResultCallBack(this));
    }
}
