package com.pelnotec.xinstalldemo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.pelnotec.xinstalldemo.R

import kotlin.jvm.JvmOverloads

/**
 * Shows either its content (the children given in XML) or an empty state: a picture over a line of
 * text (R.layout.view_loading_empty). The content shows until showEmpty is called.
 */
class LoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val emptyView: View = LayoutInflater.from(context).inflate(R.layout.view_loading_empty, this, false)

    init {
        emptyView.visibility = View.GONE
        addView(emptyView)
    }

    fun setEmptyText(text: String) {
        emptyView.findViewById<TextView>(R.id.empty_text).text = text
    }

    fun setEmptyImage(resId: Int) {
        emptyView.findViewById<ImageView>(R.id.empty_image).setImageResource(resId)
    }

    fun showEmpty() = show(true)

    fun showContent() = show(false)

    private fun show(empty: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if ((child == emptyView) == empty) View.VISIBLE else View.GONE
        }
    }
}
