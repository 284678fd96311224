/*
 * List footer that switches among normal, loading, end and network-error states, each shown by a
 * sub-layout inflated from a ViewStub the first time that state is needed. updateState hides the
 * other sub-layouts and shows the one for the new state, and ignores requests for the current
 * state. The end label is a static field shared by all footers, so setEndText changes the footer
 * that most recently reached the end, or was attached while at the end. Detaching that footer
 * clears the label.
 */
package cn.cyvorio.rc.parent.widgets.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

public class LoadingFooter extends RelativeLayout {

	protected LoadingFooterState state = LoadingFooterState.Normal;
	private View loadingView;
	private ProgressBar loadingProgress;
	private TextView loadingText;
	private View endView;
	/**
	 * Static, so one reference spans every instance; it stays null until some footer enters
	 * TheEnd.
	 */
	private static TextView endText;
	private View networkErrorView;

	public LoadingFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Does nothing until some footer has reached TheEnd, since endText is null before that.
	 */
	public static void setEndText(String text){
		if (endText != null) {
			endText.setText(text);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Points the shared label at this footer again when it is reattached while showing the
		// end.
		if (state == LoadingFooterState.TheEnd && endView != null) {
			endText = (TextView) endView.findViewById(R.id.loading_text);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the shared label only if it still belongs to this footer, so detaching another
		// footer leaves it in place.
		if (endView != null && endText == endView.findViewById(R.id.loading_text)) {
			endText = null;
		}
	}

	public void init(Context context) {
		inflate(context, R.layout.sample_common_list_footer, this);
		setOnClickListener(null);

		// state already starts as Normal, so this call returns early and changes nothing.
		updateState(LoadingFooterState.Normal, true);
	}

	public LoadingFooterState getState() {
		return state;
	}

	public void setState(LoadingFooterState status) {
		updateState(status, true);
	}

	public void updateState(LoadingFooterState status, boolean showView) {
		// Repeating the current state returns early even when showView differs, so a repeated
		// state cannot toggle visibility.
		if (this.state == status) {
			return;
		}
		this.state = status;
		switch (status) {
		case Normal:
			setOnClickListener(null);
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			if (null != endView)
				endView.setVisibility(View.GONE);
			if (null != networkErrorView)
				networkErrorView.setVisibility(View.GONE);
			break;
		case Loading:
			setOnClickListener(null);
			if (null != endView) {
				endView.setVisibility(View.GONE);
			}
			if (null != networkErrorView)
				networkErrorView.setVisibility(View.GONE);

			if (loadingView == null) {
				ViewStub viewStub = (ViewStub) findViewById(R.id.loading_viewstub);
				// ViewStub.inflate replaces the stub in the layout, so it can be found only once;
				// later calls reuse loadingView.
				loadingView = viewStub.inflate();
				loadingProgress = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
				loadingText = (TextView) loadingView.findViewById(R.id.loading_text);
			}else{
				loadingView.setVisibility(View.VISIBLE);
			}

			// When showView is false, this overrides the VISIBLE set just above.
			loadingView.setVisibility(showView ? View.VISIBLE : View.GONE);
			loadingProgress.setVisibility(View.VISIBLE);
			loadingText.setText(R.string.list_footer_loading);
			break;
		case TheEnd:
			setOnClickListener(null);
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}

			if (null != networkErrorView)
				networkErrorView.setVisibility(View.GONE);
			if (null == endView) {
				ViewStub viewStub = (ViewStub) findViewById(R.id.end_viewstub);
				endView = viewStub.inflate();
			}else{
				endView.setVisibility(View.VISIBLE);
			}
			endText = (TextView) endView.findViewById(R.id.loading_text);
			endView.setVisibility(showView ? View.VISIBLE : View.GONE);
			break;
		// Unlike the other branches, this one leaves the footer's click listener unchanged.
		case NetWorkError:
			if (null != loadingView) {
				loadingView.setVisibility(View.GONE);
			}
			if (null != endView)
				endView.setVisibility(View.GONE);
			if(null == networkErrorView){
				ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_viewstub);
				networkErrorView = viewStub.inflate();
			}else{
				networkErrorView.setVisibility(View.VISIBLE);
			}
			networkErrorView.setVisibility(showView ? View.VISIBLE : View.GONE);
		}
	}

	public static enum LoadingFooterState {
		Normal, TheEnd, Loading, NetWorkError
	}

}
