/*
 * Integration tests for the product endpoints under /productBatch and the category endpoints under
 * /vendor/categories. They check per-vendor numbering, ownership checks, image files and category
 * folders on disk, and the email list fetched from the user-service stub. Files are checked under
 * target/test-uploads, the upload base path set in JobTest. Names built from the vendor id keep
 * category names distinct between tests.
 */
package com.quanenix;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.quanenix.Exception.CategoryAlreadyExistsException;

import java.nio.file.Path;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

class ProductCategoryJobsTest extends JobTest {

	static final Path UPLOADS = Path.of("target/test-uploads");

	/**
	 * Posts the category as JSON with categoryName and categoryDesc fields. The caller checks the
	 * status.
	 */
	ResultActions addCategory(long vendor, String name) throws Exception {
		return mvc.perform(post("/vendor/categories").with(vendor(vendor)).contentType(MediaType.APPLICATION_JSON)
				.content("{\"categoryName\":\"" + name + "\",\"categoryDesc\":\"about " + name + "\"}"));
	}

	/**
	 * Overload that reads the id from a finished request's JSON body.
	 */
	static long id(ResultActions result) throws Exception {
		return id(result.andReturn().getResponse().getContentAsString());
	}

	@Test
	void addsProductsWithSerialNumbersPerVendorAndStoresTheImage() throws Exception {
		long vendor = newId();
		// The image path starts with the vendor's email, an underscore and the vendor id, followed
		// by the category folder.
		addProduct(vendor, "Tea", image("image", "tea.png")).andExpect(jsonPath("$.productSerialNumber").value("p0001"))
				.andExpect(jsonPath("$.imageUrl", Matchers.startsWith("v" + vendor + "@example.com_" + vendor + "/Drinks/")));
		addProduct(vendor, "Jam").andExpect(jsonPath("$.productSerialNumber").value("p0002"));
		// A new vendor starts its own count at p0001.
		addProduct(newId(), "Oil").andExpect(jsonPath("$.productSerialNumber").value("p0001"));
	}

	@Test
	void updatesAProduct() throws Exception {
		long vendor = newId();
		long product = id(addProduct(vendor, "Tea"));

		mvc.perform(multipart(HttpMethod.PUT, "/productBatch/" + product).with(vendor(vendor)).param("name", "Tea2")
				.param("description", "greener").param("category", "Leaves")).andExpect(status().isOk());

		mvc.perform(get("/productBatch/" + product).with(vendor(vendor))).andExpect(jsonPath("$.name").value("Tea2"))
				.andExpect(jsonPath("$.description").value("greener")).andExpect(jsonPath("$.category").value("Leaves"));
		// Another vendor updating the product gets the same error as for an unknown id.
		assertThatThrownBy(() -> mvc.perform(multipart(HttpMethod.PUT, "/productBatch/" + product)
				.with(vendor(newId())).param("name", "Other").param("description", "d").param("category", "Leaves")))
				.hasRootCauseMessage("Product not found");
	}

	@Test
	void listsAllProducts() throws Exception {
		long first = id(addProduct(newId(), "Tea")), second = id(addProduct(newId(), "Jam"));

		// Uses hasItems rather than contains, because the listing spans all vendors and includes
		// products from other tests.
		mvc.perform(get("/productBatch").with(vendor(newId())))
				.andExpect(jsonPath("$[*].id", Matchers.hasItems((int) first, (int) second)));
	}

	@Test
	void getsOneProductAndFailsOnAnUnknownId() throws Exception {
		long vendor = newId(), product = id(addProduct(vendor, "Tea"));

		mvc.perform(get("/productBatch/" + product).with(vendor(vendor))).andExpect(jsonPath("$.name").value("Tea"));
		assertThatThrownBy(() -> mvc.perform(get("/productBatch/" + (product + 1000)).with(vendor(vendor))))
				.hasRootCauseMessage("Product not found");
	}

	@Test
	void deletesAProductWithItsImage() throws Exception {
		long vendor = newId();
		String product = addProduct(vendor, "Tea", image("image", "tea.png")).andReturn().getResponse()
				.getContentAsString();
		Path image = UPLOADS.resolve(JsonPath.<String>read(product, "$.imageUrl"));
		// A foreign vendor's delete fails and must leave the image file in place.
		assertThatThrownBy(() -> mvc.perform(delete("/productBatch/" + id(product)).with(vendor(newId()))))
				.hasRootCauseMessage("Product not found");
		assertThat(image).exists();

		mvc.perform(delete("/productBatch/" + id(product)).with(vendor(vendor))).andExpect(status().isOk());

		// Deleting the product removes its stored image as well.
		assertThat(image).doesNotExist();
		assertThatThrownBy(() -> mvc.perform(get("/productBatch/" + id(product)).with(vendor(vendor))))
				.hasRootCauseMessage("Product not found");
	}

	@Test
	void addsACategoryWithItsFolderAndRefusesAnExistingName() throws Exception {
		long vendor = newId();
		String name = "Spices" + vendor;

		// The vendorId in the response matches the X-User-Id header that was sent.
		addCategory(vendor, name).andExpect(status().isOk()).andExpect(jsonPath("$.vendorId").value((int) vendor));

		// Adding a category creates a folder of that name inside the vendor's upload folder.
		assertThat(UPLOADS.resolve("v" + vendor + "@example.com_" + vendor).resolve(name)).isDirectory();
		// Names are unique per vendor only, so another vendor may reuse one.
		addCategory(newId(), name).andExpect(status().isOk());
		// The duplicate check ignores case, and the message echoes the name as it was submitted.
		assertThatThrownBy(() -> addCategory(vendor, name.toUpperCase()))
				.hasRootCauseInstanceOf(CategoryAlreadyExistsException.class)
				.hasRootCauseMessage(name.toUpperCase() + " Category already exists");
	}

	@Test
	void listsTheVendorsCategories() throws Exception {
		long vendor = newId();
		addCategory(vendor, "Teas" + vendor);
		addCategory(vendor, "Jams" + vendor);
		// Belongs to another vendor, so it must not be listed.
		addCategory(newId(), "Oils" + vendor);

		mvc.perform(get("/vendor/categories").with(vendor(vendor)))
				.andExpect(jsonPath("$[*].categoryName", Matchers.contains("Teas" + vendor, "Jams" + vendor)));
	}

	@Test
	void deletesACategoryAndRefusesAnUnknownId() throws Exception {
		long vendor = newId();
		long category = id(addCategory(vendor, "Herbs" + vendor));
		// A foreign vendor gets the same error as for an unknown id.
		assertThatThrownBy(() -> mvc.perform(delete("/vendor/categories/" + category).with(vendor(newId()))))
				.hasRootCauseMessage("Category does not exist");

		mvc.perform(delete("/vendor/categories/" + category).with(vendor(vendor)))
				.andExpect(jsonPath("$").value(true));
		// An empty array confirms the vendor has no categories left.
		mvc.perform(get("/vendor/categories").with(vendor(vendor))).andExpect(jsonPath("$").isEmpty());
		assertThatThrownBy(() -> mvc.perform(delete("/vendor/categories/" + category).with(vendor(vendor))))
				.hasRootCauseMessage("Category does not exist");
	}

	@Test
	void readsTheUserEmailsFromTheUserService() throws Exception {
		// Expects the emails from the stub's /users body, in order.
		mvc.perform(get("/vendor/categories/user-emails").with(vendor(newId())))
				.andExpect(jsonPath("$", Matchers.contains("ana@example.com", "ravi@example.com")));
	}

}
