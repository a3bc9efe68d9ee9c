/*
 * Immutable value describing one model download: an error code, a download status, an int failure
 * status, two millisecond durations and a ModelOptions that nests the model's ModelInfo. The
 * nested Builder collects the six values and rejects null object arguments at once. build()
 * refuses to create an instance until every value has been set. Because construction runs only
 * through build(), the three object fields are never null afterwards, which equals and hashCode
 * depend on when they call methods on those fields directly.
 */
package com.google.firebase.ml.modeldownloader.internal;

final class AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent extends FirebaseMlLogEvent.ModelDownloadLogEvent {

  private final FirebaseMlLogEvent.ModelDownloadLogEvent.ErrorCode errorCode;
  private final FirebaseMlLogEvent.ModelDownloadLogEvent.DownloadStatus downloadStatus;
  private final int downloadFailureStatus;
  private final long roughDownloadDurationMs;
  private final long exactDownloadDurationMs;
  private final FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions options;

  /**
   * Private and reached only from build(); the object arguments are stored as the same references
   * the builder held.
   */
  private AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent(
      FirebaseMlLogEvent.ModelDownloadLogEvent.ErrorCode errorCode,
      FirebaseMlLogEvent.ModelDownloadLogEvent.DownloadStatus downloadStatus,
      int downloadFailureStatus,
      long roughDownloadDurationMs,
      long exactDownloadDurationMs,
      FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions options) {
    this.errorCode = errorCode;
    this.downloadStatus = downloadStatus;
    this.downloadFailureStatus = downloadFailureStatus;
    this.roughDownloadDurationMs = roughDownloadDurationMs;
    this.exactDownloadDurationMs = exactDownloadDurationMs;
    this.options = options;
  }

  @Override
  public FirebaseMlLogEvent.ModelDownloadLogEvent.ErrorCode getErrorCode() {
    return errorCode;
  }

  @Override
  public FirebaseMlLogEvent.ModelDownloadLogEvent.DownloadStatus getDownloadStatus() {
    return downloadStatus;
  }

  @Override
  public int getDownloadFailureStatus() {
    return downloadFailureStatus;
  }

  @Override
  public long getRoughDownloadDurationMs() {
    return roughDownloadDurationMs;
  }

  @Override
  public long getExactDownloadDurationMs() {
    return exactDownloadDurationMs;
  }

  @Override
  public FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions getOptions() {
    return options;
  }

  @Override
  public String toString() {
    return "ModelDownloadLogEvent{"
        + "errorCode=" + errorCode + ", "
        + "downloadStatus=" + downloadStatus + ", "
        + "downloadFailureStatus=" + downloadFailureStatus + ", "
        + "roughDownloadDurationMs=" + roughDownloadDurationMs + ", "
        + "exactDownloadDurationMs=" + exactDownloadDurationMs + ", "
        + "options=" + options
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ModelDownloadLogEvent implementation and compares through its getters, so
    // equality holds across implementations with the same values.
    if (o instanceof FirebaseMlLogEvent.ModelDownloadLogEvent) {
      FirebaseMlLogEvent.ModelDownloadLogEvent that = (FirebaseMlLogEvent.ModelDownloadLogEvent) o;
      // The object fields are dereferenced without a null check, which relies on build() having
      // required them.
      return (this.errorCode.equals(that.getErrorCode()))
          && (this.downloadStatus.equals(that.getDownloadStatus()))
          && (this.downloadFailureStatus == that.getDownloadFailureStatus())
          && (this.roughDownloadDurationMs == that.getRoughDownloadDurationMs())
          && (this.exactDownloadDurationMs == that.getExactDownloadDurationMs())
          && (this.options.equals(that.getOptions()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field in declaration order; every field compared in
    // equals must also be mixed in here, or equal objects could hash differently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= errorCode.hashCode();
    h$ *= 1000003;
    h$ ^= downloadStatus.hashCode();
    h$ *= 1000003;
    h$ ^= downloadFailureStatus;
    h$ *= 1000003;
    // Folds the long to 32 bits by XORing its high and low halves, as Long.hashCode does: 5 stays
    // 5, while 4294967296 (2^32) has high half 1 and low half 0 and becomes 1.
    h$ ^= (int) ((roughDownloadDurationMs >>> 32) ^ roughDownloadDurationMs);
    h$ *= 1000003;
    h$ ^= (int) ((exactDownloadDurationMs >>> 32) ^ exactDownloadDurationMs);
    h$ *= 1000003;
    h$ ^= options.hashCode();
    return h$;
  }

  static final class Builder extends FirebaseMlLogEvent.ModelDownloadLogEvent.Builder {
    private FirebaseMlLogEvent.ModelDownloadLogEvent.ErrorCode errorCode;
    private FirebaseMlLogEvent.ModelDownloadLogEvent.DownloadStatus downloadStatus;
    /**
     * Integer and Long rather than int and long so that null marks a value never set; the
     * primitive setters always store a real number, and 0 counts as set.
     */
    private Integer downloadFailureStatus;
    private Long roughDownloadDurationMs;
    private Long exactDownloadDurationMs;
    private FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions options;
    Builder() {
    }
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent.Builder setErrorCode(FirebaseMlLogEvent.ModelDownloadLogEvent.ErrorCode errorCode) {
      // Null is rejected at the call rather than at build(), so the exception's stack trace points
      // at the caller that passed it.
      if (errorCode == null) {
        throw new NullPointerException("Null errorCode");
      }
      this.errorCode = errorCode;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent.Builder setDownloadStatus(FirebaseMlLogEvent.ModelDownloadLogEvent.DownloadStatus downloadStatus) {
      if (downloadStatus == null) {
        throw new NullPointerException("Null downloadStatus");
      }
      this.downloadStatus = downloadStatus;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent.Builder setDownloadFailureStatus(int downloadFailureStatus) {
      this.downloadFailureStatus = downloadFailureStatus;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent.Builder setRoughDownloadDurationMs(long roughDownloadDurationMs) {
      this.roughDownloadDurationMs = roughDownloadDurationMs;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent.Builder setExactDownloadDurationMs(long exactDownloadDurationMs) {
      this.exactDownloadDurationMs = exactDownloadDurationMs;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent.Builder setOptions(FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions options) {
      if (options == null) {
        throw new NullPointerException("Null options");
      }
      this.options = options;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent build() {
      // Checks all six slots in declaration order, e.g. a builder given only errorCode and options
      // throws "Missing required properties: downloadStatus downloadFailureStatus
      // roughDownloadDurationMs exactDownloadDurationMs".
      String missing = "";
      if (this.errorCode == null) {
        missing += " errorCode";
      }
      if (this.downloadStatus == null) {
        missing += " downloadStatus";
      }
      if (this.downloadFailureStatus == null) {
        missing += " downloadFailureStatus";
      }
      if (this.roughDownloadDurationMs == null) {
        missing += " roughDownloadDurationMs";
      }
      if (this.exactDownloadDurationMs == null) {
        missing += " exactDownloadDurationMs";
      }
      if (this.options == null) {
        missing += " options";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing the Integer and Long fields cannot fail here because the checks above ruled out
      // null; the builder keeps its values, so a second build() returns another equal instance.
      return new AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent(
          this.errorCode,
          this.downloadStatus,
          this.downloadFailureStatus,
          this.roughDownloadDurationMs,
          this.exactDownloadDurationMs,
          this.options);
    }
  }

}
