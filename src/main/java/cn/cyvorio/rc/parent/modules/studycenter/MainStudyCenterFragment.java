/*
 * Runs the study center tab: it shows a list of study items with a header row, pages older items
 * by timestamp and inserts ad cards after matching items. Requests go through loadData with an
 * actionType code: 0 for the first page, 1 for the next page, 2 for a match-report check and 3 for
 * the award count. onProcess builds each request, and onGet or onFail applies the result to mData,
 * the list the adapter draws. Local broadcasts received by actionReceiver toggle gift-dialog flags
 * on items or start refreshes. After a successful load the list's last element is a footer item
 * whose title says whether more pages exist.
 */
package cn.cyvorio.rc.parent.modules.studycenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ContextProvider;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.base.SafeBroadCastReceiver;
import cn.cyvorio.rc.parent.modules.profile.award.AwardCountResult;
import cn.cyvorio.rc.parent.modules.reward.RewardFragment;
import cn.cyvorio.rc.parent.modules.studycenter.adapter.StudyCenterAdapter;
import cn.cyvorio.rc.parent.modules.studycenter.data.StudyHomeData;
import cn.cyvorio.rc.parent.modules.studycenter.data.StudyHomeData.PopWindowInfo;
import cn.cyvorio.rc.parent.modules.studycenter.data.StudyListData;
import cn.cyvorio.rc.parent.modules.studycenter.model.PopWindowCard;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.TimeFormatUtils;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.PreferenceStore;
import cn.cyvorio.rc.parent.widgets.TopTextView;
import cn.cyvorio.rc.parent.widgets.refreshview.HWRefreshLayout;
import cn.cyvorio.rc.parent.widgets.refreshview.PullToRefreshView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.MsgCenter;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.widgets.ScrollListenerLoadMoreListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 学习中心
 */
public class MainStudyCenterFragment extends UIFragment implements ContextProvider {

	/**
	 * Scroll distance in pixels over which the title bar fades from transparent to opaque.
	 */
	private static final int TITLE_FADE_DISTANCE = DensityUtils.dpToPx(90);
	/**
	 * Static map from a study item id to the ad popWindowId shown after it, so it outlives this
	 * fragment's views. insertAdCards adds a pair only when both the key and the ad id are unused,
	 * so each ad id is mapped at most once.
	 */
	private static final HashMap<Integer, Integer> adIds = new HashMap<Integer, Integer>();

	private LoginService loginManager;
	private List<StudyItem> mData = new ArrayList<StudyItem>();
	private StudyCenterAdapter adapter;
	private HWRefreshLayout refreshLayout;
	private ScrollListenerLoadMoreListView listView;
	private ImageView rewardIcon;

	private View emptyLayout;
	private View headerView;

	private TextView headerName;
	private TextView headerNum;
	private TextView dateText;
	private TopTextView tipsText;
	private RelativeLayout titleLayout;
	private ImageView topIcon;
	private TextView joinClassText;

	private View introView;
	private ViewStub introStub;
	private View introOneView;
	private GifImageView introGif;

	private View parentPrizeLayout;
	private TextView prizeNumText;
	private String prizeFormat;
	private ImageView topAnimImage;
	private AnimationDrawable prizeAnimation;

	/**
	 * Paging cursor: the putTimestamp of the last element before the footer, sent as the start
	 * time of the next page request.
	 */
	private long lastItemTime = 0;
	/**
	 * Blocks a second page request while one is in flight; onGet and onFail clear it for
	 * actionType 1.
	 */
	private boolean loadingMore = false;

	/**
	 * Set once a page returns fewer than 20 items; loadMoreListener then stops asking for pages.
	 */
	private boolean noMoreData = false;

	/**
	 * Each entry is the mData index where an ad card was inserted, and exposedFlags at the same
	 * index records whether that ad's exposure has already been logged while it is on screen.
	 */
	private ArrayList<Integer> adPositions = new ArrayList<Integer>();
	/** 广告曝光状态 */
	private ArrayList<Boolean> exposedFlags = new ArrayList<Boolean>();

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		// The pending gift text is cleared at creation. The adapter wraps the mData list itself,
		// so later changes to mData appear after notifyDataSetChanged.
		super.onCreateImpl(savedInstanceState);
		setTitleStyle(1);
		GiftDialogManager.getInstance().setPendingText("");
		adapter = new StudyCenterAdapter(this, mData);
		loginManager = (LoginService) getActivity().getSystemService("cn.cyvorio.rc.parent_login");
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.layout_main_tab_studycenter, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		headerName = (TextView) view.findViewById(R.id.text_header_name);
		headerNum = (TextView) view.findViewById(R.id.text_header_num);
		dateText = (TextView) view.findViewById(R.id.text_date);
		topAnimImage = (ImageView) view.findViewById(R.id.image_top_anim);
		prizeNumText = (TextView) view.findViewById(R.id.text_num);
		parentPrizeLayout = view.findViewById(R.id.layout_parent_prize);
		parentPrizeLayout.setOnClickListener(prizeClickListener);
		refreshLayout = (HWRefreshLayout) view.findViewById(R.id.refreshlayout);
		listView = (ScrollListenerLoadMoreListView) view.findViewById(R.id.moreListView);
		titleLayout = (RelativeLayout) view.findViewById(R.id.layout_title);
		// The title starts fully transparent, and listScrollListener raises its alpha as the list
		// scrolls.
		titleLayout.setAlpha(0);
		tipsText = (TopTextView) view.findViewById(R.id.text_tipse);
		topIcon = (ImageView) view.findViewById(R.id.image_icon_top);
		emptyLayout = view.findViewById(R.id.layout_empty);
		joinClassText = (TextView) view.findViewById(R.id.text_child_join_class);
		rewardIcon = (ImageView) view.findViewById(R.id.icon_parent_reward);
		rewardIcon.setOnClickListener(rewardClickListener);
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_study_center_header, null);
		// The header is added before setAdapter further down, which ListView requires on older
		// platform versions.
		listView.addHeaderView(headerView);
		// 启动向导页
		if (PreferenceStore.getBoolean("com.first.cover.introduce", true)) {
			UserItem userItem = loginManager.getUser();
			if (userItem != null && userItem.hasbindStudent) {
				introStub = (ViewStub) view.findViewById(R.id.viewStub);
				introView = introStub.inflate();
				introOneView = introView.findViewById(R.id.layout_one);
				introView.setClickable(true);
				introOneView.setOnClickListener(introClickListener);
				introGif = (GifImageView) introView.findViewById(R.id.image_introduce);
				try {
					GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.gif_introduce_dialog);
					introGif.setImageDrawable(gifDrawable);
				} catch (IOException e) {
					// If the gif fails to load, the error is only printed and the overlay stays
					// without its animation.
					e.printStackTrace();
				}
			}
		}

		refreshLayout.setOnRefreshListener(refreshListener);
		listView.setOnLastItemVisibleListener(loadMoreListener);
		listView.setAdapter(adapter);
		listView.setOnMyScrollChangeListener(listScrollListener);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}

			// Logs each ad card's exposure at most once per stay on screen. Leaving the visible
			// range resets its flag, so the ad is logged again when it scrolls back. For example,
			// an ad at 5 with 3..8 visible is logged once; when the first visible item becomes 10
			// its flag is reset.
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// i walks exposedFlags in step with adPositions.
				int i = 0;
				for (int p : adPositions) {
					boolean flag;
					if (p >= firstVisibleItem && p < firstVisibleItem + visibleItemCount) {
						flag = true;
					} else {
						exposedFlags.remove(i);
						exposedFlags.add(i, false);
						flag = false;
					}
					if (exposedFlags.size() > i && flag && !exposedFlags.get(i)) {
						HashMap map = new HashMap<String, String>();
						// The ad id is looked up in adIds by the id of the item just before the
						// ad. Event code "2" marks an exposure.
						map.put("adId", "" + adIds.get(mData.get(p - 1).id));
						map.put("event", "2");
						StatLogger.logEvent("jz0201", map, false);
						exposedFlags.remove(i);
						exposedFlags.add(i, true);
					}
					i++;
				}
			}
		});
		
		// The gift manager's own filter is extended with four more actions, so one receiver
		// handles the gift show and kill broadcasts together with the refresh requests.
		IntentFilter filter = GiftDialogManager.getInstance().getFilter();
		filter.addAction("acion.parent_reward_dist");
		filter.addAction("acion.study.center_refresh");
		filter.addAction("acion.parent_fresh_studycenter");
		filter.addAction("acion.parent_update");
		MsgCenter.registerLocalReceiver(actionReceiver, filter);

		/** 强制触发一次下拉刷新 */
		if (!loginManager.isVerified()) {
			triggerRefresh();
		}
	}

	/**
	 * Runs on the refresh layout's message queue, then shows the spinner and calls the refresh
	 * listener directly, as a user pull would, which loads the first page.
	 */
	private void triggerRefresh() {
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				refreshListener.onRefresh();
			}
		});
	}

	@Override
	public void setVisibleToUser(boolean visible) {
		super.setVisibleToUser(visible);
		if (isInited() && visible && loginManager.isVerified()) {
			triggerRefresh();
		}
	}

	@Override
	public void onPreAction(int actionType, int loadType) {
	}

	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
		// Pairs with the registration in onViewCreatedImpl.
		MsgCenter.unregisterLocalReceiver(actionReceiver);
		GiftDialogManager.getInstance().setPendingText("");
	}

	@Override
	public NetResult onProcess(int actionType, int loadType, Object... params) {
		// Unknown action codes return null. Code 1 expects a Long timestamp in params[0], and code
		// 2 expects a homework id String.
		NetResult netResult = null;
		if (actionType == 0) {
			String requestUrl = ParentApi.getHomeworkListUrl("0");
			netResult = new NetRequest<StudyHomeData>().request(requestUrl, new StudyHomeData());
		} else if (1 == actionType) {
			String requestUrl = ParentApi.getHomeworkListUrl(TimeFormatUtils.formatDate((Long) params[0], "yyyy-MM-dd HH:mm:ss"));
			netResult = new NetRequest<StudyListData>().request(requestUrl, new StudyListData(lastItemTime));
		} else if (2 == actionType) {
			String requestUrl = ParentApi.getCheckMatchReportUrl((String) params[0]);
			netResult = new NetRequest<NetResult>().request(requestUrl, new NetResult());
		} else if (3 == actionType) {
			netResult = new NetRequest<AwardCountResult>().request(ParentApi.getParentAwardUrl(), new AwardCountResult());
		}
		return netResult;
	}

	private SafeBroadCastReceiver actionReceiver = new SafeBroadCastReceiver() {
		@Override
		public void onSafeReceive(Context context, Intent arg1) {
			if (arg1 != null) {
				String action = arg1.getAction();
				// On show, a cardType 1 item with an available gift gets the gift flag while the
				// manager reports showing, and every other card that has homework is cleared. The
				// pending text ends up as the id of the last flagged item. The adapter is notified
				// only when at least one card was flagged.
				if (action.equals("action.show.gift.package.dialog")) {
					boolean right = false;
					for (StudyItem item : mData) {
						if (item.cardType != 7 && item.homework != null) {
							if (GiftDialogManager.getInstance().isShowing() && item.homework.isGiftAvailable() && item.cardType == 1) {
								GiftDialogManager.getInstance().setPendingText("" + item.id);
								item.homework.showGiftDialog = true;
								right = true;
							} else {
								item.homework.showGiftDialog = false;
							}
						}
					}
					if (right) {
						adapter.notifyDataSetChanged();
					}
				} else if (action.equals("action.kill.gift.package.dialog")) {
					// On kill, the pending text is nulled and all flagged items are cleared; the
					// adapter is notified only if a flag actually changed.
					GiftDialogManager.getInstance().setPendingText(null);
					boolean needUpdate = false;
					for (StudyItem item : mData) {
						if (item.homework != null && item.homework.showGiftDialog) {
							item.homework.showGiftDialog = false;
							needUpdate = true;
						}
					}
					if (needUpdate) {
						adapter.notifyDataSetChanged();
					}
				} else if (action.equals("acion.parent_update")) {
					// The item id comes from the "prams" extra, defaulting to -1. Only the first
					// matching item is updated, and the adapter is notified whenever a match is
					// found.
					int id = arg1.getIntExtra("prams", -1);
					for (StudyItem item : mData) {
						if (item != null && item.id == id) {
							if (item.homework.showGiftDialog) {
								item.homework.showGiftDialog = false;
							}
							adapter.notifyDataSetChanged();
							break;
						}
					}
				} else if (action.equals("acion.parent_reward_dist")) {
					/** 刷新奖励个数，以及最新的那个学习事项 */
					loadData(3, 2);
				} else if (action.equals("acion.study.center_refresh")) {
					triggerRefresh();
				} else if (action.equals("acion.parent_fresh_studycenter")) {
					scrollToTopAndRefresh();
				}
			}
		}
	};

	@Override
	public void onFriendsDataChange(Intent arg1) {
		UserItem userItem = loginManager.getUser();
		if (userItem != null) {
			if (mData.size() > 0) {
				mData.get(0).subtitle = AppUtils.buildSubtitle(userItem, getContext());
				adapter.notifyDataSetChanged();
			} else {
				headerName.setText(AppUtils.buildSubtitle(userItem, getContext()));
				headerNum.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onGet(int actionType, int loadType, NetResult result, Object... params) {
		super.onGet(actionType, loadType, result, params);
		// A first-page result replaces mData entirely, including any earlier pages and ad cards.
		if (actionType == 0) {
			tipsText.show();
			refreshLayout.setRefreshing(false);
			StudyHomeData homeData = (StudyHomeData) result;
			if (homeData != null) {
				if (homeData.hasBanner) {
					rewardIcon.setVisibility(View.VISIBLE);
				} else {
					rewardIcon.setVisibility(View.GONE);
				}
				mData.clear();
				mData.addAll(homeData.items);
				/** 添加广告 */
				// A banner row leads the list when there are banners: the ads follow the first study item.
				int first = homeData.hasBanner ? 1 : 0;
				// This guard skips ad insertion when there is no item at the chosen index.
				if (homeData.items.size() > first) {
					insertAdCards(homeData.items.get(first).id, homeData.adList);
				}
				// The pending gift text is cleared because the items that carried it have just
				// been replaced.
				GiftDialogManager.getInstance().setPendingText("");
				UserItem userItem = loginManager.getUser();
				StudyItem footerItem;
				if (mData.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					MainFragment parnetFragment = (MainFragment) getParentFragment();
					// The first item's pendingCount is logged and passed to the parent
					// MainFragment as its unread count.
					StudyItem item = mData.get(0);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("unread", String.valueOf(item.pendingCount));
					StatLogger.logEvent("jz0008", map, false);
					if (parnetFragment != null) {
						parnetFragment.setUnreadCount(item.pendingCount);
					}
					item.subtitle = AppUtils.buildSubtitle(userItem, getContext());
					// The cursor is read before the footer is appended, so it comes from the last
					// loaded element.
					lastItemTime = mData.get(mData.size() - 1).putTimestamp;
					footerItem = new StudyItem();
					// The server page size is 20, and the count excludes inserted ads. For
					// example, 12 items mean no more pages, and the footer shows the half-year
					// notice.
					if (homeData.items.size() < 20) {
						noMoreData = true;
						footerItem.title = "-只显示近半年学习事项-";
					} else {
						noMoreData = false;
						footerItem.title = "努力加载中...";
					}
					mData.add(footerItem);
					// A new adapter is created over the same mData list and attached again.
					adapter = new StudyCenterAdapter(this, mData);
					listView.setAdapter(adapter);
				} else {
					// Empty state: whether the child joined a class chooses the icon and tips, and
					// the pending line appears only when the child has joined.
					if (homeData.joinedClass) {
						headerNum.setVisibility(View.VISIBLE);
						headerNum.setText("目前没有待处理的学习事项");
						topIcon.setImageResource(R.drawable.icon_empty_join);
						joinClassText.setText(R.string.empty_tips_join);
					} else {
						headerNum.setVisibility(View.GONE);
						topIcon.setImageResource(R.drawable.icon_empty_unjoin);
						joinClassText.setText(R.string.empty_tips_unjoin);
					}
					// A positive award count starts the medal animation and shows the count;
					// otherwise a static prize image is shown.
					if (homeData.awardCount > 0) {
						prizeAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_madal_list);
						prizeFormat = getString(R.string.text_form_prize);
						prizeNumText.setVisibility(View.VISIBLE);
						prizeNumText.setText(String.format(prizeFormat, homeData.awardCount));
						topAnimImage.setImageDrawable(prizeAnimation);
						prizeAnimation.start();
					} else {
						prizeNumText.setVisibility(View.GONE);
						topAnimImage.setImageResource(R.drawable.parent_prize);
					}
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					headerName.setText(AppUtils.buildSubtitle(userItem, getContext()));
					dateText.setText(TimeFormatUtils.formatDayLabel(System.currentTimeMillis()));
				}
			}
		} else if (actionType == 1) {
			// The footer, which is the last element, is removed before the page is appended, and a
			// new footer is added after it. noMoreData is only ever set to true here.
			loadingMore = false;
			StudyItem item = mData.get(mData.size() - 1);
			mData.remove(item);
			StudyListData listData = (StudyListData) result;
			StudyItem footerItem;
			if (listData.items.size() < 20) {
				noMoreData = true;
				footerItem = new StudyItem();
				footerItem.title = "-只显示近半年学习事项-";
			} else {
				footerItem = new StudyItem();
				footerItem.title = "努力加载中...";
			}
			mData.addAll(listData.items);
			// The cursor advances to the last appended element, before the new footer.
			if (mData.size() > 0) {
				lastItemTime = mData.get(mData.size() - 1).putTimestamp;
			}
			mData.add(footerItem);
			adapter.notifyDataSetChanged();
		} else if (3 == actionType) {
			// The refreshed award count is stored in the first item's sortOrder, and the adapter
			// redraws it.
			AwardCountResult countResult = (AwardCountResult) result;
			if (countResult != null) {
				if (mData.size() > 0) {
					mData.get(0).sortOrder = countResult.awardCount;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onFail(int actionType, int loadType, NetResult result, Object... params) {
		super.onFail(actionType, loadType, result, params);
		// A failed page request releases loadingMore, so the next time the last item becomes
		// visible the request is tried again; a failed first-page load only stops the spinner.
		if (actionType == 1) {
			loadingMore = false;
		} else if (actionType == 0) {
			refreshLayout.setRefreshing(false);
		}
	}

	private View.OnClickListener rewardClickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View arg0) {
			VdsAgent.onClick(this, arg0);
			showFragment(BaseUIFragment.newFragment(getActivity(), RewardFragment.class));
		}
	};

	private View.OnClickListener prizeClickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View arg0) {
			VdsAgent.onClick(this, arg0);
			showFragment(BaseUIFragment.newFragment(getContext(), RewardFragment.class));
		}
	};

	private ScrollListenerLoadMoreListView.OnMyScrollChangeListener listScrollListener = new ScrollListenerLoadMoreListView.OnMyScrollChangeListener() {
		@Override
		public void onScrollChanged(View view, int scrollY) {
			// Alpha grows linearly with scroll. For example, if the distance is 180 px, scrollY 90
			// gives alpha 0.5, and anything beyond 180 px stays at 1.
			if (scrollY <= TITLE_FADE_DISTANCE) {
				titleLayout.setAlpha(scrollY * 1.0f / TITLE_FADE_DISTANCE);
			} else {
				titleLayout.setAlpha(1);
			}
		}
	};

	private View.OnClickListener introClickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View arg0) {
			VdsAgent.onClick(this, arg0);
			// introStub is null when the overlay was never inflated.
			if (introStub != null) {
				PreferenceStore.putBoolean("com.first.cover.introduce", false);
				introStub.setVisibility(View.GONE);
			}
		}
	};

	private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			loadData(0, 1);
		}
	};

	private ScrollListenerLoadMoreListView.OnLastItemVisibleListener loadMoreListener = new ScrollListenerLoadMoreListView.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// A page is requested only when none is in flight and the last page was full.
			if (!loadingMore && !noMoreData) {
				loadingMore = true;
				loadData(1, 2, lastItemTime);
			}
		}
	};

	/**
	 * Issues actionType 2; onGet has no branch of its own for this result.
	 */
	public void checkMatchReport(String homeworkId) {
		loadData(2, 2, homeworkId);
	}

	/**
	 * Walks adList from last to first and maps stdId to the last ad whose id is still unused. For
	 * example, with adList [A, B] and an empty map, stdId 7 gets B. A later call with stdId 9 and
	 * the same list skips B and gets A. If stdId already has an ad, nothing new is added.
	 */
	public void insertAdCards(int stdId, ArrayList<PopWindowInfo> adList) {
		if (stdId == -1 || adList == null || adList.size() < 1) {
			return;
		}

		for (int i = adList.size() - 1; i >= 0; i--) {
			PopWindowInfo popWindowInfo = adList.get(i);
			if (!adIds.containsValue(popWindowInfo.popWindowId) && !adIds.containsKey(stdId)) {
				adIds.put(stdId, popWindowInfo.popWindowId);
			}
		}
		// The position and exposure lists are rebuilt from scratch, in step with the new ad cards.
		adPositions.clear();
		exposedFlags.clear();
		for (int i = 0; i < mData.size(); i++) {
			StudyItem item = mData.get(i);
			// Items are matched by homework.id against the adIds keys; items without homework or
			// with a non-positive id are skipped.
			if (item != null && item.homework != null && item.homework.id > 0) {
				Integer id = item.homework.id;
				if (adIds.containsKey(id)) {
					int ids2 = adIds.get(id);
					for (PopWindowInfo popWindowInfo : adList) {
						if (popWindowInfo.popWindowId == ids2) {
							PopWindowCard popWindowCard = new PopWindowCard();
							popWindowCard.cardType = 5;
							popWindowCard.popWindowId = popWindowInfo.popWindowId;
							popWindowCard.shareTitle = popWindowInfo.shareTitle;
							popWindowCard.shareDesc = popWindowInfo.shareDesc;
							popWindowCard.pic = popWindowInfo.picUrl;
							popWindowCard.url = popWindowInfo.url;
							popWindowCard.id = -1;
							// The ad goes directly after its item. Incrementing i skips the
							// inserted card, and the break limits each item to one ad.
							adPositions.add(i + 1);
							exposedFlags.add(false);
							StudyItem adItem = new StudyItem(popWindowCard);
							mData.add(i + 1, adItem);
							i++;
							break;
						}
					}
				}
			}
		}
	}

	public void scrollToTopAndRefresh() {
		// Scrolls to the top and starts the same programmatic refresh used elsewhere.
		listView.smoothScrollToPositionFromTop(0, 0);
		triggerRefresh();
	}
}
