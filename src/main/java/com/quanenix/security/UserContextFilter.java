/*
 * Runs once per request ahead of the application. It copies the gateway identity headers into the
 * thread-local UserContext, and when an id is present it also sets an authentication in Spring
 * Security's context. The thread-local values are removed after the rest of the chain returns or
 * throws, because servlet threads are pooled and reused.
 */
package com.quanenix.security;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Puts the gateway's headers X-User-Id and X-User-Email into UserContext for the request, and signs the
 * request in as that user when X-User-Id is sent.
 */
@Component
public class UserContextFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		String userId = request.getHeader("X-User-Id");
		try {
			// A non-numeric X-User-Id makes Long.valueOf throw NumberFormatException before the
			// chain runs. The finally block still clears the context.
			UserContext.set(userId != null ? Long.valueOf(userId) : null, request.getHeader("X-User-Email"));
			if (userId != null) {
				// The principal is the raw header string, with null credentials and an empty
				// authority list.
				SecurityContextHolder.getContext()
						.setAuthentication(new UsernamePasswordAuthenticationToken(userId, null, List.of()));
			}
			chain.doFilter(request, response);
		} finally {
			UserContext.clear();
		}
	}

}
