/*
 * Hosts a tabbed home screen whose pages sit in a ViewPager driven by a SlidingTabLayout, choosing
 * which pages and titles to show from AppConfigHolder flags. onViewCreated finds the pager and tab
 * strip, then initView builds the page list, wires the click, tab and page listeners through
 * setListener, and styles the first tab through updateTitle. Each page change runs updateTitle,
 * which recolours the titles, toggles header controls and switches the status bar between white
 * and transparent, then stores the index in mPosition. mPosition is shared state read by the
 * hide/show logging, the status-bar event handler and the refresh event handler. EventBus
 * registration spans onCreate to onDestroy, and every subscriber runs on the main thread.
 */
package com.sh.mk.friend.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter

import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.cydezo.biz.core.base.fragment.BaseFragment
import com.cydezo.biz.core.event.StatusBarRefreshEvent
import com.cydezo.biz.core.event.UDataSuccessEvent
import com.cydezo.biz.core.event.RefreshDataEvent
import com.cydezo.biz.spannable.Spannable
import com.cydezo.biz.strategy.config.AppConfigHolder
import com.cydezo.biz.strategy.route.RouteTable
import com.cydezo.lib.util.ClickUtils
import com.cydezo.lib.util.ScreenUtils
import com.cydezo.lib.util.UuidUtils
import com.sh.mk.friend.R
import com.sh.mk.friend.model.LocalFilter
import com.sh.mk.friend.model.event.GenderEvent

import base.app.user.session.PkTextUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.quanmin.analytics.DogCat
import tv.quanmin.analytics.LogEventModel

/**
 * Route path by which ARouter can look this fragment up.
 */
@Route(path = "/friend/friendHomeFragment")
class FriendHomeMainFragment : BaseFragment(), View.OnClickListener {
    /**
     * Pages in tab order, rebuilt by initView; mTitles must keep the same length and order,
     * because the tab layout pairs titles and pages by index.
     */
    private var mFragments: ArrayList<Fragment> = ArrayList()
    /**
     * Created on every initView call even when the config keeps it out of mFragments, so comparing
     * a page to this reference tells whether a slot holds it.
     */
    private var friendHomeFragment: FriendHomeFragment? = null
    private var mSquareFragment: DynamicFragment? = null
    private var mSlidingTabLayout: SlidingTabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mLLGender: LinearLayout? = null
    /**
     * Placeholder titles that initView replaces with an array matching the pages actually added.
     */
    private var mTitles = arrayOf("最新", "精华", "附近人")
    private var mCurrentPositionOffset: Float = 0f
    /**
     * Last selected page index, set only by onPageSelected; readers also handle null.
     */
    private var mPosition: Int? = TAB_HOME
    /**
     * Session id attached to view and exit log events; it is renewed on every onResume, so events
     * between two resumes share it.
     */
    private var loguuid: String? = null
    private var mTxtPush: TextView? = null
    private var friendNearbyFragment: FriendHomeNearbyFragment? = null

    companion object {
        /**
         * Index of the first page, which initView always fills with the DynamicFragment.
         */
        val TAB_HOME = 0
        /**
         * Source tag passed to FriendHomeFragment.newInstance; it is readable outside the class
         * but settable only inside it.
         */
        var SOURCE_PAGE_YUBEI = "ta"
            private set
        /**
         * Compared with mPosition by the status-bar handler; index 1 is the second tab, whichever
         * page the config put there.
         */
        var TAB_NEARBY = 1
            private set
    }

    /**
     * Runs on the main thread because it writes tab title views. Only the first title and the
     * 精华 page's title are touched, in place, so the titles still match the pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UDataSuccessEvent) {
        // getOrNull keeps this false when fewer than two pages exist, and the reference check
        // makes it false when slot 1 holds the nearby page instead.
        val essenceShown = mFragments.getOrNull(1) == friendHomeFragment
        mTitles[0] = if (AppConfigHolder.getDefault().nearbyAudit) "最新" else "最新"
        if (essenceShown) {
            mTitles[1] = if (AppConfigHolder.getDefault().dynamicAudit) "精华" else "精华"
        }

        // getTitleView can yield null here, and in that case the let block is skipped.
        mSlidingTabLayout?.getTitleView(0)?.let {
            if (AppConfigHolder.getDefault().nearbyAudit) {
                it.text = "最新"
            } else {
                it.text = "最新"
            }
        }

        mSlidingTabLayout?.getTitleView(1)?.takeIf { essenceShown }?.let {
            if (AppConfigHolder.getDefault().dynamicAudit) {
                it.text = "精华"
            } else {
                it.text = "精华"
            }
        }
    }

    /**
     * Receives every String posted on the default bus and ignores it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onEmptyEvent(str: String) {
        // do nothing
    }

    /**
     * Inflates without attaching, because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_friend1v1_fragment_friend_home_main, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both fields must be assigned before initView, which passes them to the tab layout and to
        // setListener.
        mViewPager = requireView().findViewById(R.id.view_pager)
        mSlidingTabLayout = requireView().findViewById(R.id.sliding_tab_layout)
        initView()
    }


    fun initView() {
        mTxtPush = requireView().findViewById(R.id.txt_push)
        // Cleared so a second call does not append duplicate pages.
        mFragments.clear()
        friendHomeFragment = FriendHomeFragment.newInstance(SOURCE_PAGE_YUBEI, true)
        // DynamicFragment is added unconditionally, so index 0 always exists.
        mSquareFragment = DynamicFragment.newInstance("", 0, 0)
        friendNearbyFragment = FriendHomeNearbyFragment.newInstance()
        mSquareFragment?.let { mFragments.add(it) }

        // FriendHomeFragment goes next only when the config enables it, which pushes the nearby
        // page to index 2 instead of 1.
        if (AppConfigHolder.getDefault().yuebeiRecommend) {
            friendHomeFragment?.let { mFragments.add(it) }
        }
        if (AppConfigHolder.getDefault().nearbyPeople) {
            friendNearbyFragment?.let { mFragments.add(it) }
        }
        // setListener looks up child views through requireView, so it can only run once the view
        // exists.
        setListener()

        // Example: with yuebeiRecommend true and nearbyPeople false, there are two pages,
        // DynamicFragment and FriendHomeFragment, titled 最新 and 精华.
        mTitles = if (AppConfigHolder.getDefault().yuebeiRecommend) {
            if (AppConfigHolder.getDefault().nearbyPeople) {
                arrayOf("最新", "精华", "附近人")
            } else {
                arrayOf("最新", "精华")
            }
        } else {
            if (AppConfigHolder.getDefault().nearbyPeople) {
                arrayOf("最新", "附近人")
            } else {
                arrayOf("最新")
            }
        }
        // Hands the pager, titles and page list to the tab layout together, so mTitles and
        // mFragments must have the same size here.
        mSlidingTabLayout?.setViewPager(mViewPager, mTitles, activity, mFragments)
        mSlidingTabLayout?.currentTab = 0
        // Applies the header style for the first page; later pages are styled from onPageSelected.
        updateTitle(TAB_HOME)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        loguuid = UuidUtils.randomUuid()
    }

    /**
     * Gender choice stored in LocalFilter under "gender" and read as an Int; the value is 0 when
     * no entry exists.
     */
    private val localGenderInfo: Int
        get() {
            val gender = LocalFilter.filter.get("gender")
            gender?.let {
                return it as Int
            }
            return 0
        }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding while resumed logs an exit. Showing while resumed logs a view only when the first
        // page is selected, so returning on another tab logs nothing.
        if (hidden && isResumed) {
            addDogLog(false)
        } else if (isResumed && mPosition != null && mPosition == TAB_HOME) {
            addDogLog(true)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_serach -> {//搜索
                // The search type is 2 when the pager shows index 1 and 1 otherwise; the same
                // value goes into the log's extra field.
                val searchType = if (mViewPager?.currentItem == 1) 2 else 1
                // isFastClick drops rapid repeat taps, so the navigation and the log do not both
                // fire twice.
                if (!ClickUtils.isFastClick()) {
                    ARouter.getInstance()
                            .build("/search/all")
                            .withInt("UserPageActivity:searchfromType", searchType)
                            .navigation()
                    var mLogEventModel = LogEventModel()
                    mLogEventModel.type = "s"
                    mLogEventModel.evid = 18000
                    mLogEventModel.evname = "user_analysis"
                    mLogEventModel.new_flag = 1
                    mLogEventModel.extra = searchType.toString()
                    mLogEventModel.block = "yueta_page"
                    mLogEventModel.zone = "yueta_page"
                    mLogEventModel.carrier = "search_button"
                    mLogEventModel.action = "click"
                    mLogEventModel.verify = "18000_050"
                    DogCat.getInstance().trackByEvent(mLogEventModel)

                }
            }
            R.id.layout_filter -> {//筛选
                if (!ClickUtils.isFastClick()) {
                    RouteTable.navigate("/friend/filter")
                }
            }
            R.id.txt_push -> {
                // Publishing needs a signed-in user; otherwise the phone login route opens.
                if (PkTextUtils.isLogin()) {
                    ARouter.getInstance()
                            .build("/userpage/user/publishdynamic")
                            .withBoolean("isFromSquare", true)
                            .navigation()
                } else {
                    RouteTable.navigate("/login/phone/on")
                }


            }
            R.id.ll_gender -> {//性别
                //添加灰点位埋点
                recordDot()
                // The dialog is shown in the child fragment manager with an empty tag.
                val genderDialog = FriendHomeGenderDialogFragment.newInstance()
                genderDialog.show(childFragmentManager, "")
                genderDialog.setOnGenderListener(object : FriendHomeGenderDialogFragment.OnGenderClick {
                    override fun onConfrim(type: Int) {
                        // The choice is posted first and localGenderInfo is read afterwards, so
                        // the icon follows whatever LocalFilter holds at that point rather than
                        // type; values other than 0, 1 or 2 leave the icon unchanged.
                        EventBus.getDefault().post(GenderEvent(type))
                        val localGenderInfo = localGenderInfo
                        if (localGenderInfo == 0) {
                            requireView().findViewById<ImageView>(R.id.img_gender).setImageResource(R.mipmap.icon_home_tab_gender)
                        } else if (localGenderInfo == 1) {
                            requireView().findViewById<ImageView>(R.id.img_gender).setImageResource(R.mipmap.icon_home_tab_gender_man)
                        } else if (localGenderInfo == 2) {
                            requireView().findViewById<ImageView>(R.id.img_gender).setImageResource(R.mipmap.icon_home_tab_gender_women)
                        }

                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole lifetime, not just while its view exists, and
        // unregistered in onDestroy.
        EventBus.getDefault().register(this)
    }


    private fun setListener() {
        // layout_filter and ll_serach are looked up without null checks, so the layout must
        // contain them.
        requireView().findViewById<ConstraintLayout>(R.id.layout_filter).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_gender)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_serach).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_push)?.setOnClickListener(this)
        mSlidingTabLayout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tapping a tab moves the pager; the pager's onPageSelected then handles styling
                // and logging.
                mViewPager!!.currentItem = position
            }

            override fun onTabReselect(position: Int) {
                val item = mViewPager?.currentItem
                if (item != null) {
                    // Reselecting the index-1 tab while it is already shown opens the filter
                    // screen and logs a filter click.
                    if (item == 1) {
                        if (item == position) {
                            RouteTable.navigate("/friend/filter")
                            var mLogEventModel = LogEventModel()
                            mLogEventModel.type = "s"
                            mLogEventModel.evid = 18000
                            mLogEventModel.evname = "user_analysis"
                            mLogEventModel.new_flag = 1
                            mLogEventModel.extra = null
                            mLogEventModel.block = "yueta_page"
                            mLogEventModel.zone = "yueta_page"
                            mLogEventModel.carrier = "filter"
                            mLogEventModel.action = "click"
                            mLogEventModel.verify = "18000_055"
                            DogCat.getInstance().trackByEvent(mLogEventModel)

                        }
                    }
                }

            }

        })

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Keeps the latest scroll fraction, from 0 up to but not including 1, of the page
                // at position.
                mCurrentPositionOffset = positionOffset
            }

            override fun onPageSelected(position: Int) {
                // Styles the header before mPosition changes, so updateTitle works from its
                // argument rather than the field.
                updateTitle(position)
                mPosition = position
                recordDot(position)
            }
        })


    }

    /**
     * Logs a yue_bei event, tagged with the current loguuid. It uses action view with verify
     * 17000_003 when bShow is true, and exit with 17000_004 otherwise.
     */
    private fun addDogLog(bShow: Boolean) {
        val mLogEventModel = LogEventModel()
        mLogEventModel.type = "s"
        mLogEventModel.evid = 17000
        mLogEventModel.evname = "yue_bei"
        mLogEventModel.new_flag = 1
        if (bShow) {
            mLogEventModel.action = "view"
            mLogEventModel.verify = "17000_003"
        } else {
            mLogEventModel.action = "exit"
            mLogEventModel.verify = "17000_004"
        }
        mLogEventModel.uuid = loguuid
        mLogEventModel.block = "yue_ta"
        mLogEventModel.zone = "page_bottom"
        mLogEventModel.carrier = "yueta_button"
        mLogEventModel.extra = null
        DogCat.getInstance().trackByEvent(mLogEventModel)
    }

    /**
     * 有点位埋点 添加灰底位埋点
     * */
    private fun recordDot() {
        var mLogEventModel = LogEventModel()
        mLogEventModel.type = "s"
        mLogEventModel.evid = 18000
        mLogEventModel.evname = "user_analysis"
        mLogEventModel.new_flag = 1
        mLogEventModel.extra = null
        // Logged when the gender control is tapped, under the nearby_page block.
        mLogEventModel.block = "nearby_page"
        mLogEventModel.zone = "right_top"
        mLogEventModel.carrier = "sex"
        mLogEventModel.action = "click"
        mLogEventModel.verify = "18000_058"
        DogCat.getInstance().trackByEvent(mLogEventModel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StatusBarRefreshEvent) {
        // With TAB_NEARBY at 1, the transparent bar applies only when index 1 is selected. Any
        // other index, or null, restores a white bar with the dark flag set.
        if (mPosition == null || mPosition != TAB_NEARBY) {
            ScreenUtils.setStatusBarDark(activity, true)
            ScreenUtils.setStatusBarColor(activity, Color.parseColor("#ffffffff"))
        } else {
            setStatusBarTransparent(activity)
            ScreenUtils.setStatusBarDark(activity, false)
        }
    }


    /**
     * Styles the header for the page at position by checking its title rather than its index. A 精华
     * page gets light tab text, the light search icon, the arrow and top image, and a transparent
     * status bar; any other page gets dark text and a white bar. Example: with titles 最新, 精华, 附近人
     * and position 2, the else branch runs, which shows the gender control and hides the push
     * button.
     */
    fun updateTitle(position: Int) {
        val length: Int = mTitles.size
        // The bounds check stops an index past the end of mTitles from throwing; such a position
        // falls into the else branch.
        if (position < length && "精华" == mTitles[position]) {

            mSlidingTabLayout?.setTextSelectColor(Color.parseColor("#FFFFFFFF"))
            mSlidingTabLayout?.setTextUnselectColor(Color.parseColor("#B3FFFFFF"))
            requireView().findViewById<ImageView>(R.id.img_serach)?.setBackgroundResource(R.mipmap.icon_home_tab_serach)
            mSlidingTabLayout?.invalidate()
            mTxtPush?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_gender).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_arrow_tag).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_layout_top).visibility = View.VISIBLE
            setStatusBarTransparent(activity)
            ScreenUtils.setStatusBarDark(activity, false)
        } else {
            requireView().findViewById<ImageView>(R.id.img_serach)?.setBackgroundResource(R.mipmap.icon_home_tab_serach_black)
            mSlidingTabLayout?.setTextSelectColor(Color.parseColor("#FF222222"))
            mSlidingTabLayout?.setTextUnselectColor(Color.parseColor("#FF666666"))
            mSlidingTabLayout?.invalidate()
            ScreenUtils.setStatusBarDark(activity, true)
            ScreenUtils.setStatusBarColor(activity, Color.parseColor("#ffffffff"))
            requireView().findViewById<ImageView>(R.id.img_arrow_tag).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.img_layout_top).visibility = View.INVISIBLE
            // Only index 2 reveals the gender control, and it is the third tab, which exists only
            // when all three pages are configured.
            if (position == 2) {
                requireView().findViewById<LinearLayout>(R.id.ll_gender).visibility = View.VISIBLE
                mTxtPush?.visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_gender).visibility = View.GONE
                mTxtPush?.visibility = View.VISIBLE
            }
        }
        // Sizes last: FlycoTabLayout's setTextSelectColor/setTextUnselectColor reset every title to its own size.
        for (i in 0 until length) {
            val oldTitleView: TextView? = mSlidingTabLayout?.getTitleView(i)
            // The selected title is drawn at 20sp with fake bold, and every other title at 16sp
            // without it.
            if (i == position) {
                oldTitleView?.textSize = 20f
                oldTitleView?.paint?.isFakeBoldText = true
            } else {
                oldTitleView?.textSize = 16f
                oldTitleView?.paint?.isFakeBoldText = false
            }
        }
    }

    /**
     * Lets content draw under a transparent status bar. From Lollipop it clears translucency,
     * requests a fullscreen stable layout and sets a half-transparent black bar, which becomes
     * fully transparent from Marshmallow; on KitKat it falls back to the translucent flag. A null
     * activity returns with no change.
     */
    fun setStatusBarTransparent(activity: Activity?) {
        if (activity == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            //取消设置透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN extends content beneath the status bar, and LAYOUT_STABLE keeps
            // the insets fixed when system bars toggle.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.parseColor("#90000000")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.statusBarColor = Color.TRANSPARENT
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onStop() {
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: RefreshDataEvent) {
        // The visible page is refreshed when it is FriendHomeFragment or the nearby fragment; the
        // first page has nothing to refresh.
        val page = mPosition?.let { mFragments.getOrNull(it) }
        // When mPosition is null, getOrNull is skipped and page is null, which matches neither
        // reference once initView has created both fragments.
        if (page == friendHomeFragment) {
            friendHomeFragment?.refreshData()
        } else if (page == friendNearbyFragment) friendNearbyFragment?.refreshData()
    }

    /**
     * Builds a tab label from text, appending the drawable only when drawableId is non-zero, since
     * 0 is not a valid resource id.
     */
    private fun getTabText(text: String?, drawableId: Int): CharSequence {
        val builder = Spannable.Builder(context)
        builder.append(text)
        if (drawableId != 0) {
            builder.append(context?.resources?.getDrawable(drawableId))
        }
        return builder.build()
    }

    /**
     * 点位埋点
     */
    private fun recordDot(position: Int) {
        // Page-select log that sets extra to "1" when index 1 is selected and to "2" for any other
        // index; all other fields are identical.
        if (position == 1) {
            var mLogEventModel = LogEventModel()
            mLogEventModel.type = "s"
            mLogEventModel.evid = 18000
            mLogEventModel.evname = "user_analysis"
            mLogEventModel.new_flag = 1
            mLogEventModel.extra = "1"
            mLogEventModel.block = "yueta_page"
            mLogEventModel.zone = "yueta_page"
            mLogEventModel.carrier = "nearby"
            mLogEventModel.action = "click"
            mLogEventModel.verify = "18000_057"
            DogCat.getInstance().trackByEvent(mLogEventModel)
        } else {
            var mLogEventModel = LogEventModel()
            mLogEventModel.type = "s"
            mLogEventModel.evid = 18000
            mLogEventModel.evname = "user_analysis"
            mLogEventModel.new_flag = 1
            mLogEventModel.extra = "2"
            mLogEventModel.block = "yueta_page"
            mLogEventModel.zone = "yueta_page"
            mLogEventModel.carrier = "nearby"
            mLogEventModel.action = "click"
            mLogEventModel.verify = "18000_057"
            DogCat.getInstance().trackByEvent(mLogEventModel)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so the bus stops holding this fragment.
        EventBus.getDefault().unregister(this)
    }
}
