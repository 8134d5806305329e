/*
 * Declares a two-method callback: one receives a q response with a set of Scopes, the other a b_2
 * status.
 */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public interface l1
{
	public abstract void a(com.google.android.gms.common.internal.q response, Set<Scope> set);
	public abstract void b(c.c.a.a.c.b_2 status);
}
