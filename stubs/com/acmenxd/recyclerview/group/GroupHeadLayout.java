// Stand-in for com.acmenxd.recyclerview's GroupHeadLayout (group): the layout placed over the top
// of a RecyclerView where GroupDecoration pins the head views of the group being scrolled through.
package com.acmenxd.recyclerview.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GroupHeadLayout extends LinearLayout {
    public GroupHeadLayout(Context context) {
        this(context, null);
    }

    public GroupHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
