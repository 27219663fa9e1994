/*
 * Describes one remote call: the messenger takes its URL, content type, optional From value and
 * body to send a POST, then passes the response entity back for conversion to JSON.
 */
package cg.cz.zdravel;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.http.HttpEntity;
import org.xml.sax.SAXException;

public interface ZdravelFunction {

    String getContentType();

    HttpEntity buildBody() throws NoSuchAlgorithmException, TransformerException, ParserConfigurationException, URISyntaxException;

    String getFrom();

    String getUrl();

    ZdravelFunctionResult generateJsonResult(HttpEntity entity) throws IOException, ParserConfigurationException, SAXException;
}
