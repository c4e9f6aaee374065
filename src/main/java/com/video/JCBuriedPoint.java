package com.video;

/**
 * Base of the player's click event codes; the standard player's codes are in
 * JCBuriedPointStandard.
 */
public interface JCBuriedPoint {
}
