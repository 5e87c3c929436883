/*
 * Shows app ShortcutModels as cards in a RecyclerView and opens ShortcutCreationActivity for the
 * tapped app, passing the model, its icon as a byte array and an action string. Rows are read from
 * list, while the single lazily created RecordFilter1 searches copy_List, the list given to the
 * constructor, and its publish step replaces list and refreshes the view. Taps closer than 500 ms
 * to the last accepted tap are ignored.
 */
package com.jalmevan.shortcut.creator.dp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.R;
import com.jalmevan.shortcut.creator.dp.ShortcutCreationActivity;
import com.jalmevan.shortcut.creator.dp.Utility.Custom_ImageHelper;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;
import java.util.List;

public class Apps_Adapter extends RecyclerView.Adapter<Apps_Adapter.UserViewHolder> implements Filterable {
    public Context mContext;
    /**
     * Both start as the same list; copy_List stays the unfiltered source for every search while
     * list is replaced by each filter result.
     */
    private List<ShortcutModel> list, copy_List;
    private Filter fRecords;
    /**
     * Elapsed-realtime of the last accepted card tap, used to drop rapid repeat taps.
     */
    private long mLastClickTime = 0;
    /**
     * Sent to ShortcutCreationActivity as the EXTRA_ACTION extra and compared with the
     * create-shortcut action to choose how that activity is started.
     */
    String widgetAction = "EXTRA_ACTION";
    public Apps_Adapter(ArrayList<ShortcutModel> list, Context mContext) {
        this.list = list;
        this.copy_List = list;
        this.mContext = mContext;
    }

    @Override
    public Filter getFilter() {
        if (fRecords == null) {
            fRecords = new RecordFilter1();
        }
        return fRecords;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new UserViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lay_cardview_layout, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder userViewHolder, int position) {
        final ShortcutModel model = list.get(position);
        userViewHolder.tvAppName.setText(model.getShortcutNameLabel());
        userViewHolder.tvPackageName.setText(model.getShortcutIntentComponentActivity().toLowerCase());
        userViewHolder.imageView.setImageDrawable(model.getApp_Icon());


        userViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The position is read at click time, so it matches the row in the current,
                 // possibly filtered, list rather than the position bound earlier.
                 int pos = userViewHolder.getAdapterPosition();
                // With a tap accepted at 1000 ms, a tap at 1300 ms is ignored (300 < 500), while
                // one at 1500 ms is accepted and becomes the new reference time.
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                try {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Any exception from here on, including an out-of-range position, is caught
                    // and reported with a toast.
                    ShortcutModel model = getItem(pos);

                    Intent intent = new Intent(mContext, ShortcutCreationActivity.class);
                    intent.putExtra("Shortcut", model.getShortcutObject());
                    intent.putExtra("EXTRA_ICON", Custom_ImageHelper.getIconByteArray(model.getApp_Icon()));
                    intent.putExtra("EXTRA_ACTION", widgetAction);

                    intent.putExtra("Title", "Apps");
                    // The activity is started for a result (request code 105) only when
                    // widgetAction equals the create-shortcut action, which needs mContext to be
                    // an Activity; with the initial value it is started in a new task instead.
                    if (Intent.ACTION_CREATE_SHORTCUT.equals(widgetAction)) {
                        ((Activity) mContext).startActivityForResult(intent, 105);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "App not Supported", Toast.LENGTH_SHORT).show();
                }
            }
            }
        });
    }

    /*===========================================================================================
     * getItem is used to get the item from the specified position
     * @param position of the item to be selected
     * @return an object which is present in the specified position
    ===========================================================================================*/
    private ShortcutModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView,next;
        public TextView tvAppName, tvPackageName;
        public RelativeLayout cardView;

        public UserViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            imageView = view.findViewById(R.id.imageview);
            tvAppName = view.findViewById(R.id.Apk_Name);
            tvPackageName = view.findViewById(R.id.Apk_Package_Name);
            next = view.findViewById(R.id.next);
        }
    }

    public class RecordFilter1 extends Filter {
        private RecordFilter1() {
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<ShortcutModel> filteredList = new ArrayList<>();
            if (list != null) {
                // An empty query publishes copy_List itself, restoring every app.
                if (constraint == null || TextUtils.isEmpty(constraint.toString())) {
                    //An empty query restores the full list
                    results.count = copy_List.size();
                    results.values = copy_List;
                } else {
                    if (copy_List != null && copy_List.size() > 0) {
                        for (final ShortcutModel model : copy_List) {
                            // Matching is a case-insensitive prefix test on the label, e.g. "ca"
                            // keeps "Calculator" and "Camera" but not "Google Calendar".
                            if (model.getShortcutNameLabel().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                                filteredList.add(model);
                            }
                        }
                    }
                    results.values = filteredList;
                }
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence charSequence, FilterResults results) {
            // Replacing the list reference leaves copy_List untouched for later queries.
            list = (ArrayList<ShortcutModel>) results.values;
            notifyDataSetChanged();
        }


    }
}
