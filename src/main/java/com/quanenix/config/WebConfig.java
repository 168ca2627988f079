/*
 * Serves two directories on disk, whose paths come from configuration, as static URL trees under
 * /images, so uploaded product images and QR images can be fetched over HTTP.
 */
package com.quanenix.config;

import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebConfig implements WebMvcConfigurer {

    @Value("${app.file.user-base-path}")
    private String uploadDir;

    @Value("${app.file.qr-base-path}")
    private String qrUploadDir;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // 1. Convert paths to "file:/" URI format
        String productPath = Paths.get(uploadDir).toUri().toString();
        String qrPath = Paths.get(qrUploadDir).toUri().toString();

        // 2. Ensure they end with "/"
        if (!productPath.endsWith("/")) productPath += "/";
        // toUri() adds a trailing slash only when the directory already exists; without one,
        // Spring treats the last segment as a file and resolves requests against its parent.
        if (!qrPath.endsWith("/")) qrPath += "/";

        System.out.println("Serving Product Images from: " + productPath);
        System.out.println("Serving QR Images from: " + qrPath);

        // 3. Map the URLs
        registry.addResourceHandler("/images/**")
                .addResourceLocations(productPath);
        
        registry.addResourceHandler("/images/qr/**")
                .addResourceLocations(qrPath);
    }
}
