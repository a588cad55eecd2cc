/*
 * Checks SignTest's GET and POST signatures against a digest recomputed here from the returned
 * timestamp, so the tests pass whatever time the sign is made. Each test states the signed-data
 * string it expects.
 */
package com.gw.requestPre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SignTestTest {
	private final SignTest signTest = new SignTest();

	private String expectedSign(String method, String url, Object timestamp, String signedData) throws Exception {
		// The private secretkey is read by reflection because the recomputed string must end with
		// it.
		Field secret = SignTest.class.getDeclaredField("secretkey");
		secret.setAccessible(true);
		String signStr = method + url + "bt-auth-appkey:" + signTest.getAppkey() + "bt-auth-timestamp:" + timestamp
				+ signedData + secret.get(signTest);
		// The whole string is URL-encoded before hashing, so the space in "two words" changes the
		// digest.
		byte[] digest = MessageDigest.getInstance("SHA-256")
				.digest(URLEncoder.encode(signStr, "UTF-8").getBytes(StandardCharsets.UTF_8));
		// %064x pads with leading zeros, keeping all 64 hex characters when the digest starts with
		// zero bytes.
		return String.format("%064x", new BigInteger(1, digest));
	}

	@Test
	void signsGetWithParametersInCaseInsensitiveOrder() throws Exception {
		// Inserted as B then a; the expected "a=1b=two words" shows pairs sorted ignoring case and
		// joined with no separator.
		Map<String, Object> parameters = new LinkedHashMap<>();
		parameters.put("B", "two words");
		parameters.put("a", 1);
		Map<String, Object> result = signTest.generateSignOfGet("/api/items", parameters);
		assertEquals(expectedSign("GET", "/api/items", result.get("timestamp"), "a=1b=two words"), result.get("sign"));
	}

	@Test
	void signsPostWithWhitespaceStrippedBody() throws Exception {
		// The expected body drops every whitespace character, even inside "a b", and carries a
		// json= prefix.
		Map<String, Object> result = signTest.generateSignOfPost("/api/items", "{\"name\": \"a b\",\n \"n\": 1}");
		assertEquals(expectedSign("POST", "/api/items", result.get("timestamp"), "json={\"name\":\"ab\",\"n\":1}"),
				result.get("sign"));
	}
}
