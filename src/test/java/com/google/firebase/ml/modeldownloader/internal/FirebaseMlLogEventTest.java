/*
 * Exercises the AutoValue builders of the ML log event values and the factory for
 * CustomModelDownloadService. Each helper builds a value with fixed fields plus one argument it
 * varies. The equality test can then pair two equal builds with a third that differs in that field
 * alone. The missing-fields test reads the exact message of the builder's exception. The factory
 * test checks that the objects from its providers reach the service's fields by identity, and that
 * every get() makes a new service.
 */
package com.google.firebase.ml.modeldownloader.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.ml.modeldownloader.CustomModel;
import com.google.firebase.ml.modeldownloader.internal.FirebaseMlLogEvent.ModelDownloadLogEvent;

import org.junit.Test;

import java.util.concurrent.Executor;

public class FirebaseMlLogEventTest {

    private static ModelDownloadLogEvent.ModelOptions.ModelInfo info(String hash) {
        return new AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent_ModelOptions_ModelInfo.Builder()
                .setName("digits").setHash(hash).setModelType(1).build();
    }

    private static ModelDownloadLogEvent.ModelOptions options(String hash) {
        return new AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent_ModelOptions.Builder().setModelInfo(info(hash)).build();
    }

    /**
     * The rough duration is fixed at 1L << 32, which is 4294967296 and above Integer.MAX_VALUE.
     * Only the exact duration varies between calls.
     */
    private static ModelDownloadLogEvent download(long exactMs) {
        return new AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent.Builder()
                .setErrorCode(ModelDownloadLogEvent.ErrorCode.NO_ERROR)
                .setDownloadStatus(ModelDownloadLogEvent.DownloadStatus.SUCCEEDED)
                .setDownloadFailureStatus(0).setRoughDownloadDurationMs(1L << 32).setExactDownloadDurationMs(exactMs)
                .setOptions(options("abc")).build();
    }

    private static FirebaseMlLogEvent.SystemInfo system(String appVersion) {
        return new AutoValue_FirebaseMlLogEvent_SystemInfo.Builder().setAppId("app").setAppVersion(appVersion)
                .setApiKey("key").setFirebaseProjectId("project").setMlSdkVersion("1").build();
    }

    private static FirebaseMlLogEvent.DeleteModelLogEvent delete(boolean successful) {
        return new AutoValue_FirebaseMlLogEvent_DeleteModelLogEvent.Builder().setModelType(1).setIsSuccessful(successful).build();
    }

    /**
     * Checks both halves of the equals/hashCode contract for equal values, then that a value
     * differing in one field is unequal. Unequal values need not have different hash codes, so the
     * hash of other is not compared.
     */
    private static void assertValue(Object value, Object same, Object other) {
        assertEquals(value, same);
        assertEquals(value.hashCode(), same.hashCode());
        assertNotEquals(value, other);
    }

    @Test
    public void eachBuilderBuildsAValueEqualToAnotherWithTheSameFields() {
        assertValue(info("abc"), info("abc"), info("abd"));
        assertValue(options("abc"), options("abc"), options("abd"));
        // These two differ only in exactDownloadDurationMs. Each call builds its nested options
        // and model info afresh, so equality here also depends on those nested values comparing by
        // content.
        assertValue(download(5), download(5), download(6));
        assertValue(system("1.0"), system("1.0"), system("1.1"));
        assertValue(delete(true), delete(true), delete(false));
    }

    @Test
    public void aBuilderMissingFieldsThrowsNamingThem() {
        // Only errorCode and downloadFailureStatus are set. build() must then throw
        // IllegalStateException naming every unset required property, separated by spaces, in the
        // order asserted below.
        try {
            new AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent.Builder()
                    .setErrorCode(ModelDownloadLogEvent.ErrorCode.NO_ERROR).setDownloadFailureStatus(0).build();
            // fail() throws AssertionError, which the IllegalStateException catch does not
            // swallow, so a build that succeeds fails the test.
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Missing required properties: downloadStatus roughDownloadDurationMs"
                    + " exactDownloadDurationMs options", e.getMessage());
        }
    }

    @Test
    public void serviceFactoryBuildsThroughItsProviders() {
        // This provider throws if it is ever asked for a value. The test therefore fails if the
        // factory resolves it instead of handing over the Provider object itself.
        Provider<FirebaseInstallationsApi> installations = () -> {
            throw new AssertionError("resolved by the factory");
        };
        FirebaseMlLogger logger = new FirebaseMlLogger();
        CustomModel.Factory models = new CustomModel.Factory() { };
        Executor blocking = Runnable::run;
        // The first two providers give null, and no service field fed by them is checked.
        CustomModelDownloadService_Factory factory = CustomModelDownloadService_Factory.create(
                () -> null, () -> null, () -> installations, () -> logger, () -> models, () -> blocking);

        CustomModelDownloadService service = factory.get();
        assertSame(installations, service.installationsApiProvider);
        assertSame(logger, service.eventLogger);
        assertSame(models, service.modelFactory);
        assertSame(blocking, service.blockingExecutor);
        // A second get() must build a new service rather than return the first one.
        assertNotSame(service, factory.get());
    }
}
