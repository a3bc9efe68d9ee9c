/*
 * Immutable record of a model's name, hash string and int model type, used as the innermost part
 * of a download event's options. The Builder rejects null strings at the setter, and build() lists
 * any of the three values left unset. Afterwards name and hash are non-null, which equals and
 * hashCode rely on when they call String methods on them.
 */
package com.google.firebase.ml.modeldownloader.internal;

final class AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent_ModelOptions_ModelInfo extends FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo {

  private final String name;
  private final String hash;
  private final int modelType;

  private AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent_ModelOptions_ModelInfo(
      String name,
      String hash,
      int modelType) {
    this.name = name;
    this.hash = hash;
    this.modelType = modelType;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getHash() {
    return hash;
  }

  @Override
  public int getModelType() {
    return modelType;
  }

  @Override
  public String toString() {
    return "ModelInfo{"
        + "name=" + name + ", "
        + "hash=" + hash + ", "
        + "modelType=" + modelType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo) {
      FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo that = (FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo) o;
      // Strings compare by content and the int by value, in the order name, hash, type, stopping
      // at the first mismatch.
      return (this.name.equals(that.getName()))
          && (this.hash.equals(that.getHash()))
          && (this.modelType == that.getModelType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes name, hash and modelType in that order; the strings contribute String.hashCode and the
    // int goes in unchanged.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= hash.hashCode();
    h$ *= 1000003;
    h$ ^= modelType;
    return h$;
  }

  static final class Builder extends FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo.Builder {
    private String name;
    private String hash;
    /**
     * Boxed so null can stand for unset; setModelType(0) stores 0 and counts as set.
     */
    private Integer modelType;
    Builder() {
    }
    /**
     * Only null is rejected; an empty name is accepted.
     */
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo.Builder setName(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo.Builder setHash(String hash) {
      if (hash == null) {
        throw new NullPointerException("Null hash");
      }
      this.hash = hash;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo.Builder setModelType(int modelType) {
      this.modelType = modelType;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.ModelDownloadLogEvent.ModelOptions.ModelInfo build() {
      // A builder given only setName("m") fails with "Missing required properties: hash
      // modelType".
      String missing = "";
      if (this.name == null) {
        missing += " name";
      }
      if (this.hash == null) {
        missing += " hash";
      }
      if (this.modelType == null) {
        missing += " modelType";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FirebaseMlLogEvent_ModelDownloadLogEvent_ModelOptions_ModelInfo(
          this.name,
          this.hash,
          this.modelType);
    }
  }

}
