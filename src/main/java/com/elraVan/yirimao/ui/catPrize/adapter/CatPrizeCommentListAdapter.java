/*
 * Supplies view holders for a comment list built on the EasyRecyclerView array adapter. Each item
 * stored in the base adapter is typed by its runtime class, and only CatPrizeCommentBean items get
 * a CommentViewHolder. The two comment lists are stored alongside, but the item lookup and the
 * view type come solely from the base adapter's own items.
 */
package com.elraVan.yirimao.ui.catPrize.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.elraVan.yirimao.bean.catPrize.CatPrizeCommentBean;
import com.elraVan.yirimao.ui.catPrize.viewHolder.CommentViewHolder;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class CatPrizeCommentListAdapter<T> extends RecyclerArrayAdapter<Object>{

    public static final int TYPE_INVALID = 0;
    public static final int TYPE_COMMENT = 1;
    private List<CatPrizeCommentBean> amazingList = new ArrayList<>();  //精彩评论list
    private List<CatPrizeCommentBean> allList = new ArrayList<>();  //全部评论list

    public CatPrizeCommentListAdapter(Context context) {
        super(context);
    }

    public void setAmazingList(List<CatPrizeCommentBean> amazingList) {
        this.amazingList = amazingList;
    }

    public List<CatPrizeCommentBean> getAmazingList() {
        return this.amazingList;
    }

    public void setAllList(List<CatPrizeCommentBean> allList) {
        // Appends to the existing list instead of replacing it, so repeated calls add up page
        // after page; setAmazingList instead swaps in the caller's list reference.
        this.allList.addAll(allList);
    }

    public List<CatPrizeCommentBean> getAllList() {
        return this.allList;
    }

    @Override
    public int getViewType(int position) {
        Object object = getItem(position);

        if (object instanceof CatPrizeCommentBean) {
            return TYPE_COMMENT;
        }

        return TYPE_INVALID;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_COMMENT:
                return new CommentViewHolder(parent);
            default:
                // Any item that is not a CatPrizeCommentBean maps to TYPE_INVALID and ends here
                // with an exception.
                throw new InvalidParameterException();
        }
    }

}
