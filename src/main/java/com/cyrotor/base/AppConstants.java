/*
 * Final class with no members, so it holds no constants at all.
 */
package com.cyrotor.base;

public final class AppConstants {
}
