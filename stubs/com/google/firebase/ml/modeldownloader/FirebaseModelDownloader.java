// Stand-in for the Firebase ML model downloader (the SDK is not served): only the constructor that
// FirebaseModelDownloader_Factory calls; it keeps what it is given.
package com.google.firebase.ml.modeldownloader;

import com.google.firebase.FirebaseOptions;
import com.google.firebase.ml.modeldownloader.internal.CustomModelDownloadService;
import com.google.firebase.ml.modeldownloader.internal.FirebaseMlLogger;
import com.google.firebase.ml.modeldownloader.internal.ModelFileDownloadService;
import com.google.firebase.ml.modeldownloader.internal.ModelFileManager;
import com.google.firebase.ml.modeldownloader.internal.SharedPreferencesUtil;

import java.util.concurrent.Executor;

/**
 * The SDK's class offers getInstance, getModel, listDownloadedModels and deleteDownloadedModel.
 * This stub has only the constructor and its fields, so nothing here fetches, lists or deletes
 * models.
 */
public class FirebaseModelDownloader {
    final FirebaseOptions firebaseOptions;
    final SharedPreferencesUtil sharedPreferencesUtil;
    final ModelFileDownloadService fileDownloadService;
    final CustomModelDownloadService modelDownloadService;
    final ModelFileManager fileManager;
    final FirebaseMlLogger eventLogger;
    final Executor bgExecutor;
    final Executor blockingExecutor;
    final CustomModel.Factory modelFactory;

    FirebaseModelDownloader(FirebaseOptions firebaseOptions, SharedPreferencesUtil sharedPreferencesUtil,
            ModelFileDownloadService fileDownloadService, CustomModelDownloadService modelDownloadService,
            ModelFileManager fileManager, FirebaseMlLogger eventLogger, Executor bgExecutor,
            Executor blockingExecutor, CustomModel.Factory modelFactory) {
        this.firebaseOptions = firebaseOptions;
        this.sharedPreferencesUtil = sharedPreferencesUtil;
        this.fileDownloadService = fileDownloadService;
        this.modelDownloadService = modelDownloadService;
        this.fileManager = fileManager;
        this.eventLogger = eventLogger;
        this.bgExecutor = bgExecutor;
        this.blockingExecutor = blockingExecutor;
        this.modelFactory = modelFactory;
    }
}
