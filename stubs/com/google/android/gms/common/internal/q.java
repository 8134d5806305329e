package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play Services' internal.q (no registry here serves it); api.internal.l1
 * names only the type.
 */
public class q {
}
