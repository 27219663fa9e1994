/*
 * Stand-in for the Zdravel token, check and gate servers, which can't be reached here.
 * Not part of the WAR. Start: java stubs/ZdravelServers.java PORT
 *
 * It listens as an HTTPS proxy on PORT: it answers CONNECT for the zdravel.cz hosts, then serves
 * TLS inside the tunnel with a self-signed certificate for *.zdravel.cz that it makes at start
 * (with the JDK's keytool). The program reaches it through its settings httpsProxy
 * (https://localhost:PORT) and ZdravelInsecure (1). Each reply is computed from its request.
 */

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ZdravelServers {

	static final String DOMAIN = ".zdravel.cz";

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		SSLContext tls = makeTlsContext();
		try (ServerSocket server = new ServerSocket(port)) {
			System.out.println("Zdravel servers stand-in: proxy on port " + port);
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> serveTunnel(socket, tls)).start();
			}
		}
	}

	/** A self-signed certificate for *.zdravel.cz, made anew at each start. */
	static SSLContext makeTlsContext() throws Exception {
		File store = File.createTempFile("zdravel-stand-in", ".p12");
		store.delete();
		store.deleteOnExit();
		String password = UUID.randomUUID().toString();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "zdravel", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "30", "-dname", "CN=*" + DOMAIN, "-ext", "SAN=dns:*" + DOMAIN,
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", password)
				.inheritIO().start();
		if (process.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keyStore.load(in, password.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	static void serveTunnel(Socket socket, SSLContext tls) {
		try (socket) {
			Request connect = Request.read(socket.getInputStream());
			String[] target = connect.path.split(":");
			if (!"CONNECT".equals(connect.method) || !target[0].endsWith(DOMAIN)) {
				System.out.println("refused: " + connect.method + " " + connect.path);
				reply(socket.getOutputStream(), 403, "text/plain", "only CONNECT to *" + DOMAIN);
				return;
			}
			socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			try (SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(socket, target[0], socket.getPort(), true)) {
				tunnel.setUseClientMode(false);
				Request request = Request.read(tunnel.getInputStream());
				System.out.println(target[0] + " " + request.method + " " + request.path);
				serve(target[0], request, tunnel.getOutputStream());
			}
		} catch (Exception e) {
			System.out.println("failed: " + e);
		}
	}

	static void serve(String host, Request request, OutputStream out) throws Exception {
		if (!"POST".equals(request.method)) {
			reply(out, 405, "text/plain", "POST only");
		} else if ("/token".equals(request.path) && host.endsWith("auth" + DOMAIN)) {
			token(request, out);
		} else if ("/api/zdravelcheck".equals(request.path) && host.endsWith("contacts" + DOMAIN)) {
			check(request, out);
		} else if ("/api/gate".equals(request.path) && host.endsWith("gate" + DOMAIN)) {
			gate(request, out);
		} else {
			reply(out, 404, "text/plain", "no such service");
		}
	}

	/** Password grant: a new token for any non-empty username and password; no user list. */
	static void token(Request request, OutputStream out) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(request.body, StandardCharsets.US_ASCII).split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		String error = !"password".equals(form.get("grant_type")) ? "unsupported_grant_type"
				: isEmpty(form.get("client_id")) ? "invalid_client"
				: isEmpty(form.get("username")) || isEmpty(form.get("password")) ? "invalid_grant" : null;
		if (error != null) {
			reply(out, 400, "application/json", "{\"error\":\"" + error + "\"}");
			return;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		reply(out, 200, "application/json",
				"{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
	}

	/** One kl element for each queried id, in order, saying whether it is a well-formed insurance number. */
	static void check(Request request, OutputStream out) throws IOException {
		Map<String, Part> parts = request.parts();
		String idzp = text(parts, "idc_zp");
		StringBuilder xml = new StringBuilder("<odpoved idzp=\"" + escape(idzp) + "\" td=\"klcheck\">");
		Document query = parts.containsKey("xmlfile") ? parseXml(parts.get("xmlfile").data) : null;
		if (text(parts, "prist_heslo").isEmpty()) {
			xml.append("<chyba>missing prist_heslo</chyba>");
		} else if (query == null) {
			xml.append("<chyba>the query document is not XML</chyba>");
		} else {
			NodeList kls = query.getElementsByTagName("kl");
			for (int i = 0; i < kls.getLength(); i++) {
				String id = ((Element) kls.item(i)).getAttribute("id");
				xml.append("<kl id=\"" + escape(id) + "\" platne=\"" + (isInsuranceNumber(id) ? "A" : "N") + "\"/>");
			}
		}
		reply(out, 200, "application/xml; charset=UTF-8", xml.append("</odpoved>").toString());
	}

	/** A receipt naming the main file and each attachN part with its size. */
	static void gate(Request request, OutputStream out) throws IOException {
		Map<String, Part> parts = request.parts();
		String idzp = text(parts, "idc_zp");
		StringBuilder xml = new StringBuilder("<potvrzeni idzp=\"" + escape(idzp) + "\">");
		Part main = parts.get("xmlfile");
		if (text(parts, "prist_heslo").isEmpty()) {
			xml.append("<chyba>missing prist_heslo</chyba>");
		} else if (main == null) {
			xml.append("<chyba>missing xmlfile</chyba>");
		} else {
			xml.append("<soubor nazev=\"" + escape(main.fileName) + "\" velikost=\"" + main.data.length
					+ "\" xml=\"" + (parseXml(main.data) != null ? "A" : "N") + "\"/>");
			for (int i = 1; parts.containsKey("attach" + i); i++) {
				Part attachement = parts.get("attach" + i);
				xml.append("<priloha cast=\"attach" + i + "\" nazev=\"" + escape(attachement.fileName)
						+ "\" velikost=\"" + attachement.data.length + "\"/>");
			}
		}
		reply(out, 200, "application/xml; charset=UTF-8", xml.append("</potvrzeni>").toString());
	}

	static boolean isInsuranceNumber(String id) {
		if (!id.matches("\\d{9}|\\d{10}")) {
			return false;
		}
		return id.length() == 9 || Long.parseLong(id) % 11 == 0;
	}

	static Document parseXml(byte[] data) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		}
	}

	/** The text of a multipart field, empty when it is missing. */
	static String text(Map<String, Part> parts, String name) {
		return parts.containsKey(name) ? parts.get(name).text() : "";
	}

	static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	static void reply(OutputStream out, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		String head = "HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\nContent-Type: " + contentType
				+ "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(bytes);
		out.flush();
	}

	/** One HTTP request: the request line, headers and a Content-Length body. */
	static class Request {
		String method;
		String path;
		Map<String, String> headers = new HashMap<>();
		byte[] body = new byte[0];

		static Request read(InputStream in) throws IOException {
			Request request = new Request();
			String[] requestLine = readLine(in).split(" ");
			request.method = requestLine[0];
			request.path = requestLine.length > 1 ? requestLine[1] : "";
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				request.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
			if (request.headers.containsKey("content-length")) {
				// Only a Content-Length body is read in this stub; a chunked request body, which
				// HTTP/1.1 servers must accept, is left unread and the body stays empty.
				request.body = in.readNBytes(Integer.parseInt(request.headers.get("content-length")));
			}
			return request;
		}

		static String readLine(InputStream in) throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int b = in.read(); b != '\n'; b = in.read()) {
				if (b < 0) {
					throw new IOException("connection closed");
				}
				if (b != '\r') {
					line.write(b);
				}
			}
			return line.toString(StandardCharsets.ISO_8859_1);
		}

		/** The parts of a multipart/form-data body, by name. */
		Map<String, Part> parts() {
			Map<String, Part> parts = new LinkedHashMap<>();
			String contentType = headers.getOrDefault("content-type", "");
			int at = contentType.indexOf("boundary=");
			if (at < 0) {
				return parts;
			}
			String delimiter = "--" + contentType.substring(at + "boundary=".length()).split(";")[0].trim();
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String[] chunks = text.split("\r?\n?" + Pattern.quote(delimiter));
			for (String chunk : chunks) {
				int headEnd = chunk.indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue;
				}
				String head = chunk.substring(0, headEnd);
				Part part = new Part();
				part.data = chunk.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
				String name = attribute(head, "name");
				part.fileName = attribute(head, "filename");
				if (name != null) {
					parts.put(name, part);
				}
			}
			return parts;
		}

		static String attribute(String head, String name) {
			Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
			return matcher.find() ? matcher.group(1) : null;
		}
	}

	static class Part {
		String fileName;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}
}
