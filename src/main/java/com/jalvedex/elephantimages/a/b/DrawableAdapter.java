/*
 * RecyclerView adapter that lists SuggestionWithCount entries, each shown as a title and a
 * drawable taken from the app's resources by id. It follows the same holder pattern as
 * CategoryAdapter: views are inflated and cached once per holder, then filled on each bind. Icons
 * are set synchronously from resources, with no network loading.
 */
package com.jalvedex.elephantimages.a.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvedex.elephantimages.R;
import com.jalvedex.elephantimages.model.suggestions.SuggestionWithCount;

import java.util.Collections;
import java.util.List;

public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.DrawableHolder> {

    /**
     * The empty default is replaced by the constructor's list before any use.
     */
    List<SuggestionWithCount> items = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public DrawableAdapter(Context context, List<SuggestionWithCount> images) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Holds the caller's list directly; a null list makes getItemCount() throw.
        this.items = images;
    }

    @Override
    public DrawableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.zmh_pdmiqd_ufqy_ymuz, parent, false);
        return new DrawableHolder(view);
    }

    @Override
    public void onBindViewHolder(final DrawableHolder holder, int postion) {
        // Positions come from RecyclerView within 0 to getItemCount() - 1.
        SuggestionWithCount item = items.get(postion);
        holder.title.setText(item.title);
        // iconId must be a valid drawable resource or getDrawable throws.
        holder.icon.setImageDrawable(context.getResources().getDrawable(item.iconId));
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time, so changes made by the caller need a
        // notify call to show.
        return items.size();
    }

    class DrawableHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public DrawableHolder(View itemView) {
            super(itemView);
            // The row layout must provide title and iconimage, or binding fails on a null view.
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.iconimage);
        }
    }
}
