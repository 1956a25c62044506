/*
 * Stand-in for the map SDK's forward geocode result, written for this project. The app never asks
 * for a forward geocode; the type exists for the listener.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
