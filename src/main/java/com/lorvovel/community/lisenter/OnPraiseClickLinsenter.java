/*
 * Callback that receives the Apply item whose praise control was clicked.
 */
package com.lorvovel.community.lisenter;

import com.lorvovel.community.entity.apply.Apply;

public interface OnPraiseClickLinsenter {
    public void clickPraise(Apply apply);
}
