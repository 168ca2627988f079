/*
 * Declarative Feign client whose getUsers call reaches the service registered as user-service and
 * maps the JSON array from GET /users into UserDto objects.
 */
package com.quanenix.client;

import com.quanenix.dto.UserDto;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

@FeignClient(name = "user-service")
public interface UserClient {

	@GetMapping("/users")
	List<UserDto> getUsers();

}
