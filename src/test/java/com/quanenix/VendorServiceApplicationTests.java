/*
 * Smoke test that the application context, built on the shared JobTest setup, holds a
 * SecurityFilterChain bean and the UserContextFilter component.
 */
package com.quanenix;

import static org.assertj.core.api.Assertions.assertThat;

import com.quanenix.security.UserContextFilter;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.security.web.SecurityFilterChain;

class VendorServiceApplicationTests extends JobTest {

	@Autowired
	ApplicationContext context;

	@Test
	void startsWithItsSecurityChainAndUserContextFilter() {
		assertThat(context.getBean(SecurityFilterChain.class)).isNotNull();
		assertThat(context.getBean(UserContextFilter.class)).isNotNull();
	}

}
