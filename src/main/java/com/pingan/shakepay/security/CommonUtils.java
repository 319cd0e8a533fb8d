/*
 * Shared static helpers for strings, server responses, dates, amounts, paths, card masking and dp
 * conversion. handleResponse returns the ApiResponse only when the transport code is 0 and the
 * body's errCode is "0". Otherwise it passes a message to handleError. handleError can register
 * AppHelper callbacks that run on the first button or on cancel, then shows the text through
 * AppHelper.showMessage, posted on a handler when one is given.
 */
package com.pingan.shakepay.security;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.pingan.net.connector.ApiResponse;
import com.pingan.shakepay.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 通用工具类
 */
public final class CommonUtils {

	/**
	 * 判断字符串是否为空
	 * 
	 * @param text
	 * @return
	 */
	public static boolean isEmpty(String text) {
		if (text == null || text.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Same as the full overload with showAlert true.
	 */
	public static ApiResponse handleResponse(final int errCode, Object response,
			Activity activity, boolean finish, Handler handler) {
		return handleResponse(errCode, response, activity, finish, handler, true);
	}

	/**
	 * Every failure path reports the error and returns null. Body errCode "12" with errMsg " "
	 * shows the generic server-error text; a missing or non-numeric body errCode makes parseInt
	 * throw, which is caught and also ends with the generic text.
	 */
	public static ApiResponse handleResponse(final int errCode, Object response,
			Activity activity, boolean finish, Handler handler, boolean showAlert) {
		ApiResponse rsp = null;
		try {
			if (errCode == 0) {
				if (response != null && response instanceof ApiResponse) {
					rsp = (ApiResponse) response;
					int ec = Integer.parseInt(rsp.getString("errCode"));
					String msg = rsp.getString("errMsg");
					if (ec != 0) {
						String log="张三调试!  TransferHistoryAction  response   数据包检测到错误码"
								+"    错误提示:"+msg;
					
						// A missing message or one that is only whitespace is replaced by
						// the generic server-error text.
						handleError(activity, msg == null || "".equals(msg.trim())
								? activity.getString(R.string.msg_syserror_server) : msg,
								finish, handler, showAlert);
						return null;
					} else {
						return rsp;
					}
				} else {
					String text = activity.getString(R.string.msg_syserror_server);
					handleError(activity, text, finish, handler, showAlert);
					return null;
				}
			} else {
				// A transport failure shows the server's errMsg only when it has non-blank text,
				// otherwise the generic message.
				String text = null;
				if (response != null && response instanceof ApiResponse) {
					text = ((ApiResponse) response).getString("errMsg");
					if (text != null) {
						if ("".equals(text.trim())) {
							text = null;
						}
					}
				}

				if (text == null) {
					text = activity.getString(R.string.msg_syserror_server);
				}

				handleError(activity, text, finish, handler, showAlert);
				return null;
			}
		} catch (Exception exception) {
			String log="张三错误!  TransferHistoryAction  response   系统错误  "+exception.toString();
		}

		// Reached only when the try block threw, since each branch inside it returns.
		String text = activity.getString(R.string.msg_syserror_server);
		handleError(activity, text, finish, handler, showAlert);
		return null;
	}

	/**
	 * With finish set, registers FinishListener and CancelFinishListener for the activity as
	 * AppHelper's one-shot callbacks before the dialog is shown, so they run on the first button
	 * or on cancel. A handler makes the dialog show from a posted task.
	 */
	private static void handleError(Activity activity, String text,
			boolean finish, Handler handler, boolean showAlert) {
		if (finish) {
			AppHelper.setConfirmCallback(new FinishListener(activity));
			AppHelper.setCancelListener(new CancelFinishListener(activity));
		}
		if (showAlert) {
			if (handler != null) {
				handler.post(new ShowMessageTask(activity, text));
			} else {
				AppHelper.showMessage(activity, text);
			}
		}
	}

	/**
	 * 添加月份
	 */
	public static long addMonths(int delta, Date date) {
		// Calendar clamps the day, so the 31st plus one month lands on the last day of a shorter
		// month.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, delta);
		return calendar.getTimeInMillis();
	}

	/***
	 * 加月份来格式化日期
	 * 
	 * @param delta
	 * @param format
	 * @param start
	 * @return
	 */
	public static String formatDateAddMonths(int delta, String format,
			Date start) {

		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		calendar.add(Calendar.MONTH, delta);
		String end = formatter.format(calendar.getTime());
		return end;

	}

	/**
	 * 格式化日期
	 * 
	 * @param start
	 * @param format
	 * @return
	 */
	public static String formatDate(Date start, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(start);
	}

	/**
	 * ("a", "b", "c") gives "a/b/c" where the separator is "/", with none after the last part; a
	 * null array gives "".
	 */
	public static String joinPath(String... args) {
		if (args != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < args.length; i++) {
				sb.append(args[i]);
				if (i == args.length - 1) {
					break;// 最后一个元素后不加分隔符
				} else {
					sb.append(File.separator);
				}
			}
			String log = "getKey : " + sb.toString();

			return sb.toString();
		} else {
			return "";

		}
	}

	public static Date parseDate(String dateStr, String pattern) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.parse(dateStr);

	}

	/**
	 * Empty input or a parse failure returns 0.
	 */
	public static long parseDateToMillis(String dateStr, String pattern) {

		try {
			if (!isEmpty(dateStr)) {
				SimpleDateFormat sdf = new SimpleDateFormat(pattern);
				Date date = sdf.parse(dateStr);
				return date.getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Always two decimals: "12.5" gives "12.50"; empty or unparseable input gives "0.00".
	 */
	public static String formatAmount(String amount) {
		String defaultAmount = "0.00";
		try {
			Double val = Double.parseDouble(isEmpty(amount) ? defaultAmount
					: amount);
			DecimalFormat df = new DecimalFormat("0.00");
			amount = df.format(val);
		} catch (Exception e) {
			// 解析异常，使用默认值
			amount = defaultAmount;
		}
		return amount;
	}


	/**
	 * Returns "" when value is null. Names over five characters are cut to three plus "..":
	 * "Savings" gives "Sav..： ". The value goes through maskCardNumber.
	 */
	public static String formatLabelValue(Object name, Object value) {

		// 未命名 应判空格式化
		StringBuffer buffer = new StringBuffer();

		String text = "";
		if (value != null) {
			String strValue = value.toString();
			String strName = "未命名";
			if (name != null) {
				strName = name.toString();
			}
			if (strName.length() > 5) {
				strName = strName.substring(0, 3) + "..： ";
			} else
				strName = strName + "： ";

			buffer.append(strName).append(CommonUtils.maskCardNumber(strValue));
			text = buffer.toString();
		}
		return text;
	}


	/**
	 * Null arguments or a parse failure return dateStr unchanged.
	 */
	public static String convertDateFormat(String dateStr, String srcPattern,
			String destPattern) {
		if (dateStr != null && srcPattern != null && destPattern != null) {
			try {
				SimpleDateFormat sf = new SimpleDateFormat(srcPattern);
				SimpleDateFormat df = new SimpleDateFormat(destPattern);
				Date date = sf.parse(dateStr);
				return df.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
				return dateStr;
			}
		}
		return dateStr;
	}

	/**
	 * Keeps the first and last four characters: "1234567890123456" gives "1234****3456". Null or
	 * input under eight characters throws, is caught, and is returned unchanged, since the buffer
	 * is dropped.
	 */
	public static String maskCardNumber(String cardNumber) {
		try {
			StringBuffer buff = new StringBuffer();

			buff.append(cardNumber.substring(0, 4));
			buff.append("****");
			int len = cardNumber.length();
			if (len < 8)
				throw new Exception();
			buff.append(cardNumber.substring(len - 4, len));
			cardNumber = buff.toString();

		} catch (Exception ex) {

		}
		return cardNumber;
	}

	/**
	 * Moves back two months to the first day: any day in March gives the first of January, any day
	 * in January the first of November a year earlier. Unparseable input is returned unchanged.
	 */
	public static String formatTwoMonthsAgoStart(String start, String format) {
		try {
			SimpleDateFormat df = new SimpleDateFormat(format);
	     
			Calendar c = Calendar.getInstance();
			Date temp = df.parse(start);
			c.setTime(temp);
			c.add(Calendar.MONTH, -2);
			c.set(Calendar.DAY_OF_MONTH, 1);
			start = df.format(c.getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return start;
	}
	
	public static int dpToPx(Context context, int dpValue) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		display.getMetrics(metric);
		// 10 dp at density 1.5 gives 15, with any fraction truncated.
		return (int) (dpValue * metric.density);
	}
}
