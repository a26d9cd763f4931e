// Stand-in for com.acmenxd.recyclerview's OnSwipeMenuListener (listener): the menus a row of a
// SimpleSwipeMenuAdapter reveals when swiped, and their clicks. The id arrays hold the menu's
// layout id first, then the ids of its clickable items; null means no menu on that side.
package com.acmenxd.recyclerview.listener;

public interface OnSwipeMenuListener {
    int[] getLeftMenuLayoutIds(int position);

    int[] getRightMenuLayoutIds(int position);

    /**
     * @param viewHolderPosition the row's adapter position
     * @param menuId             id of the clicked menu item
     * @param position           the item's position in the data list
     * @return true to close the menu
     */
    boolean onMenuItemClick(int viewHolderPosition, int menuId, int position);
}
