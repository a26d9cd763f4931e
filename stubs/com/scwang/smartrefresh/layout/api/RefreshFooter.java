// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (com.scwang.smartrefresh.layout.api): the
// load-more view below the content, as the footer callbacks name it (this layout has none).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
