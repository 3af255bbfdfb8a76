/*
 * Pulls image addresses out of HTML in two passes: getImageUrl collects each whole img tag in
 * document order, and getImageSrc takes that list and reads the src value out of each tag.
 */
package util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从网页内容中取图片
 */
public class GetFirstImgFromHtml {

	private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	/**
	 * Accepts src in double quotes, in single quotes or bare up to whitespace or '>'; only the
	 * matching branch's group (1, 2 or 3) is set.
	 */
	private static final Pattern IMG_SRC = Pattern.compile("\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);

	/**
	 * 网页中的全部img标签
	 */
	public static List<String> getImageUrl(String html) {
		List<String> list = new ArrayList<String>();
		if (html == null) {
			return list;
		}
		Matcher matcher = IMG_TAG.matcher(html);
		while (matcher.find()) {
			list.add(matcher.group());
		}
		return list;
	}

	/**
	 * img标签的src地址
	 */
	public static List<String> getImageSrc(List<String> listImageUrl) {
		List<String> list = new ArrayList<String>();
		for (String tag : listImageUrl) {
			Matcher matcher = IMG_SRC.matcher(tag);
			// A tag without src adds nothing, so the result can be shorter than the tag list and
			// positions need not line up.
			if (matcher.find()) {
				String src = matcher.group(1) != null ? matcher.group(1)
						: (matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
				list.add(src);
			}
		}
		return list;
	}
}
