/*
 * Binds one CatPrizeBean into a list row inflated from list_item_image_preview by showing its
 * cover in the iv_cover image view; the Activity passed in is stored on the holder.
 */
package com.elraVan.yirimao.ui.catPrize.viewHolder;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;

public class CatPrizeWallpaperViewHolder extends BaseViewHolder<CatPrizeBean> {

    private SimpleDraweeView mPreviewIV;
    private Activity act;

    public CatPrizeWallpaperViewHolder(ViewGroup parent,Activity act) {
        super(parent, R.layout.list_item_image_preview);
        mPreviewIV = $(R.id.iv_cover);
        this.act=act;
    }

    @Override
    public void setData(CatPrizeBean data) {
        // Fresco's setImageURI takes the cover string and loads the image asynchronously into the
        // view.
        mPreviewIV.setImageURI(data.cover);
    }
}
