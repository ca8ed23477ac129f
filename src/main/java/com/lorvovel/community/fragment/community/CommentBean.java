/*
 * Holds one comment's data: its text, author ID, nickname and avatar, the replied-to user, the
 * time, the like count and two int flags. The constructor takes the ID and the like count as ints
 * and stores both as strings; every other value is stored as given. Plain getters and setters
 * expose each field.
 */
package com.lorvovel.community.fragment.community;

/**
 * 评论bean
 */
class CommentBean {
    private String commentId;               // 评论ID
    private String replyContent;            // 评论内容
    private String replyUid;                // 评论用户ID
    private String likesNum;                // 评论点赞数
    private String commentTime;             // 评论时间
    private int upvote;               // 当前用户是否点赞
    private String replyMan;                // 评论用户昵称
    private String toReplyMan;              // 被评论用户
    private String replyHeadimg;            // 评论用户头像
    private int isMycomment;           // 是否是评论创建者

    public CommentBean(int commentId, String replyContent, String replyUid, int likesNum, String commentTime, int upvote, String replyMan, String toReplyMan, String replyHeadimg, int isMycomment) {
        // String.valueOf turns an ID of 42 into "42", while setCommentId accepts any string.
        this.commentId = String.valueOf(commentId);
        this.replyContent = replyContent;
        this.replyUid = replyUid;
        // The like count is stored the same way, for example 7 becomes "7", so callers that change
        // it must convert to and from an int themselves.
        this.likesNum = String.valueOf(likesNum);
        this.commentTime = commentTime;
        this.upvote = upvote;
        this.replyMan = replyMan;
        this.toReplyMan = toReplyMan;
        this.replyHeadimg = replyHeadimg;
        this.isMycomment = isMycomment;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    /**
     * Despite the To prefix in the accessor names, this pair reads and writes replyUid, the same
     * field the constructor fills from its replyUid argument.
     */
    public String getToReplyUid() {
        return replyUid;
    }

    public void setToReplyUid(String toReplyUid) {
        this.replyUid = toReplyUid;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public int getUpvote() {
        return upvote;
    }

    public void setUpvote(int upvote) {
        this.upvote = upvote;
    }

    public String getReplyMan() {
        return replyMan;
    }

    public void setReplyMan(String replyMan) {
        this.replyMan = replyMan;
    }

    public String getToReplyMan() {
        return toReplyMan;
    }

    public void setToReplyMan(String toReplyMan) {
        this.toReplyMan = toReplyMan;
    }

    public String getReplyHeadimg() {
        return replyHeadimg;
    }

    public void setReplyHeadimg(String replyHeadimg) {
        this.replyHeadimg = replyHeadimg;
    }

    public int getIsMycomment() {
        return isMycomment;
    }

    public void setIsMycomment(int isMycomment) {
        this.isMycomment = isMycomment;
    }

}
