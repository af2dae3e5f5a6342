/*
 * Stand-in for TakePhoto's org.devio.takephoto.model.TImage: one picked or captured image, with
 * the path of its file (the cropped file once cropped) and of its compressed copy.
 */
package org.devio.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {

    public enum FromType {
        CAMERA, OTHER
    }

    private final String originalPath;
    private String compressPath;
    private final FromType fromType;
    private boolean cropped;

    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public FromType getFromType() {
        return fromType;
    }

    public boolean isCropped() {
        return cropped;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }
}
