/*
 * Checks that building a FirebaseModelDownloader through
 * FirebaseModelDownloader_Factory.create(...).get() puts each provider's object into the matching
 * field of the downloader. Each field is compared by identity, so two same-typed dependencies that
 * trade places, such as the two executors, would fail the test.
 */
package com.google.firebase.ml.modeldownloader;

import static org.junit.Assert.assertSame;

import com.google.firebase.FirebaseOptions;
import com.google.firebase.ml.modeldownloader.internal.FirebaseMlLogger;
import com.google.firebase.ml.modeldownloader.internal.ModelFileDownloadService;
import com.google.firebase.ml.modeldownloader.internal.ModelFileManager;
import com.google.firebase.ml.modeldownloader.internal.SharedPreferencesUtil;

import org.junit.Test;

import java.util.concurrent.Executor;

public class FirebaseModelDownloaderFactoryTest {

    @Test
    public void getBuildsThroughEachProviderInItsPlace() {
        FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build();
        SharedPreferencesUtil prefs = new SharedPreferencesUtil();
        ModelFileDownloadService files = new ModelFileDownloadService();
        ModelFileManager manager = new ModelFileManager();
        FirebaseMlLogger logger = new FirebaseMlLogger();
        // These are two separate executors of one type, and the assertions below check that each
        // one reaches its own field.
        Executor bg = Runnable::run;
        Executor blocking = Runnable::run;
        CustomModel.Factory models = new CustomModel.Factory() { };

        // The providers follow the parameter order of create. The fourth one supplies null, and
        // nothing below checks the field it feeds.
        FirebaseModelDownloader downloader = FirebaseModelDownloader_Factory.create(() -> options, () -> prefs,
                () -> files, () -> null, () -> manager, () -> logger, () -> bg, () -> blocking, () -> models).get();

        assertSame(options, downloader.firebaseOptions);
        assertSame(prefs, downloader.sharedPreferencesUtil);
        assertSame(files, downloader.fileDownloadService);
        assertSame(manager, downloader.fileManager);
        assertSame(logger, downloader.eventLogger);
        assertSame(bg, downloader.bgExecutor);
        assertSame(blocking, downloader.blockingExecutor);
        assertSame(models, downloader.modelFactory);
    }
}
