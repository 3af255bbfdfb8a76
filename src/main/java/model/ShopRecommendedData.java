/*
 * Holds one recommended item with like counts and display fields, plus a nested list of further
 * ShopRecommendedData entries. addContent creates that list on its first call, and until then
 * contents is null.
 */
package model;

import java.util.ArrayList;

public class ShopRecommendedData extends BaseBean{
	private static final long serialVersionUID = 1L;
	public String ID;
	public String Title;
	public String GoodsID;
	public String ShopID;
	public String Price;
	public int LikeCount;//点赞数量
	public int Liked;
	public String HeadPic;
	public String ShopName;
	public String Logo;
	public String Link;
	public String content;
	public String type;
	public ArrayList<ShopRecommendedData> contents;
	public String HtmlBody;
	public void addContent(ShopRecommendedData data)
	{
		if(contents==null)
		{
			contents=new ArrayList<ShopRecommendedData>();
		}
		contents.add(data);
	}
}
