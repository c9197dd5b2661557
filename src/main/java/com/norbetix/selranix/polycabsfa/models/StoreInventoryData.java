package com.norbetix.selranix.polycabsfa.models;

import java.io.Serializable;

/**
 * One row of the store-inventory list: the product picked and the quantity typed for it. After
 * the inventory check, stockAvailbilityAtDefaultWarehouse holds the reply's DEFAULT_WAREHOUSE
 * value for the row ("true" when the default warehouse can serve it); it is null before the check.
 */
public class StoreInventoryData implements Serializable {

    private String itemCode;
    private String description;
    private String quantity;
    private String stockAvailbilityAtDefaultWarehouse;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getStockAvailbilityAtDefaultWarehouse() {
        return stockAvailbilityAtDefaultWarehouse;
    }

    public void setStockAvailbilityAtDefaultWarehouse(String stockAvailbilityAtDefaultWarehouse) {
        this.stockAvailbilityAtDefaultWarehouse = stockAvailbilityAtDefaultWarehouse;
    }
}
