// Stand-in for ConvenientBanner's holder.Holder: one banner page. createView builds the page's
// view once; UpdateUI fills it with the data item at a position.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
