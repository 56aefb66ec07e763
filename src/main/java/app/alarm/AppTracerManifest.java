/*
 * Supplies fixed configuration values to the Tracer SDK: token, ids, environment and version
 * numbers.
 */
package app.alarm;

import ru.ok.tracer.manifest.TracerManifest;

public final class AppTracerManifest implements TracerManifest {
    @Override
    public final String appToken() {
        return "0000000000000000000000000000000000000000000";
    }

    @Override
    public String applicationId() {
        return "com.lorvobex";
    }

    @Override
    public String buildUuid() {
        // No build id is provided.
        return null;
    }

    @Override
    public String environment() {
        return "release";
    }

    @Override
    public boolean isDisabled() {
        // Returns true, so the tracer reports itself as turned off for this build.
        return true;
    }

    @Override
    public long longVersionCode() {
        // The version code and the version name are hard-coded and are not read from the build.
        return 20119;
    }

    @Override
    public String namespace() {
        return "com.lorvobex.lorvobex_flutter";
    }

    @Override
    public final String versionName() {
        return "2.1.19";
    }
}
