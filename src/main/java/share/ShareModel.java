/*
 * Plain holder for what a share shows: text, title, link, image address, and a flag for whether
 * the Sina Weibo share includes the full content. Setters store values as given, and getters
 * return them unchanged.
 */
package share;

/**
 * 分享的内容：文字、标题、链接、图片地址，以及新浪微博分享时是否带上详细内容。
 */
public class ShareModel {
	private String text;
	private String title;
	private String url;
	private String imageUrl;
	/** 新浪微博分享时是否显示分享的详细内容 */
	private boolean sinaContentIsShow;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean getSinaContentIsShow() {
		return sinaContentIsShow;
	}

	public void setSinaContentIsShow(boolean sinaContentIsShow) {
		this.sinaContentIsShow = sinaContentIsShow;
	}
}
