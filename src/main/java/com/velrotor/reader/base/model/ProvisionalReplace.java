package com.velrotor.reader.base.model;

import java.io.Serializable;

/** A downloaded edition that a newer one replaces; Kotlin destructures it as (customer, catalogNumber). */
public class ProvisionalReplace implements Serializable {
    private String customer;
    private int catalogNumber;

    public String getCustomer() { return customer; }
    public int getCatalogNumber() { return catalogNumber; }
    /**
     * The componentN order decides destructuring: customer comes first, catalog number second.
     */
    public String component1() { return customer; }
    public int component2() { return catalogNumber; }
}
