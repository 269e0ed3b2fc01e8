package com.huawei.smartshot;

/**
 * Crop shapes. Reordering or inserting constants changes their ordinal values.
 */
public enum SmartShotModel$CropMode {
    FREE,
    REGULAR,
    CIRCLE,
    CORDIFORM
}
