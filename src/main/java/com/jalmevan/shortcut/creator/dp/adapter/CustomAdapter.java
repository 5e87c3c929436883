/*
 * Lists installed activities, given as ResolveInfo entries, in a RecyclerView with their activity
 * label, application label and an icon loaded in the background, and filters them by a text query.
 * Data arrives through setDataList; until then both lists are empty. apps holds the rows shown and
 * originalApps the set the filter searches; both point to the same list after setDataList, and a
 * published filter result repoints only apps. Icons come from LoadAppsIconTask using the icon pack
 * saved in PreferenceManager, then pass through loadIcon, with the image view's tag used to drop
 * results meant for an earlier binding.
 */
package com.jalmevan.shortcut.creator.dp.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.LoadAppsIconTask;
import com.jalmevan.shortcut.creator.dp.PreferenceManager;
import com.jalmevan.shortcut.creator.dp.R;
import com.jalmevan.shortcut.creator.dp.asyntask.OnAsyncTaskFinished;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> implements Filterable {

    PreferenceManager sharedPreferences;
    List<ResolveInfo> apps = new ArrayList();
    Context context;
    /**
     * Must be set through setListener before any row is clicked.
     */
    CustomItemClickListener listener;
    PackageManager packageManager;
    List<ResolveInfo> originalApps = new ArrayList();

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appText;
        TextView packageText;
        ImageView imageIcon;

        MyViewHolder(View view) {
            super(view);
            this.appText = view.findViewById(R.id.title);
            this.packageText = view.findViewById(R.id.info);
            this.imageIcon = view.findViewById(R.id.icon);
        }
    }

    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
    }

    public CustomAdapter(Context context, PackageManager packageManager) {
        this.sharedPreferences = new PreferenceManager(context);
        this.context = context;
        this.packageManager = packageManager;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_app, viewGroup, false);
        final MyViewHolder myViewHolder = new MyViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is read at click time and indexes apps, which is the filtered list
                // while a query is active, so map it back with getItem.
                CustomAdapter.this.listener.onItemClick(itemView, myViewHolder.getAdapterPosition());
            }
        });
        return myViewHolder;
    }

    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        try {
            final ResolveInfo resolveInfo = this.apps.get(position);
            // A placeholder shows until the icon arrives, so a reused row does not keep the
            // previous app's icon in the meantime.
            myViewHolder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
            // The tag names the app the row shows now, so an icon that arrives late for an app the
            // row showed before is dropped.
            myViewHolder.imageIcon.setTag(resolveInfo);
            myViewHolder.appText.setText(resolveInfo.loadLabel(this.packageManager));
            // A new task starts on every bind, including rebinds of the same row; the tag check in
            // the callback is what keeps an outdated result from being drawn.
            new LoadAppsIconTask(this.packageManager, resolveInfo, this.sharedPreferences.getDefaultIconPack(), new OnAsyncTaskFinished() {
                public void onAsyncTaskFinished(Object result) {
                    if (myViewHolder.imageIcon.getTag() == resolveInfo)
                        CustomAdapter.this.loadIcon(myViewHolder, (Icon) result);
                }
            }).execute(new Void[0]);
            myViewHolder.packageText.setText(this.packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * new Handler() binds the callback to the calling thread's Looper, so this must be called on a
     * thread that has one. icon must be non-null. A null drawable falls back to the launcher icon.
     * The drawable is dropped when the row has been bound to another app meanwhile.
     */
    public void loadIcon(final MyViewHolder myViewHolder, Icon icon) {
        // The tag is captured before the asynchronous decode; if the row is rebound while
        // decoding, the tag changes and the callback returns without drawing.
        final Object shown = myViewHolder.imageIcon.getTag();
        icon.loadDrawableAsync(this.context, new Icon.OnDrawableLoadedListener() {
            public void onDrawableLoaded(@Nullable Drawable drawable) {
                if (myViewHolder.imageIcon.getTag() != shown) {
                    return;
                }
                if (drawable != null) {
                    myViewHolder.imageIcon.setImageDrawable(drawable);
                } else {
                    myViewHolder.imageIcon.setImageResource(R.mipmap.ic_launcher);
                }
            }
        }, new Handler());
    }

    public int getItemCount() {
        List<ResolveInfo> list = this.apps;
        // Returns 0 when setDataList was given null.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void clearList() {
        // Empties the lists rather than dropping them; after setDataList both fields share the
        // caller's list, so that list is emptied too.
        this.apps.clear();
        this.originalApps.clear();
        notifyDataSetChanged();
    }

    public void setDataList(List<ResolveInfo> list) {
        this.apps = list;
        // Both fields take the caller's list without copying, so later changes the caller makes to
        // it show up here.
        this.originalApps = list;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return this.apps.isEmpty();
    }

    public ResolveInfo getItem(int position) {
        return this.apps.get(position);
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    public Filter getFilter() {
        return new Filter() {
            public Filter.FilterResults performFiltering(CharSequence charSequence) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                ArrayList filteredList = new ArrayList();
                // An empty query publishes originalApps itself, restoring every row.
                if (charSequence == null || charSequence.length() == 0 || charSequence.toString().isEmpty()) {
                    filterResults.count = CustomAdapter.this.originalApps.size();
                    filterResults.values = CustomAdapter.this.originalApps;
                } else {
                    String query = charSequence.toString().toString().toLowerCase();
                    Iterator<ResolveInfo> it = CustomAdapter.this.originalApps.iterator();
                    while (it.hasNext()) {
                        ResolveInfo resolveInfo = it.next();
                        // The label is turned into a String so it can be lowercased. The activity
                        // label is tested first and the application label only if that fails, so
                        // each entry is added at most once. Example: query "mail" against activity
                        // "Inbox" of application "Mail" fails the first test and passes the
                        // second.
                        StringBuilder activityLabel = new StringBuilder();
                        activityLabel.append("");
                        activityLabel.append(resolveInfo.loadLabel(CustomAdapter.this.packageManager));
                        if (activityLabel.toString().toLowerCase().contains(query)) {
                            filteredList.add(resolveInfo);
                        } else {
                            StringBuilder appLabel = new StringBuilder();
                            appLabel.append("");
                            appLabel.append(CustomAdapter.this.packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo));
                            if (appLabel.toString().toLowerCase().contains(query)) {
                                filteredList.add(resolveInfo);
                            }
                        }
                    }
                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Runs on the main thread after the worker-thread pass of performFiltering, so the
                // swap and refresh happen where RecyclerView expects them.
                CustomAdapter.this.apps = (List) filterResults.values;
                CustomAdapter.this.notifyDataSetChanged();
            }
        };
    }
}
