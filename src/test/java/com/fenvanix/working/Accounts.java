package com.fenvanix.working;

import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.status.IDType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import server.Backend;

/**
 * Accounts made on "another phone": registration straight against the backend stand-in, so that a
 * test of a later job starts as a returning user (LoginDB filled as the app's own login fills it;
 * IntroActivity then logs in by token).
 */
public final class Accounts {
	private static int next = 1000;

	private Accounts() {
	}

	/** A fresh mobile number. */
	public static synchronized String mobile() {
		return "1390000" + (next++);
	}

	/** Answers a backend route as the app would call it; returns the whole JSON answer. */
	public static JsonObject call(Backend backend, String route, String... keyValues) {
		Map<String, String> form = new TreeMap<>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			form.put(keyValues[i], keyValues[i + 1]);
		}
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : form.entrySet()) {
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			return post(backend, route, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(route + ": " + e, e);
		}
	}

	private static JsonObject post(Backend backend, String route, String type, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/index.php?r=" + route).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream os = c.getOutputStream()) {
			os.write(body);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		}
		return new Gson().fromJson(out.toString("UTF-8"), JsonObject.class);
	}

	/** Registers a person with the given mobile and password "123456"; returns the login answer (a LoginBean's JSON). */
	public static JsonObject registerPerson(Backend backend, String mobile, String name) {
		call(backend, "user/verifymobile", "mobile", mobile, "zone", "86");
		return ok(call(backend, "user/personreg", "zone", "86", "mobile", mobile, "verifycode", backend.lastCode(mobile),
				"pw", "123456", "realname", name, "sex", "1", "birthday", "1990-01-01", "regionid", "1",
				"personintro", "认真负责的人", "hope_jobtype", "101", "version", "android_161"));
	}

	/** Registers a company (as its person in charge) with the given mobile and password "123456". */
	public static JsonObject registerCompany(Backend backend, String mobile, String name) {
		call(backend, "user/verifymobile", "mobile", mobile, "zone", "86");
		return ok(call(backend, "user/companyreg", "zone", "86", "mobile", mobile, "verifycode", backend.lastCode(mobile),
				"pw", "123456", "realname", "张经理", "companyname", name, "shortname", name, "isvirtual", "0",
				"regionid", "1", "tradeid", "1", "companyintro", "一家认真做事的公司", "version", "android_161"));
	}

	/** Puts the account into the app as its own login does, in the given mode. */
	public static LoginBean signIn(JsonObject loginAnswer, IDType mode) {
		LoginBean bean = new Gson().fromJson(loginAnswer, LoginBean.class);
		LoginDB.getInstance().saveLoginData(bean);
		Config.changeMode(mode);
		return bean;
	}

	/** Like call, as a multipart form that also sends a small PNG under each name of files (comma-separated). */
	public static JsonObject upload(Backend backend, String route, String files, String... keyValues) {
		String b = "----accounts" + System.nanoTime();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + keyValues[i] + "\"\r\n\r\n"
						+ keyValues[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			for (String f : files.split(",")) {
				body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f + "\"; filename=\"" + f
						+ ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				body.write(java.util.Base64.getDecoder().decode(PNG));
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
			return ok(post(backend, route, "multipart/form-data; boundary=" + b, body.toByteArray()));
		} catch (IOException e) {
			throw new IllegalStateException(route + ": " + e, e);
		}
	}

	/** A 1x1 PNG. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	/**
	 * A company whose level gives "hire" (and the other level-1 privileges): after registering, it
	 * does the missions the points page lists, as its owner would on another phone: the company
	 * profile (logo, contact phone) and the licence check, which the backend reviews when the level
	 * is next read.
	 */
	public static JsonObject registerHiringCompany(Backend backend, String mobile, String name) {
		JsonObject login = registerCompany(backend, mobile, name);
		String[] me = session(login, "company");
		upload(backend, "company/uploadimg", "tupian", with(me, "imgtype", "201"));
		ok(call(backend, "company/editinfo", with(me, "contactphone", mobile)));
		upload(backend, "company/uploadaptitude", "tupian1,tupian2",
				with(me, "cimyname", "张经理", "cinumber", "110105199003071239"));
		return withPrivilege(backend, login, "company/getmemberlevel", me, "hire");
	}

	/**
	 * A person whose level gives "apply privilege": after registering, the person does the missions
	 * the points page lists: a full profile (avatar, experience, education), one work and the
	 * real-name check, which the backend reviews when the level is next read.
	 */
	public static JsonObject registerApplyingPerson(Backend backend, String mobile, String name) {
		JsonObject login = registerPerson(backend, mobile, name);
		String[] me = session(login, "person");
		upload(backend, "person/uploadimg", "tupian", with(me, "imgtype", "101"));
		ok(call(backend, "person/editinfov1", with(me, "expyear", "2", "diploma", "3")));
		upload(backend, "person/addwork", "tupian", with(me, "title", "作品一"));
		upload(backend, "person/uploadci", "tupian1,tupian2",
				with(me, "cimyname", name, "cinumber", "110105199003071239"));
		return withPrivilege(backend, login, "person/getmemberlevel", me, "apply privilege");
	}

	/** Reads the level (the backend reviews pending checks then) and insists that it gives privilege. */
	private static JsonObject withPrivilege(Backend backend, JsonObject login, String route, String[] me, String privilege) {
		JsonObject level = ok(call(backend, route, me));
		if (!level.getAsJsonObject("body").get("privilege").getAsString().contains(privilege)) {
			throw new IllegalStateException("no " + privilege + ": " + level);
		}
		return login;
	}

	/** The key/value pairs a, then b. */
	public static String[] with(String[] a, String... b) {
		String[] out = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/** The session fields (userid, sessionToken, idtype) of a login answer, as key/value pairs. */
	public static String[] session(JsonObject login, String idtype) {
		JsonObject body = login.getAsJsonObject("body");
		return new String[]{"userid", body.get("userid").getAsString(), "sessionToken", body.get("sessionToken").getAsString(),
				"idtype", idtype};
	}

	/** The personid or companyid (idtype "person"/"company") of a login answer. */
	public static String id(JsonObject login, String idtype) {
		return login.getAsJsonObject("body").getAsJsonObject(idtype).get(idtype + "id").getAsString();
	}

	private static JsonObject ok(JsonObject answer) {
		int code = answer.getAsJsonObject("head").get("scode").getAsInt();
		if (code != 200) {
			throw new IllegalStateException(answer.toString());
		}
		return answer;
	}
}
