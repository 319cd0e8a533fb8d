/*
 * Checks parse and the path getters on one reply. The root is unwrapped, one item still gives a
 * list, CDATA is kept, and missing paths give null.
 */
package com.pingan.net.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

public class ApiResponseTest
{
	@Test
	public void parseUnwrapsTheRootKeepsListsAndGivesNullForMissingPaths() throws Exception
	{
		ApiResponse reply = ApiResponse.parse(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><errCode>000</errCode><errMsg/>"
				+ "<responseBody><accList><Element><alias>工资卡</alias></Element></accList>"
				+ "<bankList><Element><bankName>A</bankName></Element><Element><bankName><![CDATA[<b>B</b>]]></bankName></Element></bankList>"
				+ "<payeeList></payeeList></responseBody></response>").getBytes("UTF-8"));

		assertEquals("000", reply.getString("errCode"));
		// An empty element parses as an empty string, not null.
		assertEquals("", reply.getString("errMsg"));
		List one = reply.getList("responseBody/accList", "Element");
		assertEquals(1, one.size());
		assertEquals("工资卡", ((ApiResponse) one.get(0)).getString("alias"));
		List two = reply.getList("responseBody/bankList", "Element");
		assertEquals("<b>B</b>", ((ApiResponse) two.get(1)).get("bankName"));
		// A present element with no children gives an empty list, not null.
		assertEquals(0, reply.getList("responseBody/payeeList", "Element").size());

		assertNull(reply.getList("responseBody/receiveAccountList", "Element"));
		assertNull(reply.getString("responseBody/accountSeqID"));
		assertNull(reply.getObject("data/content"));
		// responseBody holds child elements, so it is not a leaf and getString returns null.
		assertNull(reply.getString("responseBody"));
	}
}
