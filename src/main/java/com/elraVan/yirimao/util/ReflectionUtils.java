/*
 * Finds methods and fields by name, starting at an object's runtime class and going up through its
 * superclasses, stopping before Object, so private members declared higher in the hierarchy are
 * reachable. The invoke, get and set helpers force access, then print and swallow reflective
 * exceptions.
 */
package com.elraVan.yirimao.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
	public static Method getDeclaredMethod(Object object, String methodName,
			Class<?>... parameterTypes) {
		Class superClass = object.getClass();

		Method method = null;
		// The first match wins, so an override in a subclass hides the superclass version.
		// Parameter types must match exactly, and members declared on Object itself are never
		// returned.
		while (superClass != Object.class) {
			try {
				method = superClass.getDeclaredMethod(methodName,
						parameterTypes);
				return method;
			} catch (Exception e) {
				// 这里不处理异常，继续在父类中查找
			}

			superClass = superClass.getSuperclass();
		}
		return null;
	}

	/**
	 * Returns null for a method that is not found, a call that throws and a void method alike, so
	 * callers cannot tell these cases apart.
	 */
	public static Object invokeMethod(Object object, String methodName,
			Class<?>[] parameterTypes, Object[] parameters) {
		Method method = getDeclaredMethod(object, methodName, parameterTypes);
		if (method != null) {
			method.setAccessible(true);
			try {
				return method.invoke(object, parameters);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static Field getDeclaredField(Object object, String filedName) {
		Class clazzz = object.getClass();
		Field filed = null;
		while (clazzz != Object.class) {
			try {
				filed = clazzz.getDeclaredField(filedName);
				return filed;
			} catch (Exception e) {
				// 同样忽略异常，继续在父类中查找
			}
			clazzz = clazzz.getSuperclass();
		}
		return null;
	}

	/**
	 * fieldName must name a field declared on the object's class or on a superclass below Object.
	 */
	public static void setFieldValue(Object object, String fieldName,
			Object value) {
		Field filed = getDeclaredField(object, fieldName);
		filed.setAccessible(true);
		try {
			filed.set(object, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public static Object getFieldValue(Object object, String fieldName) {
		Field filed = getDeclaredField(object, fieldName);
		filed.setAccessible(true);
		Object value = null;
		try {
			value = filed.get(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
