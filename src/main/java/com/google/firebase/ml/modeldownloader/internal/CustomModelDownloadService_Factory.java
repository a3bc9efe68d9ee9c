/*
 * Builds CustomModelDownloadService instances for dependency injection from six injected
 * providers. The static create method stores the providers in a new factory. Each later get call
 * asks every provider for its current value and hands the results to newInstance, which calls the
 * service constructor with them in the same order. The factory keeps no state beyond the providers
 * and caches nothing.
 */
package com.google.firebase.ml.modeldownloader.internal;

import android.content.Context;

import com.google.firebase.FirebaseOptions;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.ml.modeldownloader.CustomModel;
import com.google.firebase.ml.modeldownloader.dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class CustomModelDownloadService_Factory
    implements Factory<CustomModelDownloadService> {
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseOptions> optionsProvider;

  /**
   * Doubly wrapped: get only unwraps the outer javax provider, so the service receives the inner
   * Firebase provider and can fetch the installations API itself when it needs it.
   */
  private final Provider<com.google.firebase.inject.Provider<FirebaseInstallationsApi>>
      installationsApiProvider;

  private final Provider<FirebaseMlLogger> eventLoggerProvider;

  private final Provider<CustomModel.Factory> modelFactoryProvider;

  private final Provider<Executor> blockingExecutorProvider;

  public CustomModelDownloadService_Factory(
      Provider<Context> contextProvider,
      Provider<FirebaseOptions> optionsProvider,
      Provider<com.google.firebase.inject.Provider<FirebaseInstallationsApi>>
          installationsApiProvider,
      Provider<FirebaseMlLogger> eventLoggerProvider,
      Provider<CustomModel.Factory> modelFactoryProvider,
      Provider<Executor> blockingExecutorProvider) {
    this.contextProvider = contextProvider;
    this.optionsProvider = optionsProvider;
    this.installationsApiProvider = installationsApiProvider;
    this.eventLoggerProvider = eventLoggerProvider;
    this.modelFactoryProvider = modelFactoryProvider;
    this.blockingExecutorProvider = blockingExecutorProvider;
  }

  @Override
  public CustomModelDownloadService get() {
    // A fresh service is built on every call. Providers are queried left to right, so a provider
    // that throws stops construction before the constructor runs.
    return newInstance(
        contextProvider.get(),
        optionsProvider.get(),
        installationsApiProvider.get(),
        eventLoggerProvider.get(),
        modelFactoryProvider.get(),
        blockingExecutorProvider.get());
  }

  /**
   * Only stores the providers; none is queried until get is called.
   */
  public static CustomModelDownloadService_Factory create(
      Provider<Context> contextProvider,
      Provider<FirebaseOptions> optionsProvider,
      Provider<com.google.firebase.inject.Provider<FirebaseInstallationsApi>>
          installationsApiProvider,
      Provider<FirebaseMlLogger> eventLoggerProvider,
      Provider<CustomModel.Factory> modelFactoryProvider,
      Provider<Executor> blockingExecutorProvider) {
    return new CustomModelDownloadService_Factory(
        contextProvider,
        optionsProvider,
        installationsApiProvider,
        eventLoggerProvider,
        modelFactoryProvider,
        blockingExecutorProvider);
  }

  /**
   * Lets callers that already hold resolved values build the service without wrapping them in
   * providers.
   */
  public static CustomModelDownloadService newInstance(
      Context context,
      FirebaseOptions options,
      com.google.firebase.inject.Provider<FirebaseInstallationsApi> installationsApiProvider,
      FirebaseMlLogger eventLogger,
      CustomModel.Factory modelFactory,
      Executor blockingExecutor) {
    return new CustomModelDownloadService(
        context,
        options,
        installationsApiProvider,
        eventLogger,
        modelFactory,
        blockingExecutor);
  }
}
