/*
 * Field-free type for API answers whose response carries no data.
 */
package com.tellerix.model;

public class Empty {
}
