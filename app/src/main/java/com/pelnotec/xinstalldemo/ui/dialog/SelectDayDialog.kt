/*
 * Shows a full-screen popup with a five-row Holo wheel picker of date ranges (yesterday, today,
 * last 7 days, last 30 days, all time), plus cancel and done buttons that both just dismiss it.
 * The constructor builds the view and configures the wheel first, then wraps it in a match-parent
 * PopupWindow and sets the layout-in-screen flag. The chosen item is only logged and is never
 * handed to a caller. show() toggles between showing and dismissing the popup.
 */
package com.pelnotec.xinstalldemo.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.calnevio.lib.util.logd
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.ui.adapter.SelectDayWheelAdapter
import com.wx.wheelview.widget.WheelView
import java.lang.reflect.Field
import java.util.ArrayList

class SelectDayDialog(var context: Context) : PopupWindow.OnDismissListener {

    var mView: View? = null
    var mPopup: PopupWindow? = null

    init {
        mView = initView()
        // The popup is match-parent in both directions; unlike the welcome dialog, clipping is
        // left at its default here.
        mPopup = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mPopup?.animationStyle = R.style.popwin_anim_style
        mPopup?.isFocusable = true
        mPopup?.setBackgroundDrawable(BitmapDrawable())
        mPopup?.setOnDismissListener(this)
        mPopup?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // This runs after mPopup is assigned because the helper uses mPopup!!. If the field lookup
        // fails, the exception is caught and only printed.
        fitPopupWindowOverStatusBar(true)
    }

    // Lets the popup lay out over the status bar via the hidden mLayoutInScreen flag
    private fun fitPopupWindowOverStatusBar(needFullScreen: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                val declaredField: Field = PopupWindow::class.java.getDeclaredField("mLayoutInScreen")
                declaredField.isAccessible = true
                declaredField.set(mPopup!!, needFullScreen)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun initView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_select_day, null)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        val doneC = view.findViewById<TextView>(R.id.doneC)
        val wheelView = view.findViewById<WheelView<String>>(R.id.wheelview)
        cancel?.setOnClickListener {
            mPopup?.dismiss()
        }

        doneC.setOnClickListener {
            mPopup?.dismiss()
        }

        // The adapter, row count and skin are set before setWheelData supplies the labels;
        // setWheelSize(5) shows five rows at once.
        wheelView.setWheelAdapter(SelectDayWheelAdapter(context))
        wheelView.setWheelSize(5)
        wheelView.setSkin(WheelView.Skin.Holo)
        wheelView.setWheelData(createArrays())
        // Index 2 preselects the third entry from createArrays, "最近7天" (last 7 days).
        wheelView.setSelection(2)
        wheelView.setClickToPosition(true)

        // With this style, the selected row is drawn bold, 1.2 times larger and in orange, over a
        // white background with dark gray text.
        val style = WheelView.WheelViewStyle()
        style.backgroundColor = Color.WHITE
        style.textColor = Color.DKGRAY
        style.holoBorderColor = Color.parseColor("#99dddddd")
        style.holoBorderWidth = 4
        style.selectedTextBold = true
        style.selectedTextZoom = 1.2f
        style.selectedTextColor = Color.parseColor("#FA6400")
        wheelView.setStyle(style)

        // Selection changes are only logged as "position...item", for example "3...最近30天"; nothing
        // is stored.
        wheelView.setOnWheelItemSelectedListener { position, item ->
            "$position...$item".logd()
        }

        return view
    }

    /**
     * The order matters, because the positions used by setSelection and the selection listener
     * index into this list.
     */
    private fun createArrays(): ArrayList<String> {
        val list = ArrayList<String>()
        list.add("昨天")
        list.add("今天")
        list.add("最近7天")
        list.add("最近30天")
        list.add("所有时间")
        return list
    }

    fun show() {
        if (mPopup?.isShowing as Boolean) {
            mPopup?.dismiss()
        } else {
            mPopup?.showAtLocation(mView, Gravity.CENTER, 0, 0)
        }
    }


    override fun onDismiss() {

    }

}
