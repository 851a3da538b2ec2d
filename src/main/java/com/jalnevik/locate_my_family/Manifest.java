/*
 * Holds the app's custom permission names as string constants for C2D messages and map receiving.
 */
package com.jalnevik.locate_my_family;

public final class Manifest {
	
	 public static final class permission {
	        public static final String C2D_MESSAGE = "com.jalnevik.locate_my_family.permission.C2D_MESSAGE";
	        public static final String MAPS_RECEIVE="com.jalnevik.locate_my_family.permission.MAPS_RECEIVE";
	    }   	
}
