package com.rennenia.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1.0 driver, which no machine here has. On a device,
 * GLSurfaceView's thread hands the renderer a real GL10; here the caller drives the renderer with
 * this one. Nothing is drawn: glGenTextures hands out distinct names, every other call does
 * nothing and returns zero or null.
 */
public final class GL10StandIn implements InvocationHandler {
	private int nextName = 1;

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, new GL10StandIn());
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getDeclaringClass() == Object.class) {
			return method.getName().equals("equals") ? proxy == args[0]
					: method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy)
					: "GL10StandIn";
		}
		if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				names[(Integer) args[2] + i] = nextName++;
			}
		}
		// glGetString gives null and glGetIntegerv fills nothing here, unlike a real driver.
		return method.getReturnType() == int.class ? (Object) 0 : null;
	}
}
