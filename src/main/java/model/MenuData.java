package model;

/**
 * 
 * 轮播菜单
 * 
 */
public class MenuData extends BaseBean
{
    /**
     * 菜单类型
     */
    public String PicType;
    
    /**
     * 跳转链接地址，如果地址不为空，跳转网页显示;
     */
    public String Url;
}
