/*
 * Serializable class with no fields or methods.
 */
package com.velrotro.tpms.tire;

import java.io.Serializable;

public final class SerialMarker
        implements Serializable {
}
