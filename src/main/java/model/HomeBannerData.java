/*
 * Describes one banner picture by id, type, link target, title and image URL, all kept as strings.
 */
package model;

public class HomeBannerData extends BaseBean
{
    /**
     * 图片ID
     */
    public String ItemID;
    
    /**
     * 图片类型
     */
    public String ItemType;
    
    /**
     * 跳转地址
     */
    public String Link;
    
    /**
     * 图片标题
     */
    public String Title;
    
    /**
     * 图片地址
     */
    public String Url;
}
