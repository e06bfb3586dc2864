/*
 * Stand-in for TakePhoto's picked image (no registry serves it): the picked file's path and the path of
 * its compressed file (the same path when it was not compressed).
 */
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
