/*
 * Empty type with no fields, methods or behavior of its own.
 */
package com.lj.propertygang.mine.bean;

public class DownBean {
}
