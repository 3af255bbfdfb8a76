/*
 * Holds one update-check result, with each field kept as a String exactly as read from the server
 * JSON. VersionUtil fills the version, notes, link and force flag, then reads them to decide
 * whether to prompt and how.
 */
package util.updata;

public class VersionInfoBean {
	private String status;
	/**
	 * Parsed with Double.valueOf in VersionUtil, so it has to be a plain decimal such as "2.1";
	 * the literal "null" skips the comparison.
	 */
	private String androidversion;
	private String androidupdates;
	private String androidlink;
	private String androidupdatedat;
	/**
	 * VersionUtil treats only "1" as a forced update; any other value, null included, makes the
	 * update optional.
	 */
	private String androidforce;
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAndroidversion() {
		return androidversion;
	}

	public void setAndroidversion(String androidversion) {
		this.androidversion = androidversion;
	}

	public String getAndroidupdates() {
		return androidupdates;
	}

	public void setAndroidupdates(String androidupdates) {
		this.androidupdates = androidupdates;
	}

	public String getAndroidlink() {
		return androidlink;
	}

	public void setAndroidlink(String androidlink) {
		this.androidlink = androidlink;
	}

	public String getAndroidupdatedat() {
		return androidupdatedat;
	}

	public void setAndroidupdatedat(String androidupdatedat) {
		this.androidupdatedat = androidupdatedat;
	}

	public String getAndroidforce() {
		return androidforce;
	}

	public void setAndroidforce(String androidforce) {
		this.androidforce = androidforce;
	}
}
