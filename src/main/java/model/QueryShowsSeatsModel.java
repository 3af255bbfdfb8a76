/*
 * Serializable seat chart for one show: seatsMap groups the seats by row number, and maxRowNum and
 * maxColNum bound the grid.
 */
package model;

import java.util.List;
import java.util.Map;

/**
 * 场次座位图：座位按排号（rowNum）分组，maxRowNum/maxColNum 为最大排号和列号
 */
public class QueryShowsSeatsModel extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Key is the row number; each list holds the seats whose rowNum equals that key.
	 */
	public Map<Integer, List<QueryShowsSeatsData>> seatsMap;
	public int maxRowNum;
	public int maxColNum;

	/**
	 * 单个座位
	 */
	public static class QueryShowsSeatsData extends BaseBean {
		private static final long serialVersionUID = 1L;
		public String code;//座位编码
		public String groupCode;//座区编码
		public int xcoord;
		public int ycoord;
		public int rowNum;//排号
		public int colNum;//列号
		public int type;//座位类型
		public int status;//座位状态
		/**
		 * Stored as given; nothing in this class checks it.
		 */
		public String loveCode;//情侣座编码
	}
}
