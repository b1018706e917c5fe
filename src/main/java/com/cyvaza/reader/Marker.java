package com.cyvaza.reader;

/**
 * A marker interface.
 */
public interface Marker {}
