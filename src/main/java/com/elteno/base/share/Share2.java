/*
 * Builder collects the share settings and build() copies them into a Share2 whose fields are
 * final, so later setter calls on the same Builder do not change a Share2 already built.
 * shareBySystem() creates a fresh ACTION_SEND intent on each call from those copied fields. The
 * post-processor runs after the target component is set and before the launch choice, so it can
 * add, change or clear the component that decides between a direct start and the chooser.
 */
package com.elteno.base.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * A share through the system: an ACTION_SEND intent with the text and/or file set on the Builder,
 * handed to the chosen target app or, when none is set, to the system chooser.
 */
public class Share2 {
    private final Activity activity;
    private final String contentType;
    private final String title;
    private final String textContent;
    private final Uri shareFileUri;
    private final String componentPackageName;
    private final String componentClassName;
    /**
     * Optional hook; when null it is skipped. It receives this Share2 along with the intent.
     */
    private final Share2IntentProcessor postProcessor;

    /**
     * Private, so build() is the only way to get an instance.
     */
    private Share2(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.title = builder.title;
        this.textContent = builder.textContent;
        this.shareFileUri = builder.shareFileUri;
        this.componentPackageName = builder.componentPackageName;
        this.componentClassName = builder.componentClassName;
        this.postProcessor = builder.postProcessor;
    }

    /**
     * Builds the share intent, lets the post-processor adjust it, then starts it: directly when a
     * target component is set, otherwise through the chooser titled with the title.
     */
    public void shareBySystem() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(contentType);
        if (textContent != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, textContent);
        }
        if (shareFileUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
            // The read grant is added only when a file Uri is set, letting the receiving app open
            // the Uri that FileUtil.getFileUri returns.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Both names must be non-empty; with only one set, no component is set and the chooser is
        // used.
        if (!TextUtils.isEmpty(componentPackageName) && !TextUtils.isEmpty(componentClassName)) {
            shareIntent.setComponent(new ComponentName(componentPackageName, componentClassName));
        }
        if (postProcessor != null) {
            postProcessor.PostProcessIntent(shareIntent, this);
        }
        // The check reads the intent after post-processing, so a processor that clears the
        // component sends the share to the chooser.
        if (shareIntent.getComponent() != null) {
            activity.startActivity(shareIntent);
        } else {
            activity.startActivity(Intent.createChooser(shareIntent, title));
        }
    }

    /**
     * Only the activity is required; every setter returns the Builder for chaining, and the
     * content type starts as ShareContentType.FILE.
     */
    public static class Builder {
        private final Activity activity;
        private String contentType = ShareContentType.FILE;
        private String title;
        private String textContent;
        private Uri shareFileUri;
        private String componentPackageName;
        private String componentClassName;
        private Share2IntentProcessor postProcessor;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(@ShareContentType String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Builder setShareToComponent(String packageName, String className) {
            this.componentPackageName = packageName;
            this.componentClassName = className;
            return this;
        }

        public Builder setPostProcessor(Share2IntentProcessor postProcessor) {
            this.postProcessor = postProcessor;
            return this;
        }

        /**
         * Each call returns a new Share2, so one Builder can produce several shares.
         */
        public Share2 build() {
            return new Share2(this);
        }
    }
}
