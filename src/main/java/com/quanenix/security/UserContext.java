package com.quanenix.security;

/**
 * Holds the signed-in vendor that the API gateway sends with each request.
 */
public class UserContext {

	private static final ThreadLocal<Long> USER_ID = new ThreadLocal<>();
	private static final ThreadLocal<String> EMAIL = new ThreadLocal<>();

	public static void set(Long userId, String email) {
		USER_ID.set(userId);
		EMAIL.set(email);
	}

	public static Long getUserId() {
		return USER_ID.get();
	}

	public static String getEmail() {
		return EMAIL.get();
	}

	public static void clear() {
		USER_ID.remove();
		EMAIL.remove();
	}

}
