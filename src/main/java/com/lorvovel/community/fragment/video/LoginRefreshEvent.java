/*
 * Empty package-private class with no fields, methods or data.
 */
package com.lorvovel.community.fragment.video;

class LoginRefreshEvent {}
