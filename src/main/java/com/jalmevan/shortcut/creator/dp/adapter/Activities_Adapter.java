/*
 * Backs an expandable list in which each group is an app ShortcutModel and its children are the
 * models in that app's activities list. Group and child rows are read from list_parents. The
 * filter always searches list_originalParents, the list given to the constructor, and its publish
 * step swaps list_parents for the result and refreshes the view. str_featureAction is fixed at
 * construction and picks the group row layout, and whether the group row shows the package or an
 * activity count.
 */
package com.jalmevan.shortcut.creator.dp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmevan.shortcut.creator.dp.R;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.ArrayList;

public class Activities_Adapter extends BaseExpandableListAdapter implements Filterable {
    private Context context;
    private String str_featureAction;
    /**
     * The list currently displayed, replaced by each filter result, so positions passed to the
     * getters refer to the filtered list.
     */
    public ArrayList<ShortcutModel> list_parents;
    /**
     * The unfiltered source for every filter pass; the constructor points it at the same list as
     * list_parents, and filtering never changes its contents, so clearing the query restores every
     * group.
     */
    public ArrayList<ShortcutModel> list_originalParents = new ArrayList<>();

    protected Activities_Adapter(Context context, ArrayList<ShortcutModel> list_parents, String str_featureAction) {
        this.context = context;
        this.list_parents = list_parents;
        this.list_originalParents = list_parents;
        this.str_featureAction = str_featureAction;
    }

    @Override
    public int getGroupCount() {
        return list_parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list_parents.get(groupPosition).getActivitiesList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list_parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list_parents.get(groupPosition).getActivitiesList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so ids shift whenever filtering
        // removes or reorders groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ShortcutModel parent_shortcutModel = (ShortcutModel) getGroup(groupPosition);

        // A recycled row is reused; only a new row is inflated, with the Activities layout or the
        // apps layout depending on str_featureAction.
        if (convertView == null) {
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //The Activities feature uses its own parent layout
            if (str_featureAction.equals("Activities")) {
                convertView = inflate.inflate(R.layout.list_item_parent, null);
            } else {
                convertView = inflate.inflate(R.layout.list_parent_apps, null);
            }
        }
        ImageView app_icon = convertView.findViewById(R.id.app_icon);
        ImageView app_arrow = convertView.findViewById(R.id.next);
        TextView app_package = convertView.findViewById(R.id.app_package);
        TextView app_name = convertView.findViewById(R.id.app_name);
        app_name.setText(parent_shortcutModel.getShortcutNameAppName());
        if (!str_featureAction.equals("Activities")) {
            app_package.setText(parent_shortcutModel.getShortcutIntentComponentPackage());
        } else {
            // For the Activities feature the package line shows the child count with a singular or
            // plural noun, e.g. 3 children give "3 Activities" while 1 or 0 give "1 Activity" or
            // "0 Activity".
            if (getChildrenCount(groupPosition) > 1) {
                app_package.setText(getChildrenCount(groupPosition) + " Activities");
            } else {
                app_package.setText(getChildrenCount(groupPosition) + " Activity");
            }
        }
        app_icon.setImageDrawable(parent_shortcutModel.getApp_Icon());
        // The arrow is reset to 0 degrees and turned to 90 only for an expanded group, so a
        // recycled row never keeps the rotation of the group it showed before.
        if (isExpanded) {
            app_arrow.setRotation(0f);
            app_arrow.setRotation(90f);
        } else {
            app_arrow.setRotation(0f);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ShortcutModel parent_shortcutModel = (ShortcutModel) getGroup(groupPosition);
        final ShortcutModel child_shortcutModel = (ShortcutModel) getChild(groupPosition, childPosition);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the incoming view is returned untouched; otherwise a fresh row is
        // inflated on every call and any recycled view is ignored.
        if (layoutInflater == null)
            return view;
        view = layoutInflater.inflate(R.layout.list_item_child, null);
        ImageView app_icon = view.findViewById(R.id.app_icon);
        TextView app_name = view.findViewById(R.id.app_name);
        TextView app_package = view.findViewById(R.id.app_package);
        app_name.setText(child_shortcutModel.getShortcutIntentComponentActivityName());
        app_package.setText(child_shortcutModel.getShortcutIntentComponentPackage());
        // Child rows show the activity name and package from the child model but the icon of the
        // parent group.
        app_icon.setImageDrawable(parent_shortcutModel.getApp_Icon());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<ShortcutModel> filteredList = new ArrayList<>();
                // A null or empty query publishes the original list itself rather than a copy.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    filterResults.count = list_originalParents.size();
                    filterResults.values = list_originalParents;
                } else {
                    constraint = constraint.toString().toString().toLowerCase();
                    for (final ShortcutModel item : list_originalParents) {

                        final ArrayList<ShortcutModel> children = item.getActivitiesList();
                        final ArrayList<ShortcutModel> newList = new ArrayList<>();
                        // A group whose lowercased app name contains the query, or whose package
                        // contains it as typed, is kept whole with all its children.
                        if (item.getShortcutNameAppName().toLowerCase().contains(constraint) ||
                                item.getShortcutIntentComponentPackage().contains(constraint)) {
                            filteredList.add(item);
                        } else {
                            // Otherwise only children whose lowercased app name contains the query
                            // are collected; e.g. a group of four children with one match becomes
                            // a group of one child, shown as "1 Activity".
                            for (final ShortcutModel childItem : children) {
                                if (childItem.getShortcutNameAppName().toLowerCase().contains(constraint)) {
                                    newList.add(childItem);
                                }
                            }

                            // Matches go into a new ShortcutModel, so the original group keeps its
                            // full children; the copy is marked expanded and takes the feature
                            // name. Groups with no match are dropped.
                            if (newList.size() > 0) {
                                final ShortcutModel filteredGroup = new ShortcutModel(item.getShortcutNameAppName(), item.getShortcutIntentComponentPackage(),
                                        item.getApp_Icon(), item.getActivitiesList(), item.getExpanded());
                                filteredGroup.setExpanded(true);
                                filteredGroup.setActivitiesList(newList);
                                filteredGroup.setShortcutFeatureName(item.getShortcutFeatureName());
                                filteredList.add(filteredGroup);
                            }
                        }
                    }
                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, final FilterResults results) {
                list_parents = (ArrayList<ShortcutModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
