/*
 * Adds no methods; implementers supply LocationListener's callbacks.
 */
package com.obnerel.commonsurport.gps;

import android.location.LocationListener;

public interface GpsListener extends LocationListener {
}
