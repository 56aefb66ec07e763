/*
 * Checked ExecutionException whose message is built from fixed text followed by the remote version
 * and the minimum version the call needed.
 */
package health.service;

import java.util.concurrent.ExecutionException;

public final class VersionMismatchException extends ExecutionException {
    public VersionMismatchException(int remoteVersion, int minVersion) {
        super(android.support.v4.media.session.a_2.h(remoteVersion, minVersion, "Version requirements for calling the method was not met, remoteVersion: ", ", minVersion: "));
    }
}
