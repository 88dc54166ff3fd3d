/*
 * Runs a home screen with four feature entries that each require a login, plus a four-step guide
 * overlay for new users. The click handlers set up in initListener either open the login screen or
 * save a clicked flag for that entry in SPUtil and then start the entry's activity. onResume reads
 * the same flags to show or hide each entry's dot. fitstStep starts the guide and nextStep moves
 * it forward, tracked by mStep from 1 to 4; each step scrolls the page, reads one entry's position
 * in the window and moves stepGrp to that height. onResume also shows the welcome dialog once,
 * after a delay, and the dialog's callback starts the guide.
 */
package com.pelnotec.xinstalldemo.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.calnevio.lib.base.BaseFragment
import com.calnevio.lib.util.IntentUtil
import com.calnevio.lib.util.RunUiThread
import com.calnevio.lib.util.SPUtil
import com.calnevio.lib.util.SpanUtils
import com.calnevio.lib.util.StringUtil
import com.calnevio.lib.util.getRxClicks
import com.calnevio.lib.util.getStabilizer
import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.SpKey
import com.pelnotec.xinstalldemo.UserInfoManage
import com.pelnotec.xinstalldemo.ui.activity.ChangJingHyActivity
import com.pelnotec.xinstalldemo.ui.activity.LoginActivity
import com.pelnotec.xinstalldemo.ui.activity.MainActivity
import com.pelnotec.xinstalldemo.ui.activity.MianTianYaoQingMaActivity
import com.pelnotec.xinstalldemo.ui.activity.ShiJianActivity
import com.pelnotec.xinstalldemo.ui.activity.YiJianLaQiActivity
import com.pelnotec.xinstalldemo.ui.dialog.HomeWelcomeDialog

class HomeFragment : BaseFragment(){
    companion object{
        @JvmStatic
        fun newInstance(): HomeFragment = HomeFragment()
    }
    /**
     * Current guide step, from 1 to 4. Only fitstStep sets it back to 1. Hiding the overlay with
     * exitGuide leaves it unchanged, so it can stay above 1 until the guide is started again.
     */
    var  mStep = 1
    val delt = 100
    /**
     * Supplies the layout resource id to BaseFragment.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    override fun initData() {
    }

    override fun initView() {
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        // Clicking newPerson starts the guide from step 1. The clicks pass through getRxClicks and
        // getStabilizer before reaching fitstStep.
        view!!.findViewById<TextView>(R.id.newPerson).getRxClicks().getStabilizer().subscribe {
            fitstStep()
        }
        // All four entry handlers follow the same pattern. The flag is saved before the activity
        // starts, so when the user comes back, onResume reads true and hides this entry's dot
        // (dotMiantianyaoqingma). If the user is not logged in, no flag is saved and the dot stays
        // visible.
        view!!.findViewById<ConstraintLayout>(R.id.miantianGrp).setOnClickListener {
            if(!UserInfoManage.isLogin()){
                LoginActivity.start(requireContext(),true)
            }else{
                SPUtil.put(requireContext(), SpKey.HAS_CLICK_MIANTIAN_YAOQINGMA,true)
                MianTianYaoQingMaActivity.start(mContext!!)

            }
        }
        // The HAS_CLICK_SHIJIAN flag controls dotShijian in onResume.
        view!!.findViewById<ConstraintLayout>(R.id.shijianGrp).setOnClickListener {
            if(!UserInfoManage.isLogin()){
                LoginActivity.start(requireContext(),true)

            }else{
                SPUtil.put(requireContext(),SpKey.HAS_CLICK_SHIJIAN,true)
                ShiJianActivity.start(mContext!!)
            }
        }

        // The HAS_CLICK_YIJIAN_LAQI flag controls dotYijianlaqi in onResume.
        view!!.findViewById<ConstraintLayout>(R.id.yijianGrp).setOnClickListener {
            if(!UserInfoManage.isLogin()){
                LoginActivity.start(requireContext(),true)
            }else{
                SPUtil.put(requireContext(), SpKey.HAS_CLICK_YIJIAN_LAQI,true)
                YiJianLaQiActivity.start(mContext!!)

            }
        }
        // The HAS_CLICK_CHANGJING_HUANYUAN flag controls dotChangjinghuanyuan in onResume.
        view!!.findViewById<ConstraintLayout>(R.id.changJingGrp).setOnClickListener {
            if(!UserInfoManage.isLogin()){
                LoginActivity.start(requireContext(),true)

            }else{
                SPUtil.put(requireContext(), SpKey.HAS_CLICK_CHANGJING_HUANYUAN,true)
                ChangJingHyActivity.start(mContext!!)
            }
        }
        view!!.findViewById<TextView>(R.id.exitGuide).setOnClickListener {
            view!!.findViewById<RelativeLayout>(R.id.personGuideGrp).visibility  = View.GONE
        }

        // nextStep(3) sets mStep to 4 and changes this button's label. The next click then hides
        // the overlay instead of advancing. For steps 1 to 3 the click moves to the following
        // step.
        view!!.findViewById<TextView>(R.id.next).setOnClickListener {
            if(mStep == 4){
                view!!.findViewById<RelativeLayout>(R.id.personGuideGrp).visibility  = View.GONE

            }else{
                nextStep(mStep)
            }


        }


        view!!.findViewById<TextView>(R.id.kefu).setOnClickListener {
            IntentUtil.openQQ(mContext)
        }




    }

    // Starts the new-user guide: moves the step overlay next to the first section
    fun  fitstStep(){
        mStep  = 1
        // The scroll to the top happens first. The measuring below is deferred through
        // RunUiThread.run with a 200 argument, so the position it reads comes after the scroll
        // call.
        view!!.findViewById<NestedScrollView>(R.id.scrollView).fullScroll(View.FOCUS_UP)
        RunUiThread.run(Runnable {
            val location = IntArray(2)
            // getLocationInWindow writes the view's x and y into location. Only the y value is
            // used, as the step box's top margin.
            view!!.findViewById<ConstraintLayout>(R.id.miantianGrp).getLocationInWindow(location)
            val params: RelativeLayout.LayoutParams = view!!.findViewById<RelativeLayout>(R.id.stepGrp).layoutParams as RelativeLayout.LayoutParams
            // The window y value becomes the top margin directly. For example, if miantianGrp's
            // top is at y=640, stepGrp gets topMargin 640. The same rule is used for every step.
            params.topMargin = location[1]
            // Changing layoutParams in place does not re-lay out the view, so requestLayout is
            // needed for the new margin to take effect.
            view!!.findViewById<RelativeLayout>(R.id.stepGrp).requestLayout()

            val span = SpanUtils()
                .append("1").setForegroundColor(Color.parseColor("#1890FF"))
                .append("/4 您可以先分享二维码给你的好友体验无码邀请功能").setForegroundColor(Color.parseColor("#333333")).create()
            view!!.findViewById<TextView>(R.id.stepTv).text = span
            // Step 3 changes the next label and hides exitGuide, so both are reset here in case
            // the guide is run again.
            view!!.findViewById<TextView>(R.id.next).text = "下一步"
            view!!.findViewById<TextView>(R.id.exitGuide).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.personGuideGrp).visibility  = View.VISIBLE
        } ,200)

    }

    // Advances the guide overlay from the given step to the following section
    private fun nextStep(step: Int) {
        when(step){
            1->{
                mStep = 2
                // Step 2 scrolls to a vertical offset equal to topImg's height. For example, a
                // 480px image gives a scroll y of 480. scrollTo sets an absolute position, so the
                // result does not depend on where the user had scrolled.
                view!!.findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0,view!!.findViewById<ImageView>(R.id.topImg).height)
                RunUiThread.run(Runnable {
                    val location = IntArray(2)
                    // The steps point at the entries in this order: miantianGrp, changJingGrp,
                    // shijianGrp, yijianGrp.
                    view!!.findViewById<ConstraintLayout>(R.id.changJingGrp).getLocationInWindow(location)
                    val params: RelativeLayout.LayoutParams = view!!.findViewById<RelativeLayout>(R.id.stepGrp).layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = location[1]
                    view!!.findViewById<RelativeLayout>(R.id.stepGrp).requestLayout()
                    val span = SpanUtils()
                        .append("2").setForegroundColor(Color.parseColor("#1890FF"))
                        .append("/4 下载成功后，可将链接发送至您的好友，体验一键拉起功能").setForegroundColor(Color.parseColor("#333333")).create()
                    view!!.findViewById<TextView>(R.id.stepTv).text = span
                } ,200)

            }
            2->{
                mStep = 3
                // Step 3 moves down by one page with pageScroll instead of jumping to a fixed
                // offset.
                view!!.findViewById<NestedScrollView>(R.id.scrollView).pageScroll(View.FOCUS_DOWN)
                RunUiThread.run(Runnable {
                    val location = IntArray(2)
                    view!!.findViewById<ConstraintLayout>(R.id.shijianGrp).getLocationInWindow(location)
                    val params: RelativeLayout.LayoutParams = view!!.findViewById<RelativeLayout>(R.id.stepGrp).layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = location[1]
                    view!!.findViewById<RelativeLayout>(R.id.stepGrp).requestLayout()
                    val span = SpanUtils()
                        .append("3").setForegroundColor(Color.parseColor("#1890FF"))
                        .append("/4  您可以触发事件埋点，体验事件统计效果").setForegroundColor(Color.parseColor("#333333")).create()
                    view!!.findViewById<TextView>(R.id.stepTv).text = span
                } ,200)

            }
            3->{
                mStep = 4
                // Unlike the earlier steps, step 4 neither scrolls nor defers its work. It
                // measures yijianGrp at its current position straight away.
                val location = IntArray(2)
                view!!.findViewById<ConstraintLayout>(R.id.yijianGrp).getLocationInWindow(location)
                val params: RelativeLayout.LayoutParams = view!!.findViewById<RelativeLayout>(R.id.stepGrp).layoutParams as RelativeLayout.LayoutParams
                params.topMargin = location[1]
                view!!.findViewById<RelativeLayout>(R.id.stepGrp).requestLayout()
                val span = SpanUtils()
                    .append("4").setForegroundColor(Color.parseColor("#1890FF"))
                    .append("/4  您可以先分享链接唤醒沉默场景").setForegroundColor(Color.parseColor("#333333")).create()
                view!!.findViewById<TextView>(R.id.stepTv).text = span
                // On the last step exitGuide is hidden, so the only way to close the overlay is
                // the next button with its new label.
                view!!.findViewById<TextView>(R.id.exitGuide).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.next).text = "完成"
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The check is deferred through RunUiThread.run with a 1000 argument, so login and the
        // flag are read after that delay, not at the moment onResume runs.
        RunUiThread.run(Runnable {
            val login = UserInfoManage.isLogin()
            // The welcome dialog needs three things: the first-install flag (true when absent), a
            // login, and a non-empty MainActivity.XinShareId.
            if (SPUtil.get(mContext, SpKey.IS_FITST_INSTALL_AND_LOGIN, true) as Boolean
                && login
                && !StringUtil.isEmpty(MainActivity.XinShareId)
            ) {
                // The flag is set to false before the dialog is shown. Because of this, later
                // onResume calls fail the first test and the dialog is not shown again.
                SPUtil.put(mContext,SpKey.IS_FITST_INSTALL_AND_LOGIN,  false)
                HomeWelcomeDialog(requireContext()){
                    fitstStep()
                }.show()

            }
        },1000)
        // The four dot blocks all follow the same rule. A missing flag is treated as false, so the
        // dot is visible until the matching entry has been opened while logged in.
        if(!(SPUtil.get(requireContext(),SpKey.HAS_CLICK_MIANTIAN_YAOQINGMA,false) as Boolean)){
            view!!.findViewById<ImageView>(R.id.dotMiantianyaoqingma).visibility = View.VISIBLE
        }else{
            view!!.findViewById<ImageView>(R.id.dotMiantianyaoqingma).visibility = View.GONE

        }
        if(!(SPUtil.get(requireContext(),SpKey.HAS_CLICK_CHANGJING_HUANYUAN,false) as Boolean)){
            view!!.findViewById<ImageView>(R.id.dotChangjinghuanyuan).visibility = View.VISIBLE
        }else{
            view!!.findViewById<ImageView>(R.id.dotChangjinghuanyuan).visibility = View.GONE

        }
        if(!(SPUtil.get(requireContext(),SpKey.HAS_CLICK_SHIJIAN,false) as Boolean)){
            view!!.findViewById<ImageView>(R.id.dotShijian).visibility = View.VISIBLE
        }else{
            view!!.findViewById<ImageView>(R.id.dotShijian).visibility = View.GONE

        }
        if(!(SPUtil.get(requireContext(),SpKey.HAS_CLICK_YIJIAN_LAQI,false) as Boolean)){
            view!!.findViewById<ImageView>(R.id.dotYijianlaqi).visibility = View.VISIBLE
        }else{
            view!!.findViewById<ImageView>(R.id.dotYijianlaqi).visibility = View.GONE

        }
    }
}
