/*
 * Stand-in for the bank's server that the app talks to, for the tests and
 * the start. It speaks the app's wire format: every request is a POST with a form body to
 * http://localhost:PORT/<endpoint>, every reply is HTTP 200 with a UTF-8 XML document (contactUs: a
 * plain text). Its starting data is read from bank-data.xml beside this file; its state lives in
 * memory. A session signs in with a known user name and the captcha drawn for it; the password
 * comes RSA encrypted and this stand-in cannot decrypt it, so it does not check it (nor the
 * transaction password of allBankTransferConfirm). The SMS OTP is not sent anywhere: it is kept
 * in the session, where a test playing the phone's owner reads it.
 * The signData that the receiving-account requests carry is not checked.
 */
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.imageio.ImageIO;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class BankServer {
	/** The starting data, relative to the project root (the working directory of tests and the start). */
	public static final String DATA_FILE = "stubs/bank/bankserver/bank-data.xml";

	private static BankServer running;

	/** One endpoint: answers the form of one request with the bytes of the reply. */
	public interface Endpoint {
		byte[] handle(Map<String, String> form, HttpExchange exchange) throws IOException;
	}

	/**
	 * The app config below its Application node: a path of tags joined by "/" (a repeated tag
	 * gets "[n]" from its second time on, as in XPath) to the text of that element. A test may
	 * change a value, e.g. config.put("SysMaintenance", "true"), before the app asks for it.
	 */
	public final Map<String, String> config = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** The HTML of the protocol page that config's Android_ProtocolAddress names. */
	public volatile String protocol;
	/** How far the bank's clock runs ahead of this machine's, in ms. */
	public volatile long clockOffset;

	/** A user of the bank: the name that signs in, the mobile that gets the OTP, the cards. */
	public static final class User {
		public String name, mobile, partyNo;
		public boolean isBank, isBind, isSetTool;
		public final List<Card> cards = new ArrayList<Card>();
	}

	/** A user's card: the payer accounts of qryPayerAccountList. */
	public static final class Card {
		public String alias, accountNum;
		public BigDecimal balance;
	}

	/** One phone's session, by the cookie that the server set: the captcha and OTP issued, the user signed in. */
	public static final class Session {
		public String captcha, otp;
		public User user;
	}

	/** A device's receiving account (one per device). */
	public static final class Account {
		public String accountSeqID, bankCode, bankName, accountNo, accountName;
	}

	/** A payee's open receive request: its account and position. */
	public static final class ReceiveRequest {
		public String reqSeqID, deviceID;
		public Account account;
		public double longitude, latitude;
		public boolean open = true;
	}

	/** A payment order from a signed-in payer to a receive request; state is the paymentState 1-6. */
	public static final class Order {
		public String orderId, payerDeviceID, fromAccountNumber;
		public User payer;
		public ReceiveRequest payee;
		public BigDecimal amount;
		public volatile int state = 1;
	}

	/** A transfer of a user's payment history. */
	public static final class Transfer {
		public User user;
		public String tranDate, tranAmt, userName, tranState;
	}

	/** The banks of qryBankList: bankName by bankCode, from the data file. */
	public final Map<String, String> banks = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** Users by name, from the data file. */
	public final Map<String, User> users = new ConcurrentHashMap<String, User>();
	/** Sessions by their cookie's value. */
	public final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	/** Receiving accounts by deviceID. */
	public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	public final List<ReceiveRequest> receiveRequests = Collections.synchronizedList(new ArrayList<ReceiveRequest>());
	public final List<Order> orders = Collections.synchronizedList(new ArrayList<Order>());
	/** Every user's transfers, oldest first. */
	public final List<Transfer> history = Collections.synchronizedList(new ArrayList<Transfer>());
	/** The FAQ: answers by question, in the data file's order. */
	public final Map<String, String> faqs = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** The feedback forms received by contactUs, oldest first. */
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final HttpServer server;

	/** Starts the server on the port once per JVM; later calls return the running one. */
	public static synchronized BankServer start(int port) {
		if (running == null)
			running = new BankServer(port);
		return running;
	}

	/** Stops the server; requests fail until start is called again, which begins from the data file anew. */
	public void stop() {
		synchronized (BankServer.class) {
			server.stop(0);
			if (running == this)
				running = null;
		}
	}

	private BankServer(int port) {
		System.setProperty("java.awt.headless", "true");
		try {
			Document data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA_FILE));
			Element root = data.getDocumentElement();
			readConfig((Element) root.getElementsByTagName("Application").item(0), "");
			protocol = root.getElementsByTagName("protocol").item(0).getTextContent();
			readUsers(root);
			for (Element e : children(root, "openBank"))
				banks.put(e.getAttribute("bankCode"), e.getAttribute("bankName"));
			for (Element e : children((Element) root.getElementsByTagName("faqList").item(0), "Element"))
				faqs.put(e.getElementsByTagName("question").item(0).getTextContent(), e.getElementsByTagName("answer").item(0).getTextContent());

			endpoints.put("qryEbankSysTime", (form, exchange) -> reply("<sysTime>" + (System.currentTimeMillis() + clockOffset) + "</sysTime>"));
			endpoints.put("appconfig_pro", (form, exchange) -> configReply());
			endpoints.put("appconfig_stg", (form, exchange) -> configReply());
			endpoints.put("qryReceiveAccount", (form, exchange) -> receiveAccount(accounts.get(form.get("deviceID"))));
			endpoints.put("qryBankList", (form, exchange) -> bankList());
			endpoints.put("addOrModifyOrDeleteReceiveAccount", (form, exchange) -> changeReceiveAccount(form));
			endpoints.put("qryPayerAccountList", (form, exchange) -> signedIn(session(exchange), BankServer::payerAccountList));
			String protocolPath = URI.create(config.get("Android_ProtocolAddress")).getPath().replaceFirst("^/", "");
			endpoints.put("qryQuestionList", (form, exchange) -> faqReply());
			endpoints.put("contactUs", (form, exchange) -> contactUs(form));
			endpoints.put("contactUs_stg", (form, exchange) -> contactUs(form));
			endpoints.put(protocolPath, (form, exchange) -> xml("<response><data><content>" + text(protocol) + "</content></data></response>"));
			endpoints.put("getVcode", (form, exchange) -> captcha(session(exchange)));
			endpoints.put("newlogin", (form, exchange) -> login(session(exchange), form));
			endpoints.put("queryUserInfo", (form, exchange) -> signedIn(session(exchange), user -> reply("<partyNo>" + user.partyNo + "</partyNo><isSetTool>" + (user.isSetTool ? 1 : 0) + "</isSetTool><username>" + text(user.name) + "</username>")));
			endpoints.put("qryOtpMobile", (form, exchange) -> signedIn(session(exchange), user -> reply("<mobileNo>" + text(user.mobile) + "</mobileNo>")));
			endpoints.put("sendSmsOTP", (form, exchange) -> sendOtp(session(exchange)));
			endpoints.put("verifyOTP", (form, exchange) -> verifyOtp(session(exchange), form.get("otp")));
			endpoints.put("logout", (form, exchange) -> {
				sessions.values().remove(session(exchange));
				return reply("");
			});
			endpoints.put("qryPaymentHistory", (form, exchange) -> signedIn(session(exchange), user -> paymentHistory(form, user)));
			endpoints.put("sendReceiveRequest", (form, exchange) -> openReceiveRequest(form));
			endpoints.put("qryReceiveStateResult", (form, exchange) -> payeeStates(form.get("deviceID")));
			endpoints.put("enterReceiveStateResult", (form, exchange) -> enterReceiveState(form));
			endpoints.put("qryAccBalance", (form, exchange) -> balance(session(exchange).user, form.get("accNum")));
			endpoints.put("qryRcvAccountListForPayment", (form, exchange) -> payeesNear(form));
			endpoints.put("getDuplicatedOrderAjax", (form, exchange) -> duplicatedOrders(form));
			endpoints.put("allBankTransfer", (form, exchange) -> newOrder(session(exchange).user, form));
			endpoints.put("qryReceiveConfrimResult", (form, exchange) -> payerOrderState(form.get("deviceID")));
			endpoints.put("allBankTransferConfirm", (form, exchange) -> confirmOrder(session(exchange).user, form.get("deviceID")));

			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", this::dispatch);
			server.start();
		} catch (Exception e) {
			throw new IllegalStateException("bank server cannot start on port " + port, e);
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Endpoint endpoint = endpoints.get(path);
			byte[] body = endpoint != null ? endpoint.handle(form, exchange)
					: xml("<response><errCode>404</errCode><errMsg>服务不存在: " + text(path) + "</errMsg></response>");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			throw e;
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return form;
	}

	private void readUsers(Element root) {
		for (Element e : children(root, "user")) {
			User user = new User();
			user.name = e.getAttribute("name");
			user.mobile = e.getAttribute("mobile");
			user.partyNo = e.getAttribute("partyNo");
			user.isBank = "1".equals(e.getAttribute("isBank"));
			user.isBind = "1".equals(e.getAttribute("isBind"));
			user.isSetTool = "1".equals(e.getAttribute("isSetTool"));
			for (Element c : children(e, "card")) {
				Card card = new Card();
				card.alias = c.getAttribute("alias");
				card.accountNum = c.getAttribute("accountNum");
				card.balance = new BigDecimal(c.getAttribute("balance"));
				user.cards.add(card);
			}
			for (Element t : children(e, "transfer")) {
				Transfer transfer = new Transfer();
				transfer.user = user;
				transfer.tranDate = t.getAttribute("tranDate");
				transfer.tranAmt = t.getAttribute("tranAmt");
				transfer.userName = t.getAttribute("userName");
				transfer.tranState = t.getAttribute("tranState");
				history.add(transfer);
			}
			users.put(user.name, user);
		}
	}

	/** The child elements of parent with the tag. */
	static List<Element> children(Element parent, String tag) {
		List<Element> found = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && ((Element) node).getTagName().equals(tag))
				found.add((Element) node);
		return found;
	}

	// ---- sign in and device binding ----

	private static final SecureRandom random = new SecureRandom();

	/** A new 4-digit captcha for the session, drawn on a PNG. */
	private static byte[] captcha(Session session) throws IOException {
		session.captcha = String.format("%04d", random.nextInt(10000));
		BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.BLUE);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
		g.drawString(session.captcha, 8, 23);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** Signs the session in: a known user and the captcha issued to it (used up by the try); the password is RSA and not checked. */
	private byte[] login(Session session, Map<String, String> form) {
		String captcha = session.captcha;
		session.captcha = null;
		if (captcha == null || !captcha.equals(form.get("vcode")))
			return error("101", "验证码错误");
		User user = users.get(String.valueOf(form.get("userName")));
		if (user == null)
			return error("102", "用户名或密码错误");
		session.user = user;
		return reply("<isBank>" + (user.isBank ? 1 : 0) + "</isBank><isBind>" + (user.isBind ? 1 : 0) + "</isBind>");
	}

	/** The reply for the session's user, or a refusal when none has signed in. */
	private static byte[] signedIn(Session session, Function<User, byte[]> reply) {
		return session.user == null ? error("103", "请先登录") : reply.apply(session.user);
	}

	/** A new 6-digit OTP for the signed-in user's mobile. */
	private static byte[] sendOtp(Session session) {
		return signedIn(session, user -> {
			if (user.mobile == null || user.mobile.isEmpty())
				return error("104", "未设置手机号码");
			session.otp = String.format("%06d", random.nextInt(1000000));
			return reply("");
		});
	}

	/** The OTP that was sent binds the user's device; a wrong one is 020. */
	private static byte[] verifyOtp(Session session, String otp) {
		return signedIn(session, user -> {
			if (session.otp == null || !session.otp.equals(otp))
				return error("020", "短信验证码错误");
			session.otp = null;
			user.isBind = true;
			return reply("");
		});
	}

	static byte[] error(String errCode, String errMsg) {
		return xml("<response><errCode>" + errCode + "</errCode><errMsg>" + text(errMsg) + "</errMsg></response>");
	}

	/** The caller's session by its cookie; a new one, with the cookie set on the reply, when it has none yet. */
	Session session(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null)
			for (String pair : cookie.split(";\\s*"))
				if (pair.startsWith("SESSION=") && sessions.containsKey(pair.substring(8)))
					return sessions.get(pair.substring(8));
		String id = UUID.randomUUID().toString();
		exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + id + "; Path=/");
		Session session = new Session();
		sessions.put(id, session);
		return session;
	}

	/* The receiving account: this device's account, the banks, adding/modifying/deleting it, the user's cards. */

	private int accountSeq;

	/** This device's receiving account; its fields empty when it has none. */
	private static byte[] receiveAccount(Account account) {
		if (account == null)
			account = new Account();
		return reply("<accountSeqID>" + text(account.accountSeqID) + "</accountSeqID><accountOpenBankName>" + text(account.bankName)
				+ "</accountOpenBankName><accountNo>" + text(account.accountNo) + "</accountNo><accountName>" + text(account.accountName) + "</accountName>");
	}

	private byte[] bankList() {
		StringBuilder list = new StringBuilder();
		synchronized (banks) {
			for (Map.Entry<String, String> bank : banks.entrySet())
				list.append("<Element><bankCode>").append(text(bank.getKey())).append("</bankCode><bankName>").append(text(bank.getValue())).append("</bankName></Element>");
		}
		return reply("<bankList>" + list + "</bankList>");
	}

	/** flag 0 gives the device a new account, 1 changes it, 2 deletes it; 1 and 2 need its accountSeqID. */
	private synchronized byte[] changeReceiveAccount(Map<String, String> form) {
		String deviceID = form.get("deviceID"), flag = form.get("flag");
		Account account = accounts.get(deviceID);
		if (!"0".equals(flag) && (account == null || !account.accountSeqID.equals(form.get("accountSeqID"))))
			return error("001", "收款账户不存在");
		if ("2".equals(flag)) {
			accounts.remove(deviceID);
			return reply("<accountSeqID>" + account.accountSeqID + "</accountSeqID>");
		}
		if ("0".equals(flag)) {
			account = new Account();
			account.accountSeqID = String.valueOf(++accountSeq);
		}
		account.bankCode = form.get("bankCode");
		account.bankName = form.get("bankName");
		account.accountNo = form.get("accountNum");
		account.accountName = form.get("accountName");
		accounts.put(deviceID, account);
		return reply("<accountSeqID>" + account.accountSeqID + "</accountSeqID>");
	}

	/** The cards of the signed-in user. */
	private static byte[] payerAccountList(User user) {
		StringBuilder list = new StringBuilder();
		for (Card card : user.cards)
			list.append("<Element><alias>").append(text(card.alias)).append("</alias><accountNum>").append(card.accountNum).append("</accountNum></Element>");
		return reply("<accList>" + list + "</accList>");
	}

	private void readConfig(Element parent, String prefix) {
		Map<String, Integer> seen = new HashMap<String, Integer>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element element = (Element) node;
			int count = seen.merge(element.getTagName(), 1, Integer::sum);
			String path = prefix + element.getTagName() + (count > 1 ? "[" + count + "]" : "");
			if (element.getElementsByTagName("*").getLength() > 0)
				readConfig(element, path + "/");
			else
				config.put(path, element.getTextContent());
		}
	}

	/** The config document, built from the paths of config. */
	@SuppressWarnings("unchecked")
	private byte[] configReply() {
		Map<String, Object> tree = new LinkedHashMap<String, Object>();
		synchronized (config) {
			for (Map.Entry<String, String> entry : config.entrySet()) {
				String[] steps = entry.getKey().split("/");
				Map<String, Object> node = tree;
				for (int i = 0; i < steps.length - 1; i++)
					node = (Map<String, Object>) node.computeIfAbsent(steps[i], step -> new LinkedHashMap<String, Object>());
				node.put(steps[steps.length - 1], entry.getValue());
			}
		}
		StringBuilder out = new StringBuilder("<config><Application>");
		writeTree(tree, out);
		return xml(out.append("</Application></config>").toString());
	}

	@SuppressWarnings("unchecked")
	private static void writeTree(Map<String, Object> tree, StringBuilder out) {
		for (Map.Entry<String, Object> entry : tree.entrySet()) {
			String tag = entry.getKey().replaceFirst("\\[\\d+\\]$", "");
			out.append('<').append(tag).append('>');
			if (entry.getValue() instanceof Map)
				writeTree((Map<String, Object>) entry.getValue(), out);
			else
				out.append(text((String) entry.getValue()));
			out.append("</").append(tag).append('>');
		}
	}

	/* Pay and collect by shaking: the payee opens a receive request at its position, the payer finds it nearby
	 * and orders an amount, the payee accepts (2) or refuses (3), the payer confirms and the card is debited. */

	/** How far apart, in degrees of latitude and of longitude, a payer and a payee count as near. */
	static final double NEAR = 0.01;

	/** Opens this device's receive request for its account at the position; a later shake moves and reopens it. */
	private byte[] openReceiveRequest(Map<String, String> form) {
		Account account = accounts.get(form.get("deviceID"));
		if (account == null || !account.accountSeqID.equals(form.get("accountSeqID")))
			return error("001", "收款账户不存在");
		synchronized (receiveRequests) {
			ReceiveRequest request = receiveRequest(form.get("deviceID"));
			if (request == null) {
				request = new ReceiveRequest();
				request.reqSeqID = "R" + (receiveRequests.size() + 1);
				request.deviceID = form.get("deviceID");
				receiveRequests.add(request);
			}
			request.account = account;
			request.longitude = Double.parseDouble(form.get("longitude"));
			request.latitude = Double.parseDouble(form.get("latitude"));
			request.open = true;
		}
		return reply("");
	}

	private ReceiveRequest receiveRequest(String deviceID) {
		synchronized (receiveRequests) {
			for (ReceiveRequest request : receiveRequests)
				if (request.deviceID.equals(deviceID))
					return request;
		}
		return null;
	}

	/** The orders that payers made to this device's receive request. */
	private byte[] payeeStates(String deviceID) {
		StringBuilder out = new StringBuilder("<payeeStateList>");
		synchronized (orders) {
			for (Order order : orders)
				if (order.payee.deviceID.equals(deviceID))
					out.append("<Element><orderId>").append(order.orderId).append("</orderId><payerName>").append(text(order.payer.name))
							.append("</payerName><tranAmt>").append(order.amount.toPlainString()).append("</tranAmt><paymentState>")
							.append(order.state).append("</paymentState></Element>");
		}
		return reply(out.append("</payeeStateList>").toString());
	}

	/** The payee accepts (2) or refuses (3) an order that waits for it. */
	private byte[] enterReceiveState(Map<String, String> form) {
		Order order = order(form.get("orderId"));
		String state = form.get("paymentState");
		if (order == null || !order.payee.deviceID.equals(form.get("deviceID")) || order.state != 1 || !("2".equals(state) || "3".equals(state)))
			return error("001", "订单不存在或已处理");
		order.state = Integer.parseInt(state);
		return reply("");
	}

	private Order order(String orderId) {
		synchronized (orders) {
			for (Order order : orders)
				if (order.orderId.equals(orderId))
					return order;
		}
		return null;
	}

	private static Card card(User user, String accountNum) {
		if (user != null)
			for (Card card : user.cards)
				if (card.accountNum.equals(accountNum))
					return card;
		return null;
	}

	/** The balance of one of the signed-in user's cards. */
	private byte[] balance(User user, String accountNum) {
		Card card = card(user, accountNum);
		if (card == null)
			return error("001", "账户不存在或未登录");
		return reply("<balance>" + card.balance.toPlainString() + "</balance>");
	}

	/** The open receive requests of other devices near the payer's position. */
	private byte[] payeesNear(Map<String, String> form) {
		double longitude = Double.parseDouble(form.get("longitude"));
		double latitude = Double.parseDouble(form.get("latitude"));
		StringBuilder out = new StringBuilder("<receiveAccountList>");
		synchronized (receiveRequests) {
			for (ReceiveRequest request : receiveRequests)
				if (request.open && !request.deviceID.equals(form.get("deviceID"))
						&& Math.abs(request.longitude - longitude) <= NEAR && Math.abs(request.latitude - latitude) <= NEAR)
					out.append("<Element><accountName>").append(text(request.account.accountName)).append("</accountName><accountOpenBankName>")
							.append(text(request.account.bankName)).append("</accountOpenBankName><accountNo>").append(request.account.accountNo)
							.append("</accountNo><reqSeqID>").append(request.reqSeqID).append("</reqSeqID></Element>");
		}
		return reply(out.append("</receiveAccountList>").toString());
	}

	/** Earlier orders from the same card to the same receive request for the same amount. */
	private byte[] duplicatedOrders(Map<String, String> form) {
		BigDecimal amount = new BigDecimal(form.get("transferAmount"));
		StringBuilder out = new StringBuilder("<duplicatedOrderList>");
		synchronized (orders) {
			for (Order order : orders)
				if (order.payee.reqSeqID.equals(form.get("reqSeqID")) && order.fromAccountNumber.equals(form.get("fromAccountNumber"))
						&& order.amount.compareTo(amount) == 0)
					out.append("<Element><orderId>").append(order.orderId).append("</orderId></Element>");
		}
		return reply(out.append("</duplicatedOrderList>").toString());
	}

	/** A new order from the signed-in user's card to an open receive request, waiting for the payee (state 1). */
	private byte[] newOrder(User user, Map<String, String> form) {
		Card card = card(user, form.get("fromAccountNumber"));
		ReceiveRequest payee = null;
		synchronized (receiveRequests) {
			for (ReceiveRequest request : receiveRequests)
				if (request.open && request.reqSeqID.equals(form.get("reqSeqID")))
					payee = request;
		}
		if (card == null || payee == null)
			return error("001", "付款账户或收款方不存在");
		Order order = new Order();
		order.payer = user;
		order.payerDeviceID = form.get("deviceID");
		order.fromAccountNumber = card.accountNum;
		order.payee = payee;
		order.amount = new BigDecimal(form.get("tranAmt"));
		synchronized (orders) {
			// unique beyond this server's life, as the app keeps its receipts by orderId
			order.orderId = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + (orders.size() + 1);
			orders.add(order);
		}
		return reply("<orderId>" + order.orderId + "</orderId>");
	}

	/** This device's latest order as a payer, or null. */
	private Order payerOrder(String deviceID) {
		Order found = null;
		synchronized (orders) {
			for (Order order : orders)
				if (order.payerDeviceID.equals(deviceID))
					found = order;
		}
		return found;
	}

	/** Whether the payee of the payer's pending order has accepted (2) or refused (3) it, and the payee's account. */
	private byte[] payerOrderState(String deviceID) {
		Order order = payerOrder(deviceID);
		if (order == null)
			return error("001", "没有待确认的订单");
		Account account = order.payee.account;
		return reply("<authorizationStatus>" + order.state + "</authorizationStatus><payeeAccList><Element><accountNumber>" + account.accountNo
				+ "</accountNumber><accountName>" + text(account.accountName) + "</accountName><bankName>" + text(account.bankName)
				+ "</bankName></Element></payeeAccList>");
	}

	/** Pays the accepted order from the card (state 5) and writes it to the payer's history; too low a balance is refused. */
	private byte[] confirmOrder(User user, String deviceID) {
		Order order = payerOrder(deviceID);
		if (order == null || order.payer != user || order.state != 2)
			return error("001", "没有可提交的订单");
		Card card = card(user, order.fromAccountNumber);
		synchronized (card) {
			if (card.balance.compareTo(order.amount) < 0)
				return error("001", "账户余额不足");
			card.balance = card.balance.subtract(order.amount);
		}
		order.state = 5;
		Transfer transfer = new Transfer();
		transfer.user = user;
		transfer.tranDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + clockOffset));
		transfer.tranAmt = order.amount.toPlainString();
		transfer.userName = order.payee.account.accountName;
		transfer.tranState = "0";
		history.add(transfer);
		return reply("");
	}

	/** The FAQ as the app reads it: faqList at the document's root, one Element of question and answer each. */
	private byte[] faqReply() {
		StringBuilder out = new StringBuilder("<response><errCode>000</errCode><faqList>");
		synchronized (faqs) {
			for (Map.Entry<String, String> faq : faqs.entrySet())
				out.append("<Element><question>").append(text(faq.getKey())).append("</question><answer>").append(text(faq.getValue())).append("</answer></Element>");
		}
		return xml(out.append("</faqList></response>").toString());
	}

	/** Keeps a feedback form that has every field filled; the reply is a plain text. */
	private byte[] contactUs(Map<String, String> form) {
		for (String field : new String[] { "channelType", "salutation", "name", "mobile", "email", "address", "category", "content" })
			if (form.get(field) == null || form.get(field).isEmpty())
				return ("提交失败：缺少" + field).getBytes(StandardCharsets.UTF_8);
		feedback.add(form);
		return "提交成功".getBytes(StandardCharsets.UTF_8);
	}

	/** Page pageIndex (from 1, pageSize long, 10 unless sent) of the user's transfers from tranStartDate to tranEndDate (yyyy-MM-dd), newest first. */
	private byte[] paymentHistory(Map<String, String> form, User user) {
		String start = form.getOrDefault("tranStartDate", ""), end = form.getOrDefault("tranEndDate", "");
		List<Transfer> found = new ArrayList<Transfer>();
		synchronized (history) {
			for (Transfer t : history)
				if (t.user == user && t.tranDate.substring(0, 10).compareTo(start) >= 0 && t.tranDate.substring(0, 10).compareTo(end) <= 0)
					found.add(t);
		}
		found.sort((a, b) -> b.tranDate.compareTo(a.tranDate));
		int pageIndex = Integer.parseInt(form.getOrDefault("pageIndex", "1"));
		int pageSize = Integer.parseInt(form.getOrDefault("pageSize", "10"));
		StringBuilder list = new StringBuilder();
		for (Transfer t : found.subList(Math.min(found.size(), (pageIndex - 1) * pageSize), Math.min(found.size(), pageIndex * pageSize)))
			list.append("<Element><tranDate>").append(t.tranDate).append("</tranDate><tranAmt>").append(t.tranAmt)
					.append("</tranAmt><userName>").append(text(t.userName)).append("</userName><tranState>").append(t.tranState).append("</tranState></Element>");
		return reply("<pageIndex>" + pageIndex + "</pageIndex><count>" + found.size() + "</count><pageSize>" + pageSize + "</pageSize><tranHistoryList>" + list + "</tranHistoryList>");
	}

	/** A business reply: errCode 000 and the given fields as responseBody. */
	static byte[] reply(String responseBody) {
		return xml("<response><errCode>000</errCode><errMsg></errMsg><responseBody>" + responseBody + "</responseBody></response>");
	}

	static byte[] xml(String document) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + document).getBytes(StandardCharsets.UTF_8);
	}

	/** Element text: markup goes in CDATA, as the app's HTML values do. */
	static String text(String value) {
		if (value == null)
			return "";
		if (value.indexOf('<') < 0 && value.indexOf('&') < 0)
			return value;
		return "<![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]>";
	}
}
