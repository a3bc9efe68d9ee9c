// Stand-in for the Firebase ML model-downloader's FirebaseMlLogger (the SDK is not served): the
// generated factories only pass it along, so it is the type alone.
package com.google.firebase.ml.modeldownloader.internal;

public class FirebaseMlLogger {
}
