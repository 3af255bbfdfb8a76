/*
 * Pairs a floor label with the URL of its map picture.
 */
package model;

/**
 * 
 * 楼层地图展示实体类；
 * 
 */
public class FloorMapData extends BaseBean
{
    public String Floor;
    
    public String PicUrl;
}
