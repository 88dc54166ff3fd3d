package com.pelnotec.xinstalldemo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.pelnotec.xinstalldemo.R

import kotlin.jvm.JvmOverloads

/**
 * One tab of the bottom bar: an icon, a label and a dot (ids bar_icon, bar_text, bar_dot) given in
 * XML. The selected tab is the disabled one; icon and label follow that state through
 * duplicateParentState.
 */
class BottomBarItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    fun setBarEnable(enable: Boolean) {
        isEnabled = enable
    }

    fun setDotVisible(visibility: Int) {
        findViewById<View>(R.id.bar_dot).visibility = visibility
    }
}
