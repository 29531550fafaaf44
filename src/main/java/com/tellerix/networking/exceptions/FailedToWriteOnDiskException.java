/*
 * Exception type that carries no message or fields of its own.
 */
package com.tellerix.networking.exceptions;

public class FailedToWriteOnDiskException extends Exception {
}
