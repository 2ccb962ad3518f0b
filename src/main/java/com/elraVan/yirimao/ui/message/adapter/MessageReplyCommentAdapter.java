/*
 * Supplies comment rows to an EasyRecyclerArrayAdapter, creating a MessageReplyCommentViewHolder
 * for each item that is a CatCircleCommentBean. getViewType maps each item to a type, and
 * OnCreateViewHolder builds the holder for that type, passing it the context and the onPariseClick
 * listener.
 */
package com.elraVan.yirimao.ui.message.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.bean.catCircle.CatCircleCommentBean;
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.ui.message.viewHolder.MessageReplyCommentViewHolder;

import java.security.InvalidParameterException;

public class MessageReplyCommentAdapter extends EasyRecyclerArrayAdapter{
    public  static  final  int  TYPE_COMMENT = 1;
    public  static final   int  TYPE_INVALID = 0;
    /**
     * Read only when a holder is created, so it must be set before rows appear; holders created
     * earlier keep the value they were given.
     */
    public DialogOnClickByIndex<CatCircleCommentBean> onPariseClick;
    private Context mContext;
    public MessageReplyCommentAdapter(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public int getViewType(int position) {
        // Any item that is not a CatCircleCommentBean, null included, gets TYPE_INVALID.
        Object o=getItem(position);
        if(o instanceof CatCircleCommentBean){
            return TYPE_COMMENT;
        }else {
            return TYPE_INVALID;
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder=null;
        switch (viewType){
            case TYPE_COMMENT:
                holder=new MessageReplyCommentViewHolder(parent);
                ((MessageReplyCommentViewHolder)holder).setContext(mContext);
                ((MessageReplyCommentViewHolder)holder).setOnPariseClick(onPariseClick);
                break;
            // TYPE_INVALID has no holder, so an item of any other class makes creating its row
            // throw.
            default:
                throw new InvalidParameterException();
        }
        return holder;
    }
}
