/*
 * Public-field holder for one merchant entry, where every field, LocationFloor included, is a
 * String.
 */
package model;

public class ShopMerchantsData extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String ID;
	public String Name;
	public String LocationFloor;
	public String Phone;
	public String HeadPic;
	public String Logo;
	public String ShopType;
	public String OrderIndex;
	public String TypeName;
}
