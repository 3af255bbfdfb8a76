/*
 * Holds one app entry's id, name, description, thumbnail URL and link as strings.
 */
package ui.me.model;

import model.BaseBean;

public class AppBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	public String ID;
	public String Name;
	public String Description;
	public String ThumbUrl;
	public String LinkUrl;
}
