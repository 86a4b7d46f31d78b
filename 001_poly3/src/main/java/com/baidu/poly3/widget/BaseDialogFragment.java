/*
 * Base for dialog fragments shown as a full-width sheet anchored to the bottom of the screen;
 * subclasses supply only the layout through getLayoutResId. onCreate picks a titleless theme,
 * onCreateView inflates the layout and sets the window animation, and onActivityCreated sizes and
 * places the window.
 */
package com.baidu.poly3.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.poly3.R;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 去除内边距
        Window window = getDialog().getWindow();
        // Decor padding is removed so the MATCH_PARENT width reaches the screen edges. The height
        // wraps the content and the background dims by half.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.poly_sdk_dialog_fragment_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 换 dialogFragment 显示动画
        params.windowAnimations = R.style.poly_sdk_dialog_fragment_anim;
        return root;
    }

    protected abstract int getLayoutResId();
}
