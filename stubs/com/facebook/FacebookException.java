// Stand-in for the Facebook SDK (com.facebook): error of a login or share.
package com.facebook;

/**
 * Only a message constructor is offered here.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
