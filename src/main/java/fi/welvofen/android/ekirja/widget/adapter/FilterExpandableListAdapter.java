/*
 * Feeds an ExpandableListView with filter groups, where each header string maps to a list of
 * FilterOption choices. updateData copies the headers and map entries in, then
 * updateListForSelected moves the selected option of each group to the front. That front option is
 * hidden from the children, which are read with an offset of one. The group view shows the
 * selected option's name as the current choice, with an arrow turned to match the expanded state.
 */
package fi.welvofen.android.ekirja.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.storage.model.FilterOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<String> mListDataHeader; // header titles
    // child data in format of header title, filter options
    private HashMap<String, List<FilterOption>> mListDataChild;

    public FilterExpandableListAdapter(Context context) {
        this.mContext = context;
        this.mListDataHeader = new ArrayList<>();
        this.mListDataChild = new HashMap<>();
        updateListForSelected();
    }

    /**
     * Null arguments leave the current data untouched. The map values are the caller's List
     * objects, so the reordering below also changes the caller's lists.
     */
    public void updateData(List<String> mListDataHeader, HashMap<String, List<FilterOption>> mListDataChild) {
        if (mListDataHeader != null && mListDataChild != null) {
            this.mListDataHeader.clear();
            this.mListDataHeader.addAll(mListDataHeader);
            this.mListDataChild.clear();
            this.mListDataChild.putAll(mListDataChild);
            updateListForSelected();
            notifyDataSetChanged();
        }
    }

    // Move the selected option of each group to the front of its list
    public void updateListForSelected() {
        // Only the first selected option in each list moves. For example, [a, b*, c] becomes [b*,
        // a, c], and a list with nothing selected keeps its order.
        for (List<FilterOption> options : mListDataChild.values()) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).isSelected(mContext)) {
                    // remove(i) returns the element and closes the gap, and add(0, …) shifts the
                    // rest to the right, so the loop must break rather than continue over the
                    // changed indices.
                    options.add(0, options.remove(i));
                    break;
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return this.mListDataHeader.size();
    }

    // Remove the first item or "selection"
    @Override
    public int getChildrenCount(int groupPosition) {
        List<FilterOption> tmp = this.mListDataChild.get(this.mListDataHeader.get(groupPosition));
        if (tmp != null) {
            // Leaves out index 0, which updateListForSelected filled with the selected option when
            // there is one; a list of 4 reports 3 children.
            return tmp.size() - 1;
        }
        return 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    @Override
    public FilterOption getChild(int groupPosition, int childPosition) {
        List<FilterOption> tmp = this.mListDataChild.get(this.mListDataHeader.get(groupPosition));
        if (tmp != null) {
            // The +1 matches the count above, so child 0 is the list's second option.
            return tmp.get(childPosition + 1);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = getGroup(groupPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.template_filter_header, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.filter_header_title);
        title.setText(headerTitle);

        TextView selection = (TextView) convertView.findViewById(R.id.filter_header_selection);
        // Cleared first because convertView may be recycled and still hold another group's
        // selection.
        selection.setText("");
        for (FilterOption filterOption : mListDataChild.get(headerTitle)) {
            if (filterOption.isSelected(mContext)) {
                selection.setText(filterOption.name);
                break;
            }
        }

        ImageView arrow = (ImageView) convertView.findViewById(R.id.filter_option_arrow_icon);
        if (isExpanded) {
            // Turned half a circle while the group is open, and back to zero when it is closed.
            arrow.setRotation(180.0f);
        } else {
            arrow.setRotation(0.0f);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = getChild(groupPosition, childPosition).name;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.template_filter_option, parent, false);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.filter_option_selection);

        txtListChild.setText(childText);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
