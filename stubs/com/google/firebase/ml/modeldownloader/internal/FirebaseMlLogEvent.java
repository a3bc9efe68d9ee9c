// Stand-in for the Firebase ML model-downloader's FirebaseMlLogEvent (the SDK is not served): the
// abstract value types and builders that the generated AutoValue_FirebaseMlLogEvent_* classes
// implement, with the properties those classes carry. ErrorCode and DownloadStatus are enums whose
// constants are this stand-in's own (the generated classes name none).
package com.google.firebase.ml.modeldownloader.internal;

abstract class FirebaseMlLogEvent {

    abstract static class SystemInfo {
        public abstract String getAppId();
        public abstract String getAppVersion();
        public abstract String getApiKey();
        public abstract String getFirebaseProjectId();
        public abstract String getMlSdkVersion();

        abstract static class Builder {
            public abstract Builder setAppId(String appId);
            public abstract Builder setAppVersion(String appVersion);
            public abstract Builder setApiKey(String apiKey);
            public abstract Builder setFirebaseProjectId(String firebaseProjectId);
            public abstract Builder setMlSdkVersion(String mlSdkVersion);
            public abstract SystemInfo build();
        }
    }

    abstract static class DeleteModelLogEvent {
        public abstract int getModelType();
        public abstract boolean getIsSuccessful();

        abstract static class Builder {
            public abstract Builder setModelType(int modelType);
            public abstract Builder setIsSuccessful(boolean isSuccessful);
            public abstract DeleteModelLogEvent build();
        }
    }

    abstract static class ModelDownloadLogEvent {
        enum ErrorCode { NO_ERROR, DOWNLOAD_FAILED }

        enum DownloadStatus { SUCCEEDED, FAILED }

        public abstract ErrorCode getErrorCode();
        public abstract DownloadStatus getDownloadStatus();
        public abstract int getDownloadFailureStatus();
        public abstract long getRoughDownloadDurationMs();
        public abstract long getExactDownloadDurationMs();
        public abstract ModelOptions getOptions();

        abstract static class Builder {
            public abstract Builder setErrorCode(ErrorCode errorCode);
            public abstract Builder setDownloadStatus(DownloadStatus downloadStatus);
            public abstract Builder setDownloadFailureStatus(int downloadFailureStatus);
            public abstract Builder setRoughDownloadDurationMs(long roughDownloadDurationMs);
            public abstract Builder setExactDownloadDurationMs(long exactDownloadDurationMs);
            public abstract Builder setOptions(ModelOptions options);
            public abstract ModelDownloadLogEvent build();
        }

        abstract static class ModelOptions {
            public abstract ModelInfo getModelInfo();

            abstract static class Builder {
                public abstract Builder setModelInfo(ModelInfo modelInfo);
                public abstract ModelOptions build();
            }

            abstract static class ModelInfo {
                public abstract String getName();
                public abstract String getHash();
                public abstract int getModelType();

                abstract static class Builder {
                    public abstract Builder setName(String name);
                    public abstract Builder setHash(String hash);
                    public abstract Builder setModelType(int modelType);
                    public abstract ModelInfo build();
                }
            }
        }
    }
}
