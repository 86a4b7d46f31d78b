/*
 * Single-method callback for a load outcome, with a code, a subCode, a message and a JSON extra.
 */
package com.baidu.poly3.widget.inner;

import org.json.JSONObject;

/**
 * 面板加载结果：code 1 成功，2 失败；subCode 细分原因
 */
public interface PolyPayInnerViewLoadResult {
    void onResult(int code, int subCode, String msg, JSONObject extraParam);
}
