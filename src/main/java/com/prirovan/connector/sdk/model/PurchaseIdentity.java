/*
 * Identifies a purchase by product id, purchase token and order id, built from plain values, from
 * a PurchasedItem or from a billing library Purchase.
 */
package com.prirovan.connector.sdk.model;

import com.android.billingclient.api.Purchase;
import com.prirovan.connector.sdk.util.ModelPrinter;

import java.util.Arrays;

public class PurchaseIdentity
{
    private String orderId;
    private String productId;
    private String purchaseToken;

    public PurchaseIdentity(String productId, String purchaseToken, String orderId)
    {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two identities match when product id and token are equal and the order id is the same
        // reference (which covers both being null). They also match when this order id is non-null
        // and equal to the other's, whatever the product and token.
        if(obj instanceof PurchaseIdentity)
        {
            PurchaseIdentity purchaseIdentity = (PurchaseIdentity)obj;

            return ((productId.equals(purchaseIdentity.productId) && purchaseToken.equals(purchaseIdentity.purchaseToken) &&
                    orderId == purchaseIdentity.orderId) || (orderId != null && orderId.equals(purchaseIdentity.orderId)));
        }

        return false;
    }

    /**
     * Converts the token and order id with toString, so both getters on the item must return
     * non-null values.
     */
    public PurchaseIdentity(PurchasedItem purchasedItem)
    {
        productId = purchasedItem.getProductId();
        purchaseToken = purchasedItem.getPurchaseToken().toString();
        orderId = purchasedItem.getOrderId().toString();
    }

    public PurchaseIdentity(Purchase purchase)
    {
        productId = purchase.getSku();
        purchaseToken = purchase.getPurchaseToken();
        orderId = purchase.getOrderId();
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getProductId()
    {
        return productId;
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    /**
     * Combines all three fields in order; null fields are allowed.
     */
    @Override
    public int hashCode()
    {
        return Arrays.hashCode(new String[]{productId, purchaseToken, orderId});
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public void setPurchaseToken(String purchaseToken)
    {
        this.purchaseToken = purchaseToken;
    }

    @Override
    public String toString()
    {
        return ModelPrinter.printCompleteObject(this);
    }
}
