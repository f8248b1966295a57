/*
 * Stand-in for the Baidu map SDK's Overlay, written for this project from its callers; it is not
 * the SDK. Base class of everything held in MapView.getOverlays(); nothing is rendered.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
