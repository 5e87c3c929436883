/*
 * Lists intent-based shortcut entries in a RecyclerView, lets a text filter narrow them by label,
 * and opens ShortcutCreationActivity with the chosen entry when a row is tapped. The full list is
 * kept in list_originalsIcons and the shown list in list_shortcutObjects. The filter reads the
 * full list and replaces the shown one, while binding, item count and taps all read the shown one.
 * Each row shows the component activity name and a fixed intent icon.
 */
package com.jalmevan.shortcut.creator.dp.adapter;

import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.IntentActivity;
import com.jalmevan.shortcut.creator.dp.R;
import com.jalmevan.shortcut.creator.dp.ShortcutCreationActivity;
import com.jalmevan.shortcut.creator.dp.Utility.Custom_ImageHelper;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;

public class Intent_Adapter extends RecyclerView.Adapter<Intent_Adapter.ViewHolder> implements Filterable {

    /**
     * Sent as the EXTRA_ACTION extra and compared with ACTION_CREATE_SHORTCUT on each tap to
     * choose between startActivityForResult and startActivity.
     */
    String widgetAction = "EXTRA_ACTION";

    /**
     * Shared by every row, so a tap on any card blocks taps on all cards for the next 500 ms.
     */
    private long mLastClickTime = 0;


    private IntentActivity mContext;
    private ArrayList<ShortcutModel> list_shortcutObjects;
    private ArrayList<ShortcutModel> list_originalsIcons;

    private Filter recordFilter;
    /**
     * Both list fields start as the same list object; filtering later points list_shortcutObjects
     * at a new list while list_originalsIcons keeps the full one.
     */
    public Intent_Adapter(ArrayList<ShortcutModel> list_shortcutObjects, IntentActivity mContext) {
        this.list_shortcutObjects = list_shortcutObjects;
        this.list_originalsIcons = list_shortcutObjects;
        this.mContext = mContext;
    }
    @Override
    public Filter getFilter() {
        // Created once and reused, so repeated filter calls share one Filter instance.
        if (recordFilter == null) {
            recordFilter = new Intent_RecordFilter();
        }
        return recordFilter;
    }
    public class Intent_RecordFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            ArrayList<ShortcutModel> filterList = new ArrayList<>();
            // A null or empty query restores the full original list rather than giving an empty
            // result.
            if (constraint == null || constraint.length() == 0||constraint.toString().isEmpty()) {
                results.count = list_originalsIcons.size();
                results.values = list_originalsIcons;
            } else {
                constraint = constraint.toString().toString().toLowerCase();

                // Case-insensitive substring match on the label: query "CAM" becomes "cam" and
                // keeps a label such as "Open Camera".
                for (ShortcutModel icons_record : list_originalsIcons) {
                    String filterableString = icons_record.getShortcutNameLabel();
                    if (filterableString.toLowerCase().contains(constraint)) {
                        filterList.add(icons_record);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list is replaced, and the originals stay intact, so a later shorter
            // query can widen the result again.
            list_shortcutObjects = (ArrayList<ShortcutModel>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lay_cardview_layout,null));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        final ShortcutModel modelObject = list_shortcutObjects.get(position);

        // The row title shows the component activity name, not the label that the filter matches
        // on.
        viewHolder.tv_Apk_Name.setText(modelObject.getShortcutIntentComponentActivityName());

        viewHolder.tv_Apk_Package_Name.setText(modelObject.getShortcutIconPackage());


        viewHolder.imageView.setImageResource(R.drawable.intent_icon);

        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, because
                // filtering or updates can move the holder after it was bound.
                final int position = viewHolder.getAdapterPosition();
                // Ignore repeated taps within half a second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {

                    return;
                }

                // Stored only for taps that pass, so after a tap at 2000 ms a second tap at 2300
                // ms (difference 300, under 500) is dropped, while one at 2600 ms passes.
                mLastClickTime = SystemClock.elapsedRealtime();

                ShortcutModel shortCuts = getItem(position);
                Intent intent = new Intent(mContext, ShortcutCreationActivity.class);
                intent.putExtra("Shortcut", shortCuts.getShortcutObject());

                // The icon extra is a byte array built from the fixed intent drawable, and it is
                // added only on API 21 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra("EXTRA_ICON", (Custom_ImageHelper.getIconByteArrayResource(mContext, R.drawable.intent_icon)));

                }
                intent.putExtra("EXTRA_ACTION", widgetAction);
                // Request code 105 identifies the result when the activity is started for a
                // result; otherwise the creation screen is started without expecting one.
                if (Intent.ACTION_CREATE_SHORTCUT.equals(widgetAction))
                    mContext.startActivityForResult(intent, 105);
                else
                    mContext.startActivity(intent);

            }

        });

    }

    @Override
    public int getItemCount() {

        return list_shortcutObjects.size();
    }

    public ShortcutModel getItem(int position) {
        return list_shortcutObjects.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView,next;
        public TextView tv_Apk_Name, tv_Apk_Package_Name;
        public RelativeLayout cardView;

        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            imageView = view.findViewById(R.id.imageview);
            tv_Apk_Name = view.findViewById(R.id.Apk_Name);
            tv_Apk_Package_Name = view.findViewById(R.id.Apk_Package_Name);
            next =view.findViewById(R.id.next);
            // The package text is hidden for every row, so the value set in onBindViewHolder is
            // not shown.
            tv_Apk_Package_Name.setVisibility(View.GONE);



        }
    }


}
