/*
 * Supplies fixed build settings to the tracer manifest interface: a token, an application id and a
 * namespace, a release environment, version values and a disabled flag.
 */
package app.reminder;

import ru.ok.tracer.manifest.TracerManifest;

public final class TracerManifestImpl implements TracerManifest {
    @Override // ru.ok.tracer.manifest.TracerManifest
    public final String appToken() {
        return "0000000000000000000000000000000000000000000";
    }

    @Override // ru.ok.tracer.manifest.TracerManifest
    public final String applicationId() {
        return "com.lorvobex";
    }

    @Override // ru.ok.tracer.manifest.TracerManifest
    public final String buildUuid() {
        // No build identifier is provided, so callers receive null.
        return null;
    }

    @Override // ru.ok.tracer.manifest.TracerManifest
    public final String environment() {
        return "release";
    }

    @Override // ru.ok.tracer.manifest.TracerManifest
    public final boolean isDisabled() {
        // This manifest always reports the tracer as disabled.
        return true;
    }

    @Override // ru.ok.tracer.manifest.TracerManifest
    public final long longVersionCode() {
        return 20202L;
    }

    @Override // ru.ok.tracer.manifest.TracerManifest
    public final String namespace() {
        // The namespace differs from applicationId, so callers that need both get two different
        // strings.
        return "com.lorvobex.lorvobex_flutter";
    }

    @Override // ru.ok.tracer.manifest.TracerManifest
    public final String versionName() {
        return "2.2.2";
    }
}
