// Stand-in for ConvenientBanner's holder.CBViewHolderCreator: makes a new Holder for each page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<VH extends Holder<?>> {
    VH createHolder();
}
