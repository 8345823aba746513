/*
 * Shows a two-column grid that either lists friend-making rooms loaded page by page from the view
 * model or, when the app config's haveALook flag is set and review videos exist, a fixed list of
 * videos built from that config with no network call. initView wires the views, lets
 * setupRecyclerView pick the layout and adapter, then loads page 0. Pull-to-refresh, the reload
 * button and RefreshEvent reset page to 0, while preload-more keeps the page advanced by the last
 * success. Every request stores a timestamp that isRefreshExpired uses to ignore refresh events
 * within 300 seconds. Each time the fragment is shown, requestRoomInfo may fetch room info and
 * offer a dialog, until the shared pendingFlag is set.
 */
package com.cydezo.module.homepage.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.strategy.config.AppConfigHolder;
import com.cydezo.lib.util.ClickUtils;
import com.cydezo.lib.util.DensityUtils;
import com.cydezo.lib.util.GsonUtils;
import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.lib.util.ToastUtils;
import com.cydezo.lib.util.log.LogUtils;
import com.cydezo.lib.widget.CommonItemDecoration;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.smartrefresh.QMHeader;
import com.cydezo.module.homepage.ApiServiceQM;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.cydezo.module.homepage.adapter.YoungModeLiveAdapter;
import com.cydezo.module.homepage.callback.ScrollCallback;
import com.cydezo.module.homepage.dialog.MakinFriendDialogFragment;
import com.cydezo.module.homepage.entity.LiveInfoBean;
import com.cydezo.module.homepage.entity.MakeFriendBean;
import com.cydezo.module.homepage.entity.YoungLineBean;
import com.cydezo.module.homepage.entity.dto.YoungLiveListDTO;
import com.cydezo.module.homepage.event.RefreshEvent;
import com.cydezo.module.homepage.index.IndexViewModel;
import com.cydezo.module.homepage.index.adapter.MakingFriendAdapter;
import com.cydezo.module.homepage.util.FabScrollListener;
import com.cydezo.module.homepage.view.GridSpacingItemDecoration;
import com.cydezo.module.homepage.view.PreLoadMoreRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sh.mk.mkchat.model.bean.ChatLookVideoBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.quanmin.analytics.DogCat;
import tv.quanmin.analytics.LogEventModel;
import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.observer.ApiObserver;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.api.migration.ApiMigrater;

/**
 * 交友首页
 */

@Route(path = "/friendSeven/makeFriendFragment/page")
public class MakeFriendFragment extends BaseTabFragment implements View.OnClickListener {

    private TextView titleView;
    private PreLoadMoreRecyclerView recyclerView;
    private ImageView openLiveButton;
    private MultiStateView stateView;
    private SmartRefreshLayout refreshLayout;
    private MakingFriendAdapter friendAdapter;
    private YoungModeLiveAdapter liveAdapter;
    private IndexViewModel viewModel;
    private ImageView searchButton;
    /**
     * Zero-based page index passed to getMakeFriendList; set back to 0 for fresh loads and raised
     * only after a non-empty page while more items remain.
     */
    private int page = 0;
    private int loadCount;
    //是否尚未加载过数据
    private boolean needLoad = true;
    /**
     * Shown only when page 0 comes back empty.
     */
    private View emptyView;
    private String pageName = "MakeFriendFragment";

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * 判断当前数据是否过期，是否超过5分钟需要刷新数据
     *
     * @return true:数据过期，false：数据有效
     */
    private boolean isRefreshExpired() {
        // Seconds, matching the value loadData stores. Example: stored 1000, now 1299 gives 299,
        // not expired; now 1300 gives 300, expired.
        long time = System.currentTimeMillis() / 1000;
        //更新时间在5分钟之内，则不刷新
        return time - PreferenceCache.getNamedInstance("timeout_refresh").getLong(getPageId()) >= 300;
    }

    /**
     * Fixed key used both for the last-load time in PreferenceCache and to match
     * RefreshEvent.pageId.
     */
    private String getPageId() {
        return "index_1012_";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_friend_seven_fragment_make_friend_home;
    }

    @Override
    protected void initView() {
        // Scoped to this fragment, so this returns the same view model that onCreate already
        // fetched.
        viewModel = ViewModelProviders.of(this).get(IndexViewModel.class);
        emptyView = findViewById(R.id.empty_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        titleView = findViewById(R.id.tv_makefriend_title);
        QMHeader header = new QMHeader(getContext());
        header.setBackgroundColor(Color.parseColor("#ffffff"));
        refreshLayout.setRefreshHeader(header);
        titleView.setTextSize(23);
        titleView.getPaint().setFakeBoldText(true);
        recyclerView = findViewById(R.id.rv_all_live);
        liveAdapter = new YoungModeLiveAdapter(getContext());
        friendAdapter = new MakingFriendAdapter(R.layout.module_friend_seven_item_make_friend_two);
        friendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A null item still logs the click event below but opens no room.
                MakeFriendBean.DataBean bean = (MakeFriendBean.DataBean) adapter.getItemOrNull(position);
                if (bean != null) {
                    ARouter.getInstance()
                            .build("/awesome/transit")
                            .withString("roomId", bean.getUid() + "")
                            .withBoolean("fromMipushTestActivity", false)
                            .withBoolean("isChatRoom", true)
                            .withInt("formType", 1)
                            .withString("intoType", "7")
                            .navigation();
                }
                LogEventModel logEventModel = new LogEventModel();
                logEventModel.new_flag = 1;
                logEventModel.type = "s";
                logEventModel.evid = 19000;
                logEventModel.evname = "chat_room";
                logEventModel.block = "make_friend_page";
                logEventModel.zone = "anchor_list";
                logEventModel.carrier = "anchor";
                logEventModel.action = "click";
                logEventModel.verify = "19000_002";
                DogCat.getInstance().trackByEvent(logEventModel);
            }
        });
        openLiveButton = findViewById(R.id.iv_open_live);
        openLiveButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_makefriend_search);
        searchButton.setOnClickListener(this);
        // INVISIBLE hides the open-live button in review mode but keeps its space in the layout.
        if (AppConfigHolder.getDefault().haveALook) {
            openLiveButton.setVisibility(View.INVISIBLE);
        }else {
            openLiveButton.setVisibility(View.VISIBLE);
        }

        recyclerView.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // onHide moves the button down by its height plus its bottom margin, so it leaves the
        // screen fully; onShow brings it back to its resting place.
        recyclerView.addOnScrollListener(new FabScrollListener(new ScrollCallback() {
            @Override
            public void onShow() {
                openLiveButton.animate().translationY(0)
                        .setInterpolator(new DecelerateInterpolator(3.f));
            }

            @Override
            public void onHide() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) openLiveButton.getLayoutParams();
                openLiveButton.animate()
                        .translationY(openLiveButton.getHeight() + lp.bottomMargin)
                        .setInterpolator(new AccelerateInterpolator(3.f));
            }
        }));

        // Must come after both adapters exist, since it attaches one of them.
        setupRecyclerView();
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Back to page 0 so the success path replaces the list instead of appending.
                page = 0;
                loadData(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new PreLoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(PreLoadMoreRecyclerView preLoadMoreRecyclerView) {
                // No reset here: the page advanced by the last success is requested.
                loadData(false);
            }
        });

        // Must be attached before the first loadData, because onBefore and onFail use stateView.
        stateView = MultiStateView.attach(findViewById(R.id.ll_friend_content));
        stateView.setOnClickReloadListener(() -> {
            page = 0;
            loadData(true);
        });
        page = 0;
        // Only the first load and the reload button show the full loading state.
        loadData(true);

    }

    /**
     * 完成刷新和加载动作
     */
    private void finishRefreshAndLoad() {
        // Both are finished because one response may answer either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_open_live) {
            // Open-live clicks within 1500 ms are dropped; search below uses the default window.
            if (ClickUtils.isFastClick(1500)) {
                return;
            }
            // Outside HomepageActivity the click does nothing.
            if (getActivity() instanceof HomepageActivity) {
                ((HomepageActivity) getActivity()).openLive();
            }

        } else if (id == R.id.tv_makefriend_search) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            //去搜索
            ARouter.getInstance().build("/search/all")
                    .withInt("UserPageActivity:searchfromType", 3)
                    .navigation();
            return;

        }
    }

    private void setupRecyclerView() {
        List<ChatLookVideoBean> reviewVideos = AppConfigHolder.getDefault().reviewVideos;
        // Review mode: items are built from config and loadData returns early in this same case,
        // so the list never changes after this.
        if (AppConfigHolder.getDefault().haveALook && reviewVideos != null) { //需要展示审核视频
            List<YoungLiveListDTO> youngLiveListDTOS = new ArrayList<>();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            int smallSpacing = DensityUtils.dp2px(5);
            int largeSpacing = DensityUtils.dp2px(10);
            recyclerView.addItemDecoration(new CommonItemDecoration(DensityUtils.dp2px(5), DensityUtils.dp2px(5),
                    smallSpacing, largeSpacing, smallSpacing, 0));
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(liveAdapter);
            // play_url is the first line's flv address, or empty when the item has an empty line
            // list or none.
            liveAdapter.setOnPlayClickListener(lineInfo -> {
                boolean hasItem = lineInfo != null;
                boolean noLines = lineInfo.lines == null;
                String playUrl = "";
                if ((hasItem &= !noLines)
                        && lineInfo.lines.size() > 0)
                    playUrl = lineInfo.lines.get(0).flv;
                ARouter.getInstance()
                        .build("/liveroom/young/mode/liveRoom")
                        .withString("play_url", playUrl)
                        .navigation();
            });

            // Each review video becomes one item with its title and cover and a single line whose
            // flv is the video link.
            for (ChatLookVideoBean chatLookVideoBean : reviewVideos) {
                YoungLiveListDTO youngLiveListDTO = new YoungLiveListDTO();
                youngLiveListDTO.title = chatLookVideoBean.title;
                youngLiveListDTO.love_cover = chatLookVideoBean.cover;
                LiveInfoBean liveInfoBean = new LiveInfoBean();
                List<YoungLineBean> youngLineBeans = new ArrayList<>();
                YoungLineBean youngLineBean = new YoungLineBean();
                youngLineBean.flv = chatLookVideoBean.link;
                youngLineBeans.add(youngLineBean);

                liveInfoBean.lines = youngLineBeans;
                youngLiveListDTO.lineInfo = liveInfoBean;
                youngLiveListDTOS.add(youngLiveListDTO);
            }
            liveAdapter.modifyData(youngLiveListDTOS);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);

            }
        } else {
            // Each item spans both columns, so the friend list shows one item per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return 2;
                }
            });
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(5), true));
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(friendAdapter);
        }


    }

    /**
     * 获取房间信息
     */
    private void requestRoomInfo() {
        // Once a finished request sets pendingFlag, later visits make no request.
        if (AppConfigHolder.getDefault().pendingFlag) {
            return;
        }
        ApiClient.create(ApiServiceQM.class).getRoomInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<GeneralResponse<NewRoomInfoModel>>() {
            @Override
            public void onFail(Throwable e) {
                ToastUtils.show("获取房间信息失败了");
                // Failure also sets the flag, so there is no retry.
                AppConfigHolder.getDefault().pendingFlag = true;
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<NewRoomInfoModel> generalResponse) {
                ApiMigrater.migrate(generalResponse);
                // The dialog is offered only when playStatus is true; otherwise the flag is just
                // set.
                if (generalResponse.getData().playStatus) {
                    final MakinFriendDialogFragment fragment = MakinFriendDialogFragment.newInstance(generalResponse.getData());
                    // Entering opens the room by the returned uid and then closes the dialog.
                    fragment.setOnEnterRoomListener(() -> {
                        ARouter.getInstance()
                                .build("/awesome/transit")
                                .withString("roomId", generalResponse.getData().uid + "")
                                .withBoolean("isChatRoom", true)
                                .withInt("formType", 1)
                                .withString("intoType", "1")
                                .navigation();
                        fragment.dismissAllowingStateLoss();

                    });
                    // commitAllowingStateLoss avoids the exception thrown when committing after
                    // the state is saved.
                    getFragmentManager().beginTransaction().add(fragment, "").commitAllowingStateLoss();

                }
                AppConfigHolder.getDefault().pendingFlag = true;
            }
        });
    }

    private void loadData(boolean isShowLoading) {
        // Same review-mode check as setupRecyclerView: no request, but the refresh and load-more
        // indicators are still stopped.
        if (AppConfigHolder.getDefault().haveALook && AppConfigHolder.getDefault().reviewVideos != null) {
            finishRefreshAndLoad();
            return;
        }
        // Stamped before the request, so the 300-second window counts from its start, whether it
        // succeeds or fails.
        PreferenceCache.getNamedInstance("timeout_refresh").put(getPageId(), System.currentTimeMillis() / 1000);
        viewModel.getMakeFriendList(page).subscribe(new ApiObserver<MakeFriendBean>() {
            @Override
            public void onBefore() {
                super.onBefore();
                // Refresh and load-more calls pass false and rely on the refresh layout's own
                // indicators.
                if (isShowLoading) {
                    stateView.setShowLoading(true);
                }
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                LogUtils.log(e);
                // A failed load counts as loaded, so a later RefreshEvent can retry once the
                // window expires.
                needLoad = false;
                stateView.reset();
                stateView.setShowReload(true);
                finishRefreshAndLoad();
            }

            @Override
            public void onSuccess(@NonNull MakeFriendBean makeFriendBean) {
                LogUtils.log("FirstLoad", (Object) GsonUtils.toJson(makeFriendBean));
                stateView.reset();
                // An empty first page clears the list and shows the empty view. An empty later
                // page only marks no more data. In both cases needLoad keeps its value, so if no
                // load has yet failed or returned items, RefreshEvent stays ignored.
                if (makeFriendBean == null || makeFriendBean.getData() == null || makeFriendBean.getData().size() == 0) {
                    if (page == 0) {
                        friendAdapter.replaceData(new ArrayList<>());
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setNoMoreData(true);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                    needLoad = false;
                    if (page == 0) {
                        friendAdapter.replaceData(makeFriendBean.getData());
                    } else {
                        friendAdapter.addData(makeFriendBean.getData());
                    }
                    // The page advances only while total differs from the loaded count. When they
                    // match, nothing more is loaded and the footer depends on size. Example: total
                    // 20, size 20, loaded 20 shows the no-more footer. Total 15, size 20, loaded 15
                    // shows no footer.
                    if (makeFriendBean.getTotal() == friendAdapter.getData().size()) {
                        if (friendAdapter.getData().size() >= makeFriendBean.getSize()) {
                            friendAdapter.addNoMoreDataFooter(getContext());
                            recyclerView.setNoMoreData(true);
                        } else {
                            friendAdapter.removeAllFooterView();
                            recyclerView.setNoMoreData(true);
                        }
                    } else {
                        // Example: total 25 and 10 items loaded moves page 0 to 1, so the next
                        // load-more asks for page 1.
                        page++;
                        friendAdapter.removeAllFooterView();
                        recyclerView.setNoMoreData(false);
                    }
                }
                // Runs on every success path, including the empty ones.
                finishRefreshAndLoad();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCacheAble(true);
        viewModel = ViewModelProviders.of(this).get(IndexViewModel.class);
        // Registers for RefreshEvent so onMessage can run on the main thread.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stateView != null) {
            // stateView is bound to the destroyed view, so it is released here.
            stateView.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Runs each time the fragment is shown; requestRoomInfo itself stops once pendingFlag
            // is set.
            requestRoomInfo();

        }
    }

    /**
     * 接收到刷新事件
     *
     * @param refreshEvent 刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RefreshEvent refreshEvent) {
        // Reloads only for this page's events, after at least one load has failed or returned
        // items, and when 300 seconds have passed since the last request.
        if (getPageId().equals(refreshEvent.pageId) && !needLoad && isRefreshExpired()) {
            scrollToTop();
            // Scrolls first, then reloads page 0 after 20 ms on the main thread's looper, where
            // this subscriber runs.
            new Handler().postDelayed(() -> {
                page = 0;
                loadData(false);
            }, 20);
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            // Guards against events that arrive before initView has set the list.
            recyclerView.scrollToPosition(0);
        }
    }
}
