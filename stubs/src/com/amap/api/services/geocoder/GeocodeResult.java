// Stand-in for the AMap search SDK's GeocodeResult: only named by the listener; forward geocoding is never asked for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
	GeocodeResult() {
	}
}
