package com.melnerio.easyhelp.base.base;

/**
 * Marker of the model layer.
 */
public interface BaseModel {
}
