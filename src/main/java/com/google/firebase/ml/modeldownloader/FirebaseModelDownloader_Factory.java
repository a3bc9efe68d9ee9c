/*
 * Builds FirebaseModelDownloader objects from nine injected dependency providers. The providers
 * are handed in through create or the constructor and are only stored at that point. Nothing is
 * resolved until get runs, which pulls one value from each provider and passes them all to
 * newInstance. newInstance calls the downloader constructor directly, so it can also be used on
 * its own when the dependencies are already built.
 */
package com.google.firebase.ml.modeldownloader;

import com.google.firebase.FirebaseOptions;
import com.google.firebase.ml.modeldownloader.dagger.internal.Factory;
import com.google.firebase.ml.modeldownloader.internal.CustomModelDownloadService;
import com.google.firebase.ml.modeldownloader.internal.FirebaseMlLogger;
import com.google.firebase.ml.modeldownloader.internal.ModelFileDownloadService;
import com.google.firebase.ml.modeldownloader.internal.ModelFileManager;
import com.google.firebase.ml.modeldownloader.internal.SharedPreferencesUtil;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class FirebaseModelDownloader_Factory implements Factory<FirebaseModelDownloader> {
  private final Provider<FirebaseOptions> firebaseOptionsProvider;

  private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  private final Provider<ModelFileDownloadService> fileDownloadServiceProvider;

  private final Provider<CustomModelDownloadService> modelDownloadServiceProvider;

  private final Provider<ModelFileManager> fileManagerProvider;

  private final Provider<FirebaseMlLogger> eventLoggerProvider;

  /**
   * Same type as blockingExecutorProvider, so only its position in the parameter lists separates
   * background work from blocking work; swapping the two still compiles.
   */
  private final Provider<Executor> bgExecutorProvider;

  private final Provider<Executor> blockingExecutorProvider;

  private final Provider<CustomModel.Factory> modelFactoryProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory does not create any
   * dependency yet.
   */
  public FirebaseModelDownloader_Factory(Provider<FirebaseOptions> firebaseOptionsProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider,
      Provider<ModelFileDownloadService> fileDownloadServiceProvider,
      Provider<CustomModelDownloadService> modelDownloadServiceProvider,
      Provider<ModelFileManager> fileManagerProvider,
      Provider<FirebaseMlLogger> eventLoggerProvider,
      Provider<Executor> bgExecutorProvider,
      Provider<Executor> blockingExecutorProvider,
      Provider<CustomModel.Factory> modelFactoryProvider) {
    this.firebaseOptionsProvider = firebaseOptionsProvider;
    this.sharedPreferencesUtilProvider = sharedPreferencesUtilProvider;
    this.fileDownloadServiceProvider = fileDownloadServiceProvider;
    this.modelDownloadServiceProvider = modelDownloadServiceProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.eventLoggerProvider = eventLoggerProvider;
    this.bgExecutorProvider = bgExecutorProvider;
    this.blockingExecutorProvider = blockingExecutorProvider;
    this.modelFactoryProvider = modelFactoryProvider;
  }

  @Override
  public FirebaseModelDownloader get() {
    // Calls each provider once per get, in parameter order, and always returns a freshly
    // constructed downloader. Whether two downloaders share a dependency object depends on what
    // the providers themselves return, not on this factory.
    return newInstance(firebaseOptionsProvider.get(), sharedPreferencesUtilProvider.get(), fileDownloadServiceProvider.get(), modelDownloadServiceProvider.get(), fileManagerProvider.get(), eventLoggerProvider.get(), bgExecutorProvider.get(), blockingExecutorProvider.get(), modelFactoryProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the providers in the same order and
   * returning a new factory that wraps them.
   */
  public static FirebaseModelDownloader_Factory create(Provider<FirebaseOptions> firebaseOptionsProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider,
      Provider<ModelFileDownloadService> fileDownloadServiceProvider,
      Provider<CustomModelDownloadService> modelDownloadServiceProvider,
      Provider<ModelFileManager> fileManagerProvider,
      Provider<FirebaseMlLogger> eventLoggerProvider,
      Provider<Executor> bgExecutorProvider,
      Provider<Executor> blockingExecutorProvider,
      Provider<CustomModel.Factory> modelFactoryProvider) {
    return new FirebaseModelDownloader_Factory(firebaseOptionsProvider, sharedPreferencesUtilProvider, fileDownloadServiceProvider, modelDownloadServiceProvider, fileManagerProvider, eventLoggerProvider, bgExecutorProvider, blockingExecutorProvider, modelFactoryProvider);
  }

  public static FirebaseModelDownloader newInstance(FirebaseOptions firebaseOptions,
      SharedPreferencesUtil sharedPreferencesUtil, ModelFileDownloadService fileDownloadService,
      CustomModelDownloadService modelDownloadService, ModelFileManager fileManager,
      FirebaseMlLogger eventLogger, Executor bgExecutor, Executor blockingExecutor,
      CustomModel.Factory modelFactory) {
    // Arguments must follow the FirebaseModelDownloader constructor order exactly. Because
    // bgExecutor and blockingExecutor share the Executor type, passing them in the wrong order
    // would compile but route tasks to the wrong executor.
    return new FirebaseModelDownloader(firebaseOptions, sharedPreferencesUtil, fileDownloadService, modelDownloadService, fileManager, eventLogger, bgExecutor, blockingExecutor, modelFactory);
  }
}
