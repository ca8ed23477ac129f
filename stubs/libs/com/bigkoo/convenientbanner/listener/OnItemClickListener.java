// Stand-in for ConvenientBanner's listener.OnItemClickListener: a tap on a banner page, with the
// page's position in the list given to setPages.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
