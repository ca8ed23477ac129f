/*
 * Single downLoad() hook; OnItemClickLisenter implements it to start downloads.
 */
package com.lorvovel.community.lisenter;

public interface OnClickDownLoadlisenter {
    void downLoad();
}
