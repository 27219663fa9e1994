/*
 * Servlet that forwards each HTTP POST to a ZdravelServer built in the constructor. The
 * constructor gives that server the same WarPathResolver that init later fills with the deployed
 * application's real path, so configuration lookups depend on init having run first. doPost logs
 * request paths and any client certificate, wraps the servlet request and response, and delegates;
 * any exception from the server is rethrown as a ServletException.
 */
package cg.cz.container;

import cg.cz.database.OperatingSystemOperations;
import cg.cz.server.ZdravelServer;
import cg.cz.support.WarPathResolver;
import cg.cz.zdravel.ZdravelMessengerImpl;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZdravelMessengerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private final Logger logger = LoggerFactory.getLogger(ZdravelMessengerServlet.class);
	/**
	 * Shared with the server created in the constructor; its war path is set only in init.
	 */
	private WarPathResolver warPathResolver = new WarPathResolver();
	private IZdravelServer server;

	public ZdravelMessengerServlet() {
		super();
		server = new ZdravelServer(new OperatingSystemOperations(), warPathResolver, new ZdravelMessengerImpl());
	}

	public void init(ServletConfig config) throws ServletException {
		logger.debug(String.format("+init"));

		super.init(config);

		// getRealPath("") gives the filesystem directory of the deployed application, or null if
		// the container cannot map it to a filesystem path.
		String warPath = config.getServletContext().getRealPath("");
		logger.debug(String.format("REALPATH|%s", warPath));
		warPathResolver.setWarPath(warPath);

		logger.debug(String.format("-init"));
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.info("+doPost");
		logger.info(String.format("getServletPath:%s", request.getServletPath()));
		logger.info(String.format("getRequestURI:%s", request.getRequestURI()));
		logger.info(String.format("getContextPath:%s", request.getContextPath()));
		logger.info(String.format("getPathInfo:%s", request.getPathInfo()));
		logger.info(String.format("getRequestURL:%s", request.getRequestURL()));

		// The container exposes the TLS client certificate chain under this standard attribute; it
		// is absent without a client certificate, hence the null, length and element checks before
		// reading the first entry.
		X509Certificate[] certs = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
		if (null != certs) {
			if (certs.length > 0) {
				if (certs[0] != null) {
					logger.info("*** Client Certificate ***");
					logger.info(String.format("SubjectDN:%s", certs[0].getSubjectDN()));
					logger.info(String.format("IssuerDN:%s", certs[0].getIssuerDN()));
					logger.info(String.format("SerialNumber:%s", certs[0].getSerialNumber()));
					logger.info(String.format("NotAfter:%s", certs[0].getNotAfter()));
					logger.info(String.format("NotBefore:%s", certs[0].getNotBefore()));
				}
			}
		}

		try {
			server.doPost(new RequestWrapper(request), new ResponseWrapper(response));
		}
		//
		// Catch all Exceptions and rethrow as ServletException
		//
		catch (Exception e) {
			e.printStackTrace();
			// The original exception is kept as the cause of the ServletException.
			throw new ServletException(e.getMessage(), e);
		}

		logger.info("-doPost");

	}

}
