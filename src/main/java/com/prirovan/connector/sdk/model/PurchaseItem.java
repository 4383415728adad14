package com.prirovan.connector.sdk.model;

/** An item offered for purchase (the deprecated query API returns none). */
public class PurchaseItem {
}
