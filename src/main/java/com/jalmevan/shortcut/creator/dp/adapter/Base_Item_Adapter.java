/*
 * Shows ShortcutModel rows, each with a name and a drawable icon, in a RecyclerView and narrows
 * them by a text query. Two list references are kept: list_originalsIcons is the full set the
 * filter searches, and list_objectIcons is what binding, counting and getItem read. Both start as
 * the same list, and a published filter result repoints only list_objectIcons. The type field,
 * fixed at construction, decides which views the holder looks up in the caller's layout, and
 * clicks go back through CustomItemClickListener with the holder's adapter position.
 */
package com.jalmevan.shortcut.creator.dp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.R;
import com.jalmevan.shortcut.creator.dp.Utility.HelperResizer;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;
import java.util.Iterator;

public class Base_Item_Adapter extends RecyclerView.Adapter<Base_Item_Adapter.MyViewHolder> implements Filterable {

    public Base_Item_Adapter.CustomItemClickListener customItemClickListener;
    private Context context;
    private int layout;
    public ArrayList<ShortcutModel> list_objectIcons;
    public ArrayList<ShortcutModel> list_originalsIcons;
    /**
     * Stays 1 unless the five-argument constructor sets it; only values 1 to 5 make the holder
     * look up any views.
     */
    private int type = 1;

    public Base_Item_Adapter(Context context, int layout, ArrayList<ShortcutModel> list_objectIcons, Base_Item_Adapter.CustomItemClickListener customItemClickListener) {
        this.context = context;
        this.list_objectIcons = list_objectIcons;
        // The full list is the very list passed in, not a copy, so outside changes to it show in
        // both references until a filter result replaces list_objectIcons.
        this.list_originalsIcons = list_objectIcons;
        this.customItemClickListener = customItemClickListener;
        this.layout = layout;
    }

    /**
     * The list parameter is a raw ArrayList, so its elements are treated as ShortcutModel only
     * when binding and filtering read them.
     */
    public Base_Item_Adapter(Context context, int type, int layout, ArrayList list_objectIcons, Base_Item_Adapter.CustomItemClickListener customItemClickListener) {
        this.type = type;
        this.context = context;
        this.list_objectIcons = list_objectIcons;
        this.list_originalsIcons = list_objectIcons;
        this.customItemClickListener = customItemClickListener;
        this.layout = layout;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public Base_Item_Adapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(this.layout, viewGroup, false);
        final MyViewHolder myViewHolder = new MyViewHolder(itemView, viewGroup.getContext());
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is read at click time, so it indexes whatever list_objectIcons
                // holds then, which is the filtered list while a query is active; it is
                // RecyclerView.NO_POSITION if the holder is no longer bound.
                Base_Item_Adapter.this.customItemClickListener.onItemClick(itemView, myViewHolder.getAdapterPosition());
            }
        });
        return myViewHolder;
    }

    public void onBindViewHolder(Base_Item_Adapter.MyViewHolder myViewHolder, int position) {
        // position counts into the shown list, not the full one.
        ShortcutModel sh_model = this.list_objectIcons.get(position);
        myViewHolder.appText.setText(sh_model.getShortcutNameAppName());
        myViewHolder.imageIcon.setImageDrawable(sh_model.getApp_Icon());
    }

    public int getItemCount() {
        return this.list_objectIcons.size();
    }

    /**
     * Reads the shown list, so a click position maps to the right model even while filtered.
     */
    public ShortcutModel getItem(int position) {
        return this.list_objectIcons.get(position);
    }

    public Filter getFilter() {
        return new Filter() {
            public Filter.FilterResults performFiltering(CharSequence charSequence) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                ArrayList filteredList = new ArrayList();
                // A null or empty query returns the full list object itself, so clearing the
                // search restores every row.
                if (charSequence == null || charSequence.length() == 0 || charSequence.toString().isEmpty()) {
                    filterResults.count = Base_Item_Adapter.this.list_originalsIcons.size();
                    filterResults.values = Base_Item_Adapter.this.list_originalsIcons;
                } else {
                    // Matching is a case-insensitive substring test: query "Cam" becomes "cam",
                    // and a model named "My Camera" lowercases to "my camera", which contains it
                    // and is kept.
                    String query = charSequence.toString().toString().toLowerCase();
                    Iterator<ShortcutModel> it = Base_Item_Adapter.this.list_originalsIcons.iterator();
                    while (it.hasNext()) {
                        ShortcutModel sh_model = it.next();
                        if (sh_model.getShortcutNameAppName().toLowerCase().contains(query)) {
                            filteredList.add(sh_model);
                        }
                    }
                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Filter runs publishResults on the main thread after performFiltering finishes on
                // a worker thread, so the swap and full refresh happen where RecyclerView expects
                // them.
                Base_Item_Adapter.this.list_objectIcons = (ArrayList) filterResults.values;
                Base_Item_Adapter.this.notifyDataSetChanged();
            }
        };
    }

    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appText;
        ImageView imageIcon;
        LinearLayout lay_Item;

        MyViewHolder(View view, Context context) {
            super(view);
            // Type 1 looks up only the name and icon; types 2 to 5 also look up lay_Item, and type
            // 2 resizes the icon as well. Any other type leaves all three fields null.
            if (Base_Item_Adapter.this.type == 1) {
                this.appText = view.findViewById(R.id.app_name);
                this.imageIcon = view.findViewById(R.id.app_icon);
            } else if (Base_Item_Adapter.this.type == 2) {
                this.lay_Item = view.findViewById(R.id.lay_Item);
                this.appText = view.findViewById(R.id.app_name);
                ImageView imageView = view.findViewById(R.id.app_icon);
                this.imageIcon = imageView;
                HelperResizer.setSize(imageView, 82, 68, true);
            } else if (Base_Item_Adapter.this.type == 3) {
                this.lay_Item = view.findViewById(R.id.lay_Item);
                this.appText = view.findViewById(R.id.app_name);
                this.imageIcon = view.findViewById(R.id.app_icon);
            } else if (Base_Item_Adapter.this.type == 4) {
                this.lay_Item = view.findViewById(R.id.lay_Item);
                this.appText = view.findViewById(R.id.app_name);
                this.imageIcon = view.findViewById(R.id.app_icon);
            } else if (Base_Item_Adapter.this.type == 5) {
                this.lay_Item = view.findViewById(R.id.lay_Item);
                this.appText = view.findViewById(R.id.app_name);
                this.imageIcon = view.findViewById(R.id.app_icon);
            }
        }
    }
}
