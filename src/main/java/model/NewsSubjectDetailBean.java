/*
 * Serializable entry for the discover page's news list, holding the article type, the unparsed
 * article JSON and a like count.
 */
package model;

/**
 * 
 * 发现页新闻列表条目：文章类型、文章数据（JSON字符串）和点赞数
 * 
 */
public class NewsSubjectDetailBean extends BaseBean
{
    
    /**
     * A fixed serialVersionUID keeps stored instances readable as long as the fields do not change
     * in an incompatible way.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 文章类型（服务器返回的ArticleType）
     */
    private String articletype;
    
    /**
     * 文章数据，Data节点的JSON字符串，使用时再解析
     */
    private String articledata;
    
    /**
     * 点赞数
     */
    public int LikeCount;
    
    public String getArticletype()
    {
        return articletype;
    }
    
    public void setArticletype(String articletype)
    {
        this.articletype = articletype;
    }
    
    public String getArticledata()
    {
        return articledata;
    }
    
    public void setArticledata(String articledata)
    {
        this.articledata = articledata;
    }
}
