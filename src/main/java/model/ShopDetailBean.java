/*
 * Holds one shop's detail fields plus three lists of photos, menus and recommended-food entries.
 * Each add method creates its list on the first call and then appends to it. Until something is
 * added a list field stays null, so code reading the public list fields must allow for null.
 */
package model;

import java.util.ArrayList;

public class ShopDetailBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	public String ID;
	public String Name;
	public String HeadPic;
	public String Logo;
	public String TypeName;
	public String CostPerPeople;
	public String Phone;
	public int LocationFloor;
	public String Location;
	public String Score;
	public ArrayList<String> photos;
	public ArrayList<String> menus;
	public ArrayList<FoodRecommendedData> foodList;
	public String ShareLink;
	public void addPhotos(String photo)
	{
		if(photos==null)
			photos=new ArrayList<String>();
		photos.add(photo);
	}
	public void addMenu(String menu)
	{
		if(menus==null)
			menus=new ArrayList<String>();
		menus.add(menu);
	}
	public void addFoodList(FoodRecommendedData data)
	{
		if(foodList==null) foodList=new ArrayList<FoodRecommendedData>();
		foodList.add(data);
	}
}
