/*
 * Separates user toggles from programmatic changes. toggle, which Switch runs on a click, records
 * the prior state and notifies userListener. setChecked and restoreState change the state without
 * that listener hearing it.
 */
package com.baidu.poly3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Switch whose listener hears only the user's toggles. restoreState puts back the state the
 * switch had before the last user toggle.
 */
public class SwitchButton extends Switch {
    /**
     * Starts false, so calling restoreState before any toggle unchecks the switch.
     */
    private boolean stateBeforeToggle;
    private OnCheckedChangeListener userListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by a click, not by setChecked.
     */
    @Override
    public void toggle() {
        stateBeforeToggle = isChecked();
        super.toggle();
        if (userListener != null) {
            userListener.onCheckedChanged(this, isChecked());
        }
    }

    /**
     * An overload that takes this class's own interface. The inherited CompoundButton listener
     * stays separate and still hears every change.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.userListener = listener;
    }

    public void restoreState() {
        setChecked(stateBeforeToggle);
    }
}
