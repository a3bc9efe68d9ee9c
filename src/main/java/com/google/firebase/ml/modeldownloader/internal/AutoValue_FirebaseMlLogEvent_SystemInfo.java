/*
 * Immutable set of five strings describing the app and its environment for log events: app id, app
 * version, API key, project id and ML SDK version. All five are required: each setter of the
 * nested Builder throws NullPointerException on null, and build() throws IllegalStateException
 * naming every field whose setter was never called. Since the private constructor is reached only
 * from build(), every field is non-null, and equals, hashCode and toString use them without
 * checks.
 */
package com.google.firebase.ml.modeldownloader.internal;

final class AutoValue_FirebaseMlLogEvent_SystemInfo extends FirebaseMlLogEvent.SystemInfo {

  private final String appId;
  private final String appVersion;
  private final String apiKey;
  private final String firebaseProjectId;
  private final String mlSdkVersion;

  /**
   * Takes its values straight from build(), which has already verified that none is null.
   */
  private AutoValue_FirebaseMlLogEvent_SystemInfo(
      String appId,
      String appVersion,
      String apiKey,
      String firebaseProjectId,
      String mlSdkVersion) {
    this.appId = appId;
    this.appVersion = appVersion;
    this.apiKey = apiKey;
    this.firebaseProjectId = firebaseProjectId;
    this.mlSdkVersion = mlSdkVersion;
  }

  @Override
  public String getAppId() {
    return appId;
  }

  @Override
  public String getAppVersion() {
    return appVersion;
  }

  @Override
  public String getApiKey() {
    return apiKey;
  }

  @Override
  public String getFirebaseProjectId() {
    return firebaseProjectId;
  }

  @Override
  public String getMlSdkVersion() {
    return mlSdkVersion;
  }

  @Override
  public String toString() {
    // Prints every field's raw value, the API key included, in declaration order.
    return "SystemInfo{"
        + "appId=" + appId + ", "
        + "appVersion=" + appVersion + ", "
        + "apiKey=" + apiKey + ", "
        + "firebaseProjectId=" + firebaseProjectId + ", "
        + "mlSdkVersion=" + mlSdkVersion
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SystemInfo implementation and compares field by field through its getters;
    // String.equals is exact and case-sensitive.
    if (o instanceof FirebaseMlLogEvent.SystemInfo) {
      FirebaseMlLogEvent.SystemInfo that = (FirebaseMlLogEvent.SystemInfo) o;
      return (this.appId.equals(that.getAppId()))
          && (this.appVersion.equals(that.getAppVersion()))
          && (this.apiKey.equals(that.getApiKey()))
          && (this.firebaseProjectId.equals(that.getFirebaseProjectId()))
          && (this.mlSdkVersion.equals(that.getMlSdkVersion()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Five multiply-and-XOR rounds, one per field in declaration order, matching the fields equals
    // compares so equal objects hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= appId.hashCode();
    h$ *= 1000003;
    h$ ^= appVersion.hashCode();
    h$ *= 1000003;
    h$ ^= apiKey.hashCode();
    h$ *= 1000003;
    h$ ^= firebaseProjectId.hashCode();
    h$ *= 1000003;
    h$ ^= mlSdkVersion.hashCode();
    return h$;
  }

  static final class Builder extends FirebaseMlLogEvent.SystemInfo.Builder {
    private String appId;
    private String appVersion;
    private String apiKey;
    private String firebaseProjectId;
    private String mlSdkVersion;
    Builder() {
    }
    /**
     * Only null is rejected; an empty or blank string is stored and counts as set in build().
     */
    @Override
    public FirebaseMlLogEvent.SystemInfo.Builder setAppId(String appId) {
      if (appId == null) {
        throw new NullPointerException("Null appId");
      }
      this.appId = appId;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.SystemInfo.Builder setAppVersion(String appVersion) {
      if (appVersion == null) {
        throw new NullPointerException("Null appVersion");
      }
      this.appVersion = appVersion;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.SystemInfo.Builder setApiKey(String apiKey) {
      if (apiKey == null) {
        throw new NullPointerException("Null apiKey");
      }
      this.apiKey = apiKey;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.SystemInfo.Builder setFirebaseProjectId(String firebaseProjectId) {
      if (firebaseProjectId == null) {
        throw new NullPointerException("Null firebaseProjectId");
      }
      this.firebaseProjectId = firebaseProjectId;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.SystemInfo.Builder setMlSdkVersion(String mlSdkVersion) {
      if (mlSdkVersion == null) {
        throw new NullPointerException("Null mlSdkVersion");
      }
      this.mlSdkVersion = mlSdkVersion;
      return this;
    }
    @Override
    public FirebaseMlLogEvent.SystemInfo build() {
      // Tests the five fields in declaration order and joins the names still null, e.g. a builder
      // missing apiKey and mlSdkVersion throws "Missing required properties: apiKey mlSdkVersion".
      String missing = "";
      if (this.appId == null) {
        missing += " appId";
      }
      if (this.appVersion == null) {
        missing += " appVersion";
      }
      if (this.apiKey == null) {
        missing += " apiKey";
      }
      if (this.firebaseProjectId == null) {
        missing += " firebaseProjectId";
      }
      if (this.mlSdkVersion == null) {
        missing += " mlSdkVersion";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder is not cleared, so it can be changed and built again; earlier instances keep
      // the values they were built with because their fields are final.
      return new AutoValue_FirebaseMlLogEvent_SystemInfo(
          this.appId,
          this.appVersion,
          this.apiKey,
          this.firebaseProjectId,
          this.mlSdkVersion);
    }
  }

}
