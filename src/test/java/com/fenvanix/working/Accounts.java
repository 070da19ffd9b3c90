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
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/index.php?r=" + route).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream os = c.getOutputStream()) {
				os.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			}
			return new Gson().fromJson(out.toString("UTF-8"), JsonObject.class);
		} catch (IOException e) {
			throw new IllegalStateException(route + ": " + e, e);
		}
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

	private static JsonObject ok(JsonObject answer) {
		int code = answer.getAsJsonObject("head").get("scode").getAsInt();
		if (code != 200) {
			throw new IllegalStateException(answer.toString());
		}
		return answer;
	}
}
