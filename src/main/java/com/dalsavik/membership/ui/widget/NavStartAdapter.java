package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavik.membership.R;

import java.util.HashMap;
import java.util.List;

/**
 * Feeds an ExpandableListView with NavStartModel headers and, for each header, a list of child
 * strings looked up in a map keyed by that header. Group views show the header's icon and title,
 * plus a plus or minus sign for the collapsed or expanded state. That sign is hidden when the
 * header has no children. Child views show one string each, and ids are plain positions declared
 * unstable.
 */
public class NavStartAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<NavStartModel> mHeaderList;        //부모 목록
    /**
     * NavStartModel does not override equals or hashCode, so lookups match only the exact header
     * instances held in mHeaderList.
     */
    private HashMap<NavStartModel, List<String>> mChildList;    //자식 목록
    private ExpandableListView mExpandableListView;

    public NavStartAdapter(Context context, List<NavStartModel> headerList, HashMap<NavStartModel, List<String>> childList, ExpandableListView expandableListView) {
        mContext = context;
        mHeaderList = headerList;
        mChildList = childList;
        mExpandableListView = expandableListView;
    }


    @Override
    public int getGroupCount() {
        return mHeaderList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no map entry, or a position out of range, makes the lookup throw; the
        // exception is swallowed and 0 is returned.
        try
        {
            return mChildList.get(mHeaderList.get(groupPosition)).size();
        }catch (Exception e) {
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHeaderList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this has no guard, so it needs a header that has a child list
        // in the map.
        return mChildList.get(mHeaderList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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

    //부모뷰구성
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null) {

            // A recycled convertView is reused and only a null one is inflated; every field below
            // is reset, so nothing from an earlier group remains.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_navstart_header, null);
        }
        NavStartModel header = (NavStartModel) getGroup(groupPosition);

        ImageView headerImgItem = convertView.findViewById(R.id.nav_start_header_img);
        // getIconImage is used as a drawable resource id.
        headerImgItem.setImageDrawable(mContext.getDrawable(header.getIconImage()));

        TextView headerTextItem = convertView.findViewById(R.id.nav_start_header_text);
        headerTextItem.setText(header.getTitle());
        ImageView headerExpandedItem = convertView.findViewById(R.id.nav_start_header_expanded);

        if(isExpanded) {
            headerExpandedItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.menu_minus));
        }
        else {
            headerExpandedItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.menu_add));
        }

        // INVISIBLE keeps the sign's space, so titles stay aligned whether or not a group can
        // expand.
        if(getChildrenCount(groupPosition) == 0) {
            headerExpandedItem.setVisibility(View.INVISIBLE);
        } else {
            headerExpandedItem.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childText = (String) getChild(groupPosition,childPosition);

        if(convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_navstart_sub, null);
        }

        TextView childTextItem = convertView.findViewById(R.id.nav_start_sub_text);
        childTextItem.setText(childText);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click listener.
        return true;
    }
}
