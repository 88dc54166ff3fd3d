/*
 * Merges three signals (the ViewPager hint, show/hide, and resume/pause) into one
 * visible-or-invisible state, and calls a subclass hook only when that state flips. The page
 * counts as visible only while it is resumed, not hidden and has userVisibleHint set.
 * changeVisible records each flip. It sends the first flip each way to the onFirst hooks and later
 * flips to the plain ones, and it calls initImmersionBar before every visible hook.
 */
package com.calnevio.lib.base

import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar

/**
 * A fragment that tells when the user starts and stops seeing it: through setUserVisibleHint
 * (ViewPager), onHiddenChanged (show/hide) and resume/pause.
 */
abstract class BaseLazyFragment : Fragment() {

    private var userVisible = false
    private var isFirstVisible = true
    private var isFirstInvisible = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed && !isHidden) changeVisible(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed && userVisibleHint) changeVisible(!hidden)
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isHidden) changeVisible(true)
    }

    override fun onPause() {
        super.onPause()
        changeVisible(false)
    }

    private fun changeVisible(visible: Boolean) {
        // A repeated signal for the current state calls no hook, such as onPause after a hide has
        // already made the page invisible.
        if (visible == userVisible) return
        userVisible = visible
        if (visible) {
            initImmersionBar()
            if (isFirstVisible) {
                isFirstVisible = false
                onFirstUserVisible()
            } else onUserVisible()
        } else if (isFirstInvisible) {
            isFirstInvisible = false
            onFirstUserInvisible()
        } else onUserInvisible()
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this).init()
    }

    protected abstract fun onFirstUserVisible()
    protected abstract fun onFirstUserInvisible()
    protected abstract fun onUserVisible()
    protected abstract fun onUserInvisible()
}
