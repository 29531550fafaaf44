package com.pelderix.ads;

import java.io.Serializable;

/**
 * The stream a TaskConfig runs on; it travels with the task when the task is serialized.
 */
public class Stream implements Serializable {
    /**
     * Fixed, so the serialized form keeps one version id while the class is unchanged.
     */
    private static final long serialVersionUID = 1L;
}
