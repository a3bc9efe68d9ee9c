/*
 * Immutable wrapper around a single required ModelInfo, exposed as a
 * ModelDownloadLogEvent.ModelOptions. The Builder rejects a null ModelInfo when it is set, and
 * build() throws IllegalStateException if setModelInfo was never called, so modelInfo is non-null
 * in every constructed instance.
 */
package com.google.firebase.ml.modeldownloader.internal;

final class AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent_ModelOptions extends FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions {

  private final FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo modelInfo;

  private AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent_ModelOptions(
      FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo modelInfo) {
    this.modelInfo = modelInfo;
  }

  @Override
  public FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo getModelInfo() {
    return modelInfo;
  }

  @Override
  public String toString() {
    return "ModelOptions{"
        + "modelInfo=" + modelInfo
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions) {
      FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions that = (FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions) o;
      // Delegates to ModelInfo.equals, so two options are equal exactly when their nested infos
      // compare equal.
      return (this.modelInfo.equals(that.getModelInfo()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // One multiply-and-XOR step, giving 1000003 ^ modelInfo.hashCode(); it agrees with equals
    // because both rest only on modelInfo.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= modelInfo.hashCode();
    return h$;
  }

  static final class Builder extends FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.Builder {
    private FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo modelInfo;
    Builder() {
    }
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.Builder setModelInfo(FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo modelInfo) {
      if (modelInfo == null) {
        throw new NullPointerException("Null modelInfo");
      }
      this.modelInfo = modelInfo;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions build() {
      // With one property the missing list is either empty or " modelInfo".
      String missing = "";
      if (this.modelInfo == null) {
        missing += " modelInfo";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its reference, so repeated build() calls wrap the same ModelInfo.
      return new AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent_ModelOptions(
          this.modelInfo);
    }
  }

}
