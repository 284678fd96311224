/*
 * Drives a mixed RecyclerView from a list of ListItem, where each item's viewType chooses the row.
 * Type 1 is a course card, 3 a two-image banner, 4 a nested horizontal strip of live classes, 5 an
 * advertisement carousel, and any other value a group title. onBindViewHolder casts each item to
 * the subclass that matches its type, so whoever builds the list must pair each viewType with the
 * right ListItem subclass. Course taps go to OnCourseClickListener. Advertisement taps open a
 * WebFragment through the host fragment, log an event and save a channel tag in AppPrefs. The
 * nested holders remember the list they last bound and skip rebinding the same reference.
 */
package cn.cyvorio.rc.parent.modules.learnpark.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.learnpark.AdvertiseLayout;
import cn.cyvorio.rc.parent.modules.learnpark.models.BannerSectionItem;
import cn.cyvorio.rc.parent.modules.learnpark.models.CourseGroupItem;
import cn.cyvorio.rc.parent.modules.learnpark.models.GroupHeaderItem;
import cn.cyvorio.rc.parent.modules.learnpark.models.LiveClassGroupItem;
import cn.cyvorio.rc.parent.modules.learnpark.models.LiveGradeList;
import cn.cyvorio.rc.parent.modules.learnpark.models.ListItem;
import cn.cyvorio.rc.parent.modules.xcoms.model.ActivityBanner;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.util.ParentUtil;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.text.TextFormatter;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualityCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final CharSequence[] courseTypes;
    private Context context;
    private BaseUIFragment fragment;
    /**
     * Held by reference; getItemCount accepts null, but getItemViewType and onBindViewHolder index
     * the list directly.
     */
    private List<ListItem> items;
    private OnCourseClickListener listener;

    public void setOnItemClickListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    /**
     * context is used to inflate layouts and read resources; fragment is used to show web pages
     * and is handed to each nested live-class adapter.
     */
    public QualityCourseAdapter(BaseUIFragment fragment, Context context, List<ListItem> items) {
        this.context = context;
        this.fragment = fragment;
        this.items = items;
        courseTypes = context.getResources().getTextArray(R.array.quality_course_type_array);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder types here must match the casts in onBindViewHolder for the same viewType
        // values.
        if (viewType == 1) {
            return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_quality_course_item, parent, false));
        } else if (viewType == 3) {
            return new BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_quality_ad_banner_item, parent, false));
        } else if (viewType == 4) {
            return new LiveClassViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_learningpark_livingcourse, parent, false));
        } else if (viewType == 5) {
            return new AdvertiseViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_advertise, parent, false));
        }
        // Every viewType not handled above, including 2, falls through to a title row.
        return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_bar_20, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        // getItemViewType reads the item's own viewType, so the casts in each branch only hold if
        // that item is the matching subclass.
        if (getItemViewType(position) == 1) {
            final CourseGroupItem courseItem = (CourseGroupItem) item;
            CourseViewHolder courseHolder = (CourseViewHolder) holder;

            //设置标题
            courseHolder.tagSubjectView.setText(AppUtils.getSubjectShortName(courseItem.subject));
            courseHolder.titleView.setText(courseItem.title);

            //设置课节信息
            String classText = "共" + courseItem.classCount + "个班可选";
            // The date range is written as start-end; the class-count sentence and the range are
            // filled into a format string resource, and the result passes through TextFormatter.
            String msg = String.format(context.getString(R.string.quality_course_date_class), courseItem.startDate
                    + "-" + courseItem.endDate, classText);
            courseHolder.dateClassView.setText(TextFormatter.format(msg));

            //设置金额
            String price = ParentUtil.formatPrice(courseItem.minPrice);
            String priceMsg = "￥" + price + "起";
            // The minimum price gets a suffix marking it as a starting price unless the range is
            // under 0.01. For example, min 99.0 and max 129.0 keep the suffix, while min 99.0 and
            // max 99.005 differ by 0.005 and show one plain price.
            if ((courseItem.maxPrice - courseItem.minPrice) < 0.01f) {
                priceMsg = "￥" + price;
            }
            // The one-character currency sign comes first, so start is 1. For price "99", the span
            // covers indices 1 to 3 and only the digits are enlarged.
            int start = priceMsg.indexOf(price);

            SpannableString spanStr = new SpannableString(priceMsg);
            // The span size is an absolute pixel value, 20 times the screen density factor.
            AbsoluteSizeSpan sp = new AbsoluteSizeSpan(Dimens.DENSITY * 20);
            spanStr.setSpan(sp, start, start + price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            courseHolder.priceView.setText(spanStr);

            // The course is captured per bind; with no listener set, the tap is ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onCourseClick(courseItem);
                    }
                }
            });

            // The container is cleared before avatars are added, so a recycled card does not pile
            // up earlier faces; empty URLs add no view.
            if (courseItem.avatarUrls != null) {
                courseHolder.portraitContainer.removeAllViews();
                for (String url : courseItem.avatarUrls) {
                    if (!TextUtils.isEmpty(url)) {
                        ImageView iv = createAdImageView();
                        courseHolder.portraitContainer.addView(iv);
                        // Each avatar is loaded as a circle, with the default avatar as
                        // placeholder.
                        ImageHelper.getInstance().displayImage(url, new CircleImageViewTarget(iv), R.drawable.icon_livecourse_default_avatar);
                    }
                }
            }

        } else if (getItemViewType(position) == 3) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            String leftUrl = null;
            String rightUrl = null;
            bannerViewHolder.loadImages(leftUrl, rightUrl);
        } else if (getItemViewType(position) == 4) {
            LiveClassViewHolder viewHolder = (LiveClassViewHolder) holder;
            // Type 4 items must be LiveClassGroupItem; their course list goes to the nested strip.
            viewHolder.bindCourses(((LiveClassGroupItem) item).courses);
        } else if (getItemViewType(position) == 5) {
            AdvertiseViewHolder viewHolder = (AdvertiseViewHolder) holder;
            // Type 5 items must be BannerSectionItem.
            viewHolder.bindAdvertises(((BannerSectionItem) item).banners);
        } else {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            GroupHeaderItem titleItem = (GroupHeaderItem) item;
            titleHolder.titleView.setText(titleItem.groupName);
        }

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // viewType comes straight from the item and drives both holder creation and binding.
        return items.get(position).viewType;
    }

    /**
     * Builds one 25 by 25 dp avatar view with a 10 dp right margin, for the horizontal portrait
     * row of a course card.
     */
    private ImageView createAdImageView() {
        ImageView iv = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(25.0f), DensityUtils.dip2px(25.0f));
        params.setMargins(0, 0, DensityUtils.dip2px(10.0f), 0);
        iv.setLayoutParams(params);
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setMinimumWidth(10);
        iv.setMaxHeight(10);
        return iv;
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView tagSubjectView;
        TextView dateClassView;
        LinearLayout portraitContainer;
        TextView priceView;
        View separatorLine;

        CourseViewHolder(View view) {
            super(view);
            tagSubjectView = (TextView) view.findViewById(R.id.course_item_tag_subject);
            titleView = (TextView) view.findViewById(R.id.course_item_title);
            dateClassView = (TextView) view.findViewById(R.id.course_item_date_class);
            portraitContainer = (LinearLayout) view.findViewById(R.id.course_item_portrait_container);
            priceView = (TextView) view.findViewById(R.id.course_item_price);
            separatorLine = view.findViewById(R.id.course_item_separator_line);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageLeft;
        ImageView imageRight;

        public BannerViewHolder(View view) {
            super(view);
            imageLeft = (ImageView) view.findViewById(R.id.image_left);
            imageRight = (ImageView) view.findViewById(R.id.image_right);
        }

        /**
         * Both images load as circles with the default avatar as placeholder; a failed or missing
         * URL leaves the placeholder showing.
         */
        public void loadImages(String leftUrl, String rightUrl) {
            ImageHelper.getInstance().displayImage(leftUrl, new CircleImageViewTarget(imageLeft), R.drawable.icon_livecourse_default_avatar);
            ImageHelper.getInstance().displayImage(rightUrl, new CircleImageViewTarget(imageRight), R.drawable.icon_livecourse_default_avatar);
        }
    }

    /**
     * Holds a nested horizontal RecyclerView; its layout manager and adapter are made once per
     * holder and kept when the holder is recycled.
     */
    class LiveClassViewHolder extends RecyclerView.ViewHolder {
        /**
         * The list last shown; binding the same list again leaves the strip as it is.
         */
        private List<LiveGradeList.GradeCourse> loaded;
        private RecyclerView recyclerView;
        private LiveClassListAdapter adapter;

        public LiveClassViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.live_class_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The nested adapter gets the outer adapter's fragment, so each live-class row binds
            // against the same host.
            adapter = new LiveClassListAdapter(fragment);
            recyclerView.setAdapter(adapter);
        }

        public void bindCourses(List<LiveGradeList.GradeCourse> courses) {
            // This compares references, not contents: a new list with equal contents still
            // refreshes, but changing the same list in place and binding it again does not.
            if (loaded != courses) {
                loaded = courses;
                adapter.setCourses(courses);
            }
        }
    }

    class AdvertiseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Banners are applied again only when a different list is bound to this holder.
         */
        List<ActivityBanner> loaded;
        public AdvertiseLayout advertiseLayout;

        public AdvertiseViewHolder(View itemView) {
            super(itemView);
            advertiseLayout = (AdvertiseLayout) itemView.findViewById(R.id.layout_dvertiseLayout);
        }

        public void bindAdvertises(List<ActivityBanner> banners) {
            // The null check on loaded matters on the first bind with null banners: null != null
            // is false, so without it the layout would never be hidden.
            if (loaded == null || loaded != banners) {
                loaded = banners;
                if (banners != null && banners.size() > 0) {
                    advertiseLayout.setVisibility(View.VISIBLE);
                    advertiseLayout.setAdvertiseList(null);
                    advertiseLayout.setAdvertiseList(banners);
                    // The click listener is set only when a new non-empty list is applied, so it
                    // stays in place across binds of the same list.
                    advertiseLayout.setOnItemClickListener(new AdvertiseLayout.BannerItemClickListener() {
                        @Override
                        public void onItemClick(ViewPager viewPager, int i, ActivityBanner advertiseItem) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", advertiseItem.title);
                            bundle.putString("weburl", advertiseItem.linkUrl);
                            // The banner title and link are passed as arguments to a new
                            // WebFragment.
                            WebFragment fragment = (WebFragment) Fragment.instantiate(itemView.getContext(), WebFragment.class.getName(), bundle);
                            // This needs the qualified form because the local variable named
                            // fragment hides the adapter's field.
                            QualityCourseAdapter.this.fragment.showFragment(fragment);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("title", advertiseItem.title);
                            UmengEvents.logEventWithParams(UmengEvents.studyBanner, map);
                            // The saved value is the fixed prefix 2.3_ followed by the banner's
                            // activityId.
                            AppPrefs.putString("payment_channel_log", "2.3_" + advertiseItem.activityId);
                        }
                    });
                } else {
                    // A null or empty list hides the carousel and stays hidden until a different
                    // list is bound.
                    advertiseLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Used both for group headers and for any viewType without its own holder; bound from
     * GroupHeaderItem.groupName.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View separatorLine;

        TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_title);
            separatorLine = view.findViewById(R.id.course_item_group_separator_line);
        }
    }

    /**
     * Gets the CourseGroupItem of the tapped card.
     */
    public interface OnCourseClickListener {
        void onCourseClick(CourseGroupItem courseGroupItem);
    }
}
