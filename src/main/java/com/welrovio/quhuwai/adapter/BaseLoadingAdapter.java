/*
 * Adds paging on scroll to a RecyclerView adapter. A scroll listener fires OnLoadingListener when
 * the last data item becomes visible, and mLoading adds one extra row, a ProgressBar, at the end.
 * Subclasses supply the normal rows through onCreateNormalViewHolder and onBindNormalViewHolder.
 * setLoadingComplete must be called when a load ends, or no further load can start.
 */
package com.welrovio.quhuwai.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import android.support.v4.util.CircularArray;

/**
 * RecyclerView adapter that asks for the next page once the list is scrolled to its last item,
 * showing a full-width spinner row until setLoadingComplete.
 */
public abstract class BaseLoadingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * -1 cannot collide with 0, the type of every normal row.
	 */
	private static final int TYPE_LOADING = -1;
	/**
	 * The caller's array; adapter positions below its size index straight into it.
	 */
	private CircularArray<T> mDataList;
	private OnLoadingListener mOnLoadingListener;
	/**
	 * true from the start of a load until setLoadingComplete; the spinner row exists exactly while
	 * it is true.
	 */
	private boolean mLoading;

	public interface OnLoadingListener {
		void loading();
	}

	public BaseLoadingAdapter(RecyclerView recyclerView, CircularArray<T> dataList) {
		mDataList = dataList;
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				// A load starts only on a downward scroll, with a listener set and no load
				// running, when the last visible position is the last data index; with 20 items,
				// that is position 19. GridLayoutManager extends LinearLayoutManager, so the cast
				// also holds for grids.
				if (!mLoading && dy > 0 && mOnLoadingListener != null
						&& ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition() == mDataList.size() - 1) {
					// The flag is set before the notify so that getItemCount already counts the
					// spinner row when the RecyclerView asks for it.
					mLoading = true;
					notifyItemInserted(mDataList.size());
					// A second load cannot start until setLoadingComplete clears mLoading.
					mOnLoadingListener.loading();
				}
			}
		});
	}

	public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
		mOnLoadingListener = onLoadingListener;
	}

	/** Removes the spinner row and lets the next scroll to the end load again. */
	public void setLoadingComplete() {
		if (mLoading) {
			mLoading = false;
			// The spinner row is removed at the position equal to the data size at the time of
			// this call.
			notifyItemRemoved(mDataList.size());
		}
	}

	public abstract RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent);

	public abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);

	@Override
	public int getItemCount() {
		// For example, 20 items while loading give 21 rows, the last one being the spinner.
		return mDataList.size() + (mLoading ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// Only the spinner row can sit at the index equal to the data size.
		return position == mDataList.size() ? TYPE_LOADING : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_LOADING) {
			ProgressBar bar = new ProgressBar(parent.getContext());
			bar.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// ViewHolder is abstract, so the spinner needs an empty anonymous subclass.
			return new RecyclerView.ViewHolder(bar) {
			};
		}
		return onCreateNormalViewHolder(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The spinner row has nothing to bind.
		if (getItemViewType(position) != TYPE_LOADING) {
			onBindNormalViewHolder(holder, position);
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		// The layout manager must already be set when the adapter is attached, or the span lookup
		// is never installed. Other layout managers need nothing here.
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// The spinner takes every span of its grid line, so it fills the full width.
					return getItemViewType(position) == TYPE_LOADING ? grid.getSpanCount() : 1;
				}
			});
		}
	}
}
