package com.tellerix.networking.exceptions;

/**
 * There was no body to write.
 */
public class FailedLinkException extends Exception {
}
