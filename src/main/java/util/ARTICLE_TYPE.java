/*
 * Integer codes for article kinds. The codes are not consecutive, so map them by value, not by
 * position.
 */
package util;

/**
 * 文章类型(服务端ArticleType的值)，与FoundedFragementNewAdapter中的条目类型一致
 */
public class ARTICLE_TYPE {
	public static final int PoolArticlePicSet = 0;
	public static final int PoolArticleVote = 3;
	public static final int PoolArticleSpread = 4;
	public static final int PoolArticleFeature = 5;
	public static final int PoolArticleWebPage = 6;
	public static final int PoolArticleVideo = 7;
	public static final int PoolArticleGraphText = 8;
}
