/*
 * Supplies server-side settings (HTTPS proxy, insecure flag, test-environment flag) read from the
 * server core configuration file located under the deployed application path. Each getter calls
 * getConfigValue, which resolves the path, rereads the file and extracts one named parameter, so
 * edits to the file show up on the next call. Checked read and parse failures are logged and
 * become null, and each getter turns missing or unusable values into null.
 */
package cg.cz.server;

import cg.cz.IWarPathResolver;
import cg.cz.database.IOperatingSystemOperations;
import cg.cz.support.ConfigHelper;
import cg.cz.zdravel.config.ProxyConfig;
import cg.cz.zdravel.config.ServerRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class ServerRequestImpl implements ServerRequest {
	private static final Logger log = LoggerFactory.getLogger(ServerRequestImpl.class);

	private final String HTTPSPROXY_PARAM = "httpsProxy";
	private final String ZDRAVELINSECURE_PARAM = "ZdravelInsecure";
	private final String ZDRAVELTESTENVIRONMENT_PARAM = "ZdravelTestEnvironment";

	IOperatingSystemOperations fileOperations;
	IWarPathResolver warPathResolver;

	public ServerRequestImpl(IOperatingSystemOperations fileOperations, IWarPathResolver warPathResolver) {
		this.fileOperations = fileOperations;
		this.warPathResolver = warPathResolver;
	}

	/**
	 * Returns null instead of failing when the file does not exist; other I/O errors still
	 * propagate to the caller.
	 */
	public static byte[] readConfigContent(IOperatingSystemOperations operatingSystemOperations,
			Path configPath)
			throws IOException {
		byte[] configContent;
		try {
			configContent = operatingSystemOperations.getFileContent(configPath);
		} catch (NoSuchFileException nsfe) {
			log.error(nsfe.toString());
			configContent = null;
		}

		return configContent;
	}

	/**
	 * Rebuilds the config path and rereads the file on every call; any of the four caught checked
	 * exceptions is logged and yields null.
	 */
	private String getConfigValue(String configKey) {
		String result;
		try {
			log.info(String.format("+getConfigValue"));
			String warPathText = warPathResolver.resolveWarPath();
			Path configPath = ConfigHelper.getServerCoreConfigPath(warPathText);
			byte[] configContent = readConfigContent(fileOperations, configPath);
			result = ConfigHelper.getConfigValueByParameter(configContent, configKey);
			log.info(String.format("-getConfigValue|%s", result));
		} catch (IOException e) {
			log.error(e.toString());
			result = null;
		} catch (XPathExpressionException e) {
			log.error(e.toString());
			result = null;
		} catch (SAXException e) {
			log.error(e.toString());
			result = null;
		} catch (ParserConfigurationException e) {
			log.error(e.toString());
			result = null;
		}
		return result;
	}

	/**
	 * Builds the proxy from the httpsProxy setting, returning null when it is missing, empty,
	 * malformed, not https, or has an empty host.
	 */
	@Override
	public ProxyConfig getProxyConfig() {
		log.info(String.format("+getHttpsProxyConfig"));

		ProxyConfig proxyConfig = null;

		String httpsProxyUrl = getConfigValue(HTTPSPROXY_PARAM);
		log.info(String.format("httpsProxyUrl:%s",httpsProxyUrl));
		// Only a non-empty value is parsed; an absent or empty setting means no proxy.
		if (httpsProxyUrl != null && httpsProxyUrl.length() > 0) {
			try {
				URL proxyUrl = new URL(httpsProxyUrl);
				String protocol = proxyUrl.getProtocol();
				// Only the https scheme is accepted; a value with any other scheme is logged and
				// yields no proxy.
				if ("https".equals(protocol)) {
					final String host = proxyUrl.getHost();
					final int port = proxyUrl.getPort();
					if (host != null && host.length() > 0 && port != 0) {
						// The proxy carries no credentials: user name, password, workstation and
						// domain all return null.
						proxyConfig = new ProxyConfig() {
							public String getServer() {
								return host;
							}
							public int getPort() {
								return port;
							}
							public String getUserName() {
								return null;
							}
							public String getPassword() {
								return null;
							}
							public String getWorkstation() {
								return null;
							}
							public String getDomain() {
								return null;
							}
						};
					}
				} else {
					log.info(String.format("protocol is not https:%s",protocol));
				}
			} catch (MalformedURLException e) {
				log.error(String.format("getHttpsProxyConfig:%s", e.toString()));
			}
		} else {
			log.info(String.format("httpsProxyUrl is not configured:%s",httpsProxyUrl));
		}

		log.info(String.format("-getHttpsProxyConfig:%s",proxyConfig));
		return proxyConfig;
	}

	/**
	 * Tri-state result: null when the setting is missing or unreadable, true only for the exact
	 * string "1", false for any other value such as "true" or "0".
	 */
	@Override
	public Boolean getInsecure() {
		log.info(String.format("+getInsecure"));
		Boolean result = null;

		String zdravelInsecure = getConfigValue(ZDRAVELINSECURE_PARAM);
		log.info(String.format("zdravelInsecure:%s",zdravelInsecure));
		if (zdravelInsecure!=null) {
			result = "1".equals(zdravelInsecure);
		}

		log.info(String.format("-getInsecure|%s", result));
		return result;
	}

	/**
	 * Same tri-state rule as getInsecure: "1" gives true, any other present value false, a missing
	 * value null.
	 */
	@Override
	public Boolean getUseTestEnvironment() {
		log.info(String.format("+getUseTestEnvironment"));
		Boolean result = null;

		String zdravelTestEnvironment = getConfigValue(ZDRAVELTESTENVIRONMENT_PARAM);
		log.info(String.format("zdravelTestEnvironment:%s",zdravelTestEnvironment));
		if (zdravelTestEnvironment!=null) {
			result = "1".equals(zdravelTestEnvironment);
		}

		log.info(String.format("-getUseTestEnvironment|%s", result));
		return result;
	}

}
