package com.lorvovel.community.fragment.community;

/**
 * DialogFragment接口,所在activity必须实现此接口
 */
public interface DialogFragmentDataCallback {

    /**
     * 获取EditText上当前的文本内容
     */
    String getCommentText();

    /**
     * 设置当前文本框的文本内容
     */
    void setCommentText(String text);
}
