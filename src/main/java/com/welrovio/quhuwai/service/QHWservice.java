package com.welrovio.quhuwai.service;

/**
 * The location service MainActivity starts; QHWLocatWservice holds the whole behaviour and the
 * statics (currentCity, locData, currentLatitude, …) that screens read through this name.
 */
public class QHWservice extends QHWLocatWservice {
}
