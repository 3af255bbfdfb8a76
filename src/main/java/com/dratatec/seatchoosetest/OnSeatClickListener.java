package com.dratatec.seatchoosetest;

import model.QueryShowsSeatsModel;

/**
 * Seat view callbacks; the boolean results let the listener veto a selection.
 */
public interface OnSeatClickListener {

	/**
	 * 选座中
	 * 
	 * @param row
	 * @param column
	 * @param loveInd
	 * @param seatData
	 * @return 是否可以进行选择
	 */
	public boolean selected(int row, int column, boolean loveInd,
			QueryShowsSeatsModel.QueryShowsSeatsData seatData);

	/**
	 * 取消选座
	 * 
	 * @param row
	 * @param column
	 * @param loveInd
	 * @param seatData
	 * @return 取消后是否已选座位全部取消
	 */
	public boolean cancelSelect(int row, int column, boolean loveInd,
			QueryShowsSeatsModel.QueryShowsSeatsData seatData);

	/**
	 * 超过最大可选择数目
	 */
	public void selectOverMax();
}
