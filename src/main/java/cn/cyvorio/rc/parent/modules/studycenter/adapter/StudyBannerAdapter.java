/*
 * Shows banner images in a pager and turns a tap on a page into app navigation. Each banner added
 * puts its data in bannerData and a null slot in viewList, so both lists keep the same length and
 * index. instantiateItem inflates a page, starts the image load, tags the view with its index and
 * stores it in the matching slot. destroyItem clears that slot again. A click reads the tag back,
 * logs an event and sends the banner's URL to PageRouter, either as an in-app route or through the
 * browser route.
 */
package cn.cyvorio.rc.parent.modules.studycenter.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.studycenter.model.BannerInfo;
import cn.cyvorio.rc.parent.widgets.BannerViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.widgets.RoundedImageDisplayer;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.commons.xutils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyBannerAdapter extends PagerAdapter {

	private BaseUIFragment fragment;

	private List<BannerInfo> bannerData;

	private List<View> viewList;

	private BannerViewPager bannerPager;


	/**
	 * Field initializers run before this body, so touchListener is already set when it is handed
	 * to the pager.
	 */
	public StudyBannerAdapter(BannerViewPager viewPager, BaseUIFragment fragment) {
		this.fragment = fragment;
		bannerData = new ArrayList<>();
		viewList = new ArrayList<>();
		bannerPager = viewPager;
		viewPager.setOnSingleTouchListener(touchListener);
	}

	public void addBanners(List<BannerInfo> bannerList) {
		if (bannerList != null && bannerList.size() > 0) {
			for (BannerInfo bannerInfo : bannerList) {
				addBanner(bannerInfo);
			}
		}
	}

	/**
	 * The null placeholder keeps viewList aligned with bannerData. The real view is filled in only
	 * when the pager instantiates the page.
	 */
	public void addBanner(BannerInfo bannerInfo) {
		viewList.add(null);
		bannerData.add(bannerInfo);
	}

	/**
	 * Returns null for a page the pager has not instantiated yet or has already destroyed.
	 */
	public View getItemView(int position) {
		return viewList.get(position);
	}

	@Override
	public int getCount() {
		return bannerData.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = LayoutInflater.from(container.getContext()).
				inflate(R.layout.adapter_banner_viewpager, container, false);
		container.addView(itemView);
		ImageView imageView = itemView.findViewById(R.id.imageView);
		itemView.setOnClickListener(clickListener);
		// The index stored here is what clickListener later reads to find the banner.
		itemView.setTag(position);

		// 10dp is converted to pixels and passed to the rounded displayer. default_img is shown
		// until bannerInfo.pic loads or if it fails.
		int space = DensityUtils.dp(10f);
		BannerInfo bannerInfo = bannerData.get(position);
		ImageHelper.getInstance()
				.displayImage(bannerInfo.pic,
						new RoundedImageDisplayer(imageView, space), R.drawable.default_img);
		viewList.set(position, itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
		// Clearing the slot keeps getItemView from handing out a view that is no longer in the
		// container.
		viewList.set(position, null);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Views without an Integer tag are ignored rather than indexing bannerData.
			Integer position = (Integer) v.getTag();
			if (position != null)
				onBannerClick(position);
		}
	};

	private void onBannerClick(int position){
		StatLogger.logEvent("jz0360", null,false);

		BannerInfo bannerInfo = bannerData.get(position);
		if(bannerInfo != null){
			// Only the scheme spelled "hybird" counts as in-app. Its query becomes the route
			// params, and the hybrid method, with a leading slash added, becomes the route path.
			if("hybird".equals(UrlUtils.getScheme(bannerInfo.bannerUrl))){
				Map<String , String> params = PageRouter.parseQuery(bannerInfo.bannerUrl);
				String path = "/" + UrlUtils.getHybridMethod(bannerInfo.bannerUrl);
				String url = PageRouter.buildUrl(path , params);
				PageRouter.getInstance().navigate(url , fragment);
			}else {
				// Any other URL, including an empty one, is passed whole as the "url" parameter of
				// the /openBrowser route.
				Map<String ,String> params = new HashMap<>();
				params.put("url" , bannerInfo.bannerUrl);
				String url = PageRouter.buildUrl("/openBrowser" , params);
				PageRouter.getInstance().navigate(url , fragment);
			}
		}
	}

	private BannerViewPager.BannerTouchListener touchListener = new BannerViewPager.BannerTouchListener() {
	};
}
