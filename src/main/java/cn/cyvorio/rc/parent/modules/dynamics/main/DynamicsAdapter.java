/*
 * Binds ClassFeed items to list rows that show the author's round head photo, name, class,
 * relative time, an optional picture or video cover sized to the screen width, text, a like count
 * and up to three reply previews. getView builds or reuses a DynamicsViewHolder, fills it from the
 * feed at that position, and wires each tappable view to the one DynamicsItemListener given
 * through setListener. Images load asynchronously through loadImage, which stores the requested
 * URL and a load status as view tags so late callbacks and tap-to-retry can check them. Positions
 * past the base list are served from extraItems, and getCount adds their number.
 */
package cn.cyvorio.rc.parent.modules.dynamics.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.ClassFeed;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.ReplyItem;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.util.TimeFormatter;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.imageloader.core.ImageLoadListener;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.NetworkUtils;
import com.solsabex.framework.utils.ToastUtils;

import java.util.List;

public class DynamicsAdapter extends ListDataAdapter {

	/**
	 * Caches a row's views so findViewById runs only when a row is first inflated; the three reply
	 * preview views are inflated once per row and then shown or hidden for each feed instead of
	 * being added and removed.
	 */
	class DynamicsViewHolder {
		RelativeLayout videoPanel;
		ImageView videoPlay;
		TextView videoTime;
		ImageView videoCover;
		ImageView headPhoto;
		TextView userName;
		TextView className;//班级名称
		TextView time;
		ImageView photo;
		TextView content;
		TextView favCount;
		ImageView fav;
		ImageView reply;
		ImageView more;
		View divider;
		TextView replyTitle;
		LinearLayout panel;
		View replyView1;
		View replyView2;
		View replyView3;
		TextView replyText1;
		TextView replyText2;
		TextView replyText3;
	}

    /**
     * Receives each tap from a row, together with the tapped view and the row's feed.
     */
    public interface DynamicsItemListener {

        void onPhotoClick(View root, ClassFeed item);

		/**
		 * replyItem is null when the feed's reply button or comment-count title is tapped, and is
		 * the tapped comment when a reply preview is tapped.
		 */
		void onReplyClick(View root, ClassFeed item,ReplyItem replyItem);

        void onFavClick(View root, ClassFeed item);

        void onMoreClick(View root, ClassFeed item);

		void onFavCountClick(View root, ClassFeed item);

		/**
		 * Called only when a network is available and, on a mobile network, only after the user
		 * confirms the data-usage dialog.
		 */
		void onVideoClick(View root, ClassFeed item);
    }

    public DynamicsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicsViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_dynamics_item, null);
            viewHolder = new DynamicsViewHolder();
			viewHolder.videoPanel = (RelativeLayout) convertView.findViewById(R.id.rl_dynamics_item_video_panel);
			viewHolder.videoPlay = (ImageView) convertView.findViewById(R.id.iv_dynamics_item_video_play);
			viewHolder.videoTime = (TextView) convertView.findViewById(R.id.tv_dynamics_item_video_time);
			viewHolder.videoCover = (ImageView) convertView.findViewById(R.id.iv_dynamics_item_video_photo);
            viewHolder.headPhoto = (ImageView) convertView.findViewById(R.id.iv_dynamics_item_head_photo);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_dynamics_item_user_name);
			viewHolder.className = (TextView) convertView.findViewById(R.id.tv_dynamics_item_class);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_dynamics_item_times);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_dynamics_item_photo);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_dynamics_item_text);
            viewHolder.favCount = (TextView) convertView.findViewById(R.id.tv_dynamics_item_fav_cnt);
            viewHolder.fav = (ImageView) convertView.findViewById(R.id.iv_dynamics_item_fav);
            viewHolder.reply = (ImageView) convertView.findViewById(R.id.iv_dynamics_item_reply);
            viewHolder.more = (ImageView) convertView.findViewById(R.id.iv_dynamics_item_more);
			viewHolder.divider = convertView.findViewById(R.id.v_dynamics_divider);
			viewHolder.replyTitle = (TextView) convertView.findViewById(R.id.tv_dynamics_item_reply_title);
			viewHolder.panel = (LinearLayout) convertView.findViewById(R.id.ll_dynamics_item_panel);
			// One LayoutParams gives every reply preview a 4dp top margin and 15dp left and right
			// margins.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = DensityUtils.dp(4.0F);
			layoutParams.leftMargin = DensityUtils.dp(15.0F);
			layoutParams.rightMargin = layoutParams.leftMargin;
			viewHolder.replyView1 = View.inflate(context, R.layout.layout_dynamics_item_reply, null);
			viewHolder.replyView2 = View.inflate(context, R.layout.layout_dynamics_item_reply, null);
			viewHolder.replyView3 = View.inflate(context, R.layout.layout_dynamics_item_reply, null);
			viewHolder.panel.addView(viewHolder.replyView1, layoutParams);
			viewHolder.panel.addView(viewHolder.replyView2, layoutParams);
			viewHolder.panel.addView(viewHolder.replyView3, layoutParams);
			viewHolder.replyText1 = (TextView) viewHolder.replyView1.findViewById(R.id.tv_dynamics_item_reply_txt);
			viewHolder.replyText2 = (TextView) viewHolder.replyView2.findViewById(R.id.tv_dynamics_item_reply_txt);
			viewHolder.replyText3 = (TextView) viewHolder.replyView3.findViewById(R.id.tv_dynamics_item_reply_txt);
            // Storing the holder as the tag lets the else branch recover it when the list hands
            // back a recycled convertView.
            convertView.setTag(viewHolder);
        }

        else {
            viewHolder = (DynamicsViewHolder) convertView.getTag();
        }
		// A recycled row still shows what the previous feed left, so the views below are set or
		// hidden on every bind.
		final ClassFeed feed = getDynamicItem(position);
		// Falls back to the default head photo drawable when the author's photo is missing or not
		// yet loaded.
		ImageHelper.getInstance().displayImage(feed.authorHeadPhoto, new CircleImageViewTarget(viewHolder.headPhoto), R.drawable.icon_default_headphoto);
		viewHolder.userName.setText(feed.authorUserName);
		viewHolder.className.setText("发布到 "+feed.className);

		// The current time is passed in seconds, milliseconds divided by 1000.
		viewHolder.time.setText(TimeFormatter.formatRelativeTime(feed.addTime, System.currentTimeMillis() / 1000));
		// Media is hidden when the feed has no picture, video cover or video URL, and also when
		// pictureWidth is 0, since the height cannot be scaled without a width.
		if (TextUtils.isEmpty(feed.picture) && TextUtils.isEmpty(feed.videoPicture) && TextUtils.isEmpty(feed.video)) {
			viewHolder.photo.setVisibility(View.GONE);
			viewHolder.videoPanel.setVisibility(View.GONE);
		} else if (feed.pictureWidth == 0) {
			viewHolder.photo.setVisibility(View.GONE);
			viewHolder.videoPanel.setVisibility(View.GONE);
		} else {
			int width = feed.pictureWidth;
			int height = feed.pictureHeight;
			// Scales the picture's height to the full screen width, keeping its aspect ratio: a
			// 600x400 picture on a 1080-pixel-wide screen gets 400*1080/600 = 720 pixels. The
			// check above drops any case where the width is 0, so this division never divides by 0.
			int realHeight = (height * context.getResources().getDisplayMetrics().widthPixels) / width;
			// Caps the height at the screen width: a 400x800 picture on a 1080-pixel screen scales
			// to 800*1080/400 = 2160 and is cut to 1080.
			if (realHeight > context.getResources().getDisplayMetrics().widthPixels) {
				realHeight = context.getResources().getDisplayMetrics().widthPixels;
			}

			// hasVideo alone picks the video panel or the photo, whichever URL fields are filled.
			if(feed.hasVideo){
				viewHolder.videoPanel.setVisibility(View.VISIBLE);
				viewHolder.photo.setVisibility(View.GONE);
				viewHolder.videoTime.setText(TimeFormatter.formatDuration(feed.videoLength));
				viewHolder.videoPanel.getLayoutParams().height = realHeight;

				String str = feed.videoPicture;
				// Appends the screen width as a query, so "cover.jpg" becomes
				// "cover.jpg?imageView2/2/w/1080" on a 1080-pixel screen.
				str += "?imageView2/2/w/" + context.getResources().getDisplayMetrics().widthPixels;
				loadImage(viewHolder.videoCover, str);

				viewHolder.videoPanel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no network the tap only shows a toast and plays nothing.
						if(!NetworkUtils.isNetworkAvailable(context)){
							ToastUtils.showToast(context, "当前网络不可用");
							return;
						}
						// The confirmation dialog opens when isMobileNetwork returns true, and
						// its text warns about mobile data. Playback without a prompt happens only
						// when it returns false.
						if(NetworkUtils.isMobileNetwork(context)){
							// The cast means this adapter must be built with an Activity context,
							// or a tap on a mobile network throws ClassCastException.
							DialogHelper.showConfirmDialog((Activity) context, "", "当前为移动网络，播放耗费流量，是否继续", "是", "否", new DialogFragment.OnDialogListener() {
								@Override
								public void onItemClick(DialogFragment<?> dialogFragment, int which) {
									if (which == 0) { // 确定
										if(listener != null){
											listener.onVideoClick(v, feed);
										}
									}
									// The dialog is dismissed whichever button was pressed.
									dialogFragment.dismiss();
								}
							}).show(null);
						}else{
							if(listener != null){
								listener.onVideoClick(v, feed);
							}
						}
					}
				});

			}else{
				viewHolder.videoPanel.setVisibility(View.GONE);
				viewHolder.photo.getLayoutParams().height = realHeight;
				viewHolder.photo.setVisibility(View.VISIBLE);
				String picUrl = feed.picture;
				picUrl += "?imageView2/2/w/" + context.getResources().getDisplayMetrics().widthPixels;
				loadImage(viewHolder.photo, picUrl);
				viewHolder.photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null){
							listener.onPhotoClick(v, feed);
						}
					}
				});

			}
		}
		if(TextUtils.isEmpty(feed.content)){
			viewHolder.content.setVisibility(View.GONE);
		}else{
			viewHolder.content.setText(feed.content);
			viewHolder.content.setVisibility(View.VISIBLE);
		}
		// A photo tap opens it only when its last load succeeded; after a failed or unfinished
		// load the tap retries with the URL stored in the view's tag. With no listener set,
		// neither happens.
		viewHolder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					String imageUrl = (String) v.getTag(R.id.dynamic_image_url);
					String imageStatus = (String) v.getTag(R.id.dynamic_image_status);
					if ("success".equals(imageStatus)) {
						listener.onPhotoClick(v, feed);
					} else {
						loadImage((ImageView) v, imageUrl);
					}
				}
			}
		});
		viewHolder.fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The event reflects the state before the tap: an already liked feed logs an
					// unlike.
					if (feed.liked) {
						UmengEvents.logEvent(UmengEvents.storyFeedUnlike);
					} else {
						UmengEvents.logEvent(UmengEvents.storyFeedLike);
					}
					listener.onFavClick(v, feed);
				}
			}
		});
		viewHolder.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// A null reply item means the reply targets the feed itself rather than a
					// comment.
					listener.onReplyClick(v, feed,null);
					UmengEvents.logEvent(UmengEvents.storyFeedCommentButton);
				}
			}
		});
		viewHolder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMoreClick(v, feed);
				}
			}
		});
		viewHolder.favCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFavCountClick(v, feed);
				}
			}
		});
		// For example, prizeNum 3 shows "3次点赞"; at 0 the label is hidden and its text cleared.
		if (feed.prizeNum > 0) {
			viewHolder.favCount.setVisibility(View.VISIBLE);
			viewHolder.favCount.setText(feed.prizeNum + "次点赞");
		} else {
			viewHolder.favCount.setVisibility(View.GONE);
			viewHolder.favCount.setText("");
		}
		// The like icon's selected state follows feed.liked on every bind.
		viewHolder.fav.setSelected(feed.liked);
		bindReplySection(viewHolder, feed);


        return convertView;
    }

	/**
	 * Items appended after the base list; null counts as none.
	 */
	private List<ClassFeed> extraItems = null;

	@Override
	public int getCount() {
		int extraCount = extraItems == null ? 0 : extraItems.size();
		return super.getCount() + extraCount;
	}

	@Override
	public Object getItem(int position) {
		return getDynamicItem(position);
	}

	/**
	 * Maps a position into the base list first, then into extraItems: with 5 base items and 3
	 * extras, position 6 returns extraItems.get(1) and position 8 returns null.
	 */
	public ClassFeed getDynamicItem(int position) {
		ClassFeed ret = null;
		if (getItems() != null && position < getItems().size()) {
			ret = (ClassFeed) super.getItem(position);
		} else if (extraItems != null) {
			int _pos = position - super.getCount();
			ret = _pos >= extraItems.size() ? null : extraItems.get(_pos);
		}
		return ret;
	}

	/**
	 * Puts the new item at the old item's index so its row keeps its place; indexOf matches with
	 * equals, and when no match is found the new item is appended at the end. The list is
	 * refreshed even when there is no base list.
	 */
	public void bindReplySectionFeed(ClassFeed oldDynamicItem, ClassFeed newDynamicItem) {
		if (getItems() != null) {
			int index = getItems().indexOf(oldDynamicItem);
			if (index >= 0 && index < getItems().size()) {
				getItems().remove(index);
				getItems().add(index, newDynamicItem);
			} else {
				getItems().add(newDynamicItem);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Scans only the base list, not extraItems, and returns the first item with a matching id, or
	 * null.
	 */
	public ClassFeed findItemById(long itemId) {
		if (getItems() == null)
			return null;
		for (int i = 0; i < getItems().size(); i++) {
			ClassFeed item = getDynamicItem(i);
			if (item.getId() == itemId)
				return item;
		}
		return null;
	}

	/**
	 * Loads url into imageView and records the outcome in the view's status tag: "invalid" for an
	 * empty URL, which also hides the view, "success" or "fail" once the loader calls back.
	 */
	private void loadImage(final ImageView imageView, final String url) {
		if (TextUtils.isEmpty(url)) {
			imageView.setTag(R.id.dynamic_image_status, "invalid");
			imageView.setVisibility(View.GONE);
		} else {
			String oldUrl = (String) imageView.getTag(R.id.dynamic_image_url);
			String status = (String) imageView.getTag(R.id.dynamic_image_status);
			// Skips the fetch only when this same URL has already loaded successfully into this
			// view; a new URL, or an earlier failure, starts a new load.
			boolean shouldLoad = !"success".equals(status) || !url.equals(oldUrl);
			if (shouldLoad) {
				// The URL tag is set before the load starts so the completion callback can tell
				// whether the view still wants this image.
				imageView.setTag(R.id.dynamic_image_url, url);
				ImageHelper.getInstance().displayImageWithSize(url, null, url, new ImageLoadListener() {

					@Override
					public void onProgress(String url, View view, int current, int total) {
					}

					@Override
					public void onComplete(String loadedUrl, Bitmap bitmap, Object data) {
						// The callback may arrive after the view was recycled for another row. A
						// callback for a URL the view no longer shows is ignored. The bitmap is
						// applied only if the loaded URL is the one this call asked for and the
						// bitmap is still usable. Otherwise the image is cleared and the view
						// marked as failed.
						if (!url.equals(imageView.getTag(R.id.dynamic_image_url))) {
							return;
						}
						if (url != null && url.equals(loadedUrl) && bitmap != null && !bitmap.isRecycled()) {
							imageView.setImageBitmap(bitmap);
							imageView.setTag(R.id.dynamic_image_status, "success");
							// The refresh rebinds rows; because this view now has status "success"
							// for the same URL, the rebind does not start the load again.
							notifyDataSetChanged();
						} else {
							// Resource 0 clears any image left from an earlier feed.
							imageView.setImageResource(0);
							imageView.setTag(R.id.dynamic_image_status, "fail");
						}
					}
				});
			}
		}
	}

	private void bindReplySection(final DynamicsViewHolder viewHolder, final ClassFeed feed) {
		// Without comments the whole reply area is hidden, the title loses its click listener and
		// the panel's bottom padding is removed.
		if (feed.comments == null || feed.comments.isEmpty()) {
			viewHolder.replyView1.setVisibility(View.GONE);
			viewHolder.replyView2.setVisibility(View.GONE);
			viewHolder.replyView3.setVisibility(View.GONE);
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.replyTitle.setVisibility(View.GONE);
			viewHolder.replyTitle.setOnClickListener(null);
			viewHolder.panel.setPadding(0, 0, 0, 0);
		} else {
			viewHolder.panel.setPadding(0, 0, 0, DensityUtils.dp(10.0F));
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.replyTitle.setVisibility(View.VISIBLE);
			// The title shows commentNum, not the list size, so commentNum 12 with three previews
			// reads "共12条评论".
			viewHolder.replyTitle.setText("共" + feed.commentNum + "条评论");
			viewHolder.replyTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onReplyClick(v, feed,null);
						UmengEvents.logEvent(UmengEvents.storyFeedCommentArea);
					}
				}
			});
			// Only the first three comments get a preview; slots past the list's end are hidden.
			bindReply(viewHolder.replyView1, viewHolder.replyText1, feed, 0);
			bindReply(viewHolder.replyView2, viewHolder.replyText2, feed, 1);
			bindReply(viewHolder.replyView3, viewHolder.replyText3, feed, 2);
		}
	}
	/**
	 * Fills one preview slot from the comment at position, with the sender's name in bold; when
	 * toUserName is set, the text reads sender, "回复了", then the bold target name, and the comment
	 * follows after a space.
	 */
	private void bindReply(View replyView, TextView replyText, final ClassFeed feed, int position) {
		if (position < feed.comments.size()) {
			final ReplyItem reply = feed.comments.get(position);
			replyView.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(reply.toUserName)) {
				replyText.setText(Html.fromHtml("<strong>" + reply.fromUserName + "</strong>" + " " + reply.content));
			} else {
				replyText.setText(Html.fromHtml("<strong>" + reply.fromUserName + "</strong>" + "回复了" + "<strong>"
						+ reply.toUserName + "</strong>" + " " + reply.content));
			}
			replyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onReplyClick(v, feed,reply);
					}
				}
			});
		} else {
			// A recycled slot that has no comment now is hidden and its listener cleared, so a tap
			// cannot send an earlier feed's reply.
			replyView.setVisibility(View.GONE);
			replyView.setOnClickListener(null);
		}
	}

	/**
	 * One listener serves every row and is read when a tap happens, so rows bound before
	 * setListener still use the listener set later.
	 */
	private DynamicsItemListener listener;

    public void setListener(DynamicsItemListener listener) {
        this.listener = listener;
    }
}
