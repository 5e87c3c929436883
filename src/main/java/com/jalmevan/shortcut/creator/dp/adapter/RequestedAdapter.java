/*
 * Shows requested shortcut objects as rows with a name, an app name and an icon loaded in the
 * background, and supports filtering and click forwarding. Callers fill it with setDataList, which
 * makes the same list both the shown one and the original one. getFilter narrows the shown list
 * from the original, and clearList empties both. Row taps go to the listener given to setListener,
 * with the holder's current adapter position. Each bind starts a LoadRequestedIconTask that uses
 * the default icon pack from PreferenceManager, and the icon is filled in once the task and the
 * drawable load finish.
 */
package com.jalmevan.shortcut.creator.dp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.PreferenceManager;
import com.jalmevan.shortcut.creator.dp.R;
import com.jalmevan.shortcut.creator.dp.RequestedObject;
import com.jalmevan.shortcut.creator.dp.asyntask.OnAsyncTaskFinished;
import com.jalmevan.shortcut.creator.dp.asyntask.icon.LoadRequestedIconTask;

import java.util.ArrayList;
import java.util.List;

public class RequestedAdapter extends RecyclerView.Adapter<RequestedAdapter.MyViewHolder> implements Filterable {

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    Context context;
    /**
     * Shown rows; filter results replace this list, so getItemCount, getItem and isEmpty all
     * reflect the current filter.
     */
    List<RequestedObject> intentObjects = new ArrayList<>();
    /**
     * Unfiltered source that the filter searches; after setDataList it is the same list object as
     * intentObjects.
     */
    List<RequestedObject> originalObjects = new ArrayList<>();
    CustomItemClickListener listener;
    /**
     * Read on every bind for the default icon pack that is passed to the icon task.
     */
    PreferenceManager sharedPreferences;

    public RequestedAdapter(Context context) {
        this.sharedPreferences = new PreferenceManager(context);
        this.context = context;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_app, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(view);
        // Attached once per created holder, it looks up the position at tap time, so the position
        // stays right after rebinding; setListener must have been called before a row is tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, myViewHolder.getAdapterPosition());
            }
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        RequestedObject object = getItem(position);
        holder.appText.setText(object.name);
        // Placeholder shown until the icon arrives, which also replaces a recycled row's old icon.
        holder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
        // The tag names the object the row shows now, so an icon that arrives late for an object
        // the row showed before is dropped.
        holder.imageIcon.setTag(object);

        OnAsyncTaskFinished onAsyncTaskFinished = new OnAsyncTaskFinished() {
            @Override
            public void onAsyncTaskFinished(final Object result) {
                // The task result is expected to be an Icon, and its drawable is then loaded
                // asynchronously and delivered through a Handler created on the thread that bound
                // the row.
                Icon newIcon = (Icon) result;
                newIcon.loadDrawableAsync(context, new Icon.OnDrawableLoadedListener() {
                    @Override
                    public void onDrawableLoaded(Drawable drawable) {
                        if (holder.imageIcon.getTag() != object)
                            return;
                        // A failed drawable load yields null and shows a fallback shape instead of
                        // leaving the placeholder.
                        if (drawable != null)
                            holder.imageIcon.setImageDrawable(drawable);
                        else
                            holder.imageIcon.setImageResource(R.drawable.shape_feature_back);
                    }
                }, new Handler());

            }
        };

        // A new task starts on every bind, including rebinds of the same object while scrolling.
        new LoadRequestedIconTask(context.getPackageManager(),object.uri,sharedPreferences.getDefaultIconPack(),onAsyncTaskFinished).execute();

        holder.packageText.setText(object.appName);
    }

    @Override
    public int getItemCount() {
        return intentObjects.size();
    }

    public boolean isEmpty() {
        return intentObjects.isEmpty();
    }

    public RequestedObject getItem(int position) {
        return intentObjects.get(position);
    }

    public void clearList() {
        // Clearing works on the list object given to setDataList, so the caller's list is emptied
        // too.
        intentObjects.clear();
        originalObjects.clear();
        notifyDataSetChanged();
    }

    public void setDataList(List<RequestedObject> list) {
        this.intentObjects = list;
        this.originalObjects = list;
        notifyDataSetChanged();
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, and it reads originalObjects at filtering time.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<RequestedObject> filterList = new ArrayList<>();
                // A null or empty query returns the original list object itself as the result.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalObjects.size();
                    results.values = originalObjects;
                } else {
                    constraint = constraint.toString().toString().toLowerCase();

                    // A row matches when the lowercase query appears in its name or, failing that,
                    // in its app name, and the else-if adds a row that matches both only once.
                    // Example: query "Mail" keeps a row named "Inbox" whose app name is "Mail
                    // Client".
                    for (RequestedObject shortcutObject : originalObjects) {
                        String filterableString = shortcutObject.name;
                        if (filterableString.toLowerCase().contains(constraint)) {
                            filterList.add(shortcutObject);
                        } else if (shortcutObject.appName.toLowerCase().contains(constraint)) {
                            filterList.add(shortcutObject);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                }
                return results;
            }


            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list is replaced, so clearing the query brings back every
                // original row.
                intentObjects = (ArrayList<RequestedObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appText;
        TextView packageText;
        ImageView imageIcon;

        MyViewHolder(View itemView) {
            super(itemView);
            appText = itemView.findViewById(R.id.title);
            packageText = itemView.findViewById(R.id.info);
            imageIcon = itemView.findViewById(R.id.icon);
        }
    }


}
