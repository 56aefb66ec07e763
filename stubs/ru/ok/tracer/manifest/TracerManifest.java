// Stand-in for the Tracer crash SDK (not served): the build settings an app hands to the SDK.
package ru.ok.tracer.manifest;

public interface TracerManifest {
    String appToken();

    String applicationId();

    String buildUuid();

    String environment();

    boolean isDisabled();

    long longVersionCode();

    String namespace();

    String versionName();
}
