/*
 * Stand-in server for the two servers the app talks to and that can't be had here:
 *  - the gateway (WorldApp.GATEWAY_URL, https://gateway.example/smart/ip/?JC=...): the init
 *    request (job code 1001) and the nation list (job code 1002), answered as XML;
 *  - the report upload (https://m.news-portal.example/app/write_exe_app.php), which takes the
 *    multipart form that ForeignNewsWriteActivity sends and stores each report in a folder.
 * Java's own HTTP server, run from this single file:
 *   java stubs/StandInServer.java PORT [settings.properties] [nations.txt] [upload folder]
 * It listens on 127.0.0.1 only. Defaults: stubs/settings.properties, stubs/nations.txt,
 * stubs/uploads.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

	private static final String[] INIT_TAGS = { "Market_ytn", "Out_link1", "Alert_id", "Alert_subject",
			"Alert_content", "Alert_linktype", "Alert_link", "Alert_date", "Alert_button" };
	private static final String[] REPORT_FIELDS = { "wSUBJECT", "wNAME", "wEMAIL", "wNATION", "wID" };

	private final File settings;
	private final File nations;
	private final File uploads;
	private final AtomicInteger reportCount = new AtomicInteger();

	public StandInServer(File settings, File nations, File uploads) {
		this.settings = settings;
		this.nations = nations;
		this.uploads = uploads;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		StandInServer stub = new StandInServer(new File(args.length > 1 ? args[1] : "stubs/settings.properties"),
				new File(args.length > 2 ? args[2] : "stubs/nations.txt"),
				new File(args.length > 3 ? args[3] : "stubs/uploads"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/smart/ip/", exchange -> stub.answer(exchange, stub.gateway(exchange)));
		server.createContext("/app/write_exe_app.php", exchange -> stub.answer(exchange, stub.report(exchange)));
		server.start();
		System.out.println("stand-in server listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	private void answer(HttpExchange exchange, String xml) throws IOException {
		Matcher code = Pattern.compile("<ResultCode>(.*?)</ResultCode>").matcher(xml);
		System.out.println("stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
				+ " -> ResultCode " + (code.find() ? code.group(1) : "?"));
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	// ---------------------------------------------------------------- gateway

	String gateway(HttpExchange exchange) throws IOException {
		Map<String, String> query = new LinkedHashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String jobCode = query.getOrDefault("JC", "");
		if (query.getOrDefault("DN", "").isEmpty()) {
			return response(header(jobCode, 2, "DN (device ID) is missing"));
		}
		if (jobCode.equals("1001")) {
			return response(header(jobCode, 0, "OK") + init());
		}
		if (jobCode.equals("1002")) {
			return response(header(jobCode, 0, "OK") + nationList());
		}
		return response(header(jobCode, 1, "unknown job code: " + jobCode));
	}

	private String init() throws IOException {
		Properties values = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(settings), StandardCharsets.UTF_8)) {
			values.load(in);
		}
		boolean alert = !values.getProperty("Alert_subject", "").trim().isEmpty();
		StringBuilder body = new StringBuilder("<BODY>");
		for (String tag : INIT_TAGS) {
			if (tag.startsWith("Alert_") && !alert) {
				continue;
			}
			body.append(element(tag, values.getProperty(tag, "")));
		}
		return body.append("</BODY>").toString();
	}

	/**
	 * One NATION record per line of the data file (code, name and continent, tab separated),
	 * grouped by continent from CONT01 to CONT07 whatever the file's order.
	 */
	private String nationList() throws IOException {
		List<String[]> records = new ArrayList<>();
		for (String line : Files.readAllLines(nations.toPath(), StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t");
			if (fields.length == 3) {
				records.add(fields);
			}
		}
		StringBuilder body = new StringBuilder("<BODY>");
		for (int cont = 1; cont <= 7; cont++) {
			String code = String.format("CONT%02d", cont);
			for (String[] nation : records) {
				if (nation[2].trim().equals(code)) {
					body.append("<NATION>").append(element("N_Code", nation[0].trim()))
							.append(element("N_Name", nation[1].trim())).append(element("C_Code", code))
							.append("</NATION>");
				}
			}
		}
		return body.append("</BODY>").toString();
	}

	private static String header(String jobCode, int resultCode, String resultMsg) {
		return "<HEADER>" + element("JobCode", jobCode) + element("ResultCode", String.valueOf(resultCode))
				+ element("ResultMsg", resultMsg) + "</HEADER>";
	}

	private static String response(String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<RESPONSE>" + content + "</RESPONSE>\n";
	}

	private static String element(String tag, String text) {
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + tag + ">" + escaped + "</" + tag + ">";
	}

	// ---------------------------------------------------------------- report upload

	String report(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestMethod().equals("POST")) {
			return result(1, "POST only");
		}
		Matcher boundary = Pattern.compile("boundary=(.+)")
				.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
		if (!boundary.find()) {
			return result(1, "not multipart/form-data");
		}
		byte[] body = readAll(exchange.getRequestBody());
		Map<String, String> fields = new LinkedHashMap<>();
		String fileName = null;
		byte[] fileData = null;
		for (byte[] part : split(body, ("--" + boundary.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1))) {
			int end = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
			if (end < 0) {
				continue;
			}
			String headers = new String(part, 0, end, StandardCharsets.UTF_8);
			int from = end + 4;
			int to = part.length;
			// Each part's content ends with the CRLF written before the next boundary.
			if (to - from >= 2 && part[to - 2] == '\r' && part[to - 1] == '\n') {
				to -= 2;
			}
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			Matcher file = Pattern.compile("filename=\"([^\"\r\n]*)").matcher(headers);
			if (file.find()) {
				fileName = new File(file.group(1)).getName();
				fileData = java.util.Arrays.copyOfRange(part, from, to);
			} else {
				fields.put(name.group(1), new String(part, from, to - from, StandardCharsets.UTF_8));
			}
		}
		List<String> missing = new ArrayList<>();
		for (String field : REPORT_FIELDS) {
			if (fields.getOrDefault(field, "").trim().isEmpty()) {
				missing.add(field);
			}
		}
		if (!missing.isEmpty()) {
			return result(3, "missing: " + String.join(", ", missing));
		}

		File folder = new File(uploads, System.currentTimeMillis() + "-" + reportCount.incrementAndGet());
		folder.mkdirs();
		Properties saved = new Properties();
		saved.putAll(fields);
		if (fileName != null) {
			saved.setProperty("file", fileName);
			Files.write(new File(folder, fileName).toPath(), fileData);
		}
		try (OutputStream out = new java.io.FileOutputStream(new File(folder, "report.properties"))) {
			saved.store(new java.io.OutputStreamWriter(out, StandardCharsets.UTF_8), "report");
		}
		return result(0, "report received: " + fields.get("wSUBJECT"));
	}

	private static String result(int code, String msg) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<RESULT>" + element("ResultCode", String.valueOf(code))
				+ element("ResultMsg", msg) + "</RESULT>\n";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * The pieces between delimiters, each without the CRLF that follows its delimiter line.
	 */
	private static List<byte[]> split(byte[] body, byte[] delimiter) {
		List<byte[]> parts = new ArrayList<>();
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			parts.add(java.util.Arrays.copyOfRange(body, start, next));
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
