/*
 * Feeds an ExpandableListView from two parallel lists, where listChild.get(g) holds the children
 * of listGroup.get(g), titling groups with getStationhouse and children with getName. Group rows
 * switch arrow icon and background colour with their expanded state. When the remembered group is
 * drawn expanded, setItemChecked marks the remembered child at its flat row in the list. The add
 * and clean methods change the lists in place and call notifyDataSetChanged so the list redraws.
 */
package com.dralezo.jbgaj.adapter.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.forum.Forum;

import java.util.List;

public class ForumExpAdapter extends BaseExpandableListAdapter
{
    LayoutInflater mInflater;
    Context context;
    /**
     * Held by reference from the constructor, so the add and clean methods also change the
     * caller's list.
     */
    public List<Forum.Ll.Cll> listGroup;
    /**
     * Index g must hold the children of group g; getChildrenCount and getChild read it by group
     * position.
     */
    public List<List<Forum.Ll.Mll.All>> listChild;
    private GroupView mViewParent;
    private ChildView mViewChild;
    private int index;
    private ExpandableListView expList;
    /**
     * Remembered group and child to check; both start at 0, so the first child of group 0 is
     * checked whenever group 0 is drawn expanded.
     */
    private int mGroupPosition;
    private int mChildPosition;

    public ForumExpAdapter(Context context)
    {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public ForumExpAdapter(Context context, ExpandableListView expList, List<Forum.Ll.Cll> listGroup, List<List<Forum.Ll.Mll.All>> listChild)
    {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listGroup = listGroup;
        this.listChild = listChild;
        this.expList = expList;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public int getGroupCount()
    {
        return this.listGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Throws if listChild has fewer entries than groupPosition needs, so the two lists must
        // grow together.
        return this.listChild.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return this.listGroup.get(groupPosition);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            mViewParent = new GroupView();
            convertView = mInflater.inflate(
                    R.layout.item_forum_police_group, null);
            mViewParent.title = (TextView) convertView
                    .findViewById(R.id.tv_item_forum_group_name);
            mViewParent.ivImg = (ImageView) convertView
                    .findViewById(R.id.iv_item_forum_group_img);
            mViewParent.llGroup = (LinearLayout) convertView
                    .findViewById(R.id.ll_item_forum_group);
            convertView.setTag(mViewParent);
        } else
        {
            mViewParent = (GroupView) convertView.getTag();
        }
        // A recycled group row may come from a group in the other state, so both branches set the
        // icon and the background.
        if (isExpanded)
        {
            mViewParent.ivImg.setImageResource(R.drawable.group_up);
            mViewParent.llGroup
                    .setBackgroundResource(R.color.forum_group_blue);
            // The remembered child is checked again each time its group is drawn expanded.
            if (groupPosition == this.mGroupPosition)
            {
                setItemChecked(this.mGroupPosition, this.mChildPosition);
            }
        } else
        {
            mViewParent.ivImg.setImageResource(R.drawable.group_bottom);
            mViewParent.llGroup
                    .setBackgroundResource(R.color.forum_group_bg_blue);
        }
        Forum.Ll.Cll group = (Forum.Ll.Cll) getGroup(groupPosition);
        mViewParent.title.setText(group.getStationhouse());
        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return this.listChild.get(groupPosition).get(childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            mViewChild = new ChildView();
            convertView = mInflater.inflate(R.layout.item_forum_police_child,
                    null);
            mViewChild.title = (TextView) convertView
                    .findViewById(R.id.tv_item_forum_child_name);
            convertView.setTag(mViewChild);
        } else
        {
            mViewChild = (ChildView) convertView.getTag();
        }
        Forum.Ll.Mll.All child = (Forum.Ll.Mll.All) getChild(groupPosition,
                childPosition);
        mViewChild.title.setText(child.getName());
        return convertView;
    }

    public void addParentAll(List<Forum.Ll.Cll> list)
    {
        this.listGroup.addAll(list);
        notifyDataSetChanged();
    }

    public void cleanParentAll()
    {
        this.listGroup.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends child lists in group order; pair each call with addParentAll so index g still
     * matches group g.
     */
    public void addChildAll(List<List<Forum.Ll.Mll.All>> list)
    {
        this.listChild.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clear both lists together; clearing only the groups or only the children leaves the counts
     * mismatched.
     */
    public void cleanChildAll()
    {
        this.listChild.clear();
        notifyDataSetChanged();
    }

    private static class GroupView
    {
        private TextView title;
        private ImageView ivImg;
        private LinearLayout llGroup;
    }

    private static class ChildView
    {
        private TextView date;
        private TextView title;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    // Checks the flat list row of the given child, counting the rows of expanded groups above it
    private void setItemChecked(int groupPosition, int childPosition)
    {
        if (listGroup != null && expList != null) // the one-argument constructor gives no list to check
        {
            mGroupPosition = groupPosition;
            mChildPosition = childPosition;
            int numberOfGroupThatIsOpened = 0;
            for (int i = 0; i < groupPosition; i++)
            {
                if (expList.isGroupExpanded(i))
                {
                    numberOfGroupThatIsOpened += getChildrenCount(i);
                }
            }
            // Flat row = one header row per group above + children of expanded groups above +
            // child index + 1 for this group's own header. Example: group 0 expanded with 3
            // children, group 1 collapsed, child 1 of group 2 gives 3 + 2 + 1 + 1 = 7.
            int position = numberOfGroupThatIsOpened + groupPosition
                    + childPosition + 1;
            if (!expList.isItemChecked(position))
                expList.setItemChecked(position, true);
        }
    }
}
