package com.baidu.gamesdk;

/**
 * Stand-in for the game platform SDK's result callback: one answer with a code, a text and extra
 * data.
 */
public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
