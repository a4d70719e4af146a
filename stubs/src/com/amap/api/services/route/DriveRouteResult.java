// Stand-in for the AMap search SDK's DriveRouteResult: the code's listener ignores its content, so it holds nothing.
package com.amap.api.services.route;

public class DriveRouteResult {
	DriveRouteResult() {
	}
}
