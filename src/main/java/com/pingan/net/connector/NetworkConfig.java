package com.pingan.net.connector;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pingan.framework.AppContext;
import com.pingan.util.log.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * This is static state read on the connector thread without synchronization.
 */
public class NetworkConfig
{
	private static String TAG = NetworkConfig.class.getSimpleName();
	/**
	 * False enables the TLS socket factory install and the per-connection hostname verifier.
	 */
	protected static boolean isProductAddress = true;//是否为生产地址
	private static boolean allowWap = true;//是否允许使用代理 默认允许
	protected static int connectTimeout = 30000;//连接超时
	protected static int readTimeout = 30000;//读超时
	protected static String proxyHost = "";//代理地址
	protected static int proxyPort = 0;//代理端口
	/**
	 * checkProxy recomputes this before every request.
	 */
	protected static boolean useProxy = false;//是否使用代理
	private static String hostUrl = "";//后台ip地址
	private static String wapPrefKey = "wap_defalut";
	private static String carrierApn;
	
	
	/**
	 * Returns the string resource with the given id
	 * @param id
	 * @return String
	 */
	public static String getStringRes(int id)
	{
		return AppContext.resources.getString(id);
	}
	
	
	/**
	 * 通过传入的string字符串，把它和前缀组成Url
	 * @param url
	 * @return
	 */
	protected static String buildUrl(String url)
	{
		String hostURL = null;
		
		
		// Example: "user/info" becomes hostUrl + "user/info". A leading "/" gives a double slash
		// when hostUrl ends with "/".
		if(getProtocol(url)!=null){
			hostURL = url;
		}
		else{
			// The default is written into hostUrl, so later calls reuse it.
			if("".equals(hostUrl)){
				//默认地址
				hostUrl="https://host.example/";
			}
			DebugLog.logError(TAG,"hostURL=="+hostUrl);
			hostURL=hostUrl+url;
		}
		
		return hostURL;
	}
	
	/**
	 * 封装Map中的数据为post，
	 * @param Params 传入map
	 * @return String
	 */
	public static String toQueryString(Map Params)
	{
		StringBuffer queryString = new StringBuffer();

		if(Params!=null){
			
			Iterator iterator = Params.keySet().iterator(); 

			String key;
			String value;
			while (iterator.hasNext()) 
			{
				key = (String) iterator.next();
				value = (String)Params.get(key);

				// Example: {a="1", b="x y"} gives "a=1&b=x+y", in map iteration order. Keys are
				// not encoded.
				if (!"".equals(queryString.toString()))
					queryString.append("&");

				queryString.append(key);
				queryString.append("=");
				// A null or empty value yields "key=".
				if (value != null && !"".equals(value))
					queryString.append(URLEncoder.encode(value));
				else
					queryString.append("");
			}

			return queryString.toString();
		}

		return queryString.toString();
	}

	/**
	 * Loads the network connector configuration values from the app's string resources.
	 */
	public static void loadConfig()
	{
		// Load whether we allow the wap proxy (true - default) or not (false).
		try
		{
			// parseBoolean gives false for anything but "true" in any case. A missing resource
			// throws, and the default is kept.
			allowWap = Boolean.parseBoolean(NetworkConfig.getStringResource("pa_af_nw_alowwap"));
		}
		catch (Exception ex)
		{
			DebugLog.logError(TAG, "convert the string pa_af_nw_alowwap to boolean exception... " + ex.toString());
		}

		// Load whether we are in production (true - default) or test (false).
		try
		{
			isProductAddress = Boolean.parseBoolean(NetworkConfig.getStringResource("pa_af_nw_isProductAddress"));
		}
		catch (Exception ex)
		{
			DebugLog.logError(TAG, "convert the string pa_af_nw_isProductAddress to boolean exception... " + ex.toString());
		}

		// Load the connection timeout value if present.
		// Otherwise keep the default.
		try
		{
			String tempValue = NetworkConfig.getStringResource("pa_af_nw_connect_timeout");
			if (tempValue != null && !"".equals(tempValue))
			{
				// Values are in milliseconds; zero or negative values are ignored.
				int timeOut = Integer.parseInt(tempValue);
				if (timeOut > 0)
					NetworkConfig.connectTimeout = timeOut;
			}
		}
		catch (Exception ex)
		{
			DebugLog.logError(TAG, "convert the string pa_af_nw_connect_timeout to int exception... " + ex.toString());
		}

		// Load the read timeout value if present.
		// Otherwise keep the default.
		try
		{
			String tempValue = NetworkConfig.getStringResource("pa_af_nw_read_timeout");
			if (tempValue != null && !"".equals(tempValue))
			{
				int readOut = Integer.parseInt(tempValue);
				if (readOut > 0)
					NetworkConfig.readTimeout = readOut;
			}
		}
		catch (Exception ex)
		{
			DebugLog.logError(TAG, "convert the string pa_af_nw_read_timeout to int exception... " + ex.toString());
		}

		// Load the server address if present.
		// Otherwise the default address is used.
		try
		{
			String tempValue = NetworkConfig.getStringResource("pa_af_nw_host");
			if (tempValue != null && !"".equals(tempValue))
				hostUrl = tempValue;
		}
		catch (Exception ex)
		{
			DebugLog.logError(TAG, "read the string pa_af_nw_host exception... " + ex.toString());
		}
	}

	/**
	 * Save the proxy usage state so we remember what it was from last being set.
	 * 
	 * @param enabled
	 *            Set to true to use the proxy. False to not use the proxy.
	 */
	protected static void saveProxyFlag(boolean enabled)
	{
		SharedPreferences settings = AppContext.context.getSharedPreferences("shared_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(wapPrefKey, enabled);

		// commit writes synchronously on the calling thread.
		editor.commit();

	}

	/**
	 * Establish the protocol from the url
	 * 
	 * @param url
	 *            the URL to parse
	 * @return the protocol, or null if the URL is malformed
	 */
	protected static String getProtocol(String url)
	{
		String protocolString = null;
		try
		{
			// Relative or malformed strings yield null.
			URL myUrl = new URL(url);
			protocolString = myUrl.getProtocol();
		}
		catch (MalformedURLException e)
		{
			DebugLog.logError(TAG, e.toString());
		}

		return protocolString;
	}

	/**
	 * checks system for proxy and sets fields accordingly
	 */
	protected static void checkProxy()
	{
		if (!allowWap)
		{
			// The proxy is disabled by configuration.
			useProxy = false;
		}
		else
		{
			// Get the network connection type from the device's settings.
			String networkType = NetworkConfig.getNetworkType();

			// getNetworkType, called just above, also refreshes carrierApn, which the cmwap check
			// reads.
			proxyHost = android.net.Proxy.getDefaultHost();
			// Reset on every call so a previous true does not carry over.
			useProxy = false;

			// No proxy on WiFi.
			if (!"wifi".equalsIgnoreCase(networkType))
			{
				// The device is using a data connection, not WiFi. If there's a proper
				// proxy host address, set it in the proxy fields.
				if (proxyHost != null && !"".equals(proxyHost))
				{
					// see if given apn is cmwap, if so set proxy settings
					if ("cmwap".equalsIgnoreCase(carrierApn))
					{
						// Use the system proxy port
						proxyPort = android.net.Proxy.getDefaultPort();
						useProxy = true;
					}
				}
			}
		}
	}

	public static String getStringResource(String resourceName)
	{
		// An unknown name gives id 0, and getString(0) throws; callers catch this.
		int resourceID = AppContext.resources.getIdentifier(resourceName, "string", AppContext.context.getPackageName());
		return AppContext.resources.getString(resourceID);
	}

	protected static boolean readProxyFlag()
	{
		SharedPreferences settings = AppContext.context.getSharedPreferences("shared_config", Context.MODE_PRIVATE);
		// The default false means direct connections first; true is stored only after a proxied
		// retry succeeds.
		boolean enabled = settings.getBoolean(wapPrefKey, false);
		return enabled;
	}

	/**
	 * If any other than ASCII characters are used in your path such as in a Java Script string, the URL is likely to be invalid when requested for by the
	 * Network. The solution therefore is to convert any of these non-ASCII characters to their UTF-8 format.
	 * 
	 * @param url
	 *            the original URL formatted into the correct uri client format for processing by the network connector.
	 */
	protected static String encodeUrl(String url)
	{
		StringBuffer unicodeURL = new StringBuffer();
		int urlLimit = url.length();
		for (int i = 0; i < urlLimit; i++)
		{
			char hexChar = url.charAt(i);
			// Space is ASCII, so it must be handled before the pass-through branch.
			if (hexChar == ' ')
			{
				unicodeURL.append("%20");
			}
			else if (hexChar < 128)
			{
				// Other ASCII, including '%' and reserved characters, is copied unchanged.
				unicodeURL.append(hexChar);
			}
			else
			{
				// Convert this non ASCII character to its hex format.
				// Get the UTF-8 bytes for the URI string by passing it a specific encoding.
				String myString = String.valueOf(hexChar);
				byte[] UTF8 = new byte[0];
				try
				{
					// Example: 'é' gives bytes C3 A9, written as "%C3%A9". Characters outside the
					// BMP arrive as separate surrogate halves.
					UTF8 = myString.getBytes("UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				for (int j = 0; j < UTF8.length; j++)
				{
					unicodeURL.append('%');

					// The mask limits the sign-extended byte to bits 4-7, so the index is 0-15;
					// for 0xC3 it is 12, giving 'C'.
					unicodeURL.append("0123456789ABCDEF".charAt((UTF8[j] & 0xF0) >> 4));
					unicodeURL.append("0123456789ABCDEF".charAt(UTF8[j] & 0x0F));
				}

			}
		}
		return unicodeURL.toString();
	}
	
	protected static void installTlsSocketFactory()
	{
		// Install a TLS socket factory that validates certificate chains
		// against the platform's default trust store
		try
		{
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new java.security.SecureRandom());
			// This replaces the process-wide default factory for all later HTTPS connections. Null
			// managers select the platform defaults.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Hostname verifier set on HTTPS connections outside the production environment.
	 */
	protected static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * @return String
	 *         The type name of the active network, "unknown" if there is none, "" on error
	 */
	private static String getNetworkType()
	{
		String networkType = "";
		try
		{
			ConnectivityManager cm = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeInfo = cm.getActiveNetworkInfo();
			if (activeInfo != null)
			{
				networkType = activeInfo.getTypeName();
				// This also updates carrierApn, which checkProxy reads.
				carrierApn = activeInfo.getExtraInfo();
				if (networkType == null || networkType.equals(""))
					networkType = "unknown";
			}
			else
			{
				networkType = "unknown";
			}
		}
		catch (Exception exception)
		{
			DebugLog.logError("Exception fetching ActiveNetworkInfo value.", exception.toString());
			// "" is not "wifi", so checkProxy treats an error as a data connection.
			networkType = "";
		}
		return networkType;
	}

}
