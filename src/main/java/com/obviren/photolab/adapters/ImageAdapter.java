/*
 * Shows asset images as thumbnails in a RecyclerView and reports the tapped asset path to an
 * ImageClickListener. onBindViewHolder loads each image and stores its path as the row tag. The
 * adapter, as every row's click listener, hands that tag on to the listener.
 */
package com.obviren.photolab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obviren.photolab.R;
import com.obviren.photolab.bitmaps.BitmapLoader;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> implements View.OnClickListener {
    private Context context;
    private ImageClickListener listener = null;
    private String[] paths;

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.item_sticker);
        }
    }

    public interface ImageClickListener {
        void onItemClick(View view, String path);
    }

    public ImageAdapter(String[] paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the gallery row layout and its item_sticker image view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        ImageHolder holder = new ImageHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.paths.length;
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // No listener means the tap is ignored; the field is read when the tap happens.
        if (this.listener != null) {
            this.listener.onItemClick(v, (String) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Each bind decodes the asset again through BitmapLoader with a 200 by 200 target, on the
        // calling thread, and nothing is cached here; a null result from the loader clears the
        // image.
        holder.imageView.setImageBitmap(BitmapLoader.loadBitmapFromAsset(this.context, new int[]{200, 200}, this.paths[position]));
        // Reset on every bind so a recycled row reports its current path.
        holder.itemView.setTag(this.paths[position]);
    }
}
