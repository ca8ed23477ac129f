/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lorvovel.community.fragment.video;

class GdtIntersitialEvent {}
