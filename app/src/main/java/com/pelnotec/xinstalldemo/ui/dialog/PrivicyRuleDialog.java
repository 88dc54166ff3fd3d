/*
 * Shows a full-screen popup with a confirm button and a close button; the popup is built once in
 * the constructor and toggled by show(). Confirm runs the supplied action and then dismisses,
 * while close only dismisses. Every dismissal from these buttons reaches onDismiss, which runs the
 * completion callback. So completion follows the action on confirm, and it also runs when the
 * popup is closed without the action.
 */
package com.pelnotec.xinstalldemo.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelnotec.xinstalldemo.R;

import java.lang.reflect.Field;

public class PrivicyRuleDialog implements PopupWindow.OnDismissListener{
    private Context context;
    private PopupWindow mPopup = null;
    private View mView = null;
    private Runnable runnable = null;
    private Runnable completion = null;

    public PrivicyRuleDialog(Context context, Runnable runnable, Runnable completion) {
        this.context = context;
        this.runnable = runnable;
        this.completion = completion;

        // The view is inflated before mPopup is assigned. Its click handlers read mPopup only when
        // clicked, which is after the constructor has set it.
        mView = initView(runnable);
        mPopup = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopup.setAnimationStyle(R.style.popwin_anim_style);
        mPopup.setFocusable(true);
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setOnDismissListener(this);
        mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        fitPopupWindowOverStatusBar(true);
    }

    public void show() {
        // Calling show() while the popup is visible hides it instead, so repeated calls alternate
        // between showing and hiding.
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        } else {
            mPopup.showAtLocation(mView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 通过反射设置PopupWindow的mLayoutInScreen字段，使得PopupWindow布局覆盖状态栏
     *
     * @param overStatusBar 是否覆盖状态栏
     */
    private void fitPopupWindowOverStatusBar(Boolean overStatusBar) {
        // The private mLayoutInScreen field is set by reflection only on API 21 and later. If the
        // field is missing or inaccessible, the exception is printed and the popup keeps its
        // default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(true);
                field.set(mPopup, overStatusBar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private View initView(Runnable runnable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rules, null);
        Button ensureButton = view.findViewById(R.id.btn_dialog_rules);
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null) {
                    // The action runs before dismiss, so it finishes before onDismiss fires
                    // completion.
                    if (runnable != null) {
                        runnable.run();
                    }
                    mPopup.dismiss();
                }
            }
        });
        Button quitButton = view.findViewById(R.id.btn_dialog_rules_close);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void onDismiss() {
        if (completion != null) completion.run();
    }
}
