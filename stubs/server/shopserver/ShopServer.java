/*
 * Stand-in for the app's shop backend, which cannot be had here: a small working replacement of its
 * /yhyj/ API over HTTPS on one port (the four host names of the app all point here through stubs/hosts).
 * It keeps an in-memory store seeded from stubs/shop-data.json and answers in the app's BaseData
 * envelope {status, msg, data, page}; Logisticreturn answers in BaseDataForExpresEx's shape.
 * Images are served from stubs/images, uploads from memory. SMS codes are printed on the console.
 * Start alone: mvn -q test-compile exec:java (README)
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

	public static final int PORT = 8090;
	private static final String HOST = "https://www.shop-server.example:8090";
	private static final File STUBS = new File(System.getProperty("stubs.dir", "stubs"));

	private final HttpServer server;
	private JsonObject db;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int nextId = 1000;

	public ShopServer(int port) throws IOException {
		reset();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server = https;
		server.createContext("/", this::serve);
	}

	/** TLS with the self-signed certificate in stubs/shop-server.p12, which the tests' JVM trusts (pom) */
	private static SSLContext tls() throws IOException {
		try (InputStream in = Files.newInputStream(new File(STUBS, "shop-server.p12").toPath())) {
			char[] pass = "shopserver".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** back to the seeded store */
	public synchronized void reset() throws IOException {
		db = JsonParser.parseString(new String(Files.readAllBytes(new File(STUBS, "shop-data.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public static ShopServer start() throws IOException {
		ShopServer s = new ShopServer(PORT);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("shop server on 127.0.0.1:" + PORT);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			if (path.startsWith("/yhyj/img/") || path.startsWith("/yhyj/upload/") || path.startsWith("/yhyj/download/")) {
				byte[] file = path.startsWith("/yhyj/upload/") ? uploads.get(path)
						: path.startsWith("/yhyj/img/") ? readFile(new File(new File(STUBS, "images"), new File(path).getName()))
						: new byte[0];
				reply(ex, file == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
						file == null ? new byte[0] : file);
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			JsonObject res;
			synchronized (this) {
				if (type != null && type.startsWith("multipart/form-data")) {
					res = uploadImg(body, type.substring(type.indexOf("boundary=") + 9));
				} else {
					parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
					res = route(path.substring(path.lastIndexOf("/yhyj/") + 6), p);
				}
			}
			reply(ex, res == null ? 404 : 200, "application/json;charset=UTF-8",
					(res == null ? "{}" : res.toString()).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "application/json;charset=UTF-8", "{}".getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject route(String path, Map<String, String> p) {
		switch (path) {
		// member
		case "member/login.htm": {
			JsonObject m = find("members", "phone", p.get("phone"));
			if (m == null || !s(m, "password").equals(p.get("password"))) {
				return fail("手机号或密码错误");
			}
			return ok("member", m);
		}
		case "member/register.htm": {
			if (find("members", "phone", p.get("phone")) != null) {
				return fail("该手机号已注册");
			}
			if (!"checked".equals(vcode(p.get("phone")))) {
				return fail("请先验证手机号");
			}
			db.getAsJsonObject("vcodes").remove(p.get("phone"));
			JsonObject m = new JsonObject();
			m.addProperty("id", String.valueOf(nextId++));
			m.addProperty("phone", p.get("phone"));
			m.addProperty("password", p.get("password"));
			m.addProperty("createDate", now());
			add("members", m);
			return ok();
		}
		case "member/obtainVCode.htm": {
			boolean known = find("members", "phone", p.get("phone")) != null;
			if ("regist".equals(p.get("type")) && known) {
				return fail("该手机号已注册");
			}
			if ("fp".equals(p.get("type")) && !known) {
				return fail("该手机号未注册");
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			db.getAsJsonObject("vcodes").addProperty(p.get("phone"), code);
			System.out.println("SMS to " + p.get("phone") + ": " + code);
			return ok();
		}
		case "member/checkVCode.htm": {
			String code = vcode(p.get("phone"));
			if (code == null || !code.equals(p.get("vCode"))) {
				return fail("验证码错误");
			}
			db.getAsJsonObject("vcodes").addProperty(p.get("phone"), "checked");
			return ok();
		}
		case "member/findPassword.htm": {
			JsonObject m = find("members", "phone", p.get("phone"));
			if (m == null || !"checked".equals(vcode(p.get("phone")))) {
				return fail("请先验证手机号");
			}
			db.getAsJsonObject("vcodes").remove(p.get("phone"));
			m.addProperty("password", p.get("password"));
			return ok();
		}
		case "member/updatePhone.htm": {
			JsonObject m = find("members", "id", p.get("id"));
			if (m == null || !s(m, "phone").equals(p.get("oldPhone"))) {
				return fail("原手机号不正确");
			}
			if (find("members", "phone", p.get("phone")) != null) {
				return fail("该手机号已注册");
			}
			m.addProperty("phone", p.get("phone"));
			return ok();
		}
		case "member/updatePassword.htm": {
			JsonObject m = find("members", "id", p.get("id"));
			if (m == null || !s(m, "password").equals(p.get("password"))) {
				return fail("原密码错误");
			}
			m.addProperty("password", p.get("newPassword"));
			return ok();
		}
		// texts, messages, feedback
		case "feedback/getAppInstructionByTitle.htm": {
			JsonObject t = find("texts", "title", p.get("title"));
			return t == null ? fail("没有该说明") : ok("appInstructionByTitle", t);
		}
		case "feedback/getMyMessage.htm": {
			return okPage("feedbackList", mine("messages", p.get("memberId")), p);
		}
		case "feedback/feedback/delete.htm": {
			JsonObject m = find("messages", "id", p.get("id"));
			if (m == null || !s(m, "memberId").equals(p.get("memberId"))) {
				return fail("消息不存在");
			}
			remove("messages", m);
			return ok();
		}
		case "feedback/getMyMessageById.htm": {
			JsonObject m = find("messages", "id", p.get("id"));
			if (m == null) {
				return fail("消息不存在");
			}
			m.addProperty("status", "1");
			return ok("feedbackById", m);
		}
		case "feedback/getMyMessageHasNotBeenRead.htm": {
			int unread = 0;
			for (JsonObject m : mine("messages", p.get("memberId"))) {
				unread += "0".equals(s(m, "status")) ? 1 : 0;
			}
			JsonObject res = ok();
			res.getAsJsonObject("data").addProperty("result", String.valueOf(unread));
			return res;
		}
		case "feedback/addSuggestion.htm": {
			JsonObject f = new JsonObject();
			f.addProperty("memberId", p.get("memberId"));
			f.addProperty("content", p.get("content"));
			f.addProperty("createDate", now());
			add("feedback", f);
			return ok();
		}
		// app config
		case "app/checkVersion.htm": {
			JsonObject c = db.getAsJsonObject("config");
			if (compareVersion(s(c, "latestVersion"), p.get("versionCode")) <= 0) {
				return fail("");
			}
			JsonObject res = ok();
			res.getAsJsonObject("data").addProperty("versionUrl", s(c, "versionUrl"));
			return res;
		}
		case "protectProductInstruction/getProtectProductInstruction.htm":
			return ok("protectProductInstruction", db.getAsJsonObject("config").get("protectProductInstruction"));
		case "area/levelThreeArea.htm":
			return ok("leverArea", db.get("areas"));
		// addresses
		case "receiveAddress/add.htm": {
			JsonObject a = new JsonObject();
			a.addProperty("id", nextId++);
			a.addProperty("memberId", Integer.parseInt(p.get("memberId")));
			a.addProperty("isDefault", mine("addresses", p.get("memberId")).isEmpty() ? 1 : 0);
			a.addProperty("createDate", now());
			String msg = setAddress(a, p);
			if (msg != null) {
				return fail(msg);
			}
			add("addresses", a);
			return ok();
		}
		case "receiveAddress/updateReceiveAddress.htm": {
			JsonObject a = find("addresses", "id", p.get("id"));
			if (a == null) {
				return fail("地址不存在");
			}
			String msg = setAddress(a, p);
			return msg == null ? ok() : fail(msg);
		}
		case "receiveAddress/delete.htm": {
			JsonObject a = find("addresses", "id", p.get("id"));
			if (a == null) {
				return fail("地址不存在");
			}
			remove("addresses", a);
			return ok();
		}
		case "receiveAddress/getReceiveAddressById.htm": {
			JsonObject a = find("addresses", "id", p.get("id"));
			return a == null ? fail("地址不存在") : ok("receiveAddressById", address(a));
		}
		case "receiveAddress/getAllReceiveAddress.htm": {
			JsonArray all = new JsonArray();
			for (JsonObject a : mine("addresses", p.get("memberId"))) {
				all.add(address(a));
			}
			return okPage("receiveAddressList", all, p);
		}
		case "receiveAddress/getDefaultReceiveAddress.htm": {
			for (JsonObject a : mine("addresses", p.get("memberId"))) {
				if (a.get("isDefault").getAsInt() == 1) {
					return ok("defaultAddress", address(a));
				}
			}
			return fail("请设置默认地址");
		}
		case "receiveAddress/update.htm": {
			JsonObject a = find("addresses", "id", p.get("id"));
			if (a == null) {
				return fail("地址不存在");
			}
			for (JsonObject other : mine("addresses", p.get("memberId"))) {
				other.addProperty("isDefault", other == a ? 1 : 0);
			}
			return ok();
		}
		// favourites
		case "appOrWeb/addStore.htm": {
			for (JsonObject st : mine("stores", p.get("memberId"))) {
				if (s(st, "productId").equals(p.get("productId"))) {
					return fail("您已收藏过该商品");
				}
			}
			JsonObject st = new JsonObject();
			st.addProperty("memberId", p.get("memberId"));
			st.addProperty("productId", p.get("productId"));
			st.addProperty("type", p.get("type"));
			add("stores", st);
			JsonObject res = ok();
			res.addProperty("msg", "收藏成功");
			return res;
		}
		case "appOrWeb/cancelStore.htm": {
			for (JsonObject st : mine("stores", p.get("memberId"))) {
				if (s(st, "productId").equals(p.get("productId"))) {
					remove("stores", st);
					return ok();
				}
			}
			return fail("未收藏该商品");
		}
		case "appOrWeb/getAllStore.htm": {
			JsonArray all = new JsonArray();
			for (JsonObject st : mine("stores", p.get("memberId"))) {
				JsonObject pr = product(s(st, "productId"));
				JsonObject c = new JsonObject();
				c.addProperty("productId", s(pr, "id"));
				c.addProperty("productName", s(pr, "productName"));
				c.addProperty("storeCount", String.valueOf(storeCount(s(pr, "id"))));
				c.addProperty("type", s(st, "type"));
				c.addProperty("price", s(pr, "price"));
				c.addProperty("remotePrice", s(pr, "price"));
				c.addProperty("img1App", img(pr));
				all.add(c);
			}
			return okPage("storeList", all, p);
		}
		// after-sales
		case "appOrWeb/getMyAfterSales.htm": {
			JsonArray all = new JsonArray();
			if ("0".equals(p.get("type"))) {
				for (JsonObject o : mine("orders", p.get("memberId"))) {
					int status = o.get("payStatus").getAsInt();
					if ((status == 2 || status == 3 || status == 4) && !returnable(o).isEmpty()) {
						JsonObject r = new JsonObject();
						r.addProperty("orderId", s(o, "orderNumber"));
						r.addProperty("orderNumber", s(o, "orderNumber"));
						r.addProperty("memberId", s(o, "memberId"));
						r.addProperty("quickNumber", s(o, "quickNumber"));
						r.addProperty("createDate", s(o, "createDate"));
						all.add(r);
					}
				}
			} else {
				List<JsonObject> returns = mine("salesReturns", p.get("memberId"));
				Collections.reverse(returns);
				for (JsonObject sr : returns) {
					JsonObject r = new JsonObject();
					r.addProperty("salesReturnID", s(sr, "salesReturnId"));
					r.addProperty("saleReturnNumber", s(sr, "saleReturnNumber"));
					r.addProperty("saleReturnRtatus", s(sr, "saleReturnStatus"));
					r.addProperty("createDate", s(sr, "createDate"));
					all.add(r);
				}
			}
			return okPage("afterSalesList", all, p);
		}
		case "appOrWeb/salesReturn.htm": {
			JsonObject o = find("orders", "orderNumber", p.get("orderNumber"));
			if (o == null) {
				return fail("订单不存在");
			}
			JsonArray lines = new JsonArray();
			for (JsonObject item : returnable(o)) {
				JsonObject line = returnLine(item, s(item, "canSaleReturnCount"));
				line.addProperty("orderNumber", s(o, "orderNumber"));
				lines.add(line);
			}
			return ok("salesReturnProductList", lines);
		}
		case "appOrWeb/applySalesReturn.htm": {
			JsonObject o = find("orders", "orderNumber", p.get("orderNumber"));
			String[] ids = p.get("orderItemIds").split(",");
			String[] counts = p.get("counts").split(",");
			if (o == null || ids.length != counts.length) {
				return fail("退货信息不正确");
			}
			JsonArray items = new JsonArray();
			for (int i = 0; i < ids.length; i++) {
				JsonObject item = findIn(o.getAsJsonArray("orderItemList"), "id", ids[i]);
				int count = Integer.parseInt(counts[i].trim());
				if (item == null || count < 1 || count > Integer.parseInt(s(item, "canSaleReturnCount"))) {
					return fail("退货数量超出可退数量");
				}
			}
			for (int i = 0; i < ids.length; i++) {
				JsonObject item = findIn(o.getAsJsonArray("orderItemList"), "id", ids[i]);
				int count = Integer.parseInt(counts[i].trim());
				item.addProperty("canSaleReturnCount", String.valueOf(Integer.parseInt(s(item, "canSaleReturnCount")) - count));
				JsonObject line = new JsonObject();
				line.addProperty("orderItemId", ids[i]);
				line.addProperty("count", String.valueOf(count));
				items.add(line);
			}
			JsonObject sr = new JsonObject();
			sr.addProperty("salesReturnId", String.valueOf(nextId++));
			sr.addProperty("saleReturnNumber", "TH" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId++);
			sr.addProperty("orderNumber", s(o, "orderNumber"));
			sr.addProperty("memberId", p.get("memberId"));
			sr.addProperty("saleReturnStatus", "0");
			sr.addProperty("saleReturnReason", p.get("saleReturnReason"));
			sr.addProperty("createDate", now());
			sr.add("items", items);
			add("salesReturns", sr);
			return ok();
		}
		case "appOrWeb/getSalesReturnInfo.htm": {
			JsonObject sr = find("salesReturns", "salesReturnId", p.get("salesReturnId"));
			if (sr == null) {
				return fail("退货不存在");
			}
			JsonObject info = sr.deepCopy();
			info.remove("items");
			JsonArray lines = new JsonArray();
			JsonObject o = find("orders", "orderNumber", s(sr, "orderNumber"));
			for (JsonElement e : sr.getAsJsonArray("items")) {
				JsonObject item = findIn(o.getAsJsonArray("orderItemList"), "id", s(e.getAsJsonObject(), "orderItemId"));
				lines.add(returnLine(item, s(e.getAsJsonObject(), "count")));
			}
			info.add("productList", lines);
			return ok("salesReturnItem", info);
		}
		case "appOrWeb/cancelApply.htm": {
			JsonObject sr = find("salesReturns", "salesReturnId", p.get("salesReturnId"));
			if (sr == null || !"0".equals(s(sr, "saleReturnStatus"))) {
				return fail("该退货申请不能取消");
			}
			sr.addProperty("saleReturnStatus", "3");
			JsonObject o = find("orders", "orderNumber", s(sr, "orderNumber"));
			for (JsonElement e : sr.getAsJsonArray("items")) {
				JsonObject item = findIn(o.getAsJsonArray("orderItemList"), "id", s(e.getAsJsonObject(), "orderItemId"));
				item.addProperty("canSaleReturnCount", String.valueOf(Integer.parseInt(s(item, "canSaleReturnCount"))
						+ Integer.parseInt(s(e.getAsJsonObject(), "count"))));
			}
			return ok();
		}
		// reviews
		case "feedback/getMyAllCommentFeedbacks.htm": {
			JsonObject o = find("orders", "orderNumber", p.get("orderNumber"));
			if (o == null) {
				return fail("订单不存在");
			}
			JsonArray lines = new JsonArray();
			for (JsonElement e : o.getAsJsonArray("orderItemList")) {
				JsonObject item = orderItem(e.getAsJsonObject());
				JsonObject review = find("reviews", "parent", s(item, "id"));
				JsonObject line = review == null ? new JsonObject() : review.deepCopy();
				line.addProperty("id", s(item, "id"));
				line.addProperty("productId", s(item, "productId"));
				line.addProperty("productName", s(item, "productName"));
				line.addProperty("productPrice", item.get("productPrice").getAsDouble());
				line.addProperty("type", s(item, "type"));
				line.addProperty("img1App", s(item, "img1App"));
				if (review == null) {
					line.addProperty("content", "");
				}
				lines.add(line);
			}
			return ok("feedbackOrderList", lines);
		}
		case "feedback/addCommentFeedBack.htm": {
			JsonObject o = find("orders", "orderNumber", p.get("order"));
			if (o == null) {
				return fail("订单不存在");
			}
			for (JsonElement e : JsonParser.parseString(p.get("str")).getAsJsonArray()) {
				JsonObject review = e.getAsJsonObject();
				JsonObject item = findIn(o.getAsJsonArray("orderItemList"), "id", s(review, "parent"));
				review.addProperty("id", String.valueOf(nextId++));
				review.addProperty("productId", item == null ? "" : s(item, "productId"));
				review.addProperty("orderNumber", s(o, "orderNumber"));
				review.addProperty("createDate", now());
				add("reviews", review);
			}
			if (o.get("payStatus").getAsInt() == 3) {
				o.addProperty("payStatus", 4);
			}
			return ok();
		}
		// orders
		case "orderBuy/confirmOrder.htm": {
			JsonArray is = new JsonArray();
			JsonArray isNot = new JsonArray();
			for (JsonElement e : JsonParser.parseString(p.get("orderItem")).getAsJsonArray()) {
				JsonObject line = e.getAsJsonObject();
				JsonObject pr = product(s(line, "productId"));
				if (pr == null) {
					return fail("商品不存在");
				}
				if (pr.get("supplyCount").getAsInt() < Integer.parseInt(s(line, "count"))) {
					return fail(s(pr, "productName") + "库存不足");
				}
				JsonObject c = confirmLine(pr, s(line, "count"), s(line, "type"));
				("1".equals(s(pr, "freeProduct")) ? is : isNot).add(c);
			}
			JsonObject res = ok();
			res.getAsJsonObject("data").add("orderItemIsList", is);
			res.getAsJsonObject("data").add("orderItemIsNotList", isNot);
			return res;
		}
		case "orderBuy/checkOrder.htm": {
			boolean paid = false;
			for (JsonObject o : mine("orders", p.get("memberId"))) {
				int status = o.get("payStatus").getAsInt();
				paid |= status != 1 && status != 5;
			}
			JsonObject res = ok();
			res.getAsJsonObject("data").addProperty("isFirstOrder", paid ? "0" : "1");
			res.getAsJsonObject("data").addProperty("money", db.getAsJsonObject("config").get("firstOrderMoney").getAsInt());
			return res;
		}
		case "orderBuy/submitOrder.htm":
			return submitOrder(p);
		case "orderBuy/delete.htm": {
			JsonObject o = find("orders", "orderNumber", p.get("orderNumber"));
			if (o == null) {
				return fail("订单不存在");
			}
			remove("orders", o);
			return ok();
		}
		case "orderBuy/getMyOrderBuys.htm": {
			List<JsonObject> orders = mine("orders", p.get("memberId"));
			Collections.sort(orders, (a, b) -> s(b, "createDate").compareTo(s(a, "createDate")));
			JsonArray all = new JsonArray();
			for (JsonObject o : orders) {
				all.add(order(o));
			}
			return okPage("MyOrderBuyList", all, p);
		}
		case "orderBuy/getOrderBuyByOrderNumber.htm": {
			JsonObject o = find("orders", "orderNumber", p.get("orderNumber"));
			return o == null ? fail("订单不存在") : ok("orderBuyByOrderNumber", order(o));
		}
		case "orderBuy/Logisticreturn.htm": {
			JsonObject res = new JsonObject();
			for (JsonElement e : db.getAsJsonArray("tracking")) {
				JsonObject t = e.getAsJsonObject();
				if (s(t, "company").equals(p.get("quickcompany")) && s(t, "no").equals(p.get("quicknumber"))) {
					res.addProperty("resultcode", "200");
					res.addProperty("reason", "");
					res.add("result", t);
					return res;
				}
			}
			res.addProperty("resultcode", "201");
			res.addProperty("reason", "暂无物流信息");
			return res;
		}
		case "advertisement/getfirstImg.htm": {
			JsonObject res = ok("firstImg", db.getAsJsonObject("config").get("firstImg"));
			res.getAsJsonObject("data").addProperty("money", db.getAsJsonObject("config").get("firstOrderMoney").getAsInt());
			return res;
		}
		// catalogue and cart
		case "appOrWeb/getBrand.htm": {
			JsonObject b = find("brands", "id", p.get("brandId"));
			if (b == null) {
				return fail("品牌不存在");
			}
			JsonArray products = new JsonArray();
			for (JsonObject pr : list("products", "brandId", s(b, "id"))) {
				products.add(productData(pr));
			}
			JsonObject res = ok();
			JsonObject brand = new JsonObject();
			brand.addProperty("brandId", s(b, "id"));
			brand.addProperty("brandName", s(b, "brandName"));
			brand.addProperty("brandPrice", s(b, "brandPrice"));
			brand.addProperty("description", s(b, "description"));
			brand.addProperty("imgApp", s(b, "imgApp"));
			brand.addProperty("secondDiff", b.get("secondsLeft").getAsLong());
			brand.add("productList", page(res, products, p));
			res.getAsJsonObject("data").add("brand", brand);
			return res;
		}
		case "appOrWeb/getProductTypes.htm":
		case "app/getAllSetMeal.htm": {
			String name = p.get("productTypeName");
			List<String> names = new ArrayList<String>();
			names.add(name);
			JsonObject parent = find("productTypeParents", "typeName", name);
			String banner = HOST + "/yhyj/img/banner.png";
			for (JsonElement e : db.getAsJsonArray("productTypeWithTwo")) {
				JsonObject t = e.getAsJsonObject();
				if (parent != null && s(t, "parent").equals(s(parent, "id"))) {
					names.add(s(t, "typeName"));
				} else if (s(t, "typeName").equals(name)) {
					banner = s(t, "imgWeb");
				}
			}
			JsonArray products = new JsonArray();
			for (JsonElement e : db.getAsJsonArray("products")) {
				JsonObject pr = e.getAsJsonObject();
				if (names.contains(s(pr, "typeName"))) {
					products.add(productData(pr));
				}
			}
			JsonObject res = ok();
			JsonObject type = new JsonObject();
			type.addProperty("typeName", name);
			type.addProperty("imgWeb", banner);
			type.addProperty("imgApp", banner);
			type.add(path.startsWith("app/") ? "setMealList" : "productList", page(res, products, p));
			res.getAsJsonObject("data").add("productType", type);
			return res;
		}
		case "advertisement/getAllAdvertisements.htm":
			return ok("advertisementList", db.get("advertisements"));
		case "advertisement/getAllHotAdvertisement.htm": {
			JsonArray hot = new JsonArray();
			for (JsonElement e : db.getAsJsonArray("hotAdvertisements")) {
				JsonObject h = e.getAsJsonObject().deepCopy();
				JsonObject pr = product(s(h, "productId"));
				h.addProperty("productName", s(pr, "productName"));
				h.addProperty("price", s(pr, "price"));
				h.addProperty("remotePrice", s(pr, "remotePrice"));
				h.addProperty("supplyCount", s(pr, "supplyCount"));
				h.addProperty("imgApp", img(pr));
				h.addProperty("productType", pr.get("type").getAsInt());
				hot.add(h);
			}
			return ok("hotAdvertisementList", hot);
		}
		case "productType/getProductType.htm":
			return ok("productTypeWithTwoList", db.get("productTypeWithTwo"));
		case "productType/getProductTypeParent.htm":
			return ok("productTypeParents", db.get("productTypeParents"));
		case "brand/getAllBrand.htm": {
			JsonArray all = new JsonArray();
			for (JsonElement e : db.getAsJsonArray("brands")) {
				JsonObject b = e.getAsJsonObject();
				JsonObject row = new JsonObject();
				row.addProperty("id", s(b, "id"));
				row.addProperty("brandName", s(b, "brandName"));
				row.addProperty("brandPrice", s(b, "brandPrice"));
				row.addProperty("description", s(b, "description"));
				row.addProperty("leaveDate", s(b, "secondsLeft"));
				row.addProperty("imgApp", s(b, "imgApp"));
				all.add(row);
			}
			return okPage("brandList", all, p);
		}
		case "product/getProductById.htm": {
			JsonObject pr = product(p.get("id"));
			if (pr == null) {
				return fail("商品不存在");
			}
			JsonObject d = pr.deepCopy();
			d.addProperty("productcode", "P" + s(pr, "id"));
			d.addProperty("storeCount", String.valueOf(storeCount(s(pr, "id"))));
			d.addProperty("discount", Double.parseDouble(s(pr, "price")) / Double.parseDouble(s(pr, "remotePrice")) * 10);
			JsonArray imgs = new JsonArray();
			imgs.add(img(pr));
			imgs.add(HOST + "/yhyj/img/banner.png");
			d.add("imgList", imgs);
			d.addProperty("img1App", img(pr));
			return ok("productById", d);
		}
		case "appOrWeb/addShoppingCart.htm": {
			JsonObject pr = product(p.get("productId"));
			if (pr == null) {
				return fail("商品不存在");
			}
			int count = Integer.parseInt(p.get("count"));
			JsonObject line = null;
			for (JsonObject c : mine("cart", p.get("memberId"))) {
				line = s(c, "productId").equals(p.get("productId")) ? c : line;
			}
			int total = count + (line == null ? 0 : Integer.parseInt(s(line, "count")));
			if (total > pr.get("supplyCount").getAsInt()) {
				return fail("库存不足");
			}
			if (line == null) {
				line = new JsonObject();
				line.addProperty("shoppingCartItemId", String.valueOf(nextId++));
				line.addProperty("memberId", p.get("memberId"));
				line.addProperty("productId", p.get("productId"));
				line.addProperty("type", Integer.parseInt(p.get("type")));
				add("cart", line);
			}
			line.addProperty("count", String.valueOf(total));
			JsonObject res = ok();
			res.addProperty("msg", "加入购物车成功");
			return res;
		}
		case "appOrWeb/findMyShoppingCart.htm": {
			JsonArray lines = new JsonArray();
			for (JsonObject c : mine("cart", p.get("memberId"))) {
				JsonObject pr = product(s(c, "productId"));
				JsonObject line = c.deepCopy();
				line.addProperty("module", s(pr, "module"));
				line.addProperty("productName", s(pr, "productName"));
				line.addProperty("price", s(pr, "price"));
				line.addProperty("productPrice", s(pr, "price"));
				line.addProperty("remotePrice", s(pr, "remotePrice"));
				line.addProperty("img1App", img(pr));
				line.addProperty("freeProduct", pr.get("freeProduct").getAsInt());
				line.addProperty("supplyCount", pr.get("supplyCount").getAsInt());
				line.addProperty("limitCount", pr.get("limitCount").getAsInt());
				line.addProperty("upLimit", pr.get("upLimit").getAsInt());
				line.addProperty("shopCartUpLimit", 2000f);
				lines.add(line);
			}
			return ok("productList", lines);
		}
		case "appOrWeb/deleteShoppingcart.htm": {
			for (String id : p.get("shoppingcartIds").split(",")) {
				JsonObject c = find("cart", "shoppingCartItemId", id.trim());
				if (c != null) {
					remove("cart", c);
				}
			}
			return ok();
		}
		case "feedback/getAllCommentFeedbacks.htm": {
			JsonArray all = new JsonArray();
			for (JsonObject r : list("reviews", "productId", p.get("id"))) {
				JsonObject row = r.deepCopy();
				row.addProperty("phone", s(find("members", "id", s(r, "memberId")), "phone"));
				all.add(row);
			}
			JsonObject res = okPage("feedbackList", all, p);
			res.getAsJsonObject("page").addProperty("totalCount", all.size());
			return res;
		}
		default:
			return null;
		}
	}

	private JsonObject submitOrder(Map<String, String> p) {
		JsonObject buy = JsonParser.parseString(p.get("orderBuy")).getAsJsonObject();
		String memberId = s(buy, "memberId");
		JsonObject address = find("addresses", "id", s(buy, "receiveId"));
		if (address == null) {
			return fail("请设置收货地址");
		}
		JsonArray lines = JsonParser.parseString(p.get("orderItem")).getAsJsonArray();
		for (JsonElement e : lines) {
			JsonObject pr = product(s(e.getAsJsonObject(), "productId"));
			if (pr == null || pr.get("supplyCount").getAsInt() < Integer.parseInt(s(e.getAsJsonObject(), "count"))) {
				return fail("库存不足");
			}
		}
		JsonObject res = ok();
		for (String free : new String[] { "1", "0" }) {
			JsonObject form = new JsonObject();
			JsonArray formLines = new JsonArray();
			JsonArray items = new JsonArray();
			double sum = 0;
			for (JsonElement e : lines) {
				JsonObject line = e.getAsJsonObject();
				JsonObject pr = product(s(line, "productId"));
				if (!free.equals(s(pr, "freeProduct"))) {
					continue;
				}
				int count = Integer.parseInt(s(line, "count"));
				pr.addProperty("supplyCount", pr.get("supplyCount").getAsInt() - count);
				sum += Double.parseDouble(s(pr, "price")) * count;
				formLines.add(confirmLine(pr, String.valueOf(count), s(line, "type")));
				JsonObject item = new JsonObject();
				item.addProperty("id", String.valueOf(nextId++));
				item.addProperty("productId", s(pr, "id"));
				item.addProperty("count", String.valueOf(count));
				item.addProperty("type", s(line, "type"));
				items.add(item);
				if ("0".equals(p.get("type"))) {
					for (JsonObject c : mine("cart", memberId)) {
						if (s(c, "productId").equals(s(pr, "id"))) {
							remove("cart", c);
						}
					}
				}
			}
			form.add("1".equals(free) ? "orderItemIsList" : "orderItemIsNotList", formLines);
			if (items.size() > 0) {
				double charge = Double.parseDouble(s(db.getAsJsonObject("config").getAsJsonObject("protectProductInstruction"), "charge"));
				JsonObject o = new JsonObject();
				o.addProperty("orderNumber", "DD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
						+ String.format("%04d", nextId++ % 10000));
				o.addProperty("memberId", memberId);
				o.addProperty("payStatus", 1);
				o.addProperty("createDate", now());
				o.addProperty("charge", charge);
				o.addProperty("freePrice", 0);
				o.addProperty("receiveId", s(address, "id"));
				o.addProperty("quickCompany", "");
				o.addProperty("quickNumber", "");
				o.add("orderItemList", items);
				add("orders", o);
				form.addProperty("orderNumber", s(o, "orderNumber"));
				form.addProperty("sumPrice", String.valueOf(sum + charge));
			}
			res.getAsJsonObject("data").add("1".equals(free) ? "orderBuyIs" : "orderBuyIsNot", form);
		}
		return res;
	}

	private JsonObject uploadImg(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		JsonObject res = ok();
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (split < 0 || name < 0 || !part.substring(0, split).contains("filename=")) {
				continue;
			}
			String field = part.substring(name + 6, part.indexOf('"', name + 6));
			String content = part.substring(split + 4, part.length() - 2);
			String path = "/yhyj/upload/" + (nextId++) + ".jpg";
			uploads.put(path, content.getBytes(StandardCharsets.ISO_8859_1));
			res.getAsJsonObject("data").addProperty(field, HOST + path);
		}
		return res;
	}

	// views of the store

	private JsonObject product(String id) {
		return find("products", "id", id);
	}

	private String img(JsonObject product) {
		return HOST + "/yhyj/img/product.png";
	}

	private int storeCount(String productId) {
		return list("stores", "productId", productId).size();
	}

	private JsonObject productData(JsonObject pr) {
		JsonObject d = new JsonObject();
		d.addProperty("productId", s(pr, "id"));
		d.addProperty("productName", s(pr, "productName"));
		d.addProperty("price", s(pr, "price"));
		d.addProperty("remotePrice", s(pr, "remotePrice"));
		d.addProperty("supplyCount", s(pr, "supplyCount"));
		d.addProperty("img1App", img(pr));
		d.addProperty("type", pr.get("type").getAsInt());
		d.addProperty("discount", Double.parseDouble(s(pr, "price")) / Double.parseDouble(s(pr, "remotePrice")) * 10);
		return d;
	}

	private JsonObject confirmLine(JsonObject pr, String count, String type) {
		JsonObject c = new JsonObject();
		c.addProperty("productId", s(pr, "id"));
		c.addProperty("productName", s(pr, "productName"));
		c.addProperty("productPrice", s(pr, "price"));
		c.addProperty("count", count);
		c.addProperty("type", type);
		c.addProperty("freeProduct", pr.get("freeProduct").getAsInt());
		c.addProperty("limitCount", pr.get("limitCount").getAsInt());
		c.addProperty("upLimit", pr.get("upLimit").getAsInt());
		c.addProperty("supplyCount", pr.get("supplyCount").getAsInt());
		c.addProperty("img1App", img(pr));
		return c;
	}

	private JsonObject orderItem(JsonObject item) {
		JsonObject pr = product(s(item, "productId"));
		JsonObject line = item.deepCopy();
		line.addProperty("productName", s(pr, "productName"));
		line.addProperty("productPrice", Double.parseDouble(s(pr, "price")));
		line.addProperty("freeProduct", s(pr, "freeProduct"));
		line.addProperty("img1App", img(pr));
		if (!line.has("canSaleReturnCount")) {
			line.addProperty("canSaleReturnCount", s(item, "count"));
		}
		return line;
	}

	private JsonObject order(JsonObject o) {
		JsonObject res = o.deepCopy();
		JsonObject a = find("addresses", "id", s(o, "receiveId"));
		if (a != null) {
			res.addProperty("receiveName", s(a, "receiveName"));
			res.addProperty("receivePhone", s(a, "receivePhone"));
			res.addProperty("fullReceiveAddress", s(address(a), "fullReceiveAddress"));
		}
		JsonArray items = new JsonArray();
		double sum = o.get("charge").getAsDouble();
		for (JsonElement e : o.getAsJsonArray("orderItemList")) {
			JsonObject item = orderItem(e.getAsJsonObject());
			item.addProperty("orderNumber", s(o, "orderNumber"));
			sum += item.get("productPrice").getAsDouble() * Integer.parseInt(s(item, "count"));
			items.add(item);
		}
		res.add("orderItemList", items);
		res.addProperty("sumPrice", sum);
		return res;
	}

	/** the order's lines that can still be returned, with their data filled in */
	private List<JsonObject> returnable(JsonObject o) {
		List<JsonObject> lines = new ArrayList<JsonObject>();
		for (JsonElement e : o.getAsJsonArray("orderItemList")) {
			if (!e.getAsJsonObject().has("canSaleReturnCount")) {
				e.getAsJsonObject().addProperty("canSaleReturnCount", s(e.getAsJsonObject(), "count"));
			}
			JsonObject item = orderItem(e.getAsJsonObject());
			if (Integer.parseInt(s(item, "canSaleReturnCount")) > 0) {
				lines.add(item);
			}
		}
		return lines;
	}

	private JsonObject returnLine(JsonObject item, String count) {
		JsonObject full = orderItem(item);
		JsonObject line = new JsonObject();
		line.addProperty("orderItemId", s(full, "id"));
		line.addProperty("productId", s(full, "productId"));
		line.addProperty("productName", s(full, "productName"));
		line.addProperty("productPrice", full.get("productPrice").getAsDouble());
		line.addProperty("count", count);
		line.addProperty("canSaleReturnCount", s(full, "canSaleReturnCount"));
		line.addProperty("type", Integer.parseInt(s(full, "type")));
		line.addProperty("img1App", s(full, "img1App"));
		return line;
	}

	private JsonObject address(JsonObject a) {
		JsonObject res = a.deepCopy();
		JsonObject area = find("areas", "id", s(a, "areaId"));
		String areaName = area == null ? "" : s(area, "fullName");
		res.addProperty("areaName", areaName);
		res.addProperty("fullReceiveAddress", areaName + s(a, "receiveAddress"));
		return res;
	}

	/** copies the address fields of a request into a; returns the error message, or null */
	private String setAddress(JsonObject a, Map<String, String> p) {
		for (String key : new String[] { "areaId", "idCard", "receiveAddress", "receiveName", "receivePhone" }) {
			if (p.get(key) == null || p.get(key).isEmpty()) {
				return "请填写完整的收货信息";
			}
		}
		if (find("areas", "id", p.get("areaId")) == null) {
			return "所在地区不存在";
		}
		a.addProperty("areaId", Integer.parseInt(p.get("areaId")));
		a.addProperty("idCard", p.get("idCard"));
		a.addProperty("receiveAddress", p.get("receiveAddress"));
		a.addProperty("receiveName", p.get("receiveName"));
		a.addProperty("receivePhone", p.get("receivePhone"));
		return null;
	}

	// store helpers

	private List<JsonObject> list(String table) {
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(table)) {
			res.add(e.getAsJsonObject());
		}
		return res;
	}

	private void add(String table, JsonObject o) {
		db.getAsJsonArray(table).add(o);
	}

	private void remove(String table, JsonObject o) {
		JsonArray array = db.getAsJsonArray(table);
		for (int i = 0; i < array.size(); i++) {
			if (array.get(i) == o) {
				array.remove(i);
				return;
			}
		}
	}

	private List<JsonObject> list(String table, String key, String value) {
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (JsonObject o : list(table)) {
			if (o.has(key) && o.get(key).getAsString().equals(value)) {
				res.add(o);
			}
		}
		return res;
	}

	private List<JsonObject> mine(String table, String memberId) {
		return list(table, "memberId", memberId);
	}

	private JsonObject find(String table, String key, String value) {
		return findIn(db.getAsJsonArray(table), key, value);
	}

	private static JsonObject findIn(JsonArray array, String key, String value) {
		for (JsonElement e : array) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private String vcode(String phone) {
		JsonElement code = db.getAsJsonObject("vcodes").get(phone);
		return code == null ? null : code.getAsString();
	}

	private static int compareVersion(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (RuntimeException e) {
			return 1;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// envelope

	private static JsonObject ok() {
		JsonObject res = new JsonObject();
		res.addProperty("status", 1);
		res.addProperty("msg", "");
		res.add("data", new JsonObject());
		return res;
	}

	private static JsonObject ok(String key, JsonElement value) {
		JsonObject res = ok();
		res.getAsJsonObject("data").add(key, value.deepCopy());
		return res;
	}

	private static JsonObject fail(String msg) {
		JsonObject res = ok();
		res.addProperty("status", 0);
		res.addProperty("msg", msg);
		return res;
	}

	/** a success whose data holds, under key, the page of all that the request asks for */
	private static JsonObject okPage(String key, Iterable<? extends JsonElement> all, Map<String, String> p) {
		JsonObject res = ok();
		res.getAsJsonObject("data").add(key, page(res, all, p));
		return res;
	}

	/** the page of list that pageNo and pageSize ask for; sets res.page */
	private static JsonArray page(JsonObject res, Iterable<? extends JsonElement> all, Map<String, String> p) {
		List<JsonElement> items = new ArrayList<JsonElement>();
		for (JsonElement e : all) {
			items.add(e);
		}
		int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 15;
		int no = p.containsKey("pageNo") ? Integer.parseInt(p.get("pageNo")) : 1;
		JsonObject page = new JsonObject();
		page.addProperty("pageCount", Math.max(1, (items.size() + size - 1) / size));
		page.addProperty("pageNo", no);
		page.addProperty("pageSize", size);
		page.addProperty("totalCount", items.size());
		res.add("page", page);
		JsonArray slice = new JsonArray();
		for (int i = (no - 1) * size; i < Math.min(items.size(), no * size); i++) {
			slice.add(items.get(i).deepCopy());
		}
		return slice;
	}

	// transport

	private static void parseForm(String form, Map<String, String> p) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] readFile(File file) throws IOException {
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
