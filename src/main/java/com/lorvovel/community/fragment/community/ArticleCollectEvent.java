package com.lorvovel.community.fragment.community;

/**
 * 文章列表里面的收藏实体
 */

public class ArticleCollectEvent {
}
