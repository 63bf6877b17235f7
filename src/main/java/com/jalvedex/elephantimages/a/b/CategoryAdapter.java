/*
 * RecyclerView adapter that lists Suggestion entries. Each row shows the entry's appName and an
 * icon that Picasso loads from iconUrl. onCreateViewHolder inflates the row layout and caches its
 * two views in a CategoryHolder, and onBindViewHolder fills them for a position.
 */
package com.jalvedex.elephantimages.a.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.jalvedex.elephantimages.R;
import com.jalvedex.elephantimages.model.suggestions.Suggestion;

import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    /**
     * The empty default is always replaced by the constructor's list.
     */
    List<Suggestion> items = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Keeps the given list, not a copy; a null list makes getItemCount() throw.
     */
    public CategoryAdapter(Context context, List<Suggestion> images) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = images;
    }

    @Override
    public CategoryAdapter.CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.zmh_pdmiqd_ufqy_egssqefqp_mbb, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int postion) {
        // RecyclerView passes positions from 0 to getItemCount() - 1, so indexing the list
        // directly is in range.
        Suggestion item = items.get(postion);
        holder.title.setText(item.appName);
        Picasso.with(context).load(item.iconUrl).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public CategoryHolder(View itemView) {
            super(itemView);
            // The row layout must contain title and iconimage; otherwise these fields are null and
            // binding throws.
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.iconimage);
        }
    }
}
