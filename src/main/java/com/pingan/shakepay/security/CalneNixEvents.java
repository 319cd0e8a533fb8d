/*
 * Builds analytics parameters as flat key, value string arrays and hands them through sendEvent to
 * CalneNixTracker.trackEvent. trackWithCodes turns string resource ids into text with
 * NetworkConfig and adds a fixed service type. The other track methods send fixed keys with caller
 * values, and trackPage sends none.
 */
package com.pingan.shakepay.security;

import com.pingan.net.connector.NetworkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * webtrends定义埋点路径
 *
 */
public final class CalneNixEvents {

	private static final String TAG = CalneNixEvents.class.getSimpleName();
	/**
	 * Keys by position: trackWithCodes pairs slot i of its value array with paramKeys[i].
	 */
	private static String[] paramKeys = { "WT.pa_cgn", "WT.pa_cgs",
			"toa.servtype", "WT.pn_sku", "WT.page_name", "WT.tx_i", "WT.tx_s",
			"WT.tx_id", "WT.tx_it" };

	/**
	 * With codes c0 and c1 the loop yields WT.pa_cgn, text of c0, WT.pa_cgs, text of c1,
	 * toa.servtype, "query"; the -1 and null slots add nothing. Any exception drops the event.
	 */
	public static void trackWithCodes(int title, int categoryCode0, int categoryCode1) {

		/*
		 * 前两项为功能分类代码（字符串资源 id），第三项固定为 query，
		 * -1 表示不上报该项，最后两项为交易特有参数，可为 null
		 */
		Object[] values = { categoryCode0, categoryCode1, 0, -1, -1, null, null };

		try {
			List<String> allParams = new ArrayList<String>();
			for (int i = 0; i < values.length; i++) {
				// 第三项固定为query
				if (i == 2) {
					allParams.add(paramKeys[i]);
					allParams.add("query");
				} else if (i < values.length - 2) {
					// Slots 0, 1, 3 and 4 hold resource ids, and -1 leaves the slot out.
					if ((Integer) values[i] != -1) {
						allParams.add(paramKeys[i]);
						allParams.add(NetworkConfig
								.getStringRes((Integer) values[i]));
					}
				} else {
					// 交易特有参数
					String param = (String) values[i];
					// Both null and the text "null" count as absent.
					if (param != null && !"null".equals(param)) {
						allParams.add(paramKeys[i]);
						allParams.add((String) values[i]);
					}
				}
			}
			sendEvent(NetworkConfig.getStringRes(title), allParams
					.toArray(new String[allParams.size()]));
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * 记录页面
	 * 
	 * @param title
	 *            交易名
	 */
	public static void trackPage(String title) {
		sendEvent(title, null);
	}

	/**
	 * 记录登录账户切换
	 * 
	 * @param segment
	 *            切换的账户
	 */
	public static void trackSegment(String title, String segment) {
		sendEvent(title, new String[] { "wt.seg_1", segment });

	}

	/**
	 * 记录页面点击事件
	 * 
	 * @param title
	 * @param objName
	 * @param description
	 */
	public static void trackClick(String title, String objName,
			String description)

	{
		sendEvent(title, new String[] { "wt_click", "page", "WT.obj", objName,
				"WT.pagetitle", description });
	}

	/**
	 * datas alternates key and value; the loop only builds log text.
	 */
	private static void sendEvent(String title, String[] datas) {
		String log = "title = " + title;

		if (datas != null) {
			int i = 0;
			for (String data : datas) {
				i++;
				String dataLog = "datas[" + i + "] = " + data;
			}
		}

		CalneNixTracker.trackEvent(title, datas);
	}

}
