/*
 * Maps each item in a mixed feed to one of three card layouts and builds the matching view holder.
 * The list first asks getViewType for a position, then passes the returned code to
 * OnCreateViewHolder, so both methods must use the same TYPE_ constants. Items are told apart by
 * their bean class and, for tips beans, by the id string of their category type.
 */
package com.elraVan.yirimao.ui.main.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryDetailBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTagBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.foundation.EasyRecyclerArrayAdapter;
import com.elraVan.yirimao.ui.main.viewHolder.CatArticleViewHolder;
import com.elraVan.yirimao.ui.main.viewHolder.CatImageViewHolder;
import com.elraVan.yirimao.ui.main.viewHolder.CatTipsViewHolder;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class SuckCatFragmentAdapter extends EasyRecyclerArrayAdapter {

    /**
     * Codes returned by getViewType; 0 marks an item that no layout can show.
     */
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_ARTICLE = 2;
    public static final int TYPE_TIPS = 3;

    private Context mContext;
    private List<CatCircleCategoryTagBean> list = new ArrayList<>();
    private int mPosition;

    public SuckCatFragmentAdapter(Context context) {
        super(context);
        mContext = context;

    }

    /**
     * Keeps the given list reference itself, not a copy.
     */
    public void setTagData(List<CatCircleCategoryTagBean> tags){
        this.list=tags;
    }

    @Override
    public int getViewType(int position) {
        Object item = getItem(position);
        // A detail bean always becomes an image card, whatever it contains.
        if (item instanceof CatCircleCategoryDetailBean) {//猫圈的实例
            return TYPE_IMAGE;

        } else {
            if (item instanceof CatCircleCategoryTipsBean) {
                CatCircleCategoryTipsBean catCircleCategoryTipsBean = (CatCircleCategoryTipsBean) item;
                // The tips bean must carry a category type with a non-null id, or this call chain
                // throws; id "2" gives an article card, "3" a tips card, and any other id falls
                // through to TYPE_INVALID.
                if (catCircleCategoryTipsBean.getCatCircleCategoryType().getId().equals("2")) {//返回文案类型
                    return TYPE_ARTICLE;

                } else if (catCircleCategoryTipsBean.getCatCircleCategoryType().getId().equals("3")) {//返回小贴士
                    return TYPE_TIPS;
                }
            }

        }
        return TYPE_INVALID;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_IMAGE:
                return new CatImageViewHolder(parent);
            case TYPE_ARTICLE:
                return new CatArticleViewHolder(parent);
            case TYPE_TIPS:
                // Only the tips holder gets the adapter's context, set right after construction
                // and before it is returned.
                CatTipsViewHolder catTipsViewHolder = new CatTipsViewHolder(parent);
                catTipsViewHolder.setmContext(mContext);
                return catTipsViewHolder;
            // An item that getViewType could not classify cannot be shown, so creation fails with
            // InvalidParameterException; the throw after the switch covers any code outside the
            // four constants.
            case TYPE_INVALID:
                throw new InvalidParameterException();
        }

        throw new InvalidParameterException();
    }
}
