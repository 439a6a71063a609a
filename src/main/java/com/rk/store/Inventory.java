package com.rk.store;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the user owns, as the billing service reported them.
 */
public class Inventory {
    List<Purchase> mPurchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
