/*
 * Provides an input row made of an icon, an EditText with an underline, and an error message
 * beneath. The constructor reads the tipsEditText attributes into fields, then inflates
 * view_tips_edittext and applies them. getText and setText go through the inner EditText. The
 * error state is the pair of a visible message and an error-colored line: showErrorText sets both
 * and shakes the message, and hideErrorText reverts both.
 */
package com.pelnotec.xinstalldemo.ui.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pelnotec.xinstalldemo.R

import kotlin.jvm.JvmOverloads

class TipsEditText @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Defaults used when attrs is null or an attribute is missing: plain text input, a
     * 20-character limit, a light grey line, a translucent red error line and red error text.
     */
    private var mLeftIcon: Drawable? = null;
    private var mInputHint: String? = null;
    private var mInputType: Int = InputType.TYPE_CLASS_TEXT;
    private var mInputMaxLengthe: Int = 20;
    private var mLineColor: Int = Color.parseColor("#eeeeee");
    private var mLineErrorColor: Int = Color.parseColor("#99FF4D4F");
    private var mErrorTextColor: Int = Color.parseColor("#FF4D4F");

    init {
        initAttrs(attrs)
        initView()
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.tipsEditText)
            mLeftIcon = typeArray.getDrawable(R.styleable.tipsEditText_leftIcon);
            mInputHint = typeArray.getString(R.styleable.tipsEditText_inputHint);
            // The XML value is read as a raw int and passed unchanged to EditText.inputType.
            mInputType =
                typeArray.getInt(R.styleable.tipsEditText_inputType, InputType.TYPE_CLASS_TEXT)
            mInputMaxLengthe = typeArray.getInt(R.styleable.tipsEditText_maxLength, 20)
            // Each color read passes the field's current value as its fallback, so a missing
            // attribute keeps the initializer color.
            mLineColor =
                typeArray.getColor(R.styleable.tipsEditText_lineColor, mLineColor)
            mLineErrorColor = typeArray.getColor(
                R.styleable.tipsEditText_lineErrorColor,
                mLineErrorColor
            )
            mErrorTextColor = typeArray.getColor(
                R.styleable.tipsEditText_errorTextColor,
                mErrorTextColor
            )
            typeArray.recycle()
        }
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_tips_edittext, this)
        mLeftIcon?.let {
            findViewById<ImageView>(R.id.image).setImageDrawable(it)
        }
        mInputHint?.let { findViewById<EditText>(R.id.input).hint = it }
        // Assigning a new filters array replaces any filters from the layout; with a limit of 20,
        // a 21st typed character is rejected.
        findViewById<EditText>(R.id.input).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mInputMaxLengthe))
        findViewById<EditText>(R.id.input).inputType = mInputType
        findViewById<View>(R.id.line).setBackgroundColor(mLineColor)
        // Only the color is set here; the message's visibility comes from the layout until
        // showErrorText or hideErrorText is called.
        findViewById<TextView>(R.id.errorText).setTextColor(mErrorTextColor)
    }

    /**
     * Each call starts a new shake, even if an error is already showing.
     */
    fun showErrorText(text: String) {
        findViewById<TextView>(R.id.errorText).text = text
        findViewById<View>(R.id.line).setBackgroundColor(mLineErrorColor)
        findViewById<TextView>(R.id.errorText).visibility = View.VISIBLE
        shakeErrorText()
    }

    /**
     * A null argument is ignored and leaves the current input as it is.
     */
    fun setText(text: CharSequence?) {
        text?.let {
            findViewById<EditText>(R.id.input).setText(it)
        }
    }

    fun hideErrorText() {
        findViewById<TextView>(R.id.errorText).text = ""
        findViewById<View>(R.id.line).setBackgroundColor(mLineColor)
        // INVISIBLE keeps the message's space reserved, so the views around it do not move when
        // the error toggles.
        findViewById<TextView>(R.id.errorText).visibility = View.INVISIBLE
    }

    /**
     * 错误显示的时候抖动一下
     */
    private fun shakeErrorText() {
        // The keyframes move the text 10 pixels left, back, 10 pixels right and back, spaced
        // evenly over each cycle.
        val errorTextAnimation = ObjectAnimator.ofFloat(
            findViewById<TextView>(R.id.errorText), "translationX",
            0f, -10f, 0f, 10f, 0f
        )
        // With 200 ms per cycle and repeatCount 2, the shake runs three cycles, about 600 ms;
        // RESTART begins each cycle again from 0.
        errorTextAnimation.setDuration(200)
        errorTextAnimation.repeatCount = 2
        errorTextAnimation.interpolator = LinearInterpolator()
        errorTextAnimation.repeatMode = ValueAnimator.RESTART
        errorTextAnimation.start()
    }

    /**
     * Returns the current contents as a String, which is empty when nothing has been typed.
     */
    fun getText(): String {
        return findViewById<EditText>(R.id.input).text.toString()
    }
}
