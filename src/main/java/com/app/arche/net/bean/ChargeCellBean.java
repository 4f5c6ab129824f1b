/*
 * Declares an empty type with no fields or methods.
 */
package com.app.arche.net.bean;

public class ChargeCellBean {
}
