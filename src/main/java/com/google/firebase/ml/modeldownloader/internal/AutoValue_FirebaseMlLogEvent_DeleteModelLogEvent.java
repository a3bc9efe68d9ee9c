/*
 * Immutable value holding an int model type and a boolean success flag as a DeleteModelLogEvent.
 * Instances come only from the nested Builder: the caller sets both values, then build() checks
 * that neither was left unset and calls the private constructor. equals and hashCode use exactly
 * these two fields, so events with equal values are interchangeable as map keys.
 */
package com.google.firebase.ml.modeldownloader.internal;

final class AutoValue_FirebaseMlLogEvent_DeleteModelLogEvent extends FirebaseMlLogEvent.DeleteModelLogEvent {

  private final int modelType;
  private final boolean isSuccessful;

  /**
   * Private, so build() is the only way to create an instance.
   */
  private AutoValue_FirebaseMlLogEvent_DeleteModelLogEvent(
      int modelType,
      boolean isSuccessful) {
    this.modelType = modelType;
    this.isSuccessful = isSuccessful;
  }

  @Override
  public int getModelType() {
    return modelType;
  }

  @Override
  public boolean getIsSuccessful() {
    return isSuccessful;
  }

  @Override
  public String toString() {
    return "DeleteModelLogEvent{"
        + "modelType=" + modelType + ", "
        + "isSuccessful=" + isSuccessful
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any DeleteModelLogEvent implementation by reading the other side's getters; null
    // fails the instanceof test and returns false.
    if (o instanceof FirebaseMlLogEvent.DeleteModelLogEvent) {
      FirebaseMlLogEvent.DeleteModelLogEvent that = (FirebaseMlLogEvent.DeleteModelLogEvent) o;
      return (this.modelType == that.getModelType())
          && (this.isSuccessful == that.getIsSuccessful());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs the field in; for modelType
    // 2 the first two steps give 1000003 ^ 2 = 1000001, and later products wrap on int overflow.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= modelType;
    h$ *= 1000003;
    h$ ^= isSuccessful ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends FirebaseMlLogEvent.DeleteModelLogEvent.Builder {
    private Integer modelType;
    private Boolean isSuccessful;
    Builder() {
    }
    @Override
    public FirebaseMlLogEvent.DeleteModelLogEvent.Builder setModelType(int modelType) {
      this.modelType = modelType;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.DeleteModelLogEvent.Builder setIsSuccessful(boolean isSuccessful) {
      this.isSuccessful = isSuccessful;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.DeleteModelLogEvent build() {
      // Collects every unset name so one exception reports all of them, e.g. "Missing required
      // properties: modelType isSuccessful" when neither setter was called.
      String missing = "";
      if (this.modelType == null) {
        missing += " modelType";
      }
      if (this.isSuccessful == null) {
        missing += " isSuccessful";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FirebaseMlLogEvent_DeleteModelLogEvent(
          this.modelType,
          this.isSuccessful);
    }
  }

}
