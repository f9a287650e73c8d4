package com.belroto.partnerleafgaming35;

/**
 * Contains string constants for use in AndroidManifest.xml.
 */
public final class Manifest {

	/**
	 * Holds the permission name so code can use it without repeating the literal.
	 */
	public static final class permission {

		/**
		 * The permission name for receiving GCM messages.
		 */
		public static final String C2D_MESSAGE = "com.belroto.partnerleafgaming35.gcm.permission.C2D_MESSAGE";
	}
}
