// Stand-in for com.acmenxd.recyclerview's ItemDelegate (delegate): one row type of a
// MultiItemTypeAdapter: which items it shows, its layout and how it binds an item.
package com.acmenxd.recyclerview.delegate;

public interface ItemDelegate<T> {
    int getItemViewLayoutId();

    boolean isItemViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
