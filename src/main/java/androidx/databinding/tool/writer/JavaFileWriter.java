/*
 * Abstract sink for generated Java source, where subclasses decide how a canonical class name is
 * stored or deleted. The final JavaPoet overload builds that name from the package and type name.
 * The File overload creates parent directories and then writes UTF-8 text.
 */
package androidx.databinding.tool.writer;

import androidx.databinding.tool.util.L;

import com.squareup.javapoet.JavaFile;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public abstract class JavaFileWriter {
    public abstract void writeToFile(String canonicalName, String contents);

    public abstract void deleteFile(String canonicalName);

    public final void writeToFile(JavaFile javaFile) {
        // For package com.x and type Foo, the canonical name passed on is com.x.Foo, paired with
        // JavaPoet's rendered source.
        writeToFile(javaFile.packageName + "." + javaFile.typeSpec.name, javaFile.toString());
    }

    /**
     * A write failure is logged through L.e, whose LoggedErrorException reaches the caller.
     */
    public void writeToFile(File file, String contents) {
        file.getParentFile().mkdirs();
        try {
            L.d("writing file %s", file.getAbsoluteFile());
            FileUtils.writeStringToFile(file, contents, "utf-8");
        } catch (IOException e) {
            L.e(e, "Could not write to %s", file);
        }
    }
}
