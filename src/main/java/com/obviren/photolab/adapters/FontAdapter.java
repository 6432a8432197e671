/*
 * Lists font asset paths in a RecyclerView, drawing each row's text in its own typeface, and
 * reports the tapped path to a FontClickListener. The row's tag carries the path from
 * onBindViewHolder to onClick, where the adapter, registered as every row's click listener,
 * forwards it.
 */
package com.obviren.photolab.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obviren.photolab.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> implements View.OnClickListener {
    /**
     * Used to reach the app's assets each time a row's typeface is built.
     */
    private Context context;
    private FontClickListener listener = null;
    private String[] fonts;

    public static class FontHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public FontHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.text);
        }
    }

    public interface FontClickListener {
        void onItemClick(View view, String font);
    }

    public FontAdapter(String[] fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false);
        FontHolder holder = new FontHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.fonts.length;
    }

    public void setListener(FontClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is set; the field is read at click time.
        if (this.listener != null) {
            this.listener.onItemClick(v, (String) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        // A new Typeface is created from the asset on every bind, including rebinds of recycled
        // rows, so each entry of fonts must be a path inside the assets.
        holder.textView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.fonts[position]));
        // Refreshed on each bind so a recycled row reports its current font, not the one it showed
        // before.
        holder.itemView.setTag(this.fonts[position]);
    }
}
