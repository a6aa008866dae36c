package com.baidu.mapapi.map;

/** Stand-in for a Baidu base-map point of interest; the stand-in map has none to tap. */
public class MapPoi {
}
