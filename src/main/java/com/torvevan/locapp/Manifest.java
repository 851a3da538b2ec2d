/*
 * Holds the app's own permission name strings as constants, nested like the platform's
 * Manifest.permission class.
 */
package com.torvevan.locapp;

/**
 * 
 * 
 *Wrapper class for the permission.
 * 
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torvevan.locapp.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.torvevan.locapp.permission.MAPS_RECEIVE";
    }
}
