/*
 * Holds one recommended item as strings: id, title, picture, owning shop id, price, like count and
 * summary.
 */
package model;

public class FoodRecommendedData extends BaseBean
{
    
    private static final long serialVersionUID = 1L;
    
    public String ID;
    
    public String Title;
    
    public String HeadPic;
    
    public String ShopID;
    
    public String Price;
    
    public String LikeCount;
    
    public String Summary;
    
}
