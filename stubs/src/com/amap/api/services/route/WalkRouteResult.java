// Stand-in for the AMap search SDK's WalkRouteResult: the code's listener ignores its content, so it holds nothing.
package com.amap.api.services.route;

public class WalkRouteResult {
	WalkRouteResult() {
	}
}
