/*
 * Shows a list of color strings as swatches in a RecyclerView and reports which one was tapped.
 * Each bound row carries its color string as the item view's tag. The adapter itself is the click
 * listener on every row, so onClick reads that tag back and passes it, with the view, to the
 * registered ColorClickListener.
 */
package com.obviren.photolab.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obviren.photolab.R;
import com.obviren.photolab.utils.SolidColorDrawable;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> implements View.OnClickListener {
    private String[] colors;
    private ColorClickListener listener = null;

    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        ColorHolder holder = new ColorHolder(view);
        // One adapter instance listens to every row, and rows are told apart only by the tag set
        // in onBindViewHolder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    public void setListener(ColorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored; the field is read at click time, so setListener
        // may be called after the rows exist.
        if (this.listener != null) {
            this.listener.onItemClick(v, (String) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        // setBackground exists only from Jelly Bean on, so older devices take
        // setBackgroundDrawable; Color.parseColor throws IllegalArgumentException on a string it
        // cannot read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            holder.imageView.setBackgroundDrawable(new SolidColorDrawable(Color.parseColor(this.colors[position])));
        } else {
            holder.imageView.setBackground(new SolidColorDrawable(Color.parseColor(this.colors[position])));
        }
        // The tag is set on every bind because a recycled row still holds the tag of the item it
        // showed before.
        holder.itemView.setTag(this.colors[position]);
    }

    public interface ColorClickListener {
        void onItemClick(View view, String color);
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ColorHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.image);
        }
    }
}
