package com.pingan.shakepay.request;

import android.content.Context;

import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;

import java.util.HashMap;

/***
 * 意见反馈请求API; the reply is handed on as its bytes
 *
 */
public final class ContactUsRequest extends BaseRequest {

	public ContactUsRequest(Context context, ResponseListener listener) {
		super(context, listener);
	}


	/***
	 * 提交意见反馈 (to the test server outside production)
	 * 
	 * @param salutation
	 * @param name
	 * @param mobile
	 * @param email
	 * @param address
	 * @param category	"1" complaint, "2" enquiry, "3" suggestion
	 * @param content
	 */
	public final void submitContactUs(String salutation, String name, String mobile, String email, String address, String category, String content){
		// No deviceID here, unlike the device-bound requests.
		HashMap params = new HashMap();
		params.put("channelType", "9");
		params.put("salutation", salutation);
		params.put("name", name);
		params.put("mobile", mobile);
		params.put("email", email);
		params.put("address", address);
		params.put("category", category);
		params.put("content", content);
		// The raw reply skips the errCode check, so the listener must read the bytes itself.
		sendRawRequest(newRequest(isProductAddress() ? R.string.contactUs : R.string.contactUs_stg, params));
	}
}
