import java.util.HashMap;
import java.util.Map;

import com.gw.requestPre.SignTest;

/**
 * Signs one GET and one POST request and prints what the caller sends beside the app key.
 */
public class SignExample {
	public static void main(String[] args) throws Exception {
		SignTest signTest = new SignTest();

		Map<String, Object> parameters = new HashMap<>();
		parameters.put("pageNo", 1);
		parameters.put("pageSize", 20);
		// Send this timestamp unchanged beside the sign, because it is part of the signed string.
		Map<String, Object> get = signTest.generateSignOfGet("/api/orders", parameters);
		System.out.println("GET appkey=" + signTest.getAppkey() + " sign=" + get.get("sign") + " timestamp=" + get.get("timestamp"));

		// Whitespace is stripped before signing, even inside "A 100".
		Map<String, Object> post = signTest.generateSignOfPost("/api/orders", "{\"orderId\": \"A 100\", \"amount\": 5}");
		System.out.println("POST appkey=" + signTest.getAppkey() + " sign=" + post.get("sign") + " timestamp=" + post.get("timestamp"));
	}
}
