/*
 * Declares a final class with no fields or methods.
 */
package com.brisazo.internetscheduler.common;

public final class EmptyResourceHolder {
}
