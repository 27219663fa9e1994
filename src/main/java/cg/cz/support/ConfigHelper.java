/*
 * Finds the settings file inside an unpacked WAR and returns one named parameter's text from the
 * file's bytes, which the caller reads and passes in. Each lookup parses the whole document again;
 * nothing is cached.
 */
package cg.cz.support;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads parameters of the server core config: {@code <parameter name="...">value</parameter>}.
 */
public class ConfigHelper {

	public static Path getServerCoreConfigPath(String warPath) {
		// For warPath /srv/app this is /srv/app/WEB-INF/ServerCoreConfig.xml.
		return Paths.get(warPath, "WEB-INF", "ServerCoreConfig.xml");
	}

	/**
	 * Returns null when configContent is null (no file) or the parameter is absent.
	 */
	public static String getConfigValueByParameter(byte[] configContent, String parameter)
			throws ParserConfigurationException, SAXException, IOException, XPathExpressionException {
		if (configContent == null) {
			return null;
		}
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(configContent));
		Node node = (Node) XPathFactory.newInstance().newXPath()
				.evaluate(String.format("//parameter[@name='%s']", parameter), document, XPathConstants.NODE);
		return node == null ? null : node.getTextContent();
	}
}
