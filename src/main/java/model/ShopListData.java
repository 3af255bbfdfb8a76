/*
 * Public-field row for a shop list; it extends no base class.
 */
package model;

public class ShopListData {
	public String ShopID;
	public String Logo;
	public String Name;
	public String ShopType;
	public String OrderIndex;
}
