package com.baidu.gamesdk;

/**
 * Stand-in for the game platform SDK's exit listener: called when the user confirms exit in the
 * SDK's exit dialog.
 */
public interface OnGameExitListener {
    void onGameExit();
}
