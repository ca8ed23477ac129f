/*
 * Carries a list of strings, kept as the public field mList.
 */
package com.lorvovel.community.fragment.community;

import java.util.List;

public class DeleteFav {
    public List<String> mList;
    public DeleteFav(List<String> list) {
        mList = list;
    }
}
