// Stand-in for com.acmenxd.recyclerview's GroupListener (group): tells GroupDecoration where groups
// start and builds and fills their views. level is the group level (0..getGroupItemLevelNum()-1),
// position the adapter position of the group's first row.
package com.acmenxd.recyclerview.group;

import android.view.View;
import android.view.ViewGroup;

public interface GroupListener {
    /** Number of group levels; each group start shows one view per level, stacked. */
    int getGroupItemLevelNum();

    /** True when group views differ by group, so they are built per group rather than reused. */
    boolean isGroupItemTypeMoreOne();

    /** True to give the pinned head views the size of the group views in the list. */
    boolean isAutoSetGroupHeadViewWidthHeightByGroupItemView();

    /** Whether a group starts at (a group view is drawn above) the row at position. */
    boolean isCreateGroupItemView(int position);

    View getGroupItemView(ViewGroup root, int level, int position);

    void changeGroupItemView(View groupItemView, int level, int position);

    View getGroupHeadView(ViewGroup root, int level, int position);

    void changeGroupHeadView(View groupHeadView, int level, int position);
}
