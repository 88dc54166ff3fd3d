/*
 * Builds a title bar by inflating view_common_title_bar into this LinearLayout and setting up its
 * title, left and right icons, and left and right texts from commonTitleBar XML attributes. The
 * init block first copies every attribute into private fields, then inflates the layout and
 * applies those fields, so they act as a one-time snapshot of the XML. After construction, only
 * setTitle changes the bar. Without attributes, the fields keep their declared defaults: the left
 * icon is shown and the other three side elements are hidden.
 */
package com.pelnotec.xinstalldemo.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pelnotec.xinstalldemo.R

import kotlin.jvm.JvmOverloads

class CommonTitleBar @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * The title color is applied only when a title text is also set; if attrs is null, the numeric
     * color fields stay 0.
     */
    private var mTitleText: String? = null;
    private var mTitleColor: Int = 0;
    private var mShowLeftIcon = true;
    private var mShowLeftText = false;
    private var mShowRightIcon = false;
    private var mShowRightText = false;
    private var mLeftIcon: Drawable? = null;
    private var mRightIcon: Drawable? = null;
    private var mLeftText: String? = null;
    private var mLeftTextColor: Int = 0;
    private var mRightText: String? = null;
    private var mRightTextColor: Int = 0;

    /**
     * initAttrs must run before initView, because initView only reads the fields that initAttrs
     * fills; in the other order, only the field initializers would show.
     */
    init {
        initAttrs(attrs)
        initView();
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            // The TypedArray obtained here is recycled once every attribute has been read.
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.commonTitleBar)
            mTitleText = typeArray.getString(R.styleable.commonTitleBar_titleText);
            // These fallbacks match the field initializers, so a missing attribute gives the same
            // result as a null attrs.
            mShowLeftIcon = typeArray.getBoolean(R.styleable.commonTitleBar_showLeftIcon, true)
            mShowLeftText = typeArray.getBoolean(R.styleable.commonTitleBar_showLeftText, false)
            mShowRightIcon = typeArray.getBoolean(R.styleable.commonTitleBar_showRightIcon, false)
            mShowRightText = typeArray.getBoolean(R.styleable.commonTitleBar_showRightText, false)
            mLeftIcon = typeArray.getDrawable(R.styleable.commonTitleBar_leftIcon)
            mRightIcon = typeArray.getDrawable(R.styleable.commonTitleBar_rightIcon)
            mLeftText = typeArray.getString(R.styleable.commonTitleBar_leftText)
            mRightText = typeArray.getString(R.styleable.commonTitleBar_rightText)
            // All three text colors fall back to white when their attribute is absent.
            mLeftTextColor =
                typeArray.getColor(R.styleable.commonTitleBar_leftTextColor, Color.WHITE)
            mRightTextColor =
                typeArray.getColor(R.styleable.commonTitleBar_rightColor, Color.WHITE)
            mTitleColor =
                typeArray.getColor(R.styleable.commonTitleBar_textColor, Color.WHITE)
            typeArray.recycle()
        }
    }

    private fun initView() {
        // inflate attaches the layout's views as children of this bar, so every findViewById below
        // searches only within them.
        inflate(context, R.layout.view_common_title_bar, this)
        // Without titleText, the layout's own title text and color stay, and the textColor
        // attribute has no effect.
        mTitleText?.let {
            findViewById<TextView>(R.id.title).text = it
            findViewById<TextView>(R.id.title).setTextColor(mTitleColor)
        }

        // Hidden elements use GONE rather than INVISIBLE, so they take no space and the remaining
        // views close up.
        mShowLeftIcon.let {
            if(it){
                findViewById<ImageView>(R.id.leftIcon).visibility = View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.leftIcon).visibility = View.GONE

            }
        }
        mShowLeftText.let {
            if(it){
                findViewById<TextView>(R.id.leftText).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.leftText).visibility = View.GONE
            }
        }

        mShowRightIcon.let {
            if(it){
                findViewById<ImageView>(R.id.rightIcon).visibility = View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.rightIcon).visibility = View.GONE
            }
        }
        mShowRightText.let {
            if(it){
                findViewById<TextView>(R.id.rightText).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.rightText).visibility = View.GONE
            }
        }
        // A null icon or text keeps whatever the layout defines, while the text colors below are
        // always applied.
        mLeftIcon?.let {
            findViewById<ImageView>(R.id.leftIcon).setImageDrawable(it)

        }
        findViewById<TextView>(R.id.leftText).setTextColor(mLeftTextColor)
        mLeftText?.let {
            findViewById<TextView>(R.id.leftText).text = it
        }
        mRightIcon?.let {
            findViewById<ImageView>(R.id.rightIcon).setImageDrawable(it)
        }
        findViewById<TextView>(R.id.rightText).setTextColor(mRightTextColor)
        mRightText?.let {
            findViewById<TextView>(R.id.rightText).text = it
        }
    }

    /**
     * Replaces only the title text at runtime and keeps its color; it works at any point after
     * construction because inflation happens in init.
     */
    fun setTitle(titleS: String) {
        findViewById<TextView>(R.id.title).text = titleS
    }

}
