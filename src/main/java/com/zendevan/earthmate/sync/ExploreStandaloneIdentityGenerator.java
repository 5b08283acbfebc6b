/*
 * Interface with one method that supplies an identity String to callers.
 */
package com.zendevan.earthmate.sync;

public interface ExploreStandaloneIdentityGenerator {
	String getIdentity();
}
