/*
 * Lists File folders by name in a RecyclerView and reports a tapped folder to
 * OnFolderClickListener. The list is held by reference, so changes the caller makes need a notify
 * call to show.
 */
package com.jalmevan.shortcut.creator.dp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.R;

import java.io.File;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {
    private Context context;
    private List<File> folderList;
    private OnFolderClickListener listener;

    public interface OnFolderClickListener {
        void onFolderClick(File folder);
    }

    public FolderAdapter(Context context, List<File> folderList, OnFolderClickListener listener) {
        this.context = context;
        this.folderList = folderList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderAdapter.ViewHolder holder, int position) {
        File folder = folderList.get(position);
        holder.folderName.setText(folder.getName());
        // The handler is reattached on each bind and captures that bind's File, so a recycled row
        // reports the folder it shows now, not the one it showed before.
        holder.itemView.setOnClickListener(v -> listener.onFolderClick(folder));
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list each time, so the count follows its current size.
        return folderList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView folderName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            folderName =  itemView.findViewById(R.id.folderName);
        }
    }
}
