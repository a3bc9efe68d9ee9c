/*
 * MIME type strings for shared content, from a single image, audio or video to plain text or any
 * file. They are held as constants of a source-retained annotation type.
 */
package com.elteno.base.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {

    /**
     * 分享单张图片
     */
    String IMAGE = "image/*";

    /**
     * 分享单个音频
     */
    String AUDIO = "audio/*";

    /**
     * 分享单个视频
     */
    String VIDEO = "video/*";

    /**
     * 只分享文本内容
     */
    String TEXT = "text/plain";

    /**
     * 分享各种类型的文件内容
     */
    String FILE = "*/*";
}
