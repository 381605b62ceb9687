/*
 * Stand-in for the Google Maps v1 add-on's Overlay: something a MapView holds over the map.
 */
package com.google.android.maps;

/**
 * Empty; the add-on's Overlay has draw and tap hooks.
 */
public abstract class Overlay {
}
