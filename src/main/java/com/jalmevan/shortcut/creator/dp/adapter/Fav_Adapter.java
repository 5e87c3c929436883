/*
 * Shows saved shortcuts, each a ShortcutModel, as rows with a display name, a second line, a
 * lowercased component name and an icon built from stored bytes. The list is held by reference
 * with no filtering, so positions from the click and long-click listeners index it directly, and
 * getItem maps them back to the model. Both listeners are called by every row, for taps and long
 * presses.
 */
package com.jalmevan.shortcut.creator.dp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.R;
import com.jalmevan.shortcut.creator.dp.Utility.Custom_ImageHelper;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;

public class Fav_Adapter extends RecyclerView.Adapter<Fav_Adapter.MyViewHolder> {

    private Context context;
    public Fav_Adapter.CustomItemClickListener listener;
    public Fav_Adapter.CustomItemLongClickListener longListener;
    private ArrayList<ShortcutModel> shortcutObjects;

    public Fav_Adapter(Context context, ArrayList<ShortcutModel> shortcutObjects, Fav_Adapter.CustomItemClickListener customItemClickListener, Fav_Adapter.CustomItemLongClickListener customItemLongClickListener) {
        // The list is kept, not copied; a caller that changes it must call the adapter's notify
        // methods for rows to update.
        this.shortcutObjects = shortcutObjects;
        this.listener = customItemClickListener;
        this.longListener = customItemLongClickListener;
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    public Fav_Adapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_fav_item, viewGroup, false);
        final MyViewHolder myViewHolder = new MyViewHolder(itemView, viewGroup.getContext());
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is read at click time; it is RecyclerView.NO_POSITION if the holder
                // is not bound at that moment.
                Fav_Adapter.this.listener.onItemClick(itemView, myViewHolder.getAdapterPosition());
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                Fav_Adapter.this.longListener.onItemLongClick(itemView, myViewHolder.getAdapterPosition());
                // Returning true consumes the long press, so lifting the finger does not also click.
                return true;
            }
        });
        return myViewHolder;
    }

    public void onBindViewHolder(@NonNull Fav_Adapter.MyViewHolder myViewHolder, int position) {
        String shownLabel;
        ShortcutModel sh_model = this.shortcutObjects.get(position);
        String nameLabel = sh_model.getShortcutNameLabel();
        // A label of a single no-break space marks a hidden shortcut name
        if (nameLabel.equals("\u00a0")) {
            // A hidden name shows a localized placeholder text instead.
            shownLabel = this.context.getResources().getString(R.string.rename_shortcut_hidden);
        } else {
            shownLabel = nameLabel;
        }
        // Only the text before the first "_###_" is shown: "Camera_###_front" shows "Camera", and
        // a label without the marker shows whole. The hidden placeholder passes through the same
        // split.
        String[] split = shownLabel.split("_###_");
        myViewHolder.appText.setText(split[0]);
        // App and activity shortcuts show the app's name as the second line; every other kind
        // shows its feature name.
        if (sh_model.getShortcutFeatureName().equals("Apps") || sh_model.getShortcutFeatureName().equals("Activities")) {
            myViewHolder.activityText.setText(sh_model.getShortcutNameAppName());
        } else {
            myViewHolder.activityText.setText(sh_model.getShortcutFeatureName());
        }
        // The component string is lowercased only for display; the model keeps its stored value.
        myViewHolder.packageText.setText(sh_model.getShortcutIntentComponentActivity().toLowerCase());
        // The icon comes from the model's stored byte array through Custom_ImageHelper.
        myViewHolder.imageIcon.setImageBitmap(Custom_ImageHelper.getBitmapIconFromByteArray(sh_model.getIcon_Array()));
    }

    public int getItemCount() {
        return this.shortcutObjects.size();
    }

    /**
     * Indexes the same list the listeners' positions refer to.
     */
    public ShortcutModel getItem(int position) {
        return this.shortcutObjects.get(position);
    }

    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface CustomItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView activityText;
        TextView appText;
        ImageView app_expand;
        ImageView imageIcon;
        RelativeLayout layItems;
        TextView packageText;

        MyViewHolder(View view, Context context) {
            super(view);
            this.layItems =  view.findViewById(R.id.layItems);
            this.appText = view.findViewById(R.id.app_name);
            this.activityText = view.findViewById(R.id.activity_name);
            this.packageText = view.findViewById(R.id.app_package);
            this.imageIcon = view.findViewById(R.id.app_icon);
            this.app_expand = view.findViewById(R.id.app_expand);
        }
    }
}
