package com.baidu.mapapi.map;

/** Stand-in for the Baidu overlay options; markers are the only overlay the app adds. */
public abstract class OverlayOptions {
}
