/*
 * Contract for an inline pay panel. The host loads it with a PolyParam and a result callback,
 * reads its inline pay params, registers an action callback and releases it through onDestroy.
 */
package com.baidu.poly3.widget.inner;

import android.os.Bundle;

import com.baidu.poly3.util.param.PolyParam;

/**
 * App内支付面板对宿主的接口
 */
public interface IPolyPayInnerView {

    void startLoad(PolyParam polyParam, PolyPayInnerViewLoadResult loadResult);

    Bundle getInlinePayParams();

    void registerActionListener(PolyPayInnerViewActionCallback callback);

    void onDestroy();
}
