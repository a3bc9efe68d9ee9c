// Stand-in for the Firebase ML model-downloader's CustomModelDownloadService (the SDK is not
// served): only the constructor that CustomModelDownloadService_Factory calls; it keeps what it is given.
package com.google.firebase.ml.modeldownloader.internal;

import android.content.Context;

import com.google.firebase.FirebaseOptions;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.ml.modeldownloader.CustomModel;

import java.util.concurrent.Executor;

/**
 * The SDK's service asks the Firebase ML backend for model details and download URLs. This stub
 * only stores its constructor arguments and makes no requests.
 */
public class CustomModelDownloadService {
    final Context context;
    final FirebaseOptions options;
    final Provider<FirebaseInstallationsApi> installationsApiProvider;
    final FirebaseMlLogger eventLogger;
    final CustomModel.Factory modelFactory;
    final Executor blockingExecutor;

    CustomModelDownloadService(Context context, FirebaseOptions options,
            Provider<FirebaseInstallationsApi> installationsApiProvider, FirebaseMlLogger eventLogger,
            CustomModel.Factory modelFactory, Executor blockingExecutor) {
        this.context = context;
        this.options = options;
        this.installationsApiProvider = installationsApiProvider;
        this.eventLogger = eventLogger;
        this.modelFactory = modelFactory;
        this.blockingExecutor = blockingExecutor;
    }
}
