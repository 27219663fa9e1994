/*
 * Sends one function's request using the given connection settings and returns the reply.
 */
package cg.cz.zdravel;

import cg.cz.zdravel.config.ServerRequest;

public interface ZdravelMessenger {

    ZdravelResponse invoke(ServerRequest serverRequest, ZdravelFunction func) throws Exception;

}
