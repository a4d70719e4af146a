// Stand-in for the AMap search SDK's SuggestionCity: the POI search stand-in never suggests a city.
package com.amap.api.services.core;

public class SuggestionCity {
}
