/*
 * Shows the popup at window coordinates worked out from its anchor instead of through
 * PopupWindow's own drop-down placement. showAsDropDown records the anchor and offsets, computes
 * the spot with findDropDownPosition, shows the popup there and hooks a PopupScrollListener to the
 * anchor's view tree. dismiss and every new show unhook it first.
 */
package com.baidu.poly3.widget;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * PopupWindow that places itself below an anchor and follows it through PopupScrollListener while
 * shown there. Its DismissListener runs whenever it is dismissed.
 */
public class AnchoredPopupWindow extends PopupWindow {
    /**
     * Weak, so the popup never keeps the anchor alive; null until shown as a drop-down and after
     * removeScrollListener.
     */
    WeakReference<View> anchor;
    int anchorXoff;
    int anchorYoff;
    /**
     * The window's root view, whose layout params are the window's.
     */
    View popupView;
    private final PopupScrollListener scrollListener = new PopupScrollListener(this);

    public interface DismissListener extends PopupWindow.OnDismissListener {
    }

    public AnchoredPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setDismissListener(DismissListener listener) {
        setOnDismissListener(listener);
    }

    @Override
    public void showAsDropDown(View anchorView, int xoff, int yoff, int gravity) {
        // A second call while showing does nothing, and so does a popup with no content view.
        if (isShowing() || getContentView() == null) {
            return;
        }
        // Unhooks the listener from any earlier anchor before the reference to it is replaced.
        removeScrollListener();
        anchor = new WeakReference<>(anchorView);
        anchorXoff = xoff;
        anchorYoff = yoff;

        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        setAboveAnchor(findDropDownPosition(anchorView, p, xoff, yoff));
        showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, p.x, p.y);
        popupView = getContentView().getRootView();
        anchorView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    /**
     * Puts the popup's left edge under the anchor's, below it; above it when the popup does not
     * fit below but fits above. Returns whether it goes above.
     */
    final boolean findDropDownPosition(View anchorView, WindowManager.LayoutParams p, int xoff, int yoff) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        p.x = location[0] + xoff;
        p.y = location[1] + anchorView.getHeight() + yoff;

        Rect displayFrame = new Rect();
        anchorView.getWindowVisibleDisplayFrame(displayFrame);
        // This is the content view's last laid-out height, which is 0 before its first layout; the
        // popup then stays below.
        int popupHeight = getContentView().getHeight();
        // Example: anchor top 1000, height 100 and yoff 10 give p.y 1110; a 400 px popup with
        // frame bottom 1400 overflows, so if 1000 − 400 − 10 = 590 is not above the frame top it
        // moves to 590.
        if (p.y + popupHeight > displayFrame.bottom && location[1] - popupHeight - yoff >= displayFrame.top) {
            p.y = location[1] - popupHeight - yoff;
            return true;
        }
        return false;
    }

    /**
     * PopupWindow's updateAboveAnchor is protected final, so PopupScrollListener reaches it here.
     */
    final void setAboveAnchor(boolean aboveAnchor) {
        updateAboveAnchor(aboveAnchor);
    }

    @Override
    public void dismiss() {
        // Unhooked before the window goes, so this anchor sends no scroll callback to a dismissed
        // popup; super.dismiss runs the DismissListener.
        removeScrollListener();
        super.dismiss();
    }

    private void removeScrollListener() {
        View anchorView = anchor == null ? null : anchor.get();
        if (anchorView != null) {
            ViewTreeObserver observer = anchorView.getViewTreeObserver();
            observer.removeOnScrollChangedListener(scrollListener);
        }
        anchor = null;
    }
}
