package com.quanenix.security;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Puts the gateway's headers X-User-Id and X-User-Email into UserContext for the request.
 */
@Component
public class UserContextFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		String userId = request.getHeader("X-User-Id");
		try {
			UserContext.set(userId != null ? Long.valueOf(userId) : null, request.getHeader("X-User-Email"));
			chain.doFilter(request, response);
		} finally {
			UserContext.clear();
		}
	}

}
