/*
 * Models a show-listing response: a code and msg pair plus a list of QueryShowsData entries. Each
 * entry describes one screening through cinema, hall and film codes, timing fields and several
 * price strings, and it can carry BenefitCardPrices entries that give prices per card type code.
 * Every String getter returns "" in place of the stored value whenever StringUtils.isBlank reports
 * that value blank. Both list getters create, store and return an empty ArrayList when their field
 * is null. All fields are public, so code that reads them directly skips both rules and can see
 * null.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import util.StringUtils;

public class QueryShowsModel extends  BaseBean{
	private static final long serialVersionUID = 1L;
	public String code;
	public String msg;
	/**
	 * Stays null until getShows or setShows assigns it, so read it through getShows to get the
	 * empty-list default.
	 */
	public List<QueryShowsData> shows;
	
	public String getCode() {
		// The stored field is left as it is; only the returned value is replaced.
		return StringUtils.isBlank(code) ? "" : code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMsg() {
		return StringUtils.isBlank(msg) ? "" : msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<QueryShowsData> getShows() {
		if (shows == null) {
			// The new list is stored in the field and not only returned, so items a caller adds to
			// the result stay in the model and later calls return that same list.
			shows = new ArrayList<QueryShowsModel.QueryShowsData>();
		}
		return shows;
	}
	/**
	 * Null may be passed here, because the next getShows call replaces it with a fresh empty list.
	 */
	public void setShows(List<QueryShowsData> shows) {
		this.shows = shows;
	}
	
	/**
	 * One screening entry; no field has an initial value, so unset strings stay null and unset
	 * ints stay 0.
	 */
	public static class QueryShowsData extends BaseBean
	{
		private static final long serialVersionUID = 1L;
		public String channelShowCode; //场次编码 
		public String cinemaCode;//cinemacode 影院编码
		public String cinemaShowCode;
		public String hallCode;
		public String hallName;
		public String filmCode;
		public String filmName;
		public String showType;
		public String language;
		public String showTime;
		/**
		 * Unlike the string fields, duration and status are plain ints with no blank handling, and
		 * an unset value reads as 0.
		 */
		public int duration;
		public String stopSellTime;
		/**
		 * The price fields are kept as strings and never parsed here; a blank price comes back as
		 * "", so callers converting to numbers must handle the empty string.
		 */
		public String stdPrice; /*标准价，手机网站价格 */
		public String minPrice;/* 会员价 */
		public String settlePrice;/*结算价 */
		public String submitPrice;
		public String connectFee;
		public int status;
		/**
		 * Per-card-type prices for this screening; the field is null until getBenefitCardPrices or
		 * setBenefitCardPrices sets it.
		 */
		public List<BenefitCardPrices> benefitCardPrices;
		
		public String getChannelShowCode() {
			return StringUtils.isBlank(channelShowCode) ? "" : channelShowCode;
		}
		public void setChannelShowCode(String channelShowCode) {
			this.channelShowCode = channelShowCode;
		}
		public String getCinemaCode() {
			return StringUtils.isBlank(cinemaCode) ? "" : cinemaCode;
		}
		public void setCinemaCode(String cinemaCode) {
			this.cinemaCode = cinemaCode;
		}
		public String getCinemaShowCode() {
			return StringUtils.isBlank(cinemaShowCode) ? "" : cinemaShowCode;
		}
		public void setCinemaShowCode(String cinemaShowCode) {
			this.cinemaShowCode = cinemaShowCode;
		}
		public String getHallCode() {
			return StringUtils.isBlank(hallCode) ? "" : hallCode;
		}
		public void setHallCode(String hallCode) {
			this.hallCode = hallCode;
		}
		public String getHallName() {
			return StringUtils.isBlank(hallName) ? "" : hallName;
		}
		public void setHallName(String hallName) {
			this.hallName = hallName;
		}
		public String getFilmCode() {
			return StringUtils.isBlank(filmCode) ? "" : filmCode;
		}
		public void setFilmCode(String filmCode) {
			this.filmCode = filmCode;
		}
		public String getFilmName() {
			return StringUtils.isBlank(filmName) ? "" : filmName;
		}
		public void setFilmName(String filmName) {
			this.filmName = filmName;
		}
		public String getShowType() {
			return StringUtils.isBlank(showType) ? "" : showType;
		}
		public void setShowType(String showType) {
			this.showType = showType;
		}
		public String getLanguage() {
			return StringUtils.isBlank(language) ? "" : language;
		}
		public void setLanguage(String language) {
			this.language = language;
		}
		public String getShowTime() {
			return StringUtils.isBlank(showTime) ? "" : showTime;
		}
		public void setShowTime(String showTime) {
			this.showTime = showTime;
		}
		public int getDuration() {
			return duration;
		}
		public void setDuration(int duration) {
			this.duration = duration;
		}
		public String getStopSellTime() {
			return StringUtils.isBlank(stopSellTime) ? "" : stopSellTime;
		}
		public void setStopSellTime(String stopSellTime) {
			this.stopSellTime = stopSellTime;
		}
		public String getStdPrice() {
			return StringUtils.isBlank(stdPrice) ? "" : stdPrice;
		}
		public void setStdPrice(String stdPrice) {
			this.stdPrice = stdPrice;
		}
		public String getMinPrice() {
			return StringUtils.isBlank(minPrice) ? "" : minPrice;
		}
		public void setMinPrice(String minPrice) {
			this.minPrice = minPrice;
		}
		public String getSettlePrice() {
			return StringUtils.isBlank(settlePrice) ? "" : settlePrice;
		}
		public void setSettlePrice(String settlePrice) {
			this.settlePrice = settlePrice;
		}
		public String getSubmitPrice() {
			return StringUtils.isBlank(submitPrice) ? "" : submitPrice;
		}
		public void setSubmitPrice(String submitPrice) {
			this.submitPrice = submitPrice;
		}
		public String getConnectFee() {
			return StringUtils.isBlank(connectFee) ? "" : connectFee;
		}
		public void setConnectFee(String connectFee) {
			this.connectFee = connectFee;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public List<BenefitCardPrices> getBenefitCardPrices() {
			if (benefitCardPrices == null) {
				// This uses the same lazy default as getShows: the empty list is kept in the
				// field, so additions made through the returned list persist.
				benefitCardPrices = new ArrayList<BenefitCardPrices>();
			}
			return benefitCardPrices;
		}
		public void setBenefitCardPrices(List<BenefitCardPrices> benefitCardPrices) {
			this.benefitCardPrices = benefitCardPrices;
		}
	}
	
	/**
	 * Prices for one card type, identified by typeCode, each kept as its own discount, settle and
	 * submit price string.
	 */
	public static class BenefitCardPrices extends BaseBean{
		private static final long serialVersionUID = 1L;
		public String typeCode;
		public String discountPrice;
		public String settlePrice;
		public String submitPrice;
		
		public String getTypeCode() {
			return StringUtils.isBlank(typeCode) ? "" : typeCode;
		}
		public void setTypeCode(String typeCode) {
			this.typeCode = typeCode;
		}
		public String getDiscountPrice() {
			return StringUtils.isBlank(discountPrice) ? "" : discountPrice;
		}
		public void setDiscountPrice(String discountPrice) {
			this.discountPrice = discountPrice;
		}
		public String getSettlePrice() {
			return StringUtils.isBlank(settlePrice) ? "" : settlePrice;
		}
		public void setSettlePrice(String settlePrice) {
			this.settlePrice = settlePrice;
		}
		public String getSubmitPrice() {
			return StringUtils.isBlank(submitPrice) ? "" : submitPrice;
		}
		public void setSubmitPrice(String submitPrice) {
			this.submitPrice = submitPrice;
		}
	}
	
}
