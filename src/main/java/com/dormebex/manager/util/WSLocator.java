/*
 * Posts credentials to a web service and turns its properties-format reply into a PolicyUser with
 * one Role per listed name; a second call checks whether the service answers HTTP 200.
 */
package com.dormebex.manager.util;

import com.dormebex.zBandInterface.PolicyUser;
import com.dormebex.zBandInterface.Role;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

public class WSLocator {

	/**
	 * Timeout is in seconds, so 5 becomes 5000 ms for both connect and read; a non-200 status or a
	 * refused connection yields null, while other I/O failures are thrown.
	 */
	public static PolicyUser validateUser(String login, String password, String wsUrl, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(wsUrl + "/validateUser").openConnection();
		conn.setConnectTimeout(timeout * 1000);
		conn.setReadTimeout(timeout * 1000);
		conn.setDoOutput(true);
		try {
			// Writing the form body turns the request into a POST; URLEncoder encodes a space as
			// '+'.
			conn.getOutputStream().write(("login=" + URLEncoder.encode(login, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
			if (conn.getResponseCode() != 200) {
				return null;
			}
		} catch (ConnectException ex) {
			return null;
		}
		Properties answer = new Properties();
		answer.load(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		// Roles arrive comma-separated and are not trimmed: "a,b" gives two roles, while "a, b"
		// keeps the leading space.
		String[] names = answer.getProperty("roles").split(",");
		Role[] roles = new Role[names.length];
		for (int i = 0; i < names.length; i++) {
			roles[i] = new Role(names[i]);
		}
		return new PolicyUser(answer.getProperty("login"), answer.getProperty("password"), roles);
	}

	public static boolean pitcherIsAlive(String wsUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(wsUrl + "/pitcherIsAlive").openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			return conn.getResponseCode() == 200;
		} catch (IOException ex) {
			return false;
		}
	}
}
