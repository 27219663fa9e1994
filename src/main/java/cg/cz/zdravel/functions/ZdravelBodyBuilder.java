/*
 * Turns request objects into HTTP request content: a form-encoded login body, multipart bodies for
 * the check and gate calls, and a JSON object holding a prepared view URL. The methods are static
 * and keep no state between calls. Both multipart builders use a fixed boundary and the same three
 * leading text fields (typ_imp set to 9, idc_zp, prist_heslo). They then add one file part named
 * xmlfile: the check call generates that XML from the request, while the gate call decodes it from
 * Base64.
 */
package cg.cz.zdravel.functions;

import cg.cz.support.KnownSizeInputStreamBody;
import cg.cz.zdravel.ZdravelConstants;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.stream.Stream;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.FormBodyPartBuilder;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Třída sdružuje funkce, které
 * pro zadanou konkrétní funkci/třídu požadavků vygenerují
 * obsah těla http požadavku.
 */
public class ZdravelBodyBuilder {

	/**
	 * Stavba požadavku na login.
	 * 
	 * @param loginRequest data pro login
	 * @return objekt typu HttpEntity - zdroj pro náplň těla http požadavku
	 */
	public static HttpEntity buildLoginBody(LoginRequest loginRequest, Charset charset) throws URISyntaxException {
		// With no base URI, building yields only a query. getRawQuery returns it percent-encoded,
		// with the parameters in the order they were added, e.g.
		// username=a&password=b&grant_type=password followed by client_id, and that string is used
		// as the form body.
		URIBuilder builder = new URIBuilder();
		builder.addParameter("username", loginRequest.getLogin());
		builder.addParameter("password", loginRequest.getPassword());
		builder.addParameter("grant_type", "password");
		builder.addParameter("client_id", ZdravelConstants.CLIENTID);

		String body = builder.build().getRawQuery();
		// The charset given to StringEntity only decides how the already percent-encoded text
		// becomes bytes.
		return new StringEntity(body, charset);
	}

	/**
	 * Stavba požadavku na check.
	 * 
	 * @param request data pro check
	 * @return objekt typu HttpEntity - zdroj pro náplň těla http požadavku
	 */
	public static HttpEntity buildCheckBody(CheckRequest request, Charset charset)
			throws NoSuchAlgorithmException, ParserConfigurationException, TransformerException {

		MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
		
		// Setting the boundary replaces the one the builder would otherwise generate, so every
		// request is framed with the same constant.
		multipartEntityBuilder.setBoundary(ZdravelConstants.BOUNDARY);
		multipartEntityBuilder.setCharset(charset);
		// Each text part carries an explicit text/plain type with the caller's charset, so
		// non-ASCII values such as the password are encoded the same way as the rest of the body.
		multipartEntityBuilder.addTextBody("typ_imp", "9", ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), charset));
		multipartEntityBuilder.addTextBody("idc_zp", request.getIdcZp(), ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), charset));
		multipartEntityBuilder.addTextBody("prist_heslo", request.getPristHeslo(), ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), charset));

		// build query file part
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document queryDoc = dBuilder.newDocument();
		
		Element dotazElement = queryDoc.createElement("dotaz");
		
		// idzp takes the same value as the idc_zp form field above. The other attributes are fixed
		// and do not depend on the request.
		dotazElement.setAttribute("idzp", request.getIdcZp());
		dotazElement.setAttribute("td", "klcheck");
		dotazElement.setAttribute("fv", "xmlatr");
		dotazElement.setAttribute("akt", "A");
		dotazElement.setAttribute("tv", "vsechny");
		
		// forEach consumes the stream from getKls. Each item becomes an empty kl child holding
		// only its id, in stream order, so an empty stream leaves dotaz with no children.
		Stream<Kl> kls = request.getKls();
		kls.forEach(kl -> {
			Element klElement = queryDoc.createElement("kl");
			klElement.setAttribute("id", kl.getId());
			
			dotazElement.appendChild(klElement);
		});
		queryDoc.appendChild(dotazElement);
		
		// render Document queryDoc as XML File Part
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // The transformer writes the bytes in the encoding named here and puts the same name into
        // the XML declaration.
        transformer.setOutputProperty(OutputKeys.ENCODING, charset.displayName());
        DOMSource queryXml = new DOMSource(queryDoc);
        // The XML is rendered fully into memory so it can be passed on as a byte array.
        ByteArrayOutputStream queryXmlStream = new ByteArrayOutputStream();
        StreamResult queryXmlStreamResult = new StreamResult(queryXmlStream);
        transformer.transform(queryXml, queryXmlStreamResult);
        
        String fileName = "nazev_souboru.xml";
        // The part is sent as application/octet-stream under a fixed file name, whatever the
        // request contains.
        ContentBody body = new KnownSizeInputStreamBody(queryXmlStream.toByteArray(), ContentType.APPLICATION_OCTET_STREAM, fileName);
        FormBodyPart bodyPart = FormBodyPartBuilder.create()
        		.setName("xmlfile")
        		.setBody(body)
        		.build();
        multipartEntityBuilder.addPart(bodyPart);
		
		return multipartEntityBuilder.build();
	}

	/**
	 * Produces no request body. It extends baseUrl with the query parameters username (the idc_zp
	 * value), idc_kl and zdz, and returns the finished URL wrapped in a JSON object by
	 * ViewResponseBuilder.
	 */
	public static JSONObject buildViewBody(ViewRequest request, String baseUrl) throws URISyntaxException {
		URIBuilder builder = new URIBuilder(baseUrl);
		builder.addParameter("username", request.getIdcZp());
		builder.addParameter("idc_kl", request.getCisPoj());
		
		StringBuffer zdzBuilder = new StringBuffer();
		zdzBuilder.append(request.getIco());
		// zdz is ico followed directly by pcz when pcz is non-null and non-empty: ico 12345678 and
		// pcz 001 give 12345678001, while a null or empty pcz leaves 12345678.
		if(null != request.getPcz() && request.getPcz().length() > 0) {
			zdzBuilder.append(request.getPcz());
		}
		
		builder.addParameter("zdz", zdzBuilder.toString());
		
		// toASCIIString percent-encodes any non-ASCII characters, so the returned URL is plain
		// ASCII.
		String url = builder.build().toASCIIString();
		
		ViewResponseBuilder responseBuilder = new ViewResponseBuilder();
		responseBuilder.setUrl(url);
		return responseBuilder.getObject();
	}
	
	/**
	 * Stavba požadavku na odeslání GATE.
	 * 
	 * @param request data požadavku
	 * @return objekt typu HttpEntity - zdroj pro náplň těla http požadavku
	 */
	public static HttpEntity buildGateBody(GateRequest request, Charset charset)
			throws NoSuchAlgorithmException, ParserConfigurationException, TransformerException {

		MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
		
		multipartEntityBuilder.setBoundary(ZdravelConstants.BOUNDARY);
		multipartEntityBuilder.setCharset(charset);
		multipartEntityBuilder.addTextBody("typ_imp", "9", ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), charset));
		multipartEntityBuilder.addTextBody("idc_zp", request.getIdcZp(), ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), charset));
		multipartEntityBuilder.addTextBody("prist_heslo", request.getPristHeslo(), ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), charset));

        Dasta4File dasta4File = request.getDasta4File();
        
		// The main file arrives Base64-encoded and is decoded to raw bytes. It is then attached as
		// the xmlfile part under a fixed file name.
		byte[] binaryData = DatatypeConverter.parseBase64Binary(dasta4File.getBase64Data());
        
        String fileName = "nazev_souboru.xml";
        ContentBody body = new KnownSizeInputStreamBody(binaryData, ContentType.APPLICATION_OCTET_STREAM, fileName);
        FormBodyPart bodyPart = FormBodyPartBuilder.create()
        		.setName("xmlfile")
        		.setBody(body)
        		.build();
        multipartEntityBuilder.addPart(bodyPart);

		
        Stream<Dasta4Attachement> attachements = request.getDasta4Attachements();
        // Collecting into an array gives each attachment an index. An empty stream adds no parts
        // beyond xmlfile.
        Dasta4Attachement[] attachementArray = attachements.toArray(Dasta4Attachement[]::new);
		
        for(int i = 0; i < attachementArray.length; i++) {
        	Dasta4Attachement dasta4Attachement = attachementArray[i];
            byte[] attachementBinaryData = DatatypeConverter.parseBase64Binary(dasta4Attachement.getBase64Data());
            // The i+1 makes numbering start at one: the third attachment (i = 2) becomes attach3.
            // Each part keeps the attachment's own file name.
            String name = String.format("attach%d", i+1);

            ContentBody attachementBody = new KnownSizeInputStreamBody(attachementBinaryData, ContentType.APPLICATION_OCTET_STREAM, dasta4Attachement.getFileName());
            FormBodyPart attachementBodyPart = FormBodyPartBuilder.create()
            		.setName(name)
            		.setBody(attachementBody)
            		.build();
            multipartEntityBuilder.addPart(attachementBodyPart);
        }
		
		return multipartEntityBuilder.build();
	}

}
