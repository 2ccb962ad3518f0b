package com.elraVan.water.util;

/**
 * 图片裁剪工具类
 *
 */

public class OSSUtil {

	/**
	 *
	 * 等比缩放和裁剪,m_fill 先缩放后裁剪
	 *
	 * @param url
	 * @param width
	 * @param height
	 * @return
	 */
	public static String resizeImageUrl(String url, int width, int height) {
		// String.valueOf turns a null url into the text "null" rather than throwing.
		StringBuilder sb = new StringBuilder(String.valueOf(url));
		// Example: width 200, height 100 gives url?x-oss-process=image/resize,m_fill,h_100,w_200;
		// a url that already has a query gets "&" instead of "?".
		sb.append(sb.indexOf("?") >= 0 ? '&' : '?').
				append("x-oss-process=image/resize,m_fill").
				append(",h_").
				append(height).
				append(",w_").
				append(width);
		return sb.toString();
	}


	/**
	 * 获得卡片封面图
	 *
	 * @param url
	 * @return
	 */
	public static String getCardCoverImageUrl(String url) {
		return url + "@!cardCover";
	}
}
