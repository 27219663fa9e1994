package cg.cz.zdravel.config;

public interface ServerRequest {

    ProxyConfig getProxyConfig();

    /**
     * Work through non-valid ssl certificates
     */
    Boolean getInsecure();

    /**
     * Work through test Gate
     */
    Boolean getUseTestEnvironment();
}
