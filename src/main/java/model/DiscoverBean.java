/*
 * Collects a parsed discover page as three lists: banner pictures, shops and goods. Each add
 * method creates its list on first use, so a list stays null until something is added to it.
 */
package model;

import java.util.ArrayList;

/**
 * 
 * 发现页面解析实体
 * 
 */
public class DiscoverBean extends BaseBean
{
    
    private static final long serialVersionUID = 1L;
    
    public ArrayList<HomeBannerData> headPicList;
    
    public ArrayList<ShopListData> shopList;
    
    public ArrayList<GoodsListData> goodsList;
    
    /**
     * 添加广告
     * 
     * @param headPic
     */
    public void addHeadPic(HomeBannerData headPic)
    {
        // Because lists are created lazily, code reading headPicList, shopList or goodsList
        // directly must handle null when nothing was added.
        if (headPicList == null)
        {
            headPicList = new ArrayList<HomeBannerData>();
        }
        headPicList.add(headPic);
    }
    
    /**
     * 
     * 添加店铺数据
     * 
     * @param shopBean void
     */
    public void addShopList(ShopListData shopBean)
    {
        if (shopList == null)
        {
            shopList = new ArrayList<ShopListData>();
        }
        shopList.add(shopBean);
    }
    
    /**
     * 
     * 添加物品数据
     * 
     * @param goodBean void
     */
    public void addGoodsList(GoodsListData goodBean)
    {
        if (goodsList == null)
        {
            goodsList = new ArrayList<GoodsListData>();
        }
        goodsList.add(goodBean);
    }
}
