package com.iflytek.hydra.framework.plugin.additional.contacts;

/**
 * Gets the contact ContactFinder looked up (null when none was found), on the main thread.
 */
public interface ContactResponse {

    void onReceived(Contact contact);
}
