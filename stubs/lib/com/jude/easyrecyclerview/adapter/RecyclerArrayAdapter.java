// Stand-in for EasyRecyclerView's RecyclerArrayAdapter (not served by Maven): a list adapter with headers, footers and a load-more footer.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    private static final int TYPE_HEADER = -1000;   // header i has type TYPE_HEADER - i
    private static final int TYPE_FOOTER = -2000;   // footer i has type TYPE_FOOTER - i
    private static final int TYPE_EVENT = -3000;    // the more / no-more / error footer

    // footer states; the index also selects the view in mEventRes / mEventViews
    private static final int STATUS_HIDE = -1;
    private static final int STATUS_MORE = 0;
    private static final int STATUS_NO_MORE = 1;
    private static final int STATUS_ERROR = 2;

    protected List<T> mObjects = new ArrayList<>();
    protected ArrayList<ItemView> headers = new ArrayList<>();
    private final ArrayList<ItemView> footers = new ArrayList<>();

    private OnItemClickListener mItemClickListener;

    private boolean mHasEvent;      // a more / no-more / error footer is set; it is a row of the list unless hidden
    private int mStatus = STATUS_HIDE;
    private boolean mMoreShown;     // the listener was told for the current MORE state
    private Object mMoreListener;   // OnMoreListener or OnLoadMoreListener
    private OnErrorListener mErrorListener;
    private final int[] mEventRes = new int[3];
    private final View[] mEventViews = new View[3];
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The context argument is ignored in this stub, unlike EasyRecyclerView, where the adapter
     * keeps the context it is given.
     */
    public RecyclerArrayAdapter(Context context) {
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    // ---- data ----

    public void add(T object) {
        mObjects.add(object);
        notifyItemInserted(headers.size() + mObjects.size() - 1);
        firstAdded();
    }

    public void addAll(Collection<? extends T> collection) {
        int start = mObjects.size();
        if (collection != null) {
            mObjects.addAll(collection);
        }
        int count = mObjects.size() - start;
        // notified even when empty, so observers learn that a page came back
        notifyItemRangeInserted(headers.size() + start, count);
        dataAdded(count);
    }

    public void addAll(T[] items) {
        addAll(items == null ? null : Arrays.asList(items));
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        notifyItemInserted(headers.size() + index);
        firstAdded();
    }

    public void insertAll(T[] items, int index) {
        insertAll(items == null ? null : Arrays.asList(items), index);
    }

    public void insertAll(Collection<? extends T> collection, int index) {
        int count = collection == null ? 0 : collection.size();
        if (count > 0) {
            mObjects.addAll(index, collection);
        }
        notifyItemRangeInserted(headers.size() + index, count);
        dataAdded(count);
    }

    public void update(T object, int index) {
        mObjects.set(index, object);
        notifyItemChanged(headers.size() + index);
    }

    public void remove(T object) {
        int index = mObjects.indexOf(object);
        if (index >= 0) {
            remove(index);
        }
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyItemRemoved(headers.size() + position);
    }

    public void removeAll() {
        clear();
    }

    public void clear() {
        mObjects.clear();
        mStatus = STATUS_HIDE;
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getCount() {
        return mObjects.size();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        notifyItemInserted(headers.size() + mObjects.size() + footers.size() - 1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    // ---- load more ----

    public void setMore(int res, OnMoreListener listener) {
        setEvent(STATUS_MORE, res, null);
        mMoreListener = listener;
    }

    public void setMore(int res, OnLoadMoreListener listener) {
        setEvent(STATUS_MORE, res, null);
        mMoreListener = listener;
    }

    public void setNoMore(int res) {
        setEvent(STATUS_NO_MORE, res, null);
    }

    public void setNoMore(View view) {
        setEvent(STATUS_NO_MORE, 0, view);
    }

    public void setError(int res, OnErrorListener listener) {
        setEvent(STATUS_ERROR, res, null);
        mErrorListener = listener;
    }

    /** Shows the "no more" footer; load-more stops until data comes again or resumeMore. */
    public void stopMore() {
        showStatus(STATUS_NO_MORE);
    }

    /** After a failed page: the error footer (an empty row when none is set) until resumeMore or new data. */
    public void pauseMore() {
        showStatus(STATUS_ERROR);
    }

    /** Shows the "more" footer again; its listener is told once it is on screen. */
    public void resumeMore() {
        showStatus(STATUS_MORE);
    }

    private void setEvent(int status, int res, View view) {
        mEventRes[status] = res;
        mEventViews[status] = view;
        if (!mHasEvent) {
            mHasEvent = true;
            if (mStatus != STATUS_HIDE) notifyItemInserted(getItemCount() - 1);
        }
    }

    private void dataAdded(int count) {
        if (mMoreListener == null) {
            return;
        }
        showStatus(count > 0 ? STATUS_MORE : STATUS_NO_MORE);
    }

    /** A single item shows the "more" footer only on a list that had none yet. */
    private void firstAdded() {
        if (mStatus == STATUS_HIDE) {
            dataAdded(1);
        }
    }

    private void showStatus(int status) {
        boolean shown = mStatus != STATUS_HIDE;
        mStatus = status;
        mMoreShown = false;
        if (mHasEvent && shown) {
            notifyItemChanged(getItemCount() - 1);
        } else if (mHasEvent) {
            notifyItemInserted(getItemCount() - 1);  // a hidden footer is no row (a zero-width first row would hold the list at it)
        }
    }

    private void bindEvent(final FrameLayout box) {
        box.removeAllViews();
        final int status = mStatus;
        View view = mEventViews[status];
        if (view == null && mEventRes[status] != 0) {
            view = LayoutInflater.from(box.getContext()).inflate(mEventRes[status], box, false);
            mEventViews[status] = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status == STATUS_MORE && mMoreListener instanceof OnMoreListener) {
                        ((OnMoreListener) mMoreListener).onMoreClick();
                    } else if (status == STATUS_ERROR && mErrorListener != null) {
                        mErrorListener.onErrorClick();
                    }
                }
            });
        }
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            box.addView(view);
        }
        if (mMoreShown || (status == STATUS_NO_MORE)) {
            return;
        }
        mMoreShown = true;
        // told after this layout pass, so the listener may change the adapter
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatus != status) {
                    return;
                }
                if (status == STATUS_ERROR) {
                    if (mErrorListener != null) mErrorListener.onErrorShow();
                } else if (mMoreListener instanceof OnMoreListener) {
                    ((OnMoreListener) mMoreListener).onMoreShow();
                } else if (mMoreListener instanceof OnLoadMoreListener) {
                    ((OnLoadMoreListener) mMoreListener).onLoadMore();
                }
            }
        });
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size() + footers.size() + (mHasEvent && mStatus != STATUS_HIDE ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        position -= headers.size();
        if (position < mObjects.size()) {
            return getViewType(position);
        }
        position -= mObjects.size();
        return position < footers.size() ? TYPE_FOOTER - position : TYPE_EVENT;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == TYPE_EVENT) {
            FrameLayout box = new FrameLayout(parent.getContext());
            // across the list: full width in a vertical list, full height in a horizontal one
            RecyclerView.LayoutManager manager = ((RecyclerView) parent).getLayoutManager();
            boolean horizontal = manager != null && manager.canScrollHorizontally();
            box.setLayoutParams(new ViewGroup.LayoutParams(
                    horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new BaseViewHolder(box);
        } else if (viewType <= TYPE_FOOTER && viewType > TYPE_EVENT) {
            holder = new BaseViewHolder(footers.get(TYPE_FOOTER - viewType).onCreateView(parent));
        } else if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
            holder = new BaseViewHolder(headers.get(TYPE_HEADER - viewType).onCreateView(parent));
        } else {
            holder = OnCreateViewHolder(parent, viewType);
            final BaseViewHolder dataHolder = holder;
            // Every data view gets a click listener here, and the listener is looked up only when
            // a click happens. A listener set after the views exist therefore still works.
            // EasyRecyclerView differs: it attaches the click handler only when a listener is
            // already set as the view holder is created.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = dataHolder.getAdapterPosition() - headers.size();
                    if (mItemClickListener != null && position >= 0) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
        }
        holder.mOwnerAdapter = this;
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.mOwnerAdapter = this;
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        position -= headers.size();
        if (position < mObjects.size()) {
            holder.setData(getItem(position));
            return;
        }
        position -= mObjects.size();
        if (position < footers.size()) {
            footers.get(position).onBindView(holder.itemView);
        } else {
            bindEvent((FrameLayout) holder.itemView);
        }
    }
}
