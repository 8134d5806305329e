package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Services' Scope (no registry here serves it); api.internal.l1 names
 * only the type.
 */
public class Scope {
}
