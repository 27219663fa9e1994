/*
 * Offers one method per remote operation. Each wraps its request and the connection settings in
 * the matching function object and passes it to the injected messenger, returning the messenger's
 * response. The same ServerRequest goes both to the function and to the messenger, which reads the
 * proxy and certificate settings from it.
 */
package cg.cz.zdravel;

import cg.cz.zdravel.config.ServerRequest;
import cg.cz.zdravel.functions.CheckFunction;
import cg.cz.zdravel.functions.CheckRequest;
import cg.cz.zdravel.functions.GateFunction;
import cg.cz.zdravel.functions.GateRequest;
import cg.cz.zdravel.functions.LoginFunction;
import cg.cz.zdravel.functions.LoginRequest;

public class ZdravelServer {

    ZdravelMessenger messenger;

    public ZdravelServer(ZdravelMessenger messenger) {
        this.messenger = messenger;
    }

    public ZdravelResponse check(ServerRequest serverRequest, CheckRequest request) throws Exception {
        return messenger.invoke(serverRequest, new CheckFunction(serverRequest, request));
    }

    public ZdravelResponse gate(ServerRequest serverRequest, GateRequest request) throws Exception {
        return messenger.invoke(serverRequest, new GateFunction(serverRequest, request));
    }

    public ZdravelResponse loginToken(ServerRequest serverRequest, LoginRequest request) throws Exception {
        return messenger.invoke(serverRequest, new LoginFunction(serverRequest, request));
    }
}
