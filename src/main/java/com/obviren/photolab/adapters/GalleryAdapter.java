/*
 * Shows square color tiles, sized from a caller-given width, in a RecyclerView and reports the
 * tapped entry to a GalleryClickListener. Each entry of paths is parsed with Color.parseColor, so
 * it must be a color string. Every bind sets fresh layout params, background and tag. The adapter
 * is each row's click listener and passes the tag back on tap.
 */
package com.obviren.photolab.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obviren.photolab.R;
import com.obviren.photolab.ui.DensityUtils;
import com.obviren.photolab.utils.SolidColorDrawable;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryHolder> implements View.OnClickListener {
    private Context context;
    private GalleryClickListener listener = null;
    private String[] paths;
    /**
     * Ten density-independent pixels, converted to pixels once in the constructor; used as the
     * margin around each tile.
     */
    private int padding;
    /**
     * Width in pixels for one tile including its margins, as given by the caller.
     */
    private int width;

    public static class GalleryHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public GalleryHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.item_sticker);
        }
    }

    public interface GalleryClickListener {
        void onItemClick(View view, String color);
    }

    public GalleryAdapter(String[] paths, Context context, int width) {
        this.paths = paths;
        this.context = context;
        this.width = width;
        this.padding = DensityUtils.dpToPx(context, 10.0f);
    }

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        GalleryHolder holder = new GalleryHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.paths.length;
    }

    public void setListener(GalleryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onItemClick(v, (String) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(GalleryHolder holder, int position) {
        // The tile is square with side width minus both margins: with width 300 and padding 20 the
        // side is 260. These params are RelativeLayout ones, so the image view must sit in a
        // RelativeLayout in item_gallery.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width - (this.padding * 2), this.width - (this.padding * 2));
        // The right margin is 0, so only the left, top and bottom get the padding.
        params.setMargins(this.padding, this.padding, 0, this.padding);
        holder.imageView.setLayoutParams(params);
        // setBackground needs Jelly Bean or later; older devices use setBackgroundDrawable. An
        // entry Color.parseColor cannot read throws IllegalArgumentException here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            holder.imageView.setBackgroundDrawable(new SolidColorDrawable(Color.parseColor(this.paths[position])));
        } else {
            holder.imageView.setBackground(new SolidColorDrawable(Color.parseColor(this.paths[position])));
        }
        // The tag is what onClick passes to the listener, so it is reset on every bind for
        // recycled rows.
        holder.itemView.setTag(this.paths[position]);
    }
}
