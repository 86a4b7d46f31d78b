/*
 * Runs only for SwitchButton's user toggles, never for setChecked or restoreState. It passes the
 * new checked state to requestCalculatePrice.
 */
package com.baidu.poly3.widget.hostmarket;

import com.baidu.poly3.widget.SwitchButton;

/**
 * The user's toggle asks for a price calculation with the switch's new state.
 */
class SwitchCheckedListener implements SwitchButton.OnCheckedChangeListener {
    final SwitchMarketItemView itemView;

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        itemView.requestCalculatePrice(isChecked);
    }

    SwitchCheckedListener(SwitchMarketItemView itemView) {
        this.itemView = itemView;
    }
}
