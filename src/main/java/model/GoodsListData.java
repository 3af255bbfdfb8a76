/*
 * Holds one goods entry: id, order index, shop id, title and picture.
 */
package model;

public class GoodsListData extends BaseBean
{
    
    public String ID;
    
    public String OrderIndex;
    
    public String ShopID;
    
    public String Title;
    
    public String HeadPic;
    
}
