package c.c.a.a.c;

/**
 * Stand-in for Google Play Services' c.c.a.a.c.b_2 (no registry here serves it);
 * api.internal.l1 names only the type.
 */
public class b_2 {
}
