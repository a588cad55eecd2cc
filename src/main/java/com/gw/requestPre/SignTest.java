/*
 * Signs GET and POST requests by stamping the current time, sorting two auth headers and the
 * request data by lowercased key, and joining them after the method and URL with the secret key
 * appended. The joined string is URL-encoded and hashed with SHA-256. Both public methods return
 * the hex signature with the exact timestamp that was signed.
 */
package com.gw.requestPre;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SignTest {
	public String getAppkey() {
		return appkey;
	}

	/**
	 * The app key is signed as the bt-auth-appkey header value, while the secret key is only
	 * appended to the end of the signed string.
	 */
	private String appkey = "YOUR_APP_KEY";
	private String secretkey = "YOUR_SECRET_KEY";

	public Map<String, Object> generateSignOfGet(String url, Map<String, Object> parameters) throws Exception {
		Map<String, Object> map = new HashMap<>();
		ObjectMapper objectMapper = new ObjectMapper();
		long timestamp = System.currentTimeMillis();

		Map<String, String> headers = new HashMap<>();
		headers.put("bt-auth-appkey", appkey);
		headers.put("bt-auth-timestamp", String.valueOf(timestamp));
		// Keys are compared lowercased, so keys that differ only in case collapse into one entry;
		// bt-auth-appkey sorts before bt-auth-timestamp.
		TreeMap<String, String> sortHeaderMap = new TreeMap<>(Comparator.comparing(String::toLowerCase));
		sortHeaderMap.putAll(headers);

		TreeMap<String, Object> sortParameterMap = new TreeMap<>(Comparator.comparing(String::toLowerCase));
		sortParameterMap.putAll(parameters);

		StringBuilder signStr = new StringBuilder();
		// For url /api and parameters {b=2, A=1}, the string is GET/api, then both header pairs
		// with no separators, then a=1b=2, then the secret.
		signStr.append("GET").append(url);

		for (Map.Entry<String, String> header : sortHeaderMap.entrySet()) {
			signStr.append(header.getKey().toLowerCase()).append(":").append(header.getValue());
		}

		for (Map.Entry<String, Object> parameter : sortParameterMap.entrySet()) {
			signStr.append(parameter.getKey().toLowerCase()).append("=").append(parameter.getValue());
		}

		signStr.append(this.secretkey);

		// The whole string is form-encoded before hashing, so colons enter the digest as %3A,
		// equals signs as %3D and spaces as plus signs.
		byte[] bytes = URLEncoder.encode(signStr.toString(), "UTF-8").getBytes("UTF-8");

		String sign = sha256Digest(bytes);
		System.out.println("headers is: " + objectMapper.writeValueAsString(sortHeaderMap));
		System.out.println("sortParameterMap is: " + objectMapper.writeValueAsString(sortParameterMap));
		System.out.println("timestamp is: " + timestamp);
		System.out.println("sign is: " + sign);

		map.put("sign", sign);
		map.put("timestamp", timestamp);
		return map;
	}

	public Map<String, Object> generateSignOfPost(String url, String body) throws Exception {
		Map<String, Object> map = new HashMap<>();
		ObjectMapper objectMapper = new ObjectMapper();
		long timestamp = System.currentTimeMillis();

		Map<String, String> headers = new HashMap<>();
		headers.put("bt-auth-appkey", appkey);
		headers.put("bt-auth-timestamp", String.valueOf(timestamp));
		TreeMap<String, String> sortHeaderMap = new TreeMap<>(Comparator.comparing(String::toLowerCase));
		sortHeaderMap.putAll(headers);

		// the body is signed with all whitespace stripped
		Map<String, Object> postBody = new HashMap<>();
		postBody.put("json", body.replaceAll("\\s", "").replaceAll("\n", ""));
		TreeMap<String, Object> sortPostBody = new TreeMap<>(Comparator.comparing(String::toLowerCase));
		sortPostBody.putAll(postBody);

		StringBuilder signStr = new StringBuilder();
		signStr.append("POST").append(url);

		for (Map.Entry<String, String> header : sortHeaderMap.entrySet()) {
			signStr.append(header.getKey().toLowerCase()).append(":").append(header.getValue());
		}

		// The body map holds only the json key, so this loop appends exactly json= followed by the
		// compacted body.
		for (Map.Entry<String, Object> parameter : sortPostBody.entrySet()) {
			signStr.append(parameter.getKey().toLowerCase()).append("=").append(parameter.getValue());
		}

		signStr.append(this.secretkey);

		byte[] bytes = URLEncoder.encode(signStr.toString(), "UTF-8").getBytes("UTF-8");

		String sign = sha256Digest(bytes);
		System.out.println("headers is: " + objectMapper.writeValueAsString(sortHeaderMap));
		System.out.println("sortPostBody is: " + objectMapper.writeValueAsString(sortPostBody));
		System.out.println("timestamp is: " + timestamp);
		System.out.println("sign is: " + sign);

		map.put("sign", sign);
		map.put("timestamp", timestamp);
		return map;
	}

	/**
	 * Returns null, after printing the stack trace, if SHA-256 is unavailable or hashing throws.
	 */
	private String sha256Digest(byte[] content) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return toHexString(md.digest(content));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private String toHexString(byte[] digestBytes) {
		StringBuilder hexStr = new StringBuilder();
		for (byte b : digestBytes) {
			// Masking with 0xFF keeps negative bytes positive and %02x pads to two digits, so -1
			// gives ff and 10 gives 0a, and a 32-byte digest gives 64 characters.
			hexStr.append(String.format("%02x", b & 0xFF));
		}
		return hexStr.toString();
	}
}
