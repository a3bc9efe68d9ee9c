// Stand-in for Dagger's internal Factory as the Firebase ML model-downloader SDK relocates it
// (the SDK is not served): a provider that the generated *_Factory classes implement.
package com.google.firebase.ml.modeldownloader.dagger.internal;

public interface Factory<T> extends javax.inject.Provider<T> {
}
