/*
 * Single-method callback that receives an action code and a JSON extra.
 */
package com.baidu.poly3.widget.inner;

import org.json.JSONObject;

/**
 * 面板上的用户操作：10 选中渠道，20 展开更多
 */
public interface PolyPayInnerViewActionCallback {
    void onResult(int action, JSONObject extraParam);
}
