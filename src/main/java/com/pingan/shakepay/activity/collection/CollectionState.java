/*
 * Lifecycle states of a CollectionWorker; the three STOP_ values are final.
 */
package com.pingan.shakepay.activity.collection;

public enum CollectionState {
	WORKING,
	LEISURE,
	STOP_FOR_LOCATION_ERROR,
	STOP_FOR_APP,
	STOP_FOR_TIME_OUT
}
