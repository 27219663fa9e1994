package cg.cz.zdravel.config;

public interface ProxyConfig {

    /**
     * Proxy server address
     */
    String getServer();

    /**
     * Proxy port
     */
    int getPort();

    /**
     * The user name used to authenticate
     */
    String getUserName();

    /**
     * The password that will be used to authenticate
     */
    String getPassword();

    /**
     * Workstation used for NTLM authentication
     */
    String getWorkstation();

    /**
     * Domain used for NTLM authentication; when set, NTLM credentials are used
     */
    String getDomain();
}
