// Stand-in for the AMap maps SDK's UiSettings: the code only keeps a reference to it.
package com.amap.api.maps;

public class UiSettings {
	UiSettings() {
	}
}
