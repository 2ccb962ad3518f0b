/*
 * Feeds a RecyclerView with image rows from item_photo_preview, each image as wide as the screen
 * and as tall as its parent. The row count is fixed at 50. The context is captured from the first
 * parent seen in onCreateViewHolder and reused when binding.
 */
package com.elraVan.yirimao.ui.category.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elraVan.yirimao.R;

import java.util.ArrayList;

public class PhotoPreviewAdapter extends RecyclerView.Adapter<PhotoPreviewAdapter.PhotoPreviewViewHolder>
{

    ArrayList<CharSequence> data = new ArrayList<CharSequence>();

    Context context;
    @Override
    public PhotoPreviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Binding needs a context for the window service, and it always runs after at least one
        // holder has been created, so this is set by then.
        if (context == null) {
            context = viewGroup.getContext();
        }

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo_preview, viewGroup, false);
        PhotoPreviewViewHolder vh = new PhotoPreviewViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(PhotoPreviewViewHolder viewHolder, int position) {
        // Each image takes the full screen width
        Point outSize = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(outSize);
        // MATCH_PARENT height assumes the row's parent is a LinearLayout, matching the params type
        // used here.
        viewHolder.img.setLayoutParams(new LinearLayout.LayoutParams(outSize.x, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    public ArrayList<CharSequence> getData()
    {
        return data;
    }

    @Override
    public int getItemCount() {

        // Always 50 rows, independent of the contents of data.
        return 50;
    }

    class PhotoPreviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;

        public PhotoPreviewViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.photo_preview_img);

        }
    }
}
