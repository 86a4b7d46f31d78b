/*
 * Keeps an anchored popup in place while its anchor scrolls. On each scroll change it recomputes
 * the drop-down position, records whether the popup sits above the anchor, and moves the window.
 */
package com.baidu.poly3.widget;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final AnchoredPopupWindow window;

    PopupScrollListener(AnchoredPopupWindow popupWindow) {
        this.window = popupWindow;
    }

    @Override
    public void onScrollChanged() {
        // A null or cleared anchor reference, or a missing popup view, skips the update entirely.
        View anchor = window.anchor == null ? null : window.anchor.get();
        if (anchor == null || window.popupView == null) {
            return;
        }

        final WindowManager.LayoutParams p =
                (WindowManager.LayoutParams) window.popupView.getLayoutParams();
        window.setAboveAnchor(window.findDropDownPosition(anchor, p, window.anchorXoff, window.anchorYoff));
        window.update(p.x, p.y, -1, -1, true);
    }
}
