/*
 * Carries the user's name, avatar picture, phone number and uid as strings.
 */
package ui.me.model;

import model.BaseBean;

public class UserInfoBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	public String username;
	public String head_pic;
	public String phone;
	public String uid;
}
