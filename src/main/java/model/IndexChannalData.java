/*
 * Holds a home channel entry: id, an int channel type, picture, title and subtitle.
 */
package model;

/**
 * 
 * 首页频道（推荐，广。。。）的实体model
 * 
 */
public class IndexChannalData extends BaseBean
{
    private static final long serialVersionUID = 1L;
    
    public String ItemID;
    
    public int ChannelType;
    
    public String HeadPic;
    
    public String Title;
    
    public String SubTitle;
}
