// Stand-in for the Firebase ML model-downloader's CustomModel (the SDK is not served): only its
// Factory type, which the generated factories pass along without calling.
package com.google.firebase.ml.modeldownloader;

public class CustomModel {
    public interface Factory {
    }
}
