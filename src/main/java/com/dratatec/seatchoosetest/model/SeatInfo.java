/*
 * One row of a seat map: a row label, a row description and the seats in that row, which must be
 * assigned before any seat is added or read.
 */
package com.dratatec.seatchoosetest.model;

import java.util.ArrayList;

public class SeatInfo {

	public String row = null;// 第几排
	public String desc = null;// 排描述

	public ArrayList<Seat> mSeatList = null;

	/**
	 * Out-of-range positions, such as -1 or the list size, yield a new default Seat instead of
	 * throwing.
	 */
	public Seat getSeat(int position) {
		return position < mSeatList.size() && position >= 0 ? mSeatList
				.get(position) : new Seat();
	}

	public ArrayList getSeatList() {
		return mSeatList;
	}

	public String getDesc() {
		if (desc == null) {
			desc = "";
		}
		return desc;
	}

	public void addSeat(Seat seat) {
		mSeatList.add(seat);
	}

	public void setRow(String row) {
		this.row = row;
	}
	
}
