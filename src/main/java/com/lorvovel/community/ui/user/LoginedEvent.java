/*
 * Carries no data; posting it on EventBus signals a completed login.
 */
package com.lorvovel.community.ui.user;

public class LoginedEvent {


}
