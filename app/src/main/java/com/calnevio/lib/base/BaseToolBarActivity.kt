/*
 * Wraps each subclass screen in a full-screen FrameLayout that holds the subclass layout and a
 * shared white toolbar with a back icon, locks the screen to portrait, and makes the toolbar the
 * action bar. setContentView drives the build in a fixed order: container, then user view, then
 * toolbar. Titles go into a separate TextView, and both the home item and the back key finish the
 * activity.
 */
package com.calnevio.lib.base

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.calnevio.lib.R

abstract class BaseToolBarActivity : BaseActivity() {
    private lateinit var mContentView: FrameLayout
    private lateinit var mTitle: TextView
    protected var toolbar: Toolbar? = null
    var mToolBarDivider: View? = null
    private lateinit var userView: View
    /**
     * Builds from getLayout() rather than layoutResID. initContentView must run first because the
     * later steps add views to mContentView. setContentView(mContentView) resolves to the View
     * overload, so it does not recurse.
     */
    override fun setContentView(layoutResID: Int) {
        initContentView()
        initUserView(getLayout())
        initToolBar()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(mContentView)
        setSupportActionBar(toolbar)
        onCreateCustomToolBar(toolbar!!)
    }

    private fun initContentView() {
        mContentView = FrameLayout(mContext!!)
        mContentView.fitsSystemWindows = true
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mContentView.layoutParams = params
    }

    @SuppressLint("ResourceType")
    private fun initUserView(layoutId: Int) {
        userView = LayoutInflater.from(mContext).inflate(layoutId, null)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Theme values come back in ATTRS order: index 0 is the overlay flag and index 1 is the
        // action bar size, with the material default height as fallback.
        val a = mContext!!.theme.obtainStyledAttributes(ATTRS)
        val overlay = a.getBoolean(0, false)
        val actionBarHeight = a.getDimension(
            1,
            mContext!!.resources.getDimension(R.dimen.abc_action_bar_default_height_material)
        ).toInt()
        a.recycle()
        // Leave room for the toolbar unless it overlays the content
        params.topMargin = if (!overlay) actionBarHeight else 0
        mContentView.addView(userView, params)
    }

    private fun initToolBar() {
        // With a root given, inflate attaches the toolbar layout to mContentView and returns that
        // root, so the lookups below search the whole container. The toolbar is added after the
        // user view, so it draws above it.
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.layout_toolbar,
            mContentView
        )
        toolbar = view.findViewById<Toolbar>(R.id.tool_bar)
        // The built-in title is blanked because text is shown in mTitle instead.
        toolbar!!.title = ""
        toolbar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        toolbar!!.setNavigationIcon(R.drawable.ic_back)
        mTitle = view.findViewById<TextView>(R.id.title_tv)
        mToolBarDivider = view.findViewById(R.id.tool_bar_divider)
        if (isToolBarDividerVisible) {
            mToolBarDivider!!.visibility = View.VISIBLE
        } else {
            mToolBarDivider!!.visibility = View.GONE
        }
    }

    protected fun onCreateCustomToolBar(toolbar: Toolbar) {
        toolbar.setContentInsetsRelative(0, 0)
    }

    protected fun setToolBarTitle(@StringRes stringId: Int) {
        mTitle.setText(stringId)
    }

    /**
     * Titles of 10 or more characters keep their first 9 plus "...", so a 12-character title shows
     * 9 characters and then the dots. Shorter or empty titles are set as given.
     */
    protected fun setToolBarTitle(title: String) {
        if (TextUtils.isEmpty(title)) {
            mTitle.text = title
        } else if (title.length >= 10) {
            mTitle.text = "${title.substring(0, 9)}..."
        } else {
            mTitle.text = title
        }
    }

    protected fun setToolBarBackgroundColor(color: Int) {
        toolbar!!.setBackgroundColor(ContextCompat.getColor(this, color))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back finishes the activity, and the event still passes to the superclass handler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The getter returns false, so initToolBar hides the divider.
     */
    protected val isToolBarDividerVisible: Boolean
        get() = false

    companion object {
        private val ATTRS = intArrayOf(
            R.attr.windowActionBarOverlay,
            R.attr.actionBarSize
        )
    }
}
