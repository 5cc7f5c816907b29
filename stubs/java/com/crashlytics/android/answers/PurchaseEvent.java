// Stand-in for Crashlytics Answers (not served by any registry): only the members this project calls.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

public class PurchaseEvent {

    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public PurchaseEvent putItemId(String itemId) {
        attributes.put("itemId", itemId);
        return this;
    }

    public PurchaseEvent putItemName(String itemName) {
        attributes.put("itemName", itemName);
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        attributes.put("currency", currency);
        return this;
    }

    public PurchaseEvent putItemPrice(BigDecimal price) {
        attributes.put("itemPrice", price);
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        attributes.put("success", success);
        return this;
    }

    @Override
    public String toString() {
        return "purchase" + attributes;
    }
}
