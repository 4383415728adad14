/*
 * Holds an immutable pair of customer and catalog number, set once in the constructor.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;
import java.util.Objects;

/** A search hit in an edition; equal hits (same edition) collapse in maps and sets. */
public class SearchResult implements Serializable {
    private final String customer;
    private final int catalogNumber;

    public SearchResult(String customer, int catalogNumber) {
        this.customer = customer;
        this.catalogNumber = catalogNumber;
    }

    public String getCustomer() { return customer; }
    public int getCatalogNumber() { return catalogNumber; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchResult)) return false;
        SearchResult other = (SearchResult) o;
        // Both fields must match; Objects.equals lets two null customers match.
        return catalogNumber == other.catalogNumber && Objects.equals(customer, other.customer);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, as HashMap and HashSet require.
        return Objects.hash(customer, catalogNumber);
    }
}
