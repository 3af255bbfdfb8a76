package com.dratatec.seatchoosetest.model;

// 座位
public class Seat {
	/** 座位状态 */
	public int status;

	/** 座位标示 */
	public String setNo = null;

	/** 是否有情侣 */
	public boolean loveInd;
	/** 残障座位标识 */
	public String damagedFlg = null;
}
