/*
 * Manages a vendor's product categories: creating one with a matching folder on disk, listing and
 * deleting them, and listing user emails from a user client. addCategory checks the user id and
 * rejects a case-insensitive duplicate name for the same vendor. It then creates the folder before
 * saving the row.
 */
package com.quanenix.service;

import com.quanenix.Exception.CategoryAlreadyExistsException;
import com.quanenix.client.UserClient;
import com.quanenix.entity.Category;
import com.quanenix.repo.CategoryRepo;
import com.quanenix.security.UserContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class CategoryService {
    
    private final CategoryRepo categoryRepo;
    private final UserClient userClient;

    @Value("${app.file.user-base-path}")
    private String userBasePath;

    // Add category
    public Category addCategory(Category category) {
        try {
            // Get the current user ID from the security context (injected by Gateway)
            Long currentUserId = UserContext.getUserId();
            // A null id means no user was placed in UserContext for this request; it is rejected
            // before any lookup.
            if (currentUserId == null) {
                throw new RuntimeException("Security Error: User ID could not be retrieved from context. Check API Gateway headers.");
            }
            String currentUserEmail = UserContext.getEmail();
            // Names clash case-insensitively only within one vendor, e.g. Tea and tea for vendor
            // 42; another vendor may reuse the name.
            if (categoryRepo.existsByCategoryNameIgnoreCaseAndVendorId(category.getCategoryName(), currentUserId)) {
                throw new CategoryAlreadyExistsException(category.getCategoryName() +" Category already exists");
            }
            // Set the vendorId on the category before saving
            category.setVendorId(currentUserId);
            createCategoryFolder(currentUserEmail, currentUserId, category.getCategoryName());

            return categoryRepo.save(category);
        } catch (CategoryAlreadyExistsException e) {
            // The duplicate error passes through unchanged; every other failure, including a
            // folder error, is wrapped as Failed to add category.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
           throw new RuntimeException("Failed to add category", e);
        }
    }

    // Get all categories of the current vendor
    public List<Category> getAllCategories() {
        try {
            return categoryRepo.findAllByVendorId(UserContext.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to fetch categories", e);
        }
    }

    // Delete category
    public boolean deleteCategory(int categoryId) {
        try {
            // A missing id and another vendor's id both throw CategoryAlreadyExistsException,
            // which is rethrown; other failures return false instead of throwing.
            if (!categoryRepo.existsByIdAndVendorId(categoryId, UserContext.getUserId())) {
                throw new CategoryAlreadyExistsException("Category does not exist");
            }
            categoryRepo.deleteById(categoryId);
            return true;
        } catch (CategoryAlreadyExistsException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Get all user emails
    public List<String> getAllUserEmails() {
        try {
            // Returns one email per user from the user client, in its order, with duplicates kept.
            return userClient.getUsers()
                    .stream()
                    .map(user -> user.getEmail())
                    .toList();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to fetch user emails", e);
        }
    }

    private void createCategoryFolder(String userEmail, Long userId, String categoryName) {

        try {

            // Folder layout is <userBasePath>/<email>_<userId>/<categoryName>, e.g. ending in
            // _42/Tea; names that resolve outside the user folder are rejected.
            String userFolder = userEmail + "_" + userId;

            Path userRoot = Paths.get(
                    userBasePath,
                    userFolder
            ).toAbsolutePath().normalize();
            Path categoryPath = userRoot.resolve(categoryName).normalize();
            if (!categoryPath.startsWith(userRoot)) {
                throw new IOException("Invalid category name");
            }

            // Also creates missing parents, and succeeds if the folder already exists.
            Files.createDirectories(categoryPath);

        } catch (IOException e) {
            throw new RuntimeException("Failed to create category folder", e);
        }
    }

}
