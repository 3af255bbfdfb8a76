/*
 * Holds one nominated movie entry: picture URL, title and movie id.
 */
package model;

/**
 * 
 * 首页提名的实体model
 * 
 */
public class IndexMovieData extends BaseBean
{
    private static final long serialVersionUID = 1L;
    
    public String PicUrl;
    
    public String Title;
    
    public String MovieID;
}
