package ui.movie.model;

import model.BaseBean;

/**
 * One screening as built by MovieBiz.obtainMovieEvents. Field names match the JSON keys.
 */
public class MovieEventBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	
	public String StopSellTime;//停售时间
	public String StopSellTimestamp;//停售时间时间戳
	public int ShowType;//放映类型
	/**
	 * Added to ShowTime to show the end time.
	 */
	public int Duration;
	public String HallCode;//影厅编号
	public String StdPrice;//标准价格
	public String HallName;//影厅名
	public String Language;//对白
	public String ChannelShowCode;
	public String ShowTime;//放映时间
	public String ShowEndtime;//结束放映时间

}
