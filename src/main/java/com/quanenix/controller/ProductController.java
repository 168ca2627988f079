/*
 * CRUD endpoints under /productBatch for products, taking name, description and category as
 * multipart form fields, with an optional image file. Every handler delegates to ProductsService
 * and returns its result with status 200. An IOException from the service propagates out of the
 * handler to Spring's error handling.
 */
package com.quanenix.controller;

import com.quanenix.entity.Product;
import com.quanenix.service.ProductsService;

import java.io.IOException;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/productBatch")
@RequiredArgsConstructor
public class ProductController {

    private final ProductsService productsService;

    /**
     * Name, description and category are required, so a missing one is rejected with a 400 before
     * the service runs; the image may be absent and then arrives as null.
     */
    @PostMapping(consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<Product> addProduct(@RequestParam String name, @RequestParam String description,
            @RequestParam String category, @RequestParam(required = false) MultipartFile image) throws IOException {
        return ResponseEntity.ok(productsService.addProduct(name, description, category, image));
    }

    /**
     * Same form as creation plus the path id; when no new image is sent, the service receives null
     * for it.
     */
    @PutMapping(value = "/{id}", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<Product> updateProduct(@PathVariable Long id, @RequestParam String name,
            @RequestParam String description, @RequestParam String category,
            @RequestParam(required = false) MultipartFile image) throws IOException {
        return ResponseEntity.ok(productsService.updateProduct(id, name, description, category, image));
    }

    @GetMapping
    public ResponseEntity<List<Product>> getAllProducts() {
        return ResponseEntity.ok(productsService.getAllProducts());
    }

    @GetMapping("/{id}")
    public ResponseEntity<Product> getProductById(@PathVariable Long id) {
        return ResponseEntity.ok(productsService.getProductById(id));
    }

    /**
     * Declares IOException because the service's delete declares it, and lets it propagate.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<String> deleteProduct(@PathVariable Long id) throws IOException {
        productsService.deleteProduct(id);
        return ResponseEntity.ok("Product deleted successfully");
    }

}
