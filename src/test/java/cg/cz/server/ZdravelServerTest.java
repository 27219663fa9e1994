/*
 * Drives ZdravelServer.doPost with in-memory wrappers and a sender lambda that sends nothing: it
 * records the function and its body, then answers by running remoteReply through that function's
 * own reply parser. Each test gets a fresh WAR folder whose settings start as no proxy, insecure 0
 * and live; writeSettings rewrites them mid-test.
 */
package cg.cz.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cg.cz.database.OperatingSystemOperations;
import cg.cz.support.WarPathResolver;
import cg.cz.zdravel.ZdravelFunction;
import cg.cz.zdravel.ZdravelResponseImpl;
import cg.cz.zdravel.config.ProxyConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each job through ZdravelServer.doPost as the servlet joins it, with the settings file under a
 * WAR folder; only the remote server's reply is supplied here.
 */
class ZdravelServerTest {

	/**
	 * JUnit injects a new empty directory for each test and removes it afterwards.
	 */
	@TempDir
	Path warPath;

	WarPathResolver resolver = new WarPathResolver();
	/**
	 * Set by each test that reaches the sender; login replies must be JSON, and check and gate
	 * replies must be XML.
	 */
	String remoteReply;
	ZdravelFunction sentFunction;
	String sentBody;

	/**
	 * Declared after resolver because field initializers run from top to bottom, so the server
	 * receives a resolver that is already built.
	 */
	ZdravelServer server = new ZdravelServer(new OperatingSystemOperations(), resolver, (serverRequest, function) -> {
		sentFunction = function;
		sentBody = EntityUtils.toString(function.buildBody(), StandardCharsets.UTF_8);
		JSONObject result = function.generateJsonResult(new StringEntity(remoteReply, StandardCharsets.UTF_8)).getResultJson();
		return new ZdravelResponseImpl(200, result.toString());
	});

	@BeforeEach
	void setUp() throws Exception {
		Files.createDirectories(warPath.resolve("WEB-INF"));
		resolver.setWarPath(warPath.toString());
		// Empty proxy and two zeros: no proxy config, insecure false and the live URLs, as the
		// tests below expect.
		writeSettings("", "0", "0");
	}

	void writeSettings(String httpsProxy, String insecure, String testEnvironment) throws Exception {
		Files.writeString(warPath.resolve("WEB-INF/ServerCoreConfig.xml"), "<ServerCoreConfig>"
				+ "<parameter name=\"httpsProxy\">" + httpsProxy + "</parameter>"
				+ "<parameter name=\"ZdravelInsecure\">" + insecure + "</parameter>"
				+ "<parameter name=\"ZdravelTestEnvironment\">" + testEnvironment + "</parameter>"
				+ "</ServerCoreConfig>");
	}

	JSONObject post(String path, String body) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Only the body and the two path getters carry data; null headers and a null path info
		// model a request that has neither.
		server.doPost(new IZdrRequestWrapper() {
			public BufferedReader getReader() {
				return new BufferedReader(new StringReader(body));
			}
			public String getHeader(String name) {
				return null;
			}
			public String getServletPath() {
				return path;
			}
			public String getRequestURI() {
				return path;
			}
			public String getPathInfo() {
				return null;
			}
			public String getContextPath() {
				return "";
			}
		}, new IZdrResponseWrapper() {
			public void setContentType(String contentType) {
			}
			public void setStatus(int status) {
			}
			public void setContentLength(int length) {
			}
			public OutputStream getOutputStream() {
				return output;
			}
		});
		// Status and content type are dropped, so only the body is checked; it must be one JSON
		// object in UTF-8.
		return new JSONObject(output.toString(StandardCharsets.UTF_8));
	}

	@Test
	void viewBuildsPortalUrlAndFollowsTestEnvironmentOnNextRequest() throws Exception {
		// With pcz 001 the expected zdz is ico then pcz: 12345678 and 001 give 12345678001.
		String view = "{\"idcZp\":\"12345678\",\"cisPoj\":\"8001011234\",\"ico\":\"12345678\",\"pcz\":\"001\"}";
		assertEquals("https://portal.zdravel.cz/view?username=12345678&idc_kl=8001011234&zdz=12345678001",
				post("/zdr-zdravelview", view).getString("url"));

		// No new server is built, so the test URL below proves the settings file is read again on
		// each request.
		writeSettings("", "0", "1");
		assertEquals("https://preportal.zdravel.cz/view?username=12345678&idc_kl=8001011234&zdz=12345678001",
				post("/zdr-zdravelview", view).getString("url"));
		// No pcz: zdz is ico alone, here 3.
		assertEquals("https://preportal.zdravel.cz/view?username=1&idc_kl=2&zdz=3",
				post("/zdr-zdravelview", "{\"idcZp\":\"1\",\"cisPoj\":\"2\",\"ico\":\"3\"}").getString("url"));
	}

	@Test
	void loginSendsPasswordGrantFormAndAnswersTokenReply() throws Exception {
		remoteReply = "{\"access_token\":\"abc\",\"token_type\":\"bearer\"}";
		// System.out is captured during the call to show the password is never printed; finally
		// restores it even if post throws.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		JSONObject answer;
		try {
			answer = post("/zdr-login", "{\"login\":\"a&b\",\"password\":\"secret\"}");
		} finally {
			System.setOut(stdout);
		}

		assertFalse(printed.toString().contains("secret"));

		assertEquals("abc", answer.getString("access_token"));
		// The & in the login arrives as %26; the form lists username, password, grant_type and
		// client_id in that order.
		assertEquals("username=a%26b&password=secret&grant_type=password&client_id=YOUR_CLIENT_ID", sentBody);
		assertEquals("application/x-www-form-urlencoded", sentFunction.getContentType());
		assertEquals("https://auth.zdravel.cz/token", sentFunction.getUrl());
		assertNull(sentFunction.getFrom());
	}

	@Test
	void checkSendsQueryOfAllClientsAndAnswersXmlReplyAsJson() throws Exception {
		writeSettings("", "0", "1");
		// Two kl elements give a JSONArray under kl, and the first id keeps its leading zero as a
		// string.
		remoteReply = "<odpoved idzp=\"111\"><kl id=\"0801011234\" platne=\"A\"/><kl id=\"12\" platne=\"N\"/></odpoved>";
		JSONObject answer = post("/zdr-zdravelcheck",
				"{\"idcZp\":\"111\",\"pristHeslo\":\"pw\",\"kls\":[{\"id\":\"0801011234\"},{\"id\":\"12\"}]}");

		assertEquals("0801011234", answer.getJSONObject("odpoved").getJSONArray("kl").getJSONObject(0).getString("id"));
		assertEquals("N", answer.getJSONObject("odpoved").getJSONArray("kl").getJSONObject(1).getString("platne"));
		assertEquals("https://precontacts.zdravel.cz/api/zdravelcheck", sentFunction.getUrl());
		assertEquals("multipart/form-data; boundary=7d1a23360330", sentFunction.getContentType());
		assertTrue(sentBody.contains("--7d1a23360330"));
		// (?s) lets .* cross lines; the query needs idzp 111 and both clients in request order.
		assertTrue(sentBody.matches("(?s).*<dotaz [^>]*idzp=\"111\".*<kl id=\"0801011234\"/>\\s*<kl id=\"12\"/>.*"), sentBody);
	}

	@Test
	void gateSendsDecodedFileWithNumberedAttachements() throws Exception {
		remoteReply = "<potvrzeni idzp=\"111\"><soubor velikost=\"7\"/></potvrzeni>";
		// The file has a non-ASCII letter, so the contains check below needs the decoded bytes to
		// reach the body intact.
		String file = Base64.getEncoder().encodeToString("<a>ž</a>".getBytes(StandardCharsets.UTF_8));
		String attachement = Base64.getEncoder().encodeToString("PDF".getBytes(StandardCharsets.UTF_8));
		JSONObject answer = post("/zdr-zdravelgate", "{\"idcZp\":\"111\",\"pristHeslo\":\"pw\",\"dasta4File\":{\"base64Data\":\""
				+ file + "\"},\"dasta4Attachements\":[{\"fileName\":\"one.pdf\",\"base64Data\":\"" + attachement
				+ "\"},{\"fileName\":\"two.pdf\",\"base64Data\":\"" + attachement + "\"}]}");

		assertEquals("7", answer.getJSONObject("potvrzeni").getJSONObject("soubor").getString("velikost"));
		assertEquals("https://gate.zdravel.cz/api/gate", sentFunction.getUrl());
		assertTrue(sentBody.contains("name=\"xmlfile\"; filename=\"nazev_souboru.xml\""));
		assertTrue(sentBody.contains("<a>ž</a>"));
		// Attachments are numbered from 1 in list order and keep their own fileName.
		assertTrue(sentBody.contains("name=\"attach1\"; filename=\"one.pdf\""));
		assertTrue(sentBody.contains("name=\"attach2\"; filename=\"two.pdf\""));

		// Without dasta4Attachements the list defaults to empty and no attach part is sent.
		post("/zdr-zdravelgate", "{\"idcZp\":\"111\",\"pristHeslo\":\"pw\",\"dasta4File\":{\"base64Data\":\"" + file + "\"}}");
		assertFalse(sentBody.contains("attach"));
	}

	@Test
	void unknownPathIsRefused() {
		// doPost throws IllegalStateException for this path instead of writing a reply.
		assertThrows(IllegalStateException.class, () -> post("/zdr-setserverconfig", "{}"));
	}

	@Test
	void settingsAreReadFromFileOnEachCall() throws Exception {
		ServerRequestImpl settings = new ServerRequestImpl(new OperatingSystemOperations(), resolver);
		assertNull(settings.getProxyConfig());
		assertFalse(settings.getInsecure());

		// An https proxy URL splits into host and port, and insecure 1 reads as true.
		writeSettings("https://localhost:8443", "1", "1");
		ProxyConfig proxy = settings.getProxyConfig();
		assertEquals("localhost", proxy.getServer());
		assertEquals(8443, proxy.getPort());
		assertTrue(settings.getInsecure());

		writeSettings("http://localhost:8443", "1", "1");
		assertNull(settings.getProxyConfig());

		// Without the file both flags are null, not false; the function classes test the
		// environment flag with Boolean.TRUE.equals, so null then selects the live URLs.
		Files.delete(warPath.resolve("WEB-INF/ServerCoreConfig.xml"));
		assertNull(settings.getInsecure());
		assertNull(settings.getUseTestEnvironment());
	}
}
