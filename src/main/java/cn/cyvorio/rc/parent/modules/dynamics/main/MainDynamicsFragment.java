/*
 * Shows a class feed in a pull-to-refresh, load-more list and lets the user preview a photo or
 * video, like, delete, see who liked, and open comments on each entry. Each network action carries
 * an integer type: onProcess switches on it to make the request, and onGet switches on it again to
 * apply the result. Type 0 is a feed page, 1 a like toggle, 2 a delete and 3 a refresh of one
 * entry. A feed response also carries an unread count, which drives a banner leading to the reply
 * list. Broadcasts from related fragments arrive in onFriendsDataChange and either patch one entry
 * in place or reload the feed.
 */
package cn.cyvorio.rc.parent.modules.dynamics.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.dynamics.NewsReplyFragment;
import cn.cyvorio.rc.parent.modules.dynamics.PraiseUserFragment;
import cn.cyvorio.rc.parent.modules.dynamics.PreviewFragment;
import cn.cyvorio.rc.parent.modules.dynamics.comment.DynamicsCommentFragment;
import cn.cyvorio.rc.parent.modules.video.VideoPlayerFragment;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.ClassFeed;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.ReplyItem;
import cn.cyvorio.rc.parent.modules.xcoms.model.DetailInfo;
import cn.cyvorio.rc.parent.modules.xcoms.model.LikeStatus;
import cn.cyvorio.rc.parent.modules.xcoms.model.MessageList;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.fragment.bean.UrlResAndModelResPair;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.NumberParser;
import com.solsabex.framework.utils.ThreadUtils;

import java.util.List;

public class MainDynamicsFragment extends UIFragment<ClassFeed> {
	private View rootView;
	private View newMsgPanel;
	private TextView newMsgText;

	private DynamicsAdapter dynamicsAdapter;
	/**
	 * Holds the last confirmation dialog built by onMoreClick; it is only ever assigned there.
	 */
	private DialogFragment deleteDialog = null;

	/**
	 * Installed on the adapter in buildListAdapter; each callback either pushes a new fragment
	 * with its arguments or starts one of the typed loads handled in onProcess.
	 */
	private DynamicsAdapter.DynamicsItemListener actionListener = new DynamicsAdapter.DynamicsItemListener() {
		@Override
		public void onPhotoClick(View view, ClassFeed dynamic) {

			Bundle bundle = new Bundle();
			bundle.putString("path", dynamic.picture);
			BaseUIFragment preview = PreviewFragment.newFragment(getActivity(), PreviewFragment.class);
			preview.setArguments(bundle);
			showFragment(preview);

			UmengEvents.logEvent(UmengEvents.storyFeedPicClick);

		}

		@Override
		public void onFavClick(View view, ClassFeed dynamic) {
			// Type 1 request: onProcess sends the opposite of the entry's current liked flag, and
			// onGet then overwrites liked and prizeNum with what the server returned.
			loadData(1, 2, dynamic);
		}

		@Override
		public void onReplyClick(View view, final ClassFeed dynamic, ReplyItem reply) {
			Bundle args = new Bundle();
			// The id goes in as a string here, while onFavCountClick puts it under the same key as
			// a long, so each receiving fragment reads its own type.
			args.putString("dynamic_id", String.valueOf(dynamic.getDynamicId()));
			args.putSerializable("dynamic_reply", reply);
			DynamicsCommentFragment fragment = (DynamicsCommentFragment) DynamicsCommentFragment.newFragment(
					getActivity(), DynamicsCommentFragment.class);
			fragment.setArguments(args);
			showFragment(fragment);
		}

		@Override
		public void onMoreClick(View view, final ClassFeed item) {
			deleteDialog = DialogHelper.showMessageDialog(getActivity(), "提示", "确定要删除动态吗?",
					new DialogFragment.OnDialogListener() {
						@Override
						public void onItemClick(DialogFragment<?> dialog, int which) {
							// Only button 0 counts as confirmation; any other choice just
							// dismisses. The entry leaves the list in onGet type 2, after the
							// delete request returns.
							if (which == 0) {
								loadData(2, 2, item);

								UmengEvents.logEvent(UmengEvents.storyFeedCommentDelete);
							}
							dialog.dismiss();
						}
					});
			deleteDialog.show(MainDynamicsFragment.this);
		}

		@Override
		public void onFavCountClick(View view, ClassFeed dynamic) {
			if (dynamic != null) {
				Bundle args = new Bundle();
				args.putLong("dynamic_id", dynamic.getDynamicId());
				PraiseUserFragment fragment = (PraiseUserFragment) PraiseUserFragment.newFragment(
						getActivity(), PraiseUserFragment.class);
				fragment.setArguments(args);
				showFragment(fragment);
			}
		}

		@Override
		public void onVideoClick(View view, ClassFeed dynamic) {
			Bundle bundle = new Bundle();
			bundle.putString(VideoPlayerFragment.DEFAULT_FILE_PATH, dynamic.video);
			VideoPlayerFragment fragment = (VideoPlayerFragment) VideoPlayerFragment.newFragment(getActivity(), VideoPlayerFragment.class);
			fragment.setArguments(bundle);
			showFragment(fragment);
		}
	};
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
	}
	
	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		getTitleBar().setTitle("班群动态");

		getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);

		// rootView must be set before newSwipeRefreshLayout or newLoadMoreListView run, since both
		// look up views in it; inflating ahead of the superclass call keeps that order if the
		// superclass asks for them there.
		rootView = View.inflate(getActivity(), R.layout.layout_dynamics, null);

		super.onCreateViewImpl(savedInstanceState);
		return rootView;
	}
	
	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		UmengEvents.logEvent(UmengEvents.classDynamicsLoading);

		newMsgPanel = view.findViewById(R.id.rl_dynamics_new_msg_panel);
		newMsgText = (TextView)view.findViewById(R.id.tv_dynamics_new_msg);
		// Stays hidden until a feed response reports an unread count above zero.
		newMsgPanel.setVisibility(View.GONE);
		mSrlPanel.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Load-more status is reset before the reload, so a manual refresh always starts
				// again from the first page.
				mLvListView.setLoadStatus(false);
				reloadDynamics();
			}
		});
		reloadDynamics();
	}

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        // Refreshes only once the fragment is initialised; the first load comes from
        // onViewCreatedImpl instead.
        if (visibleToUser && isInited()) {
            refresh();
        }
    }

    /**
     * A count of 3 shows "您有3条新消息"; zero or a negative count hides the panel. The click listener
     * is set again on every feed response, replacing the previous one.
     */
    private void showNewMsgBanner(int count) {
		if(count > 0) {
			newMsgPanel.setVisibility(View.VISIBLE);
			newMsgText.setText("您有" + count + "条新消息");
		} else {
			newMsgPanel.setVisibility(View.GONE);
		}

		newMsgPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				UmengEvents.logEvent(UmengEvents.storyFeedNewMessage);

				BaseUIFragment fragment = BaseUIFragment.newFragment(
						getActivity(), NewsReplyFragment.class);
				// The reply list receives this fragment's own arguments unchanged.
				fragment.setArguments(getArguments());

				fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
					@Override
					public void onPanelSlide(View panel, float slideOffset) {

					}

					@Override
					public void onPanelOpened(View panel) {
						// Opening the reply panel clears the banner and tells the friend fragments
						// listed by getFriendsTags that the unread number changed.
						newMsgPanel.setVisibility(View.GONE);

						Bundle b = new Bundle();
						b.putString("bundle_arg", "unread_num");
						notifyFriendsDataChange(b);
					}

					@Override
					public void onPanelClosed(View panel) {

					}
				});
				showFragment(fragment);
			}
		});
	}

	@Override
	public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
		// MainFragment is the only friend, so notifyFriendsDataChange here is aimed at it.
		return new Class[] {MainFragment.class};
	}



	@Override
	protected SwipeRefreshLayout newSwipeRefreshLayout() {
		return (SwipeRefreshLayout) rootView
				.findViewById(R.id.srl_dynamics_refresh);
	}

	@Override
	protected LoadMoreListView newLoadMoreListView() {
		return (LoadMoreListView) rootView.findViewById(R.id.lml_dynamics_list);
	}

	@Override
	protected ListDataAdapter<ClassFeed> buildListAdapter() {

		dynamicsAdapter = new DynamicsAdapter(getActivity());
		dynamicsAdapter.setListener(actionListener);
		return dynamicsAdapter;
	}

	@Override
	public List<ClassFeed> convertData2List(NetResult result) {
		// Stays null when the result is not a MessageList, and the banner is left as it was.
		List<ClassFeed> list = null;
		if (result instanceof MessageList) {
			MessageList messageList = (MessageList) result;
			showNewMsgBanner(messageList.unreadCount);
			list = messageList.messages;
		}
		return list;
	}

	@Override
	public NetResult onProcess(int type, int loadType, Object... args) {
		String url;
		switch (type) {
		case 0:
			// "0" asks for the newest page. When loadType is 2 (load more), the id of the last
			// loaded entry becomes the cursor; if the list ends at id 1520, the URL is built from
			// "1520".
			String lastId = "0";
			if (loadType == 2) {
				// 加载更多
				List<ClassFeed> headList = mListAdapter
						.getItems();
				if (headList != null && !headList.isEmpty()) {
					lastId = headList.get(headList.size() - 1).getDynamicId()
							+ "";
				}
			}

			url = ParentApi.getDynamicsListUrl(lastId);
			boolean isUseCache = true;
			// args[0], if given, must be a Boolean. Cache use defaults to true, giving a cache
			// argument of 600 * 1000; false passes -1.
			if (args != null && args.length > 0) {
				isUseCache = (Boolean) args[0];
			}
			NetRequest request = new NetRequest();
			MessageList list = (MessageList) request.requestWithCache(url, new MessageList(),
					isUseCache ? 600 * 1000 : -1);
			// The hasMore flag from the server decides whether load-more stays enabled.
			setHasMore(list.hasMore);
			return list;
		case 1:
			if (args != null && args.length > 0) {
				if (args[0] instanceof ClassFeed) {
					ClassFeed dataItem = (ClassFeed) args[0];
					url = ParentApi.getFavUrl();
					NetRequest gltuRequest = new NetRequest();
					return gltuRequest.requestPost(url,
							ParentApi.getFavParams(dataItem.getDynamicId(), dataItem.liked ? 0 : 1),
							new LikeStatus());
				}
			}
			break;
		case 2:
			if (args != null && args.length > 0) {
				if (args[0] instanceof ClassFeed) {
					ClassFeed dataItem = (ClassFeed) args[0];
					url = ParentApi.getDeleteDynamicsUrl(dataItem.getDynamicId());
					NetRequest gltuRequest = new NetRequest();
					return gltuRequest.request(url, new NetResult());
				}
			}
			break;
		case 3: // 刷新单个动态
			if (args != null && args.length > 0) {
				if (args[0] instanceof ClassFeed) {
					ClassFeed dataItem = (ClassFeed) args[0];
					url = ParentApi.getDynamicsDetailUrl(dataItem.getDynamicId());
					NetRequest gltuRequest = new NetRequest();
					// Detail is requested with cache argument -1, the same value the feed uses
					// when caching is off.
					return gltuRequest.requestWithCache(url, new DetailInfo(), -1);
				}
			}
			break;
		}
		// Unknown types, missing args or a non-ClassFeed args[0] all end here with null.
		return null;
	}

	@Override
	public void onGet(int type, int loadType, NetResult result, Object... args) {
		switch (type) {
		case 0:
			// Feed pages go to the superclass, which feeds them through convertData2List into the
			// adapter.
			super.onGet(type, loadType, result, args);
			break;
		case 1: // 点赞
			if (args != null && args.length > 0 && args[0] instanceof ClassFeed) {
				ClassFeed dataItem = (ClassFeed) args[0];
				LikeStatus likeStatus = (LikeStatus) result;
				// The server's answer, not the local toggle, sets the final like state and count.
				dataItem.liked = likeStatus.isLike;
				dataItem.prizeNum = likeStatus.likeNum;
				mListAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if (args != null && args.length > 0 && args[0] instanceof ClassFeed) {
				ClassFeed dataItem = (ClassFeed) args[0];
				mListAdapter.removeItem(dataItem);
			}
			break;
		case 3:
			if (args != null && args.length > 0 && args[0] instanceof ClassFeed) {
				ClassFeed dataItem = (ClassFeed) args[0];
				DetailInfo detailInfo = (DetailInfo) result;
				((DynamicsAdapter) mListAdapter).bindReplySectionFeed(dataItem, detailInfo.detail);
			}
			break;

		}
	}

	@Override
	public void onFriendsDataChange(Intent intent) {
		super.onFriendsDataChange(intent);
		String action = intent.getStringExtra("friend_action");
		// A like change made elsewhere is mirrored here. Only the first entry whose id matches is
		// updated, and the redraw is posted to the UI thread. The default id of -1 matches only an
		// entry whose id is -1.
		if ("friend_action_fav".equals(action)) {
			long dynamicId = intent.getLongExtra("dynamicId", -1);
			int doFavCnt = intent.getIntExtra("doFavCnt", -1);
			boolean isFav = intent.getBooleanExtra("isFav", false);
			if (null != mListAdapter) {
				for (int i = 0; i < mListAdapter.getCount(); i++) {
					ClassFeed dataItem = mListAdapter.getItem(i);
					if (dataItem.getDynamicId() == dynamicId) {
						dataItem.prizeNum = doFavCnt;
						dataItem.liked = isFav;
						ThreadUtils.postOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListAdapter.notifyDataSetChanged();
							}
						});
						break;
					}
				}
			}
		} else if ("refresh_attach".equals(action)
				|| "refresh_dynamics".equals(action)) {
			String dynamicsId = intent.getStringExtra("dynamics_id");
			// With an id, only that entry is refetched through type 3, and nothing happens if it
			// is not in the list; with no id, the whole feed reloads.
			if (!TextUtils.isEmpty(dynamicsId)) {
				ClassFeed dataItem = ((DynamicsAdapter) mListAdapter)
						.findItemById(NumberParser
								.parseLong(dynamicsId));
				if (null != dataItem) {
					loadData(3, 2, dataItem);
				}
			} else {
				reloadDynamics();
			}
		}
	}

	@Override
	public UrlResAndModelResPair getRequestUrlModelPair(int type, int page,
			Object... args) {
		// Only the first page of the feed (type 0, page 1) gets the superclass URL/model pair;
		// later pages and other types get null.
		return type == 0 && page == 1 ? super.getRequestUrlModelPair(type,
				page, args) : null;
	}

	@Override
	protected void showEmpty() {
		// Empty view shown when the feed has no entries.
		getEmptyView().showEmpty("" ,"暂无老师发布动态");
	}

	public void reloadDynamics() {
		// hasMore is reset first, so a list that earlier reached its last page can load more again
		// after the reload.
		setHasMore(true);
		loadDefaultData(1, false);
	}

}
