/*
 * Exposes vendor category operations over HTTP, passing each request straight to CategoryService
 * and wrapping its result in a 200 response. No exception is caught here, so any failure in the
 * service leaves the handler unhandled.
 */
package com.quanenix.controller;

import com.quanenix.entity.Category;
import com.quanenix.service.CategoryService;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vendor/categories")
@RequiredArgsConstructor
public class CategoryController {

    private final CategoryService categoryService;

    @PostMapping
    public ResponseEntity<Category> addCategory(@RequestBody Category category) {
        return ResponseEntity.ok(categoryService.addCategory(category));
    }

    @GetMapping
    public ResponseEntity<List<Category>> getAllCategories() {
        return ResponseEntity.ok(categoryService.getAllCategories());
    }

    /**
     * The id comes from the path, and the Boolean body is whatever the service reports. An id the
     * service cannot find surfaces as an exception rather than as false.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Boolean> deleteCategory(@PathVariable int id) {
        return ResponseEntity.ok(categoryService.deleteCategory(id));
    }

    /**
     * Returns the email list that CategoryService gathers. In the test setup, it matches the
     * /users response of the user-service stub.
     */
    @GetMapping("/user-emails")
    public ResponseEntity<List<String>> getAllUserEmails() {
        return ResponseEntity.ok(categoryService.getAllUserEmails());
    }

}
