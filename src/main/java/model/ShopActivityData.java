/*
 * Public-field holder for one shop activity's ids, title, picture and link.
 */
package model;

public class ShopActivityData extends BaseBean {
	public String ID;
	public String ShopID;
	public String ShopName;
	public String ShopLogo;
	public String Title;
	public String PicUrl;
	public String Link;
	
}
