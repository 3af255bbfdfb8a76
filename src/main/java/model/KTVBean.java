/*
 * Holds one venue's details as strings, plus photos and recommended items kept in lists. addPhotos
 * and addFoodRecommend create those lists on the first add, and until then each list is null.
 */
package model;

import java.util.ArrayList;

public class KTVBean extends BaseBean
{
    
    private static final long serialVersionUID = 1L;
    
    public String ID;
    
    public String Name;
    
    public String ShareLink;
    
    public String HeadPic;
    
    public String Logo;
    
    public String Location;
    
    public String LocationFloor;
    
    public String Phone;
    
    public String CostPerPeople;
    
    public String Score;
    
    public String TypeName;
    
    /**
     * Stays null until addPhotos runs, so readers must check for null before iterating.
     */
    public ArrayList<String> photos;
    
    // 推荐消费
    public ArrayList<FoodRecommendedData> recommendList;
    
    /**
     * 
     * 添加图片
     * 
     * @param photo void
     */
    public void addPhotos(String photo)
    {
        if (photos == null)
        {
            photos = new ArrayList<String>();
        }
        photos.add(photo);
    }
    
    /**
     * 
     * 添加推荐消费
     * 
     * @param recommend void
     */
    public void addFoodRecommend(FoodRecommendedData recommend)
    {
        // Uses the same lazy creation as photos: the list exists only after the first recommended
        // item is added.
        if (recommendList == null)
        {
            recommendList = new ArrayList<FoodRecommendedData>();
        }
        recommendList.add(recommend);
    }
}
